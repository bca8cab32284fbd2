/*
 * Binds a newly provisioned device to the user's selected home through cloud API calls. The
 * Bluetooth path first logs the device in over a sub-device channel; the mesh path sends one
 * sub-device entry with no login. Each attempt ends in onSuccess, which notifies the device
 * service, or in an onFail overload. Both routes store results in shared fields and post a message
 * to a main-looper handler, where onFinish chooses between a delayed retry and a
 * BindDeviceCallBack call. Callers start through bindBleDevice or bindMeshDevice, which reset the
 * counters and flags the retry logic reads.
 */
package com.aliyun.iot.component.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceChannel;
import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
import com.aliyun.alink.linksdk.tmp.error.AuthSignIllegalError;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeviceBusines {
    public static final String TAG = "BindDeviceBusines";
    /**
     * Retry limit for attempts that failed with UnknownHostException, counted in mDnsBindCount: at
     * most 10 extra attempts, about one second apart.
     */
    public static final int MAX_DNS_BIND_COUNT = 10;
    /**
     * Retry limit shared by the Wi-Fi token errors and the empty-iotId case, both counted in
     * mBindCount; four retries means five attempts in all.
     */
    public static final int MAX_BIND_COUNT = 4;
    /**
     * Message code that routes every finished attempt, good or bad, into onFinish on the main
     * thread.
     */
    public static final int MESSAGE_STEP_3_FINISH = 3;


    public String pk;
    public String dn;
    public String mac;
    public String netType;
    public boolean mesh;
    /**
     * Set by breezeTimeOut or through setmCancelled, checked before binding and before acting on
     * finish or login results, and cleared by resetStatus and by each retry.
     */
    public boolean mCancelled;
    public BindDeviceCallBack bindDeviceCallBack;

    public Timer breezeSubLoginTimer;
    public ISubDeviceChannel iSubDeviceChannel;

    /**
     * Outcome of the latest attempt, written by the onFail overloads and the network callbacks,
     * and read by needAgainCheck and onFinish.
     */
    public Exception exception;
    public String errorMessage;
    public String mErrorCode;
    /**
     * Reset only by resetStatus, so they accumulate across the retries of one bind call.
     */
    public int mDnsBindCount;
    public int mBindCount;


    /**
     * Filled by onSuccess; an empty iotId at finish counts as a failure.
     */
    public String iotId;
    public String categoryKey;
    public String pageRouterUrl;
    /**
     * Sent with the bind request when non-empty; bindWithWiFi fetches one when it is empty, and
     * needAgainCheck clears it for certain Wi-Fi errors.
     */
    public String token;


    /**
     * Bound to the main looper, so onFinish and any retry it schedules run on the UI thread
     * whichever thread called gotoStepFinish.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_STEP_3_FINISH) {
                if (isCancelled()) {
                    return;
                }
                onFinish();
            }

        }
    };

    /**
     * Starts a Bluetooth bind: login over the sub-device channel, then the cloud bind request; the
     * outcome arrives on callBack.
     */
    public void bindBleDevice(String pk, String mac, BindDeviceCallBack callBack) {
        bindBleDeviceImp(pk, mac, callBack);
    }

    private void bindBleDeviceImp(String pk, String mac, final BindDeviceCallBack bindDeviceCallBack) {
        // Must come first: it clears counters, errors and the mesh flag left by an earlier bind on
        // this instance.
        resetStatus();
        this.pk = pk;
        this.mac = mac;
        this.netType = "NET_BT";
        this.bindDeviceCallBack = bindDeviceCallBack;

        breezeSubDevLogin(pk, mac);

    }

    /**
     * Derives the device name from the MAC, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", and
     * goes straight to the mesh bind API without a login step.
     */
    public void bindMeshDevice(String pk, String mac, final BindDeviceCallBack bindDeviceCallBack) {
        resetStatus();
        // Set after resetStatus, which clears it; doBindAgain reads it to choose the mesh request
        // for retries.
        mesh = true;
        this.pk = pk;
        this.mac = mac;
        dn = mac.replace(":", "").toLowerCase();
        Log.d(TAG, "bindMeshDevice: mac=" + mac + "pk=" + pk);
        this.netType = "NET_BT";
        this.bindDeviceCallBack = bindDeviceCallBack;
        bindMeshDevice();
    }

    /**
     * Wi-Fi and Ethernet need a device token first; the other listed types go straight to the bind
     * request. An unknown type reports failure at once without passing through onFinish, so it is
     * never retried.
     */
    private void bindDeviceWithType() {
        if ("NET_WIFI".equalsIgnoreCase(netType) ||
                "NET_ETHERNET".equalsIgnoreCase(netType)) {
            bindWithWiFi();
        } else if ("NET_CELLULAR".equalsIgnoreCase(netType) ||
                "NET_ZIGBEE".equalsIgnoreCase(netType) ||
                "NET_OTHER".equalsIgnoreCase(netType) ||
                "NET_BT".equalsIgnoreCase(netType)) {
            bindDeviceInternal();
        } else {
            ALog.d(TAG, "netType->" + netType);
            if (bindDeviceCallBack != null) {
                bindDeviceCallBack.bindFailure(buildErrorCode("", "not find netType"));
            }
        }

    }

    private void bindWithWiFi() {
        ALog.d(TAG, "bindWithWiFi");

        // Reuses a token kept from an earlier attempt; needAgainCheck empties it when a fresh one
        // is needed.
        if (TextUtils.isEmpty(token)) {

            LocalDeviceMgr.getInstance().getDeviceToken(AApplication.getInstance().getApplicationContext(),
                    pk, dn, 60 * 1000, 2000, new IOnDeviceTokenGetListener() {
                        @Override
                        public void onFail(String s) {
                            // 999308 is one of the codes needAgainCheck never retries.
                            mErrorCode = "999308";
                            ILog.e(TAG, "getDeviceToken onFail s = " + s);
                            BindDeviceBusines.this.onFail("getToken");

                        }

                        @Override
                        public void onSuccess(String s) {
                            ILog.d(TAG, "getDeviceToken onSuccess token = " + s);
                            if (TextUtils.isEmpty(s)) {
                                // Goes through onFail with no error code, so needAgainCheck treats
                                // it under the empty-iotId rule.
                                onFail("token empty");
                                return;
                            }
                            token = s;
                            bindDeviceInternal();
                        }
                    });

        } else {
            bindDeviceInternal();
        }
    }

    /**
     * Sends the bind request for the current pk, dn and selected home, adding the token only when
     * present; getPathByDevice supplies the path.
     */
    private void bindDeviceInternal() {
        ILog.d(TAG, "bindDeviceInternal" + this);
        // Stops here when a timeout or a caller cancelled during the login or the token wait.
        if (isCancelled()) {
            return;
        }
        String typePath = getPathByDevice();
        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("productKey", pk);
        bindParams.put("deviceName", dn);
        bindParams.put("homeId", UserHomeCachHelper.userSelectHomeId());

        if (!TextUtils.isEmpty(token)) {
            bindParams.put("token", token);
        }


        IoTRequest request = new IoTRequestBuilder()
                .setPath(typePath)
                .setApiVersion("1.0.8")
                .setAuthType("iotAuth")
                .setScheme(Scheme.HTTPS)
                .setParams(bindParams)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"id\":\"\",\"event\":\"bind\",\"params\":{\"method\":\"\",\"pagename\":\"device_bind\"}}");
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                ILog.d(TAG, "onFailure");
                // Keeps the exception so needAgainCheck can recognise UnknownHostException and
                // retry DNS failures.
                mErrorCode = "999305";
                onFail("bind", e);

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {

                // The response code becomes mErrorCode: for example, 400 or 6608 on Wi-Fi leads to
                // a token refresh and retry, and 2064 stops retrying.
                if (200 != ioTResponse.getCode()) {
                    onFail("bind++", "" + ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                    Log.d(TAG, "onResponse: " + ioTResponse.getCode() + ioTResponse.getLocalizedMsg());
                    return;
                }

                // optString gives "" for a missing iotId, and an empty iotId is retried by
                // needAgainCheck.
                JSONObject jsonObject = (JSONObject) ioTResponse.getData();
                String iotId = jsonObject.optString("iotId");
                String categoryKey = jsonObject.optString("categoryKey");
                String pageRouterUrl = jsonObject.optString("pageRouterUrl");
                onSuccess(iotId, categoryKey, pageRouterUrl);

            }
        });

    }

    private void bindMeshDevice() {
        Map<String, Object> bindParams = new HashMap<>();
        JSONArray subDevices = new JSONArray();
        com.alibaba.fastjson.JSONObject subDeviceInfo = new com.alibaba.fastjson.JSONObject();
        subDeviceInfo.put("productKey", pk);
        subDeviceInfo.put("deviceName", dn);
        subDevices.add(subDeviceInfo);
        bindParams.put("subDeviceBindInfoList", subDevices);
        bindParams.put("homeId", UserHomeCachHelper.userSelectHomeId());

        if (!TextUtils.isEmpty(token)) {
            bindParams.put("token", token);
        }

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/living/awss/bt/mesh/app/bind/devices")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setScheme(Scheme.HTTPS)
                .setParams(bindParams)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                ILog.d(TAG, "onFailure");
                mErrorCode = "999305";
                onFail("bind", e);

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                ILog.d(TAG, "onResponse bindWithWiFi ok" + BindDeviceBusines.this);
                if (200 != ioTResponse.getCode()) {
                    onFail("bind++", "" + ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                    Log.d(TAG, "onResponse: " + ioTResponse.getCode() + ioTResponse.getLocalizedMsg());
                    return;
                }
                // Only the first element of the response array is read; an empty array throws
                // JSONException, which is reported as a failure without a code.
                org.json.JSONArray jsonArray = (org.json.JSONArray) ioTResponse.getData();
                try {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String iotId = jsonObject.optString("iotId");
                    String categoryKey = jsonObject.optString("categoryKey");
                    String pageRouterUrl = jsonObject.optString("pageRouterUrl");
                    onSuccess(iotId, categoryKey, pageRouterUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail("bind++", e);
                }

            }
        });

    }

    /**
     * Logs the Bluetooth device in through DevService under a 40-second timer; on success it takes
     * pk and dn from the returned bundle and continues with bindDeviceInternal.
     */
    private void breezeSubDevLogin(String pk, String mac) {
        ALog.d(TAG, "do breezeSubDevLogin");

        // Missing input fails at once with 999306 and starts no timer.
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(mac)) {
            if (bindDeviceCallBack != null) {
                bindDeviceCallBack.bindFailure(buildErrorCode("999306", ""));
            }
            return;
        }
        ALog.d(TAG, "pk->" + pk + " mac->" + mac);
        startBreezeSubLoginTimer();
        ALog.d(TAG, "comboSubDeviceAuthenLogin");

        // Cleared so that a channel from an earlier login is not passed on to tmpNotify.
        iSubDeviceChannel = null;
        DevService.breezeSubDevLogin(pk, mac, new DevService.ServiceListener() {
            @Override
            public void onComplete(final boolean status, final Object bundle) {
                ALog.d(TAG, "bluetooth device connect result: status:" + status + " bundle:" + bundle);
                // Stopped as soon as a result arrives, before switching threads; a timeout that
                // has already fired is caught by the cancel check below.
                stopBreezeSubLoginTimer();
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a timeout has reported failure, a late login result is dropped
                        // here.
                        if (isCancelled()) {
                            ALog.d(TAG, "cancle");
                            return;
                        }

                        if (status && (bundle instanceof Map)) {
                            if (((Map) bundle).get("bundlekey_subchannel") instanceof ISubDeviceChannel) {
                                iSubDeviceChannel = (ISubDeviceChannel) ((Map) bundle).get("bundlekey_subchannel");
                            }

                            ALog.d(TAG, "comboSubDeviceAuthenLoginWithSuccess");
                            Map bundleMap = (Map) bundle;
                            // The device's own name and product key replace the pk passed in and
                            // supply dn for the bind request.
                            String dn = bundleMap.get("bundlekey_devicename").toString();
                            String pk = bundleMap.get("bundlekey_productkey").toString();
                            BindDeviceBusines.this.dn = dn;
                            BindDeviceBusines.this.pk = pk;

                            ILog.d(TAG, "bluetooth device login dn->" + BindDeviceBusines.this.dn + " pk->" + BindDeviceBusines.this.pk);
                            ALog.d(TAG, "comboDeviceStartBindBle");
                            bindDeviceInternal();

                        } else {
                            ALog.d(TAG, "comboSubDeviceAuthenLoginWithFailed");
                            ALog.d(TAG, "breeze SubDevLogin error");
                            // AuthSignIllegalError maps to 4106 with a localized message, and
                            // other failures map to 999306; these go straight to the callback and
                            // are never retried.
                            if (bundle != null && bundle instanceof AuthSignIllegalError) {
                                if (bindDeviceCallBack != null) {
                                    bindDeviceCallBack.bindFailure(buildErrorCode("4106", AApplication.getInstance().getString(R.string.retryBind_withBindedOthers)));
                                }
                            } else {
                                if (bindDeviceCallBack != null) {
                                    bindDeviceCallBack.bindFailure(buildErrorCode("999306", "breeze SubDevLogin error"));
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Replaces any running timer; after 40 * 1000 = 40000 ms the task posts breezeTimeOut to the
     * UI thread.
     */
    private void startBreezeSubLoginTimer() {
        stopBreezeSubLoginTimer();
        long timeOutSize = 40 * 1000;
        ALog.d(TAG, "startBreezeSubLoginTimer timeOutSize->" + timeOutSize);
        breezeSubLoginTimer = new Timer();
        breezeSubLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        breezeTimeOut();
                    }
                });
            }
        }, timeOutSize);

    }

    private void stopBreezeSubLoginTimer() {
        if (breezeSubLoginTimer != null) {
            breezeSubLoginTimer.cancel();
            breezeSubLoginTimer = null;
            ALog.d(TAG, "stopBreezeSubLoginTimer");
        }
    }

    /**
     * Marks the bind cancelled, which also stops the timer, so later login results and finish
     * messages are ignored, then reports 999306.
     */
    private void breezeTimeOut() {
        if (isCancelled()) {
            return;
        }
        ALog.d(TAG, "breeze SubDevLogin timeOut ");
        setmCancelled(true);
        if (bindDeviceCallBack != null) {
            bindDeviceCallBack.bindFailure(buildErrorCode("999306", "breeze SubDevLogin timeOut"));
        }
    }

    /**
     * Captures pk and dn as they are at the call, so errors after login carry the values the
     * device reported.
     */
    private BindErrorCode buildErrorCode(String code, String message) {
        BindErrorCode result = new BindErrorCode();
        result.setCode(code);
        result.setMessage(message);
        result.setPk(pk);
        result.setDn(dn);
        return result;
    }


    /**
     * A retry takes priority; only when none is due does a non-empty iotId mean success, and an
     * empty one a failure with the stored code and message.
     */
    private void onFinish() {
        if (needAgainCheck()) {
            ALog.d(TAG, "do bindAgain");
            doBindAgain();
        } else {
            if (!TextUtils.isEmpty(iotId)) {
                ALog.d(TAG, "bindsuccess");
                if (netType == "NET_BT") {
                    ALog.d(TAG, "comboDeviceFindBindBleWithSuccess");
                }
                //3绑定成功
                if (bindDeviceCallBack != null) {
                    BindResult result = new BindResult();
                    result.setPk(pk);
                    result.setDn(dn);
                    result.setIotId(iotId);
                    result.setPageRouterUrl(pageRouterUrl);
                    bindDeviceCallBack.bindSuccess(result);
                }
            } else {
                ALog.d(TAG, "bindFailed");
                if (netType == "NET_BT") {
                    ALog.d(TAG, "comboDeviceFindBindBleWithFailed");
                }
                //4绑定失败
                if (bindDeviceCallBack != null) {
                    bindDeviceCallBack.bindFailure(buildErrorCode(mErrorCode, errorMessage));
                }
            }
        }
    }

    /**
     * After 1000 ms it clears the cancel flag and the last results, but not the counters, then
     * reruns the mesh request or bindDeviceWithType; Bluetooth retries skip the login and reuse
     * the pk and dn it gave.
     */
    private void doBindAgain() {
        ILog.d(TAG, "doBindAgain mDnsBindCount:" + mDnsBindCount + " mBindCount:" + mBindCount);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCancelled = false;
                    exception = null;
                    errorMessage = "";
                    mErrorCode = "";
                    iotId = "";
                    if (mesh) {
                        bindMeshDevice();
                    } else {
                        bindDeviceWithType();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The checks run in order: codes 2064 and 999308 stop first, then DNS failures, then Wi-Fi
     * token errors, then an empty iotId. Each true result bumps a counter; for example, with
     * mBindCount at 3, an empty iotId gives one more retry and sets it to 4, and the next empty
     * result returns false.
     */
    private boolean needAgainCheck() {
        if ("2064".equalsIgnoreCase(mErrorCode)) {
            return false;
        } else if ("999308".equals(mErrorCode)) {
            return false;
        }


        // Compares the exact class name, so a subclass of UnknownHostException does not match.
        if (exception != null && exception.getClass().toString().contains("java.net.UnknownHostException")) {
            if (mDnsBindCount < MAX_DNS_BIND_COUNT) {
                mDnsBindCount += 1;
                return true;
            } else {
                return false;
            }
        }

        if (("NET_WIFI".equalsIgnoreCase(netType) ||
                ("NET_ETHERNET".equalsIgnoreCase(netType))) && ("6608".equals(mErrorCode) || "400".equals(mErrorCode))) {
            if (mBindCount < MAX_BIND_COUNT) {
                mBindCount += 1;
                // Clearing the token makes bindWithWiFi fetch a new one on the retry.
                token = "";
                return true;
            } else {
                return false;
            }
        }

        if (TextUtils.isEmpty(iotId)) {
            if (mBindCount < MAX_BIND_COUNT) {
                mBindCount += 1;
                return true;
            } else {
                return false;
            }
        }
        // A non-empty iotId with no stopping condition ends as success.
        return false;


    }

    /**
     * Stores the result, then tells the device service about the binding; the finish step follows
     * from that service's callback.
     */
    private void onSuccess(String iotId, String categoryKey, String pageRouterUrl) {
        ILog.d(TAG, "onSuccess to go" + this);
        //获取到结果
        this.iotId = iotId;
        this.categoryKey = categoryKey;
        this.pageRouterUrl = pageRouterUrl;
        tmpNotify(iotId);
    }

    /**
     * Leaves mErrorCode as the caller set it, such as 999308 before a token fetch failure.
     */
    private void onFail(String step) {
        ILog.e(TAG, "onFail " + step);
        //失败报错
        exception = null;
        gotoStepFinish();
    }

    private void onFail(String step, Exception e) {
        ILog.e(TAG, "onFail " + step);
        //失败报错
        exception = e;
        gotoStepFinish();
    }

    /**
     * Stores the response code and localized message for needAgainCheck and the failure callback.
     */
    private void onFail(String step, String errorCode, String msg) {
        ILog.e(TAG, "onFail " + step);
        //失败报错
        exception = null;
        mErrorCode = errorCode;
        errorMessage = msg;
        gotoStepFinish();
    }

    /**
     * Uses the MAC as device name for Bluetooth and dn otherwise, attaching the login channel when
     * there is one.
     */
    private void tmpNotify(String iotId) {
        ALog.d(TAG, "tmpNotify->" + iotId);
        final SubDevInfo subDevInfo = new SubDevInfo();
        subDevInfo.iotId = iotId;

        if (netType == "NET_BT") {
            ALog.d(TAG, "mac->" + mac);
            subDevInfo.deviceName = mac;
        } else {
            ALog.d(TAG, "dn->" + dn);
            subDevInfo.deviceName = dn;
        }
        subDevInfo.productKey = pk;
        if (iSubDeviceChannel != null) {
            ALog.d(TAG, "set subDeviceChannel");
            subDevInfo.subDeviceChannel = iSubDeviceChannel;
        }
        DevService.notifySubDeviceBinded(subDevInfo, new DevService.ServiceListener() {
            @Override
            public void onComplete(final boolean status, @Nullable Object data) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishes whatever status the notify call reports, so a failed notify
                        // does not turn a bind with an iotId into a failure.
                        gotoStepFinish();
                    }
                });
            }
        });
    }

    /**
     * Wi-Fi and Ethernet use the token bind path; every other type uses the time-window path.
     */
    private String getPathByDevice() {
        if ("NET_WIFI".equals(netType) || "NET_ETHERNET".equals(netType)) {
            return "awss/token/user/bind";
        }
        return "/awss/time/window/user/bind";
    }

    /**
     * Does not reset the token, pk, dn or callback; the entry methods set those after it.
     */
    private void resetStatus() {
        ILog.d(TAG, "resetStatus" + this);
        mCancelled = false;
        exception = null;
        errorMessage = "";
        mErrorCode = "";
        mDnsBindCount = 0;
        mBindCount = 0;
        iotId = "";
        mesh = false;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Also stops the login timer, so cancelling halts a pending timeout.
     */
    public void setmCancelled(boolean mCancelled) {
        this.mCancelled = mCancelled;
        stopBreezeSubLoginTimer();
    }

    /**
     * Goes through the main-looper handler instead of calling onFinish directly, so finishing runs
     * on the UI thread.
     */
    private void gotoStepFinish() {
        ILog.d(TAG, "gotoStepFinish" + this);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_STEP_3_FINISH);
        }
    }

}
