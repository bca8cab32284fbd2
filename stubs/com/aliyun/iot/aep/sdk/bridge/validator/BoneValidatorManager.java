// Stand-in for the BoneKit SDK's BoneValidatorManager. The default validator lets a call through when
// it names a service and a method, and refuses it (400) otherwise.
package com.aliyun.iot.aep.sdk.bridge.validator;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;

public class BoneValidatorManager {
    private static final BoneValidator defaultValidator = new BoneValidator() {
        @Override
        public void validate(JSContext context, BoneCall call, BoneValidateListener listener) {
            if (call == null || TextUtils.isEmpty(call.serviceId) || TextUtils.isEmpty(call.methodName)) {
                listener.onPermissionDie("400", "invalid call", "无效的调用");
            } else {
                listener.onAuthorized();
            }
        }
    };

    public static BoneValidator getDefaultValidator() {
        return defaultValidator;
    }
}
