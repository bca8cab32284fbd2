/*
 * Holds the current weather for a home: an air-quality text, a temperature in two scales, a
 * description and an icon key, each with a plain getter and setter.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class GetHomeWeaterResponse extends BaseApiResponse {
    //代表水平,优、良、轻度污染...等的文字
    public String airQuality;
    //摄氏度
    public float centigradeTemperature;
    //华氏度
    public float fahrenheitTemperature;
    //天气描述
    public String weatherText;
    //天气图标标识
    public String weatherType;

    public String getAirQuality() {
        return airQuality;
    }

    public float getCentigradeTemperature() {
        return centigradeTemperature;
    }

    public float getFahrenheitTemperature() {
        return fahrenheitTemperature;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    /**
     * The Celsius and Fahrenheit values are stored separately; nothing here converts one into the
     * other, so setting one leaves the other unchanged.
     */
    public void setCentigradeTemperature(float centigradeTemperature) {
        this.centigradeTemperature = centigradeTemperature;
    }

    public void setFahrenheitTemperature(float fahrenheitTemperature) {
        this.fahrenheitTemperature = fahrenheitTemperature;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }

}
