/*
 * Lets JavaScript pages adjust the status bar of the current activity: the text style,
 * translucency and background color, plus a query for its height. The three setters post their
 * work to the main looper and answer through the callback once it runs, while currentHeight
 * answers at once on the calling thread. All the status bar work goes through StatusBarUtil.
 */
package com.aliyun.iot.bha;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.ServiceMode;
import com.aliyun.sdk.lighter.utils.StatusBarUtil;

import org.json.JSONObject;

/**
 * SINGLE_INSTANCE must match what BoneStatusBarServiceFactory.getMode returns for
 * "BHASetupStatusBar".
 */
@BoneFactory(name = "BoneStatusBarServiceFactory", sdkName = "bone_runtime", sdkVersion = "0.0.1")
@BoneService(group = "BoneStatusBarServiceFactory", mode = ServiceMode.SINGLE_INSTANCE, name = "BHASetupStatusBar")
public class BoneStatusBarService extends BaseBoneService {
    public static final String TAG="BoneStatusBarService";
    public static int count;

    /**
     * 根据Native接口的状态，设置字体颜色为亮色还是暗色
     */
    @BoneMethod
    public void setBarStyle(final JSContext jsContext, final String style, final BoneCallback boneCallback){
        // The work is posted to the main thread, so the method returns at once and the callback
        // fires later on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only "light-content" and "dark-content" are handled. Any other string, including
                // the "" sent for a missing argument, reaches neither branch, so the callback is
                // never called.
                if(style.equals("light-content")) {
                    // "light-content" passes false (not dark theme) and "dark-content" passes
                    // true. The returned flag decides between success and failure.
                    boolean isSupport = StatusBarUtil.setStatusBarDarkTheme(jsContext.getCurrentActivity(), false);
                    if(isSupport){
                        boneCallback.success();
                    }else{
                        boneCallback.failed("error","该设备不支持设置状态栏样式","");
                    }
                }else if(style.equals("dark-content")){
                    boolean isSupport = StatusBarUtil.setStatusBarDarkTheme(jsContext.getCurrentActivity(), true);
                    if(isSupport){
                        boneCallback.success();
                    }else{
                        boneCallback.failed("error","该设备不支持设置状态栏样式","");
                    }
                }
            }
        });

    }

    /**
     * 设置StatusBar的半透明状态,传false的话无效果
     */
    @BoneMethod
    public void setTranslucent(final JSContext jsContext, final boolean translucent, final BoneCallback boneCallback){
        // This try covers only creating and posting the Runnable. Exceptions thrown later inside
        // run happen on the main thread and do not reach this catch.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When false, nothing is changed and no callback is sent.
                    if (translucent) {
                        StatusBarUtil.setTranslucentStatus(jsContext.getCurrentActivity());
                        boneCallback.success();
                    }
                }
            });
        }catch(Exception e) {
            boneCallback.failed("error","exception occured","");
        }
    }

    /**
     * 设置statusbar的背景颜色
     */
    @BoneMethod
    public void setBackgroundColor(final JSContext jsContext, final int color, final BoneCallback boneCallback){
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The int color is passed to StatusBarUtil unchanged, and success is reported
                    // unconditionally after the call.
                    StatusBarUtil.setStatusBarColor(jsContext.getCurrentActivity(), color);
                    boneCallback.success();
                }
            });
        }catch(Exception e){
            boneCallback.failed("error","exception occured","");
        }
    }

    /**
     * 返回当前statusBar的高度
     */
    @BoneMethod
    public void currentHeight(JSContext jsContext, BoneCallback boneCallback) {
        // Succeeds with a JSON object like {"StatusBarHeight": h}. Any exception, such as
        // JSONException from put, is reported as a generic failure.
        try {
            Activity ac = jsContext.getCurrentActivity();
            JSONObject response = new JSONObject().put("StatusBarHeight",StatusBarUtil.getStatusBarHeight(ac));
            boneCallback.success(response);
        }
        catch (Exception e) {
            boneCallback.failed("error","exception occured","");
        }
    }
}
