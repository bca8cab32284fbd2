// Stand-in for the aep credential SDK's IoTCredentialData: the IoT session (identity, token,
// refresh token and their expiry times in milliseconds).
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity;
    public String iotToken;
    public String refreshToken;
    public long iotTokenExpireTime;
    public long refreshTokenExpireTime;

    public boolean isIotTokenValid() {
        return iotToken != null && !iotToken.isEmpty() && iotTokenExpireTime > System.currentTimeMillis();
    }
}
