/*
 * fastjson reads homeId from the answer as a String, so the new id is passed on as text.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

/**
 * Answer of a home creation: the new home's id.
 */
public class AddHomeResponse extends BaseApiResponse {
    public String homeId;

    public String getHomeId() {
        return homeId;
    }
}
