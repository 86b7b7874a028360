package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

/**
 * Temperatures are kept as strings, not numbers.
 */
public class Weather {

    public String weather;//天气
    public String placeCode;//城市
    public String h_tmp;//最高气温
    public String l_tmp;//最低气温
}
