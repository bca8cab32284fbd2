/*
 * Describes the MeshScenesBoneManager service to the JS bridge framework. For a service name
 * matching SERVICE_NAME, ignoring case, generateInstance returns a new
 * MeshScenesBoneManager$$_Proxy, getMethods lists the five callable methods with their parameter
 * types, and getMode reports SINGLE_INSTANCE. For any other name, generateInstance returns null,
 * getMethods an empty list, and getMode DEFAULT. getServiceNameList, getSDKName and getSDKVersion
 * expose the constants declared at the top of the class. Each method spec must stay in step with
 * the manager's @BoneMethod signatures and the proxy's dispatch names.
 */
package com.aliyun.iot.meshscene.bone;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.ArrayList;
import java.util.List;

public final class MeshScenesBoneManagerFactory implements BoneServiceFactory {
    public static final String SERVICE_NAME = "MeshScenesBoneManager";
    public static final String SDK_NAME = "MeshScenesBoneSDK";
    public static final String SDK_VERSION = "0.0.1";

    public MeshScenesBoneManagerFactory() {
        
    }

    /**
     * Returns a fresh proxy on each matching call; null for unknown or null names.
     */
    public BoneService generateInstance(Context context, String serviceName) {
        if (null != serviceName && serviceName.equalsIgnoreCase(SERVICE_NAME)) {
            return new MeshScenesBoneManager$$_Proxy();
        }
        return null;
    }

    /**
     * Never returns null; an unknown name yields an empty list.
     */
    public List<BoneMethodSpec> getMethods(String serviceName) {
        List<BoneMethodSpec> mList = new ArrayList();
        if (null != serviceName && serviceName.equalsIgnoreCase(SERVICE_NAME)) {
            BoneMethodSpec spec = new BoneMethodSpec();
            spec.name = "executeScene";
            // Parameter classes are listed in the same order as the manager method's parameters.
            spec.parameterTypes = new ArrayList(java.util.Arrays.asList(new Class[] {
                JSContext.class,
                org.json.JSONObject.class,
                BoneCallback.class
            }));
            mList.add(spec);

            spec = new BoneMethodSpec();
            spec.name = "subscribeMeshSceneMessage";
            // The subscription methods take no JSON argument, matching how the proxy dispatches
            // them.
            spec.parameterTypes = new ArrayList(java.util.Arrays.asList(new Class[] {
                JSContext.class,
                BoneCallback.class
            }));
            mList.add(spec);

            spec = new BoneMethodSpec();
            spec.name = "unSubscribeMeshSceneMessage";
            spec.parameterTypes = new ArrayList(java.util.Arrays.asList(new Class[] {
                JSContext.class,
                BoneCallback.class
            }));
            mList.add(spec);

            spec = new BoneMethodSpec();
            spec.name = "meshSceneEdit";
            spec.parameterTypes = new ArrayList(java.util.Arrays.asList(new Class[] {
                JSContext.class,
                org.json.JSONObject.class,
                BoneCallback.class
            }));
            mList.add(spec);

            spec = new BoneMethodSpec();
            spec.name = "panelSceneSave";
            spec.parameterTypes = new ArrayList(java.util.Arrays.asList(new Class[] {
                JSContext.class,
                org.json.JSONObject.class,
                BoneCallback.class
            }));
            mList.add(spec);
        }
        return mList;
    }

    public BoneServiceMode getMode(String serviceName) {
        if (null != serviceName && serviceName.equalsIgnoreCase(SERVICE_NAME)) {
            return BoneServiceMode.SINGLE_INSTANCE;
        }
        return BoneServiceMode.DEFAULT;
    }

    /**
     * A single-element fixed-size list holding only SERVICE_NAME.
     */
    public List<String> getServiceNameList() {
        return java.util.Arrays.asList(new String[] {SERVICE_NAME});
    }

    public String getSDKName() {
        return SDK_NAME;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
