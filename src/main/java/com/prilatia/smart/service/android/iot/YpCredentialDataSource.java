/*
 * Supplies hooks to the IoT credential manager. Credential creation and update both run a
 * third-party auth with the logged-in user id, and deletion is forwarded to authInvalid. After an
 * auth response, the caller's callback is notified first. The credential identity is then pushed
 * into the router and log-upload components, and the mobile channel is bound.
 */
package com.prilatia.smart.service.android.iot;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.ICredentialDataSource;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.ilop.mc.router.RouterBusiness;
import com.taobao.login4android.Login;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;

public class YpCredentialDataSource implements ICredentialDataSource {

    public static final String TAG = "YpCredentialDs";

    @Override
    public void credentialDidCreate(IoTCallback callback) {
        Logger.d("LoginSDK_", TAG, "credentialDidCreate");
        thirdAuth(callback);
    }

    @Override
    public void credentialDidUpdate(IoTCallback callback) {
        Logger.d("LoginSDK_", TAG, "credentialDidUpdate");
        thirdAuth(callback);
    }

    @Override
    public void credentialDidDelete(IoTCallback callback) {
        Logger.d("LoginSDK_", TAG, "credentialDidDelete");
        IoTApiManager.getInstance().authInvalid(callback);
    }


    /**
     * With no logged-in user id, it fails at once with an IllegalArgumentException and a null
     * request, swallowing anything the callback throws. The remote path below does not guard the
     * callback this way.
     */
    public final void thirdAuth(final IoTCallback callback) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            Logger.d("LoginSDK_", TAG, "thirdAuth. user id is empty");
            try {
                if (callback != null) {
                    callback.onFailure(null, new IllegalArgumentException("user id is empty"));
                }
            } catch (Throwable ignore) {
            }
            return;
        }

        IoTApiManager.getInstance().thirdAuth(Login.getUserId(), new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (callback != null) {
                    callback.onFailure(ioTRequest, e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (callback != null) {
                    callback.onResponse(ioTRequest, ioTResponse);
                }
                // Runs on every onResponse, after the caller's callback, whatever the response
                // carries. onFailure skips both this and the channel bind.
                refreshIdentity();
                MobileChannelManager.getInstance().bind();
            }
        });
    }


    /**
     * Does nothing when there is no stored credential or its identity is empty. Otherwise the same
     * identity string is set in both RouterBusiness and Log2Cloud.
     */
    public static void refreshIdentity() {
        IoTCredentialManageImpl manager = IoTCredentialManageImpl.getInstance(AppContext.getApplication());
        IoTCredentialData credentialData = manager.getIoTCredential();
        if (credentialData == null || TextUtils.isEmpty(credentialData.identity)) {
            return;
        }
        // RouterBusiness
        RouterBusiness.getInstance().updateLoginUserId(credentialData.identity);
        // Log2Cloud
        Log2Cloud.getInstance().setIdentifyId(credentialData.identity);
        Logger.d("LoginSDK_", TAG, "update identity. RouterBusiness & Log2Cloud");
    }
}
