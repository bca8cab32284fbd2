/*
 * Adapts bridge calls to one BoneStatusBarService instance. onCall picks one of four methods by
 * name, without regard to case, and converts the first JSON argument to the type that method
 * needs. onInitialize resets the base class's init flag by reflection before delegating, and
 * onDestroy just delegates.
 */
package com.aliyun.iot.bha;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class BoneStatusBarService$$_Proxy implements BoneService {

    public BoneStatusBarService boneService;

    /**
     * Climbs the superclass chain to BaseBoneService and sets its private isBoneInit to false. A
     * null class ends the walk, and reflection errors are printed and swallowed.
     */
    private final void setBoneInit(Class clazz) {
        if (clazz == null) {
            return;
        }
        if (clazz == BaseBoneService.class) {
            try {
                Field isBoneInit = clazz.getDeclaredField("isBoneInit");
                isBoneInit.setAccessible(true);
                isBoneInit.set(this.boneService, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setBoneInit(clazz.getSuperclass());
        }
    }

    public BoneStatusBarService$$_Proxy() {
        boneService = new BoneStatusBarService();
    }

    /**
     * Missing arguments fall back to the opt defaults: setBarStyle gets "", setBackgroundColor
     * gets 0, and setTranslucent gets false, which makes that call do nothing. currentHeight takes
     * no arguments. The result is true only if one of the four names matched.
     */
    public boolean onCall(JSContext cxt, BoneCall call, BoneCallback cb) {
        boolean result = false;
        JSONArray args = call.args;
        {
            if ("currentHeight".equalsIgnoreCase(call.methodName)) {
                boneService.currentHeight(cxt, cb);
                result = true;
            }
        }
        {
            if ("setBarStyle".equalsIgnoreCase(call.methodName)) {
                boneService.setBarStyle(cxt, args.optString(0), cb);
                result = true;
            }
        }
        {
            if ("setBackgroundColor".equalsIgnoreCase(call.methodName)) {
                boneService.setBackgroundColor(cxt, args.optInt(0), cb);
                result = true;
            }
        }
        {
            if ("setTranslucent".equalsIgnoreCase(call.methodName)) {
                boneService.setTranslucent(cxt, args.optBoolean(0), cb);
                result = true;
            }
        }
        return result;
    }

    public void onDestroy() {
        boneService.onDestroy();
    }

    public void onInitialize(Context context) {
        // The flag must be cleared before the service's onInitialize runs.
        setBoneInit(boneService.getClass());
        boneService.onInitialize(context);
    }
}
