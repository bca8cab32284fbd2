/*
 * Public fields only, with no accessors: fastjson fills them by name, and callers read them
 * directly.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

/**
 * One weather location (city) of the scene weather service.
 */
public class LocationInfoResponse extends BaseApiResponse {
    public String locationId;
    public String locationName;
    public String cityName;
    public String administrativeAreaName;
    public String countryName;
    public String countryId;
}
