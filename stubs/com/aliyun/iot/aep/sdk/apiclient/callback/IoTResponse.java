// Stand-in for the aep apiclient's answer of one API gateway request (code, data, message, id).
package com.aliyun.iot.aep.sdk.apiclient.callback;

public interface IoTResponse {
    String getId();

    int getCode();

    String getMessage();

    String getLocalizedMsg();

    Object getData();

    byte[] getRawData();
}
