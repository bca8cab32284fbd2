/*
 * Bridge service that handles only the JS method "open" and forwards it to an RnBoneDelegate. On
 * initialize it first resets the delegate's isBoneInit flag by reflection, then runs the
 * delegate's own initialization; destroy is forwarded as well.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class RnBoneService implements BoneService {

    private RnBoneDelegate boneServicePageDelegate = new RnBoneDelegate();

    @Override
    public void onInitialize(Context context) {
        // The flag is reset before the delegate's onInitialize runs, so it is false whenever that
        // initialization starts.
        clearBoneInitFlag(boneServicePageDelegate.getClass());
        boneServicePageDelegate.onInitialize(context);
    }

    // 沿继承链找到 BaseBoneService，通过反射把 isBoneInit 置为 false
    private final void clearBoneInitFlag(Class clazz) {
        // Walks up the superclass chain. If BaseBoneService is never reached, getSuperclass ends
        // in null and nothing is changed.
        if (clazz == null)
            return;

        if (clazz == BaseBoneService.class) {
            try {
                Field field = clazz.getDeclaredField("isBoneInit");
                field.setAccessible(true);
                // The flag is written on the delegate instance. Any reflection failure is only
                // printed, so initialization still goes on.
                field.set(boneServicePageDelegate, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            clearBoneInitFlag(clazz.getSuperclass());
        }
    }

    @Override
    public boolean onCall(JSContext env, BoneCall call, BoneCallback cb) {
        JSONArray args = call.args;

        // The method name is matched ignoring case. optString gives "" and optJSONObject gives
        // null for missing arguments. Any other name returns false without touching the callback.
        if ("open".equalsIgnoreCase(call.methodName)) {
            boneServicePageDelegate.open(
                    env,
                    args.optString(0),
                    args.optJSONObject(1),
                    args.optJSONObject(2),
                    cb);

            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        boneServicePageDelegate.onDestroy();
    }
}
