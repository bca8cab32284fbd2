// Stand-in for the aep credential SDK's IoTCredentialManageImpl: keeps the IoT credential that the app's
// credential plugin obtains from the cloud (its answer's data: iotToken, identity, refreshToken, iotTokenExpire).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    private ICredentialDataSource plugin;
    private volatile IoTCredentialData credential;

    public static IoTCredentialManageImpl getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Sets the plugin and asks it for a credential; a successful answer becomes the credential.
     */
    public void setIotCredentialPlugin(ICredentialDataSource plugin) {
        this.plugin = plugin;
        if (plugin == null) {
            return;
        }
        plugin.credentialDidCreate(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                }
                try {
                    IoTCredentialData data = JSON.parseObject(String.valueOf(response.getData()), IoTCredentialData.class);
                    if (data != null && data.iotToken != null) {
                        credential = data;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public IoTCredentialData getIoTCredential() {
        return credential;
    }

    public String getIoTToken() {
        IoTCredentialData data = credential;
        return data == null ? null : data.iotToken;
    }

    public String getIoTIdentity() {
        IoTCredentialData data = credential;
        return data == null ? null : data.identity;
    }

    /**
     * Drops the credential and tells the plugin it is gone.
     */
    public void clearIoTTokenInfo() {
        credential = null;
        if (plugin != null) {
            plugin.credentialDidDelete(null);
        }
    }
}
