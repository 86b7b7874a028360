/*
 * Plain data holder with a single air-quality text field, filled directly through its public
 * field.
 */
package com.torleren.platform.tab.fragment.bean.HomeNewlyBean;

public class AirQuality {
    public String airQuality;//空气质量
}
