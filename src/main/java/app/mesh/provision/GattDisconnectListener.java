/*
 * Listens for the result of a GATT disconnect request on the shared MeshService; a successful
 * result is logged at info level, and a failure does nothing.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class GattDisconnectListener implements IActionListener<Boolean> {

    public final MeshService service;

    public GattDisconnectListener(MeshService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        LogUtils.i(MeshService.TAG, "tiny mesh gatt disconnected");
    }

    @Override
    public void onFailure(int i, String s) {

    }
}
