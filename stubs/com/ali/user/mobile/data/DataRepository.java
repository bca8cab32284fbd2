// Stand-in for aliuser's DataRepository: the sign-in service requests. The slide-verification
// check of a registration is answered here on the device: it passes when the registration session
// and the verification's session, signature and token are all given and the signature is the one
// the slide verification (NoCaptchaComponent) gave its token, and the registration then
// goes on with a new register token; otherwise it fails with code 4 (a system error).
package com.ali.user.mobile.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;

import java.util.UUID;

public class DataRepository {
    public static final int CODE_SUCCESS = 3000;
    public static final int CODE_SYSTEM_ERROR = 4;

    public static void captchaCheck(final OceanRegisterParam param, final RpcRequestCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (param == null || TextUtils.isEmpty(param.sessionId) || TextUtils.isEmpty(param.ncSessionId)
                        || TextUtils.isEmpty(param.ncSignature) || TextUtils.isEmpty(param.ncToken)
                        || !param.ncSignature.equals(Integer.toHexString(param.ncToken.hashCode()))) {
                    RpcResponse error = new RpcResponse();
                    error.code = CODE_SYSTEM_ERROR;
                    callback.onError(error);
                    return;
                }
                OceanRegisterResponseData data = new OceanRegisterResponseData();
                data.code = CODE_SUCCESS;
                data.actionType = "REGISTER";
                data.returnValue = new OceanRegisterResponseData.OceanRegisterResult();
                data.returnValue.registerToken = UUID.randomUUID().toString();
                data.returnValue.sdkSessionId = param.sessionId;
                callback.onSuccess(data);
            }
        });
    }
}
