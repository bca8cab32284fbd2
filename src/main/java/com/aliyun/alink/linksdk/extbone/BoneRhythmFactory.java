/*
 * Registers a single bridge service, "BoneRhythm", with the bone service framework. The framework
 * asks for the service names, gets an instance per name, asks for its mode, and reads the callable
 * method signatures before dispatching calls. Name checks in these lookups ignore case. The list
 * lists twelve methods, and each takes the same JSContext, JSONObject and BoneCallback triple. A
 * fixed SDK name and version string are also reported.
 */
package com.aliyun.alink.linksdk.extbone;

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

/**
 * BoneService service interface's factory
 */
public final class BoneRhythmFactory implements BoneServiceFactory {
    @Override
    public List<String> getServiceNameList() {
        // Arrays.asList returns a fixed-size list, so a caller that tries to add or remove names
        // gets an UnsupportedOperationException.
        return Arrays.asList("BoneRhythm");
    }

    @Override
    public BoneService generateInstance(Context context, String serviceName) {
        // equalsIgnoreCase lets "bonerhythm" match too, and a null serviceName gives false instead
        // of throwing.
        if ("BoneRhythm".equalsIgnoreCase(serviceName)) {
            return new BoneRhythm$$_Proxy();
        }

        // Any other name, or null, yields null, so the caller must check before using the
        // instance.
        return null;
    }

    @Override
    public BoneServiceMode getMode(String serviceName){
        // Both branches return DEFAULT, so every name, known or not, gets the same mode.
        if ("BoneRhythm".equalsIgnoreCase(serviceName)) {
            return BoneServiceMode.DEFAULT;
        }
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        // A new list is built on each call, and an unknown name gets an empty list, not null as
        // generateInstance returns.
        List<BoneMethodSpec> methods = new ArrayList<BoneMethodSpec>();

        if ("BoneRhythm".equalsIgnoreCase(serviceName)) {
            BoneMethodSpec spec;
            // The spec variable is reused, but a new BoneMethodSpec is made before each add, so
            // the list holds distinct objects.
            spec = new BoneMethodSpec();
            spec.name = "subscribeAll";
            // The JSONObject here is org.json, not fastjson. Each spec gets its own ArrayList
            // copy, so changing one spec's types leaves the others alone.
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "unsubscribeAll";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "getRhythmState";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "requestAudioAuthorization";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "toRouterSetting";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "start";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "stop";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "setSignleColorStyle";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "setMultipleColorStyle";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "setShiningSwitch";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "setControlStrategy";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);
            spec = new BoneMethodSpec();
            spec.name = "setAlgorithmStrategy";
            spec.parameterTypes = new ArrayList<>(Arrays.asList(JSContext.class, JSONObject.class, BoneCallback.class));
            methods.add(spec);

        }

        return methods;
    }

    @Override
    public String getSDKName() {
        return "BoneRhythmSDK";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }
}
