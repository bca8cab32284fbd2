/*
 * Registers the event-bus bridge service with the bridge runtime under the single name
 * "BoneEventBus". The runtime uses it to create the service's proxy, to learn its callable methods
 * and their parameter types, and to read its mode, SDK name and version. Each lookup compares the
 * name without regard to case, so "boneeventbus" also matches.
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

import org.json.JSONObject;

public final class BoneEventBusFactory implements BoneServiceFactory {
    @Override
    public BoneService generateInstance(Context context, String bhaName) {
        // Only this one name yields a proxy; any other name returns null, and the caller has to
        // handle that.
        if ("BoneEventBus".equalsIgnoreCase(bhaName)) {
            return new BoneEventService$$_Proxy();
        }
        return null;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String bhaName) {
        // For an unknown name the list stays empty rather than null.
        List<BoneMethodSpec> boneMethodSpecs = new ArrayList<>();
        if ("BoneEventBus".equalsIgnoreCase(bhaName)) {
            BoneMethodSpec spec0 = new BoneMethodSpec();
            spec0.name = "subscribe";
            // All three methods share the same signature: context, event type string, JSON params
            // object, then callback. This order must match the call order in
            // BoneEventService$$_Proxy.onCall and the parameters of BoneEventService.
            spec0.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{
                    com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class,
                    String.class,
                    JSONObject.class,
                    BoneCallback.class
            }));
            boneMethodSpecs.add(spec0);
            BoneMethodSpec spec1 = new BoneMethodSpec();
            spec1.name = "unsubscribe";
            spec1.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{
                    com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class,
                    String.class,
                    JSONObject.class,
                    BoneCallback.class
            }));
            boneMethodSpecs.add(spec1);
            BoneMethodSpec spec2 = new BoneMethodSpec();
            spec2.name = "post";
            spec2.parameterTypes = new ArrayList<>(Arrays.asList(new Class[]{
                    com.aliyun.iot.aep.sdk.bridge.core.context.JSContext.class,
                    String.class,
                    JSONObject.class,
                    BoneCallback.class
            }));
            boneMethodSpecs.add(spec2);
        }
        return boneMethodSpecs;
    }

    @Override
    public BoneServiceMode getMode(String name) {
        // Both branches return DEFAULT, so the mode is the same whatever name is passed.
        if ("BoneEventBus".equalsIgnoreCase(name)) {
            return BoneServiceMode.DEFAULT;
        }
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<String> getServiceNameList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(new String[]{"BoneEventBus"});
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
