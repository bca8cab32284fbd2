/*
 * Static wrappers that send the query and set requests for the automatic log-upload switch through
 * ApiHelper and relay the results to optional listeners. Both methods return at once, and results
 * arrive later on an ApiCallBack. With a null listener, the result is only logged.
 */
package com.aliyun.iot.feedback;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.connectsdk.BaseCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.feedback.request.QueryAutoUploadLogStatusRequest;
import com.aliyun.iot.feedback.request.SetAutoUploadLogStatusRequest;

/**
 * 自动上报日志状态相关
 */
public class AutoUploadStatusApiHelper {
    public static final String TAG = "AutoUploadStatusApiHelper";

    /**
     * 查询自动上传载日志的开关状态
     *
     * @param requestListener 回调
     */
    public static void queryAutoUploadLogStatus(ICommonRequestListener<String> requestListener) {
    	 // On failure the code gets a prefix; for example, code 404 gives "50302+404". A null
    	 // success payload is reported as failure "50301", and any other payload is passed on as
    	 // its String.valueOf text.
    	 ALog.d(TAG, "queryAutoUploadLogStatus() called " + requestListener);
        QueryAutoUploadLogStatusRequest request = new QueryAutoUploadLogStatusRequest();
        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onFail(int code, String msg) {
            	  ALog.d(TAG, "queryAutoUploadLogStatus->onFail() called with: code = [" + code + "], msg = [" + msg + "]");
                if (requestListener != null) {
                    requestListener.onFail("50302+" + code, "QueryAutoUploadLogStatusRequest request failed." + msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
            	 ALog.d(TAG, "queryAutoUploadLogStatus->onSuccess() called with: data = [" + data + "]");
                if (requestListener != null) {
                    if (data == null) {
                        requestListener.onFail("50301","QueryAutoUploadLogStatusRequest response empty.");
                        return;
                    }
                    requestListener.onSuccess(String.valueOf(data));
                }
            }
        });
    }

    /**
     * 设置自动上传日志的开关状态
     *
     * @param logUploadType          开关状态，1 打开，0 关闭
     * @param setAutoUploadCallback 回调
     */
    public static void setAutoUploadLogStatus(int logUploadType, ApiCallBack setAutoUploadCallback) {
        // The int goes unchanged into the request (1 on, 0 off, per the doc). The callback is
        // optional; AutoFeedbackDialog passes null, so its results are only logged here.
        ALog.d(TAG, "setAutoUploadLogStatus() called with: status = [" + logUploadType + "], setAutoUploadCallback = [" + setAutoUploadCallback + "]");

        SetAutoUploadLogStatusRequest request = new SetAutoUploadLogStatusRequest(logUploadType);
        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onFail(int code, String msg) {
                ALog.d(TAG, "setAutoUploadLogStatus->onFail() called with: code = [" + code + "], msg = [" + msg + "]");
                BaseCallBack back = setAutoUploadCallback;
                if (back != null) {
                    back.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                ALog.d(TAG, "setAutoUploadLogStatus->onSuccess() called with: data = [" + data + "]");
                // The callback is read as a BaseCallBack, the type whose onSuccess and onFail are
                // forwarded.
                BaseCallBack back = setAutoUploadCallback;
                if (back != null) {
                    back.onSuccess(data);
                }
            }
        });
    }
}
