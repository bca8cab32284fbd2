/*
 * Wraps a list of location info entries in the private field data, read and written only through
 * its getter and setter.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class QueryLocationInfoResponse extends BaseApiResponse {
    private List<LocationInfoResponse> data;

    public List<LocationInfoResponse> getData() {
        return data;
    }

    public void setData(List<LocationInfoResponse> data) {
        this.data = data;
    }
}
