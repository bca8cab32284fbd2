/*
 * Finishes a device's binding once its auth-info lookup returns. On success it marks the shared
 * MeshService as connected and broadcasts that. It then cancels the pending provision-timeout
 * runnable, broadcasts bind state 1 with the device serialized as JSON, and configures the proxy
 * filter. On failure it broadcasts bind state -1 with the error message.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.fastjson.JSON;

import datasource.MeshConfigCallback;
import datasource.bean.IotDevice;

public class AuthInfoCallback implements MeshConfigCallback<Boolean> {

    public final MeshService service;
    public final IotDevice device;

    public AuthInfoCallback(MeshService service, IotDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void onSuccess(Boolean returnData) {
        LogUtils.d(MeshService.TAG, "getInfoByAuthInfo request success");
        service.mConnectToMeshNetwork = true;
        service.sendBroadcastIsConnected(true, null);
        service.mHandler.removeCallbacks(service.mProvisionTimeout);
        String deviceInfo = JSON.toJSONString(device);
        service.sendBroadcastBindState(1, deviceInfo);
        service.configProxyFilter();
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        LogUtils.d(MeshService.TAG, "getInfoByAuthInfo request failed, errorMessage: " + errorMessage);
        service.sendBroadcastBindState(-1, errorMessage);
    }
}
