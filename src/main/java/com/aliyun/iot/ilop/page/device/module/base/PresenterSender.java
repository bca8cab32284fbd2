/*
 * Sends a request object either to a cloud API gateway or, in mock mode, answers it from a raw
 * JSON resource, and hands the parsed reply back through an IPresenterListener. sendPresenterMsg
 * wraps the caller's listener in a MainThreadListener bound to the static main-looper handler, so
 * results reach the caller on the main thread. The cloud path turns the request's own fields into
 * gateway parameters and parses the reply into the request's responseClass. Only code 200 counts
 * as success; every other outcome becomes an onFail call.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.apigw.ApiGatewayRequest;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.utils.ResHelper;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

public class PresenterSender {

    public static final String TAG = "[PageDevice]PresenterSender";


    /**
     * 主线程
     */
    public static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the mock-or-cloud choice and the raw resource id used in mock mode; it is set once, in
     * the constructor.
     */
    public SenderConfig mSenderConfig;

    public PresenterSender(boolean isMocked, int rawResponseJsonPath) {
        mSenderConfig = new SenderConfig(isMocked, rawResponseJsonPath);
    }

    /**
     * Cloud mode: isMocked stays false, and the cloud path never reads the resource id.
     */
    public PresenterSender(int rawResponseJsonPath) {
        mSenderConfig = new SenderConfig(rawResponseJsonPath);
    }

    public void sendPresenterMsg(PresenterRequest presenterRequest, IPresenterListener listener) {

        // Created before the mode check, so both paths report through the main thread.
        MainThreadListener mainThreadListener = new MainThreadListener(mMainThreadHandler, listener);

        if (mSenderConfig.isMocked) {
            //如果是模拟的
            if (null == listener || null == presenterRequest) {
                ALog.e(TAG, "sendPresenterMsg presenterRequest or listener empty");
                return;
            }

            // Mock mode reads the raw resource as text and parses it as if it were the gateway
            // reply. A parse failure is only logged, so onSuccess can receive null, and the code
            // field is not checked.
            String responseStr = ResHelper.getRawDeviceModel(TmpSdk.getContext(), mSenderConfig.rawResponseJsonPath);
            ALog.d(TAG, "responseStr :" + responseStr);
            PresenterResponse presenterResponse = null;
            try {
                presenterResponse = JSON.parseObject(responseStr, presenterRequest.responseClass);
            } catch (Exception e) {
                ALog.e(TAG, "sendPresenterMsg parseObject e:" + e.toString());
            }
            mainThreadListener.onSuccess(presenterRequest, presenterResponse);

        } else {
            sendPresenterMsgCloud(presenterRequest, mainThreadListener);
        }


    }

    /**
     * Called directly rather than through sendPresenterMsg, the listener is not wrapped, and this
     * class does not move its callbacks to the main thread.
     */
    public void sendPresenterMsgCloud(final PresenterRequest presenterRequest, final IPresenterListener listener) {
        if (null == listener || null == presenterRequest) {
            ALog.e(TAG, "sendPresenterMsg presenterRequest or listener empty");
            return;
        }
        sendApiGateWayMsg(presenterRequest, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                ALog.d(TAG, "sendPresenterMsg onResponse request:" + aRequest + " response:" + aResponse);
                PresenterResponse presenterResponse = null;
                // A reply with no data calls onFail with a null error, and so does a body that
                // fails to parse.
                if (null != aResponse && null != aResponse.data) {
                    try {
                        presenterResponse = JSON.parseObject(aResponse.data.toString(), presenterRequest.responseClass);
                    } catch (Exception e) {
                        ALog.e(TAG, "sendPresenterMsg parseObject e:" + e.toString());
                    }

                    if (null == presenterResponse) {
                        ALog.e(TAG, "sendApiGateWayMsg presenterResponse empty");
                        onFailure(aRequest, null);
                        return;
                    }
                    // For example, {"code":401,"message":"m"} becomes an AError with code 401 and
                    // msg m because localizedMsg is empty; when localizedMsg is set, it wins over
                    // message.
                    if (presenterResponse.code == 200) {
                        //成功
                        listener.onSuccess(presenterRequest, presenterResponse);
                    } else {
                        ALog.e(TAG, "sendApiGateWayMsg code not success code:" + presenterResponse.code);
                        AError error = new AError();
                        error.setCode(presenterResponse.code);
                        error.setMsg(TextUtils.isEmpty(presenterResponse.localizedMsg) ? presenterResponse.message : presenterResponse.localizedMsg);
                        // Routed through onFailure so this case is logged and reported the same
                        // way as transport errors.
                        onFailure(aRequest, error);
                    }
                } else {
                    //失败
                    listener.onFail(presenterRequest, null);
                }
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                ALog.d(TAG, "sendPresenterMsg onFailure request:" + aRequest + " error:" + aError);
                if (null != listener) {
                    listener.onFail(presenterRequest, aError);
                }
            }
        });
    }

    /**
     * Builds a gateway request from the request's path and version, with the request's
     * serializable fields as parameters. For example, a subclass whose one field id is 5 sends
     * {"id":5}. If the conversion throws or yields an empty object, the parameters are null.
     */
    public static void sendApiGateWayMsg(PresenterRequest presenterRequest, IConnectSendListener sendListener) {
        JSONObject apiGwRequestParams = null;
        try {
            apiGwRequestParams = (JSONObject) JSON.toJSON(presenterRequest);
        } catch (Exception e) {
            ALog.e(TAG, "sendApiGateWayMsg toJSON e:" + e.toString());
        }
        ApiGatewayRequest request = ApiGatewayRequest.build(presenterRequest.path, presenterRequest.version, (apiGwRequestParams != null && !apiGwRequestParams.isEmpty()) ? apiGwRequestParams : null);
        request.scheme = Scheme.HTTPS;
        // Sent over HTTPS on the connection id the SDK reports for the API gateway. sendListener
        // receives either the response or the failure.
        ConnectSDK.getInstance().send(ConnectSDK.getInstance().getApiGatewayConnectId(), request, sendListener);
    }


    /**
     * Mode settings for one sender: isMocked defaults to false, and rawResponseJsonPath is the int
     * id handed to the raw-model loader in mock mode.
     */
    public static class SenderConfig {
        public boolean isMocked = false;
        public int rawResponseJsonPath;

        public SenderConfig(int rawResponseJsonPath) {
            this.rawResponseJsonPath = rawResponseJsonPath;
        }

        public SenderConfig(boolean isMocked, int rawResponseJsonPath) {
            this.isMocked = isMocked;
            this.rawResponseJsonPath = rawResponseJsonPath;
        }
    }
}
