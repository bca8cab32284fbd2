// Stand-in for the aep credential SDK's ICredentialDataSource: the app's plugin that makes,
// refreshes and drops the IoT session (answering through the callback with the cloud's reply).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;

public interface ICredentialDataSource {
    void credentialDidCreate(IoTCallback callback);

    void credentialDidUpdate(IoTCallback callback);

    void credentialDidDelete(IoTCallback callback);
}
