/*
 * Request bean that takes the position in its constructor, latitude before longitude, and points
 * the inherited API_PATH and API_VERSION at the weather location call; swapping the two arguments
 * queries a different place.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Looks up the weather location at a position, latitude first.
 */
public class GetLocationInfoRequest extends HomeBaseRequest {
    public static final String LOCATION_INFO_GET = "/living/scene/weather/location/get";
    public static final String LOCATION_INFO_GET_VERSION = "1.0.0";

    public float latitude;
    public float longitude;

    public GetLocationInfoRequest(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        API_PATH = LOCATION_INFO_GET;
        API_VERSION = LOCATION_INFO_GET_VERSION;
    }
}
