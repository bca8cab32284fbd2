// Stand-in for the aep credential SDK's IoTCredentialData: the IoT token and identity of the signed-in user.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String iotToken;
    public String identity;
    public String refreshToken;
    public long iotTokenExpire;
}
