// Stand-in for the BoneKit SDK's BoneValidator (permission check of a JS service call).
package com.aliyun.iot.aep.sdk.bridge.validator;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;

public interface BoneValidator {
    void validate(JSContext context, BoneCall call, BoneValidateListener listener);
}
