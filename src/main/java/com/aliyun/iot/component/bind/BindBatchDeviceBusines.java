/*
 * Binds a batch of discovered devices to the user's selected home in one cloud request, then
 * confirms each bound device to the local device service before reporting back.
 * bindBatchMeshDevice resets state and starts bindDeviceInternal. The HTTP callback routes
 * failures through onFail and results through onSuccess, which calls tmpNotify for each item. Both
 * lead to gotoStepFinish, which posts a message so onFinish runs on the main thread and either
 * schedules a retry or calls the callback. Errors, token, network type and counters are shared
 * fields, so one instance should run one batch at a time.
 */
package com.aliyun.iot.component.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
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
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindBatchDeviceBusines {
    public static final String TAG = "BindDeviceBusines";

    /**
     * Sent with the request only when non-empty; needAgainCheck clears it before a token retry, so
     * the next request goes without it.
     */
    public String token;

    /**
     * Chooses the request path, the retry rules and how tmpNotify names devices;
     * bindBatchMeshDevice sets it to NET_BT.
     */
    public String netType;
    //绑定设备回调
    public BindBatchDeviceCallBack bindDeviceCallBack;

    //错误原因
    public Exception exception;
    /**
     * Last error message and code, passed to bindFailure when no results are left; transport
     * errors set the code to 999305, and non-200 responses store the response code as text.
     */
    public String errorMessage;
    public String mErrorCode;
    /**
     * Devices sent in the request; tmpNotify looks them up by deviceName to get the product key
     * and MAC.
     */
    public List<DeviceFindData> mDeviceFindDataList;
    /**
     * Results of the latest successful response; a non-empty list at finish means success.
     */
    public List<BatchBindResultItem> mBatchBindResultItems;
    public boolean mCancelled;

    /**
     * Counts completed per-device notifications. It resets to zero only once it reaches the result
     * list size.
     */
    public int mNotifyCount = 0;

    /**
     * Retries used after DNS failures and after token-related codes; only resetStatus zeroes them,
     * so the limits span the whole batch, retries included.
     */
    public int mDnsBindCount;
    public int mBindCount;

    public static final int MAX_DNS_BIND_COUNT = 10; //DNS解析失败重新绑定次数
    public static final int MAX_BIND_COUNT = 4; //token自动刷新后重新绑定次数

    /**
     * Bound to the main looper, so onFinish and the final callbacks run on the main thread
     * whatever thread the network or the device service used.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_STEP_3_FINISH:
                    // A cancelled run drops the finish step, so neither callback fires.
                    if (isCancelled()) {
                        return;
                    } else {
                        onFinish();
                    }
                    break;
            }
        }
    };

    public static final int MESSAGE_STEP_3_FINISH = 3;

    /**
     * 绑定设备
     */
    private void bindDeviceInternal() {
        // A null or empty list sends nothing and calls neither callback.
        if (null == mDeviceFindDataList || mDeviceFindDataList.size() == 0) {
            return;
        }
        ILog.d(TAG, "bindDeviceInternal" + this);

        if (isCancelled()) {
            return;
        }
        String path = getPathByDevice();
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Each discovered device becomes one {productKey, deviceName} entry, so two devices give a
        // two-element array.
        JSONArray subDeviceBindInfoList = new JSONArray();
        for (DeviceFindData deviceItem : mDeviceFindDataList) {
            JSONObject subDeviceBindInfoItem = new JSONObject();
            subDeviceBindInfoItem.put("productKey", deviceItem.getProductKey());
            subDeviceBindInfoItem.put("deviceName", deviceItem.getDeviceName());
            subDeviceBindInfoList.add(subDeviceBindInfoItem);
        }

        requestParams.put("subDeviceBindInfoList", subDeviceBindInfoList);
        requestParams.put("homeId", UserHomeCachHelper.userSelectHomeId());
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }

        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .setScheme(Scheme.HTTPS)
                .setParams(requestParams)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"id\":\"\",\"event\":\"bind\",\"params\":{\"method\":\"\",\"pagename\":\"device_bind\"}}");

        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ILog.d(TAG, "onFailure");
                // Transport failures are tagged 999305 before finishing; the exception is kept so
                // needAgainCheck can spot DNS errors.
                mErrorCode = "999305";
                onFail("bind", e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (200 != response.getCode()) {
                    // Any non-200 code becomes the error code as text, e.g. 400 becomes "400",
                    // which needAgainCheck may treat as a token retry on Wi-Fi or Ethernet.
                    onFail("bind++", "" + response.getCode(), response.getLocalizedMsg());
                    Log.d(TAG, "onResponse: " + response.getCode() + response.getLocalizedMsg());
                    return;
                }
                List<BatchBindResultItem> batchBindResultItems;
                //成功处理
                batchBindResultItems = JSON.parseArray(String.valueOf(response.getData()), BatchBindResultItem.class);
                onSuccess(batchBindResultItems);
            }
        });

    }

    /**
     * 根据网络类型绑定设备
     */
    private void bindDeviceWithType() {
        // Only these types send the request; any other value, including an unset one, fails at
        // once with an empty code.
        if ("NET_CELLULAR".equalsIgnoreCase(netType)
                || "NET_ZIGBEE".equalsIgnoreCase(netType)
                || "NET_OTHER".equalsIgnoreCase(netType)
                || "NET_BT".equalsIgnoreCase(netType)) {
            bindDeviceInternal();
        } else {
            ALog.d(TAG, "netType->" + netType);
            if (null != bindDeviceCallBack) {
                bindDeviceCallBack.bindFailure(buildErrorCode("", "not find netType"));
            }
        }
    }

    /**
     * 重新绑定
     */
    private void doBindAgain() {
        if (null != mHandler) {
            // Retries wait one second and run on the main looper.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // retry counters are kept so the limits still apply
                    mCancelled = false;
                    exception = null;
                    errorMessage = "";
                    mErrorCode = "";
                    mBatchBindResultItems.clear();
                    bindDeviceWithType();
                }
            }, 1000);
        }
    }

    /**
     * 判断是否需要重新绑定
     */
    private boolean needAgainCheck() {
        // Codes 2064 and 999308 are final and skip every retry rule below.
        if ("2064".equalsIgnoreCase(mErrorCode)) {
            // don't do anything
            return false;
        }
        if ("999308".equals(mErrorCode)) {
            //超时
            return false;
        }
        // Matches on the class name text, e.g. "class java.net.UnknownHostException"; after 10 DNS
        // retries the failure is reported.
        if (exception != null && exception.getClass().toString().contains("java.net.UnknownHostException")) {
            if (mDnsBindCount < MAX_DNS_BIND_COUNT) {
                mDnsBindCount++;
                return true;
            }
            return false;
        }

        if ("NET_WIFI".equalsIgnoreCase(netType) || "NET_ETHERNET".equalsIgnoreCase(netType)) {
            // Token codes retry only on Wi-Fi or Ethernet, without the token; with MAX_BIND_COUNT
            // at 4, the fifth such failure is reported.
            if ("6608".equals(mErrorCode) || "400".equals(mErrorCode)) {
                if (mBindCount < MAX_BIND_COUNT) {
                    mBindCount++;

                    token = "";
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 获取请求路径
     */
    private String getPathByDevice() {
        // An exact, case-sensitive match, unlike the ignore-case checks elsewhere; every other
        // type uses the mesh path.
        if ("NET_WIFI".equals(netType) || "NET_ETHERNET".equals(netType)) {
            return "awss/token/user/bind";
        }
        return "/living/awss/bt/mesh/app/bind/devices";
    }


    /**
     * 绑定结束
     */
    private void onFinish() {
        if (needAgainCheck()) {
            ALog.d(TAG, "do bindAgain");
            doBindAgain();
        } else {
            // Success is decided by whether any results arrived, not by the stored error code.
            if (mBatchBindResultItems.size() > 0) {
                ALog.d(TAG, "bindsuccess");
                if (netType.equals("NET_BT")) {
                    ALog.d(TAG, "comboDeviceFindBindBleWithSuccess");
                }

                if (null != bindDeviceCallBack) {
                    // Hands the callback fresh item objects, so a later clear of the internal list
                    // on a rebind does not empty what the callback holds.
                    List<BatchBindResultItem> batchBindResultItemsTemp = new ArrayList<>();
                    for (BatchBindResultItem singleBatchBind : mBatchBindResultItems) {
                        BatchBindResultItem bachBindResultItemSingle = new BatchBindResultItem();
                        bachBindResultItemSingle.setIotId(singleBatchBind.getIotId());
                        bachBindResultItemSingle.setDeviceName(singleBatchBind.getDeviceName());
                        bachBindResultItemSingle.setCategoryKey(singleBatchBind.getCategoryKey());
                        bachBindResultItemSingle.setPageRouterUrl(singleBatchBind.getPageRouterUrl());
                        batchBindResultItemsTemp.add(bachBindResultItemSingle);
                    }
                    bindDeviceCallBack.bindSuccess(batchBindResultItemsTemp);
                }
            } else {

                ALog.d(TAG, "bindFailed");

                if (netType.equals("NET_BT")) {
                    ALog.d(TAG, "comboDeviceFindBindBleWithFailed");
                }

                if (null != bindDeviceCallBack) {
                    // Passes the stored code and message, e.g. an empty result list gives "" for
                    // both, since resetStatus set them and nothing replaced them.
                    bindDeviceCallBack.bindFailure(buildErrorCode(mErrorCode, errorMessage));
                }
            }
        }
    }

    private BindErrorCode buildErrorCode(String code, String message) {
        BindErrorCode bindErrorCode = new BindErrorCode();
        bindErrorCode.setCode(code);
        bindErrorCode.setMessage(message);
        return bindErrorCode;
    }


    private void onFail(String step, Exception e) {
        ILog.e(TAG, "onFail " + step);
        // Records only the exception; mErrorCode stays as the caller set it.
        exception = e;
        gotoStepFinish();
    }

    private void onFail(String step, String errCode, String errMsg) {
        ILog.e(TAG, "onFail " + step);
        // Clears any earlier exception, so a past DNS failure does not drive the retry check.
        exception = null;
        mErrorCode = errCode;
        errorMessage = errMsg;
        gotoStepFinish();
    }

    private void onSuccess(List<BatchBindResultItem> batchBindResultItems) {
        mBatchBindResultItems = batchBindResultItems;

        // With no results there is nothing to confirm, so it finishes at once, which reports
        // failure unless a retry applies.
        if (mBatchBindResultItems.isEmpty()) {
            gotoStepFinish();
            return;
        }
        for (BatchBindResultItem batchBindResultItem : mBatchBindResultItems) {
            tmpNotify(batchBindResultItem);
        }
    }


    /**
     * 状态复位
     */
    private void resetStatus() {
        ILog.d(TAG, "resetStatus" + this);
        mCancelled = false;
        exception = null;
        errorMessage = "";
        mErrorCode = "";
        mDnsBindCount = 0;
        mBindCount = 0;
        // Creates the list on first use so later clear and size calls have a target; mNotifyCount
        // is not touched here.
        if (mBatchBindResultItems == null) {
            mBatchBindResultItems = new ArrayList<>();
        }
        mBatchBindResultItems.clear();
    }

    /**
     * 通知
     */
    private void tmpNotify(final BatchBindResultItem batchBindResultItem) {
        DeviceFindData notifyDeviceFindData = null;
        // Matches by deviceName; if none matches, productKey is sent as null.
        for (DeviceFindData deviceFindData : mDeviceFindDataList) {
            if (deviceFindData.getDeviceName().equals(batchBindResultItem.getDeviceName())) {
                notifyDeviceFindData = deviceFindData;
                break;
            }
        }
        ALog.d(TAG, "tmpNotify->" + batchBindResultItem.getIotId());
        SubDevInfo subDevInfo = new SubDevInfo();
        subDevInfo.iotId = batchBindResultItem.getIotId();
        if (netType.equals("NET_BT")) {
            // Bluetooth devices are named by MAC, e.g. AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
            subDevInfo.deviceName = notifyDeviceFindData.getMac().replace(":", "").toLowerCase();
            ALog.d(TAG, "mac->" + subDevInfo.deviceName);
        } else {
            subDevInfo.deviceName = batchBindResultItem.getDeviceName();
            ALog.d(TAG, "dn->" + subDevInfo.deviceName);
        }
        subDevInfo.productKey = null != notifyDeviceFindData ? notifyDeviceFindData.getProductKey() : null;
        DevService.notifySubDeviceBinded(subDevInfo, new DevService.ServiceListener() {
            @Override
            public void onComplete(boolean isSuccess, @Nullable Object response) {
                // Counts each completion whether or not isSuccess is true, and does so on the UI
                // thread, so the counter changes on one thread only.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotifyCount++;
                        // Finish fires only when the notification count equals the number of
                        // results returned.
                        if (mNotifyCount == mBatchBindResultItems.size()) {
                            mNotifyCount = 0;
                            gotoStepFinish();
                        }
                    }
                });
            }
        });
    }


    private void gotoStepFinish() {
        ILog.d(TAG, "gotoStepFinish" + this);

        // Posting rather than calling onFinish directly moves the finish step onto the main
        // thread.
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MESSAGE_STEP_3_FINISH);
        }
    }

    /**
     * Mesh绑定设备
     *
     * @param device             设备
     * @param bindDeviceCallBack 回调
     */
    public void bindBatchMeshDevice(List<DeviceFindData> device, BindBatchDeviceCallBack bindDeviceCallBack) {
        // Clears errors, retry counters and old results before each new batch.
        resetStatus();
        this.mDeviceFindDataList = device;

        // Fixes the mesh request path and MAC-based naming in tmpNotify.
        this.netType = "NET_BT";

        this.bindDeviceCallBack = bindDeviceCallBack;

        bindDeviceInternal();
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
