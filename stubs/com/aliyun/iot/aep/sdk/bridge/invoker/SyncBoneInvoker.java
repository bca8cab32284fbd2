// Stand-in for the BoneKit SDK's SyncBoneInvoker: calls the service instance on the calling thread.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

public class SyncBoneInvoker implements BoneInvoker {
    private final BoneServiceInstanceManager instanceManager;

    public SyncBoneInvoker(BoneServiceInstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    @Override
    public void invoke(JSContext context, BoneCall call, BoneCallback syncCallback, BoneCallback asyncCallback) {
        BoneCallback callback = asyncCallback != null ? asyncCallback : syncCallback;
        BoneService service = instanceManager.getService(call.serviceId);
        if (service == null) {
            callback.failed("404", "service not found", "未找到服务");
            return;
        }
        try {
            if (!service.onCall(context, call, callback)) {
                callback.failed("501", "method not implemented: " + call.methodName, "未实现的方法");
            }
        } catch (Exception e) {
            callback.failed("500", "runtime exception: " + e, "运行时异常");
        }
    }
}
