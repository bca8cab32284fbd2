// Stand-in for the aep credential SDK's IoTCredentialListener: the result of a credential refresh.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialListener {
    void onRefreshIoTCredentialSuccess(IoTCredentialData credential);

    void onRefreshIoTCredentialFailed(Exception error);
}
