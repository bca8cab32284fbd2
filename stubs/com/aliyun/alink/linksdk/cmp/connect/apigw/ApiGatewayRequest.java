// Stand-in for the linksdk connection manager's API gateway request.
package com.aliyun.alink.linksdk.cmp.connect.apigw;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public class ApiGatewayRequest extends ARequest {
    public String path;
    public String apiVersion;
    public Map<String, Object> params;
    public Scheme scheme = Scheme.HTTPS;
    public String authType = "iotAuth";

    public static ApiGatewayRequest build(String path, String apiVersion, Map<String, Object> params) {
        ApiGatewayRequest r = new ApiGatewayRequest();
        r.path = path;
        r.apiVersion = apiVersion;
        r.params = params;
        return r;
    }
}
