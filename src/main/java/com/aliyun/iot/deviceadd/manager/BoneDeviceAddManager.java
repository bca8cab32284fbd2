/*
 * Bridge service, registered as a single instance, whose methods are called from JavaScript
 * through the generated proxy. It can request permissions, read a stored rating-prompt flag, show
 * the rating or feedback dialog, and start Wi-Fi setup for a device. Most methods first require
 * the JS context's current activity and report "500" failures through the callback. Dialogs and
 * permission checks are posted to the main thread, and success is reported right after posting.
 */
package com.aliyun.iot.deviceadd.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.ServiceMode;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.aliyun.iot.rating.RatingDialog;
import com.aliyun.iot.utils.PWDHelper;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.widget.LinkAlertBlankDialog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@BoneFactory(name = "BoneDeviceAddManagerFactory", sdkName = "BoneDeviceAddSDK")
@BoneService(mode = ServiceMode.SINGLE_INSTANCE, name = "BoneDeviceAddManager", group = "BoneDeviceAddManagerFactory")
public class BoneDeviceAddManager extends BaseBoneService {

    public static final String TAG = "BoneDeviceAddManager";

    public LinkAlertBlankDialog mLinkAlertBlankDialog;


    @BoneMethod
    public void requestPermissions(final JSContext jsContext, JSONObject jsonObject, BoneCallback boneCallback) {

        if (jsContext == null || null == jsContext.getCurrentActivity()) {
            if (null != boneCallback) {
                boneCallback.failed("500", "jsContext.getCurrentActivity() is null", null);
            }
            return;
        }

        if (null == jsonObject) {
            return;
        }

        jsonObject.keys();
        boolean needBleService = jsonObject.has("ble_service");
        boolean needBleScan = jsonObject.has("ble_scan");
        boolean needBleConnect = jsonObject.has("ble_connect");
        boolean needLocationService = jsonObject.has("location_service");
        boolean needLocationPermission = jsonObject.has("location_permission");

        // The check runs on the main thread and holds the activity only through a weak reference
        // while queued.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JurisdicteManager.getIntance().checkJurisdict(new WeakReference<Activity>(jsContext.getCurrentActivity()),
                        needBleService, needBleScan, needBleConnect, needLocationService, needLocationPermission, false, false, true);
            }
        });

        return;
    }

    /**
     * 获取是否弹评分框记录
     */
    @BoneMethod
    public void BoneNativeShowUserPraiseGuideRecord(final JSContext jsContext, JSONObject jsonObject, BoneCallback boneCallback){

        if (jsContext == null || null == jsContext.getCurrentActivity()) {
            if (null != boneCallback) {
                boneCallback.failed("500", "jsContext.getCurrentActivity() is null", null);
            }
            return;
        }

        JSONObject resObject = new JSONObject();
        try {
            boolean showUserPraiseGuide = SpUtil.getBoolean(jsContext.getCurrentActivity(), "1599620442", false);
            resObject.put("showUserPraiseGuide", showUserPraiseGuide);
            if (null != boneCallback){
                boneCallback.success(resObject);
            }
            return;
        } catch (Exception e) {
            if (null != boneCallback){
                boneCallback.failed("500", e.getMessage(), e.getLocalizedMessage());
            }
            return;
        }
    }

    /**
     * 弹框评分框
     */
    @BoneMethod
    public void BoneShowUserPraiseGuide(final JSContext jsContext, JSONObject jsonObject, BoneCallback boneCallback) {

        if (jsContext == null || null == jsContext.getCurrentActivity()) {
            if (null != boneCallback) {
                boneCallback.failed("500", "jsContext.getCurrentActivity() is null", null);
            }
            return;
        }

        try {
            ThreadPool.MainThreadHandler.getInstance().post(() -> RatingDialog.alwaysPopup(jsContext.getCurrentActivity()));

            if (null != boneCallback) {
                boneCallback.success();
            }
            return;
        } catch (Exception e) {
            if (null != boneCallback) {
                boneCallback.failed("500", e.getMessage(), e.getLocalizedMessage());
            }
            return;
        }
    }

    @BoneMethod
    public void BoneUploadLogcat(final JSContext jsContext, JSONObject jsonObject, BoneCallback boneCallback) {
        ALog.d(TAG, "BoneUploadLogcat: " + (jsonObject == null ? "null" : jsonObject.toString()));
        if (jsContext == null || null == jsContext.getCurrentActivity()) {
            if (null != boneCallback) {
                boneCallback.failed("500", "jsContext.getCurrentActivity() is null", null);
            }
            return;
        }

        // Defaults are used when reading fails. All three reads share one try block, so
        // `{"type":3,"productKey":"a"}` gives type 3 but null `iotId` and null `productKey`,
        // because the missing `iotId` throws first; a null object keeps type 101.
        int type = 101;
        String productKey = null;
        String iotId = null;
        try {
            type = jsonObject.getInt("type");
            iotId = jsonObject.getString("iotId");
            productKey = jsonObject.getString("productKey");
            ALog.d(TAG, "" + jsonObject.toString());
        } catch (Exception e) {

        }

        // Final copies are needed for capture by the lambda.
        final int finalType = type;
        final String finalIotId = iotId;
        final String finalProductKey = productKey;

        try {
            ThreadPool.MainThreadHandler.getInstance().post(() -> FeedbackDialog.display(jsContext.getCurrentActivity(), finalType, finalIotId, finalProductKey));

            if (null != boneCallback) {
                boneCallback.success();
            }
            return;
        } catch (Exception e) {
            if (null != boneCallback) {
                boneCallback.failed("500", e.getMessage(), e.getLocalizedMessage());
            }
            return;
        }

    }

    @BoneMethod
    public void BoneWIFISetting(final JSContext jsContext, JSONObject jsonObject, final BoneCallback boneCallback) {
        ALog.d(TAG, "BoneWIFISetting: jsonObject=" + jsonObject);
        Activity currentActivity = jsContext.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            boneCallback.failed("10001", "contextactivity is error", "contextactivity is error");
            return;
        }
        try {
            // A missing `isComboMesh` or `iotId` throws `JSONException`, which is reported below
            // as failure "10001".
            boolean isComboMesh = jsonObject.getBoolean("isComboMesh");
            String iotId = jsonObject.getString("iotId");
            if (TextUtils.isEmpty(iotId)) {
                boneCallback.failed("10001", "iotId is error", "iotId is empty");
                return;
            }
            // For combo mesh it tries automatic configuration with the phone's current SSID and a
            // known password before falling back to the setting screen.
            if (isComboMesh) {
                String ssid = AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
                String pwd = null;

                try {
                    // A missing `connect_wifi_event` is ignored and leaves `pwd` null. A value of
                    // 1 writes empty strings to the preferences keyed by the SSID and the `iotId`,
                    // then asks `PWDHelper` for the password.
                    int connect_wifi_event = jsonObject.getInt("connect_wifi_event");
                    if (connect_wifi_event == 1) {
                        SpUtil.putString(currentActivity, ssid, "");
                        SpUtil.putString(currentActivity, iotId, "");
                        pwd = PWDHelper.getPwd(AApplication.getInstance(), ssid);
                    }
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(ssid)) {
                    ALog.d(TAG, "BoneWIFISetting: ssid:" + ssid);
                    // Falls back to the preference stored under the SSID.
                    if (TextUtils.isEmpty(pwd)) {
                        ALog.d(TAG, "BoneWIFISetting: PWDHelper.getPwd empty");
                        pwd = SpUtil.getString(currentActivity, ssid);
                    }
                    if (!TextUtils.isEmpty(pwd)) {
                        ALog.d(TAG, "BoneWIFISetting: auto wificonfig");
                        // With both SSID and password known, it configures the device directly and
                        // skips the manual setting screen.
                        DeviceFindUISDKHelper.getInstance().wifiConfig(currentActivity, iotId, ssid, pwd);
                        return;
                    }
                }
            }
            ALog.d(TAG, "BoneWIFISetting: isWifiInputIsActive=" + DeviceAddManager.getInstance().isWifiInputIsActive());
            // The setting screen opens only when the manager reports no Wi-Fi input screen is
            // active, so a repeated call does not open a second one; success is reported only in
            // that case.
            if (!DeviceAddManager.getInstance().isWifiInputIsActive()) {
                DeviceFindUISDKHelper.getInstance().showCombloWiFiSetting(currentActivity, iotId, isComboMesh);
                boneCallback.success(new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            boneCallback.failed("10001", e.getMessage(), e.getLocalizedMessage());
        }
    }
}
