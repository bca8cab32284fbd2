/*
 * Dispatches JS bridge calls to a single wrapped MeshScenesBoneManager. onCall compares the call's
 * method name to five names, ignoring case, pulls the first argument as a JSON object where the
 * method takes one, and forwards the callback. onInitialize first uses reflection to set
 * BaseBoneService's private isBoneInit flag to false on the wrapped instance, then delegates
 * initialisation. onDestroy delegates directly.
 */
package com.aliyun.iot.meshscene.bone;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MeshScenesBoneManager$$_Proxy implements BoneService {
    public MeshScenesBoneManager boneService = new MeshScenesBoneManager();
    public MeshScenesBoneManager$$_Proxy() {
        
    }

    /**
     * Walks up the superclass chain until it reaches BaseBoneService and resets isBoneInit there.
     * If the chain ends without a match, the null superclass stops the recursion. Reflection
     * errors are printed and ignored.
     */
    private final void setBoneInit(Class boneServiceClass) {
        if (null == boneServiceClass) {
            return;
        }
        if (boneServiceClass == BaseBoneService.class) {
            try {
                Field baseField = boneServiceClass.getDeclaredField("isBoneInit");
                baseField.setAccessible(true);
                baseField.set(boneService, false);
            } catch (Exception e) {e.printStackTrace();}
        } else {
            setBoneInit(boneServiceClass.getSuperclass());
        }
    }

    /**
     * Returns true when the name matches one of the five methods, and false otherwise so the
     * caller can treat the call as unhandled.
     */
    public boolean onCall(JSContext jsContext, BoneCall call, BoneCallback boneCallback) {
        JSONArray args = null;

        args = call.args;

        if (("executeScene".equalsIgnoreCase(call.methodName))) {
            // optJSONObject yields null when the first argument is absent or not an object;
            // executeScene then returns without touching the callback.
            JSONObject arg_jsonObject = args.optJSONObject(0);
            boneService.executeScene(jsContext, arg_jsonObject, boneCallback);
            return true;
        }
        if (("subscribeMeshSceneMessage".equalsIgnoreCase(call.methodName))) {
            // The subscription calls take no arguments, so args is not read for them.
            boneService.subscribeMeshSceneMessage(jsContext, boneCallback);
            return true;
        }
        if (("unSubscribeMeshSceneMessage".equalsIgnoreCase(call.methodName))) {
            boneService.unSubscribeMeshSceneMessage(jsContext, boneCallback);
            return true;
        }
        if (("meshSceneEdit".equalsIgnoreCase(call.methodName))) {
            JSONObject arg_jsonObject = args.optJSONObject(0);
            boneService.meshSceneEdit(jsContext, arg_jsonObject, boneCallback);
            return true;
        }
        if (("panelSceneSave".equalsIgnoreCase(call.methodName))) {
            JSONObject arg_jsonObject = args.optJSONObject(0);
            boneService.panelSceneSave(jsContext, arg_jsonObject, boneCallback);
            return true;
        }
        return false;
    }

    public void onDestroy() {
        this.boneService.onDestroy();
    }

    public void onInitialize(Context context) {
        // The flag is reset before the wrapped service's own onInitialize runs, so that method
        // sees it as false.
        setBoneInit(this.boneService.getClass());
        this.boneService.onInitialize(context);
    }
}
