/*
 * Plain data holder for the home screen, with patrol and repair rating text and images, the
 * village id, name and phone, and nested weather, village message, vehicle limit, air quality,
 * module and banner data. It holds no logic, only public fields.
 */
package com.torleren.platform.tab.fragment.bean;

import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.AirQuality;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.BannerList;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.ModuleList;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.VehicleLimit;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.VillageMsg;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.Weather;

import java.util.List;

public class HoneNewly {
	public String patrolStarLevle;
	public String patrolTitle;
	public String patrolPercentage;
	public String patrolLevel;
	public String patrolImage;
	
	public String repairStarLevle;
	public String repairTitle;
	public String repairPercentage;
	public String repairLevel;
	public String repairImage;
	public String villageId;
	public String villageName;
	public String phone400;
	
	/**
	 * These nested types are the ones declared inside HomeNewlyBean, so both classes share the
	 * same structures.
	 */
	public Weather weather;
	public VillageMsg villageMsg;
	public VehicleLimit vehicleLimit;
	public AirQuality airQuality;
	public List<ModuleList> moduleList;
	public List<BannerList> bannerList;

}
