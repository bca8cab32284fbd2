/*
 * Wraps a listener so that failures pass through with their code and message. Any success,
 * whatever its data, is reported as Boolean.TRUE.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.utils.Utils;

public class BooleanResultCallback implements IActionListener<Object> {

    public final IActionListener listener;

    public BooleanResultCallback(IActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int code, String error) {
        Utils.notifyFailed(listener, code, error);
    }

    @Override
    public void onSuccess(Object data) {
        Utils.notifySuccess(listener, Boolean.TRUE);
    }
}
