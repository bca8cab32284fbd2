/*
 * Request for the current weather of one location, named by locationId and sent from
 * HomeModule.getHomeWeather.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 获取指定区域的天气请求接口
 */
public class GetHomeWeatherRequest extends HomeBaseRequest {
	public static final String HOME_WEATHER_CURRENT_GET = "living/weather/current/get";
    public static final String HOME_WEATHER_CURRENT_GET_VERSION = "1.0.1";
	/**
	 * 区域 id
	 */
	public String locationId;

	/**
	 * The only constructor, so the location id and the path are always set together.
	 */
	public GetHomeWeatherRequest(String locationId) {
		this.locationId = locationId;
		API_PATH = HOME_WEATHER_CURRENT_GET;
		API_VERSION = HOME_WEATHER_CURRENT_GET_VERSION;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
}
