// Stand-in for the aep apiclient's request: path, API version, auth type, scheme, host and parameters.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public interface IoTRequest {
    Scheme getScheme();

    String getHost();

    String getPath();

    String getApiVersion();

    String getAuthType();

    Map<String, Object> getParams();
}
