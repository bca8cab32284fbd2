// Stand-in for the aep SDK framework's RegionInfo2: the endpoints of one cloud region.
package com.aliyun.iot.aep.sdk.framework.region;

public class RegionInfo2 {
    public String apiGatewayEndpoint;
    public String mqttEndpoint;
    public String oaApiGatewayEndpoint;
    public String pushChannelEndpoint;
    public String regionEnglishName;
    public String regionId;
}
