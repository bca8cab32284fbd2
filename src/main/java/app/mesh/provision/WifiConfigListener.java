/*
 * Logs the outcome of a WiFi configuration request at verbose level, recording the error code and
 * message on failure, or the result object's text on success.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class WifiConfigListener implements IActionListener {

    public final MeshService service;

    public WifiConfigListener(MeshService service) {
        this.service = service;
    }

    /**
     * 操作失败
     */
    @Override
    public void onFailure(int errorCode, String message) {
        LogUtils.v(MeshService.TAG, "WiFi config failure errorCode = " + errorCode + "; message = " + message);
    }

    /**
     * 接口返回信息
     */
    @Override
    public void onSuccess(Object isSuccess) {
        LogUtils.v(MeshService.TAG, "WiFi config result = " + isSuccess.toString());
    }
}
