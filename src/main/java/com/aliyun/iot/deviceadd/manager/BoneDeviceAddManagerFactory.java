/*
 * Registers the BoneDeviceAddManager service with the bridge: generateInstance builds the service
 * object, getMethods lists the calls it exposes, getMode says how instances are kept, and the name
 * list and SDK name and version describe the bundle. Every lookup compares the service name
 * case-insensitively, so "bonedeviceaddmanager" matches too. Any other name falls through to null,
 * an empty list or the default mode.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final public class BoneDeviceAddManagerFactory implements BoneServiceFactory {
    @Override
    public BoneService generateInstance(Context context, String serviceName) {
        // This method does not cache: each matching call builds a new proxy, and an unknown name
        // yields null.
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            return new com.aliyun.iot.deviceadd.manager.BoneDeviceAddManager$$_Proxy();
        }

        return null;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        // A fresh list is built on each call, so callers may change it; an unrecognised service
        // name gets it back empty rather than null.
        List<BoneMethodSpec> methods = new ArrayList<BoneMethodSpec>();
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            // All five specs share one parameter list of JSContext, JSONObject and BoneCallback in
            // that order; each spec pairs a call name with that list.
            BoneMethodSpec method1 = new BoneMethodSpec();
            method1.name = "BoneWIFISetting";
            method1.parameterTypes = new ArrayList<Class<?>>(Arrays.asList(new Class<?>[]{JSContext.class,
                    org.json.JSONObject.class,
                    com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            methods.add(method1);
            BoneMethodSpec method2 = new BoneMethodSpec();
            method2.name = "BoneUploadLogcat";
            method2.parameterTypes = new ArrayList<Class<?>>(Arrays.asList(new Class<?>[]{JSContext.class,
                    org.json.JSONObject.class,
                    com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            methods.add(method2);
            BoneMethodSpec method3 = new BoneMethodSpec();
            method3.name = "BoneShowUserPraiseGuide";
            method3.parameterTypes = new ArrayList<Class<?>>(Arrays.asList(new Class<?>[]{JSContext.class,
                    org.json.JSONObject.class,
                    com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            methods.add(method3);
            BoneMethodSpec method4 = new BoneMethodSpec();
            method4.name = "BoneNativeShowUserPraiseGuideRecord";
            method4.parameterTypes = new ArrayList<Class<?>>(Arrays.asList(new Class<?>[]{JSContext.class,
                    org.json.JSONObject.class,
                    com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            methods.add(method4);
            BoneMethodSpec method5 = new BoneMethodSpec();
            method5.name = "requestPermissions";
            method5.parameterTypes = new ArrayList<Class<?>>(Arrays.asList(new Class<?>[]{JSContext.class,
                    org.json.JSONObject.class,
                    com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback.class}));
            methods.add(method5);
        }
        return methods;
    }

    @Override
    public BoneServiceMode getMode(String serviceName) {
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            // Only this service is kept as a single instance; every other name gets the default
            // mode.
            return BoneServiceMode.SINGLE_INSTANCE;
        }

        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<String> getServiceNameList() {
        // Arrays.asList gives a fixed-size list, so adding or removing entries throws
        // UnsupportedOperationException.
        return Arrays.asList("BoneDeviceAddManager");
    }

    @Override
    public java.lang.String getSDKName() {
        return "BoneDeviceAddSDK";
    }

    @Override
    public java.lang.String getSDKVersion() {
        return "0.0.1";
    }
}
