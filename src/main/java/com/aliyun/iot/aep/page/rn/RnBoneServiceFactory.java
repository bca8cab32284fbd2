/*
 * Lists the one service, builds its instance, and gives the framework the signature of open:
 * JSContext, url, params, options and callback, in the same order as RnBoneDelegate.open.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BoneService service interface's factory: "RnBoneService" (its one method "open"), served by the
 * RnBoneService proxy.
 */
public final class RnBoneServiceFactory implements BoneServiceFactory {

    @Override
    public List<String> getServiceNameList() {
        return Arrays.asList("RnBoneService");
    }

    @Override
    public BoneService generateInstance(Context context, String serviceName) {
        // Case is ignored, so "rnboneservice" also builds an instance; any other name gives null.
        if ("RnBoneService".equalsIgnoreCase(serviceName)) {
            return new RnBoneService();
        }
        return null;
    }

    @Override
    public BoneServiceMode getMode(String serviceName) {
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        List<BoneMethodSpec> methods = new ArrayList<BoneMethodSpec>();
        // Unknown names get an empty list rather than null.
        if ("RnBoneService".equalsIgnoreCase(serviceName)) {
            BoneMethodSpec spec = new BoneMethodSpec();
            spec.name = "open";
            // These five types follow the order of RnBoneDelegate.open's parameters; changing that
            // method means changing this list.
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, String.class, JSONObject.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
        }
        return methods;
    }

    @Override
    public String getSDKName() {
        // The same name and version as the BoneFactory annotation on RnBoneDelegate.
        return "RnBoneSDK";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }
}
