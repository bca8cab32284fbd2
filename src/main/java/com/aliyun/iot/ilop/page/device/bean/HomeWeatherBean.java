/*
 * Weather snapshot with temperatures in both scales and text fields for type, description and air
 * quality, exposed through plain accessors that do no checking.
 */
package com.aliyun.iot.ilop.page.device.bean;

public class HomeWeatherBean {

    /**
     * Celsius and Fahrenheit are stored separately and nothing converts between them, so setting
     * one leaves the other unchanged; unset values read as 0.0, which can't be told apart from a
     * real zero.
     */
    public float centigradeTemperature;
    public float fahrenheitTemperature;
    public String weatherType;
    public String weatherText;
    public String airQuality;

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
