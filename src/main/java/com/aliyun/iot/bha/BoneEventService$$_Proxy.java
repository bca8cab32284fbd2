/*
 * Adapts bridge calls to one BoneEventService instance. onCall picks the target method by name,
 * without regard to case, and unpacks the positional JSON arguments. onInitialize resets the base
 * class's init flag before it delegates, and onDestroy passes straight through.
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

public final class BoneEventService$$_Proxy implements BoneService {

    public BoneEventService boneService;

    /**
     * Walks up the superclass chain from the service's class until it reaches BaseBoneService,
     * then sets its private isBoneInit field to false by reflection. If the chain runs out (null),
     * nothing happens. Any reflection exception is printed and swallowed, so initialization still
     * goes on.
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

    /**
     * Each proxy owns its own service, so subscriptions made through one proxy live in that
     * service's own list.
     */
    public BoneEventService$$_Proxy() {
        boneService = new BoneEventService();
    }

    /**
     * Argument 0 is the event type and argument 1 the params object. optString gives "" when the
     * argument is missing, and the service rejects that as an empty type; optJSONObject gives
     * null. The result is true only when the method name matched one of the three names.
     */
    public boolean onCall(JSContext cxt, BoneCall call, BoneCallback cb) {
        boolean result = false;
        JSONArray args = call.args;
        {
            if ("subscribe".equalsIgnoreCase(call.methodName)) {
                boneService.subscribe(cxt, args.optString(0), args.optJSONObject(1), cb);
                result = true;
            }
        }
        {
            if ("unsubscribe".equalsIgnoreCase(call.methodName)) {
                boneService.unsubscribe(cxt, args.optString(0), args.optJSONObject(1), cb);
                result = true;
            }
        }
        {
            if ("post".equalsIgnoreCase(call.methodName)) {
                boneService.post(cxt, args.optString(0), args.optJSONObject(1), cb);
                result = true;
            }
        }
        return result;
    }

    public void onDestroy() {
        boneService.onDestroy();
    }

    public void onInitialize(Context context) {
        // The flag is reset first so that the service's own onInitialize runs with isBoneInit set
        // to false.
        setBoneInit(boneService.getClass());
        boneService.onInitialize(context);
    }
}
