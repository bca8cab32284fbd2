/*
 * Adapts `BoneDeviceAddManager` to the bridge's `BoneService` interface. It owns one manager
 * instance and routes each call by method name, matched case-insensitively, to the manager method
 * of that name. Lifecycle calls are forwarded to the manager as well. `onInitialize` first clears
 * the `isBoneInit` flag on the `BaseBoneService` level of the manager by reflection, then
 * delegates.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class BoneDeviceAddManager$$_Proxy implements BoneService {

    public BoneDeviceAddManager boneService;

    public BoneDeviceAddManager$$_Proxy() {
        this.boneService = new BoneDeviceAddManager();
    }

    /**
     * Walks up the superclass chain until it reaches `BaseBoneService`, then sets its private
     * `isBoneInit` field to false by reflection. A null class ends the walk without changes, and
     * reflection errors are printed and ignored.
     */
    private void setBoneInit(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        if (clazz == BaseBoneService.class) {
            try {
                Field field = clazz.getDeclaredField("isBoneInit");
                field.setAccessible(true);
                field.set(this.boneService, Boolean.FALSE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Example: it starts at `BoneDeviceAddManager`, whose superclass `BaseBoneService` matches
        // on the second call.
        this.setBoneInit(clazz.getSuperclass());
    }

    @Override
    public boolean onCall(JSContext jsContext, BoneCall boneCall, BoneCallback boneCallback) {
        // Every handled method receives `optJSONObject(0)`, which is null when the first argument
        // is missing or is not a JSON object.
        JSONArray mArgsArray = boneCall.args;
        // Returns true once a name is dispatched; any other name returns false to tell the caller
        // the call was not handled.
        if ("BoneWIFISetting".equalsIgnoreCase(boneCall.methodName)) {
            this.boneService.BoneWIFISetting(jsContext, mArgsArray.optJSONObject(0), boneCallback);
            return true;
        } else if ("BoneUploadLogcat".equalsIgnoreCase(boneCall.methodName)) {
            this.boneService.BoneUploadLogcat(jsContext, mArgsArray.optJSONObject(0), boneCallback);
            return true;
        } else if ("BoneShowUserPraiseGuide".equalsIgnoreCase(boneCall.methodName)) {
            this.boneService.BoneShowUserPraiseGuide(jsContext, mArgsArray.optJSONObject(0), boneCallback);
            return true;
        } else if ("BoneNativeShowUserPraiseGuideRecord".equalsIgnoreCase(boneCall.methodName)) {
            this.boneService.BoneNativeShowUserPraiseGuideRecord(jsContext, mArgsArray.optJSONObject(0), boneCallback);
            return true;

        } else if ("requestPermissions".equalsIgnoreCase(boneCall.methodName)) {
            this.boneService.requestPermissions(jsContext, mArgsArray.optJSONObject(0), boneCallback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        this.boneService.onDestroy();
    }

    @Override
    public void onInitialize(Context context) {
        // The flag is cleared before the manager's own initialization runs.
        this.setBoneInit(this.boneService.getClass());
        this.boneService.onInitialize(context);
    }
}
