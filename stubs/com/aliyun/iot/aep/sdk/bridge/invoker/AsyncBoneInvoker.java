// Stand-in for the BoneKit SDK's AsyncBoneInvoker: posts the call to the main thread.
package com.aliyun.iot.aep.sdk.bridge.invoker;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public class AsyncBoneInvoker implements BoneInvoker {
    private final BoneInvoker invoker;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncBoneInvoker(BoneInvoker invoker) {
        this.invoker = invoker;
    }

    @Override
    public void invoke(final JSContext context, final BoneCall call, BoneCallback syncCallback, final BoneCallback asyncCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                invoker.invoke(context, call, null, asyncCallback);
            }
        });
    }
}
