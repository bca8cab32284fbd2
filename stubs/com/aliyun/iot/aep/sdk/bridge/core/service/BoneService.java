// Stand-in for the BoneKit SDK's BoneService (a JS service instance; the $$_Proxy classes implement it).
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;

public interface BoneService {
    void onInitialize(Context context);

    /** Returns false when the call's method name matches none of the service's methods. */
    boolean onCall(JSContext context, BoneCall call, BoneCallback callback);

    void onDestroy();
}
