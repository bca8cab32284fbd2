/*
 * Adapts a BaseRequest bean to the API client's IoTRequest, which reads the scheme, host, path,
 * version, auth type and parameters through these getters. Everything but the parameters is fixed
 * at construction; the parameters are fetched from the bean at each getParams call, so changes
 * made to the bean after construction are picked up.
 */
package com.aliyun.iot.network;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.Map;

/**
 * An API call built from a BaseRequest bean: its fields are the parameters; the path, version,
 * auth type and host come with it. Always HTTPS.
 */
public class ILopRequest implements IoTRequest {
    private final BaseRequest baseRequest;
    private final String path;
    private final String apiVersion;
    private final String authType;
    private final String host;

    public ILopRequest(BaseRequest baseRequest, String path, String apiVersion) {
        // The short form leaves authType and host null, and the getters hand those nulls on as
        // they are.
        this(baseRequest, path, apiVersion, null, null);
    }

    public ILopRequest(BaseRequest baseRequest, String path, String apiVersion, String authType, String host) {
        this.baseRequest = baseRequest;
        this.path = path;
        this.apiVersion = apiVersion;
        this.authType = authType;
        this.host = host;
    }

    @Override
    public Scheme getScheme() {
        return Scheme.HTTPS;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public String getAuthType() {
        return authType;
    }

    @Override
    public Map<String, Object> getParams() {
        // No bean means null parameters, not an empty map.
        return baseRequest == null ? null : baseRequest.getParams();
    }
}
