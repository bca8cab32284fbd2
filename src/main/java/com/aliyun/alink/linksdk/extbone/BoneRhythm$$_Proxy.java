/*
 * Adapts BoneRhythm to the BoneService interface by routing bridge calls to it by name.
 * onInitialize first walks BoneRhythm's class chain up to BaseBoneService and sets its private
 * isBoneInit field to false by reflection, and only then runs the service's own onInitialize.
 * onCall compares the method name, ignoring case, against twelve fixed names and passes the first
 * argument as a JSONObject. onDestroy forwards directly.
 */
package com.aliyun.alink.linksdk.extbone;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class BoneRhythm$$_Proxy implements BoneService {
    /**
     * The single wrapped instance, created with the proxy; every call and lifecycle event goes to
     * it.
     */
    private BoneRhythm boneService = new BoneRhythm();

    @Override
    public void onInitialize(Context context) {
        // The flag reset must come before the wrapped onInitialize, so that method sees isBoneInit
        // as false.
        setBoneInit(boneService.getClass());
        boneService.onInitialize(context);
    }

    /**
     * Recurses through getSuperclass until it reaches BaseBoneService; if that class is never
     * found, it stops once the chain reaches null above Object.
     */
    private final void setBoneInit(Class clazz) {
        if (clazz == null) return;

        if (clazz == BaseBoneService.class) {
            try {
                Field field = clazz.getDeclaredField("isBoneInit");
                field.setAccessible(true);
                // The field is set on boneService, not on the Class object, because isBoneInit is
                // an instance field.
                field.set(boneService, false);
            } catch (Exception e) {
                // Reflection errors are only printed, and initialization still continues at the
                // caller.
                e.printStackTrace();
            }
        } else {
            setBoneInit(clazz.getSuperclass());
        }
    }

    @Override
    public boolean onCall(JSContext jsContext, BoneCall boneCall, BoneCallback boneCallback) {
        // Only index 0 is ever read; optJSONObject yields null when that slot is missing or not an
        // object, and the target method then sees a null jsonObject.
        final JSONArray _args = boneCall.args;
        // The names must match the BoneRhythm method names letter for letter apart from case,
        // including the spelling "setSignleColorStyle".
        if ("subscribeAll".equalsIgnoreCase(boneCall.methodName)) {
            boneService.subscribeAll(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("unsubscribeAll".equalsIgnoreCase(boneCall.methodName)) {
            boneService.unsubscribeAll(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("getRhythmState".equalsIgnoreCase(boneCall.methodName)) {
            boneService.getRhythmState(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("requestAudioAuthorization".equalsIgnoreCase(boneCall.methodName)) {
            boneService.requestAudioAuthorization(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("toRouterSetting".equalsIgnoreCase(boneCall.methodName)) {
            boneService.toRouterSetting(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("start".equalsIgnoreCase(boneCall.methodName)) {
            boneService.start(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("stop".equalsIgnoreCase(boneCall.methodName)) {
            boneService.stop(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("setSignleColorStyle".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setSignleColorStyle(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("setMultipleColorStyle".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setMultipleColorStyle(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("setShiningSwitch".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setShiningSwitch(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("setControlStrategy".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setControlStrategy(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        if ("setAlgorithmStrategy".equalsIgnoreCase(boneCall.methodName)) {
            boneService.setAlgorithmStrategy(jsContext, _args.optJSONObject(0), boneCallback);
            return true;
        }
        // False tells the bridge that this service did not handle the name.
        return false;
    }

    @Override
    public void onDestroy() {
        // Lets BoneRhythm unregister its event subscribers before the bridge drops the proxy.
        boneService.onDestroy();
    }
}
