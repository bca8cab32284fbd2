/*
 * Adapts the cloud SDK's ApiCallBack to the mesh IActionListener. Any successful answer becomes
 * Boolean.TRUE, whatever its data. A failure passes its code and message on unchanged through the
 * Utils notify helpers.
 */
package app.mesh.provision.core.internal.callback;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.utils.Utils;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;

/**
 * Passes the cloud's answer to a wake-up request on as a Boolean.
 */
public class WakeupCallback extends ApiCallBack<Object> {
    private final IActionListener<Boolean> callback;

    public WakeupCallback(IActionListener<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        Utils.notifySuccess(callback, Boolean.TRUE);
    }

    @Override
    public void onFail(int code, String msg) {
        Utils.notifyFailed(callback, code, msg);
    }
}
