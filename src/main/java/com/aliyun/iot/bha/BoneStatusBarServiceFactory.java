/*
 * Registers the status-bar bridge service under the name "BHASetupStatusBar", compared without
 * regard to case. It creates the service's proxy, lists its four methods with parameter types, and
 * reports single-instance mode for that name. It also fixes the SDK name and version, which match
 * the service's annotation.
 */
package com.aliyun.iot.bha;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BoneStatusBarServiceFactory implements BoneServiceFactory {

    @Override
    public BoneService generateInstance(Context context, String bhaName) {
        // Any other name returns null rather than a proxy.
        if ("BHASetupStatusBar".equalsIgnoreCase(bhaName)) {
            return new BoneStatusBarService$$_Proxy();
        }
        return null;

    }

    @Override
    public List<BoneMethodSpec> getMethods(String bhaName) {
        // An unknown name yields an empty list.
        List<BoneMethodSpec> boneMethodSpecs = new ArrayList<BoneMethodSpec>();
        if ("BHASetupStatusBar".equalsIgnoreCase(bhaName)) {
            BoneMethodSpec spec0 = new BoneMethodSpec();
            spec0.name = "currentHeight";
            // Each parameter list must match the order in which
            // BoneStatusBarService$$_Proxy.onCall passes arguments. currentHeight takes only the
            // context and the callback.
            spec0.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class, com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            boneMethodSpecs.add(spec0);
            BoneMethodSpec spec1 = new BoneMethodSpec();
            spec1.name = "setBarStyle";
            spec1.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class, String.class, com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            boneMethodSpecs.add(spec1);
            BoneMethodSpec spec2 = new BoneMethodSpec();
            spec2.name = "setBackgroundColor";
            // The primitive int.class is used here, to match the int parameter of
            // setBackgroundColor and the optInt conversion.
            spec2.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class, int.class, com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            boneMethodSpecs.add(spec2);
            BoneMethodSpec spec3 = new BoneMethodSpec();
            spec3.name = "setTranslucent";
            // boolean.class matches the primitive parameter of setTranslucent and the optBoolean
            // conversion.
            spec3.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class, boolean.class, com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            boneMethodSpecs.add(spec3);
        }

        return boneMethodSpecs;
    }

    @Override
    public BoneServiceMode getMode(String bhaName) {
        if ("BHASetupStatusBar".equalsIgnoreCase(bhaName)) {
            // Single-instance mode for this service; every other name falls back to DEFAULT.
            return BoneServiceMode.SINGLE_INSTANCE;
        }

        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<String> getServiceNameList() {
        // A fixed-size list with one entry, which callers cannot modify.
        return Arrays.asList(new String[]{"BHASetupStatusBar"});
    }

    @Override
    public String getSDKName() {
        return "bone_runtime";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }

}
