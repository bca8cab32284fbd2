/*
 * Connects the outcome of one request to a caller's listener and keeps the tracker in step.
 * Success removes the request, then either forwards the raw data or runs the parser and reports
 * according to the parsed code. Failure either keeps the request or removes it and reports the
 * error.
 */
package app.mesh.encoding;

import android.util.Pair;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.utils.Utils;

public class ResponseCallback implements IActionListener<Object> {
    public final RequestTracker tracker;
    public final SIGMeshBizRequest request;
    public final ResponseParser parser;
    public final IActionListener listener;

    public ResponseCallback(
            RequestTracker tracker,
            SIGMeshBizRequest request,
            ResponseParser parser,
            IActionListener listener) {
        this.tracker = tracker;
        this.request = request;
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    public void onFailure(int errCode, String errMessage) {
        // Code -13 keeps the request in the tracker and does not notify the listener. Every other
        // code removes the request and reports the failure.
        if (errCode == -13) {
            tracker.keepRequest(request);
        } else {
            tracker.removeRequest(request);
            Utils.notifyFailed(listener, errCode, errMessage);
        }
    }

    @Override
    public void onSuccess(Object data) {
        tracker.removeRequest(request);
        if (parser == null) {
            Utils.notifySuccess(listener, data);
        } else {
            Pair<Integer, Object> result = parser.parseResponse(data);
            // If the parser returns null, the listener is never notified.
            if (result != null) {
                // Code 0 means success with second as the payload. Any other code is a failure
                // whose second is cast to String, so a parser reply of (-53, "Invalid Scene
                // Number") becomes notifyFailed(-53, "Invalid Scene Number").
                if (result.first 
                        == 0) {
                    Utils.notifySuccess(listener, result.second);
                } else {
                    Utils.notifyFailed(listener, result.first, (String) result.second);
                }
            }
        }
    }
}
