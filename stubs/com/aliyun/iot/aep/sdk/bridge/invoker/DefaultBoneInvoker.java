// Stand-in for the BoneKit SDK's DefaultBoneInvoker: ASYNC calls go to the async invoker with the
// async callback, SYNC calls to the sync invoker with the sync callback.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public class DefaultBoneInvoker implements BoneInvoker {
    private final BoneInvoker asyncInvoker;
    private final BoneInvoker syncInvoker;

    public DefaultBoneInvoker(BoneInvoker asyncInvoker, BoneInvoker syncInvoker) {
        this.asyncInvoker = asyncInvoker;
        this.syncInvoker = syncInvoker;
    }

    @Override
    public void invoke(JSContext context, BoneCall call, BoneCallback syncCallback, BoneCallback asyncCallback) {
        if (BoneCallMode.ASYNC == call.mode) {
            asyncInvoker.invoke(context, call, null, asyncCallback);
        } else {
            syncInvoker.invoke(context, call, syncCallback, null);
        }
    }
}
