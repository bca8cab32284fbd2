/*
 * Handles the result of a shared-device query: the device list is turned into DeviceData objects
 * through a fastjson round trip, cached in homeDeviceList and handed to the registered CallBack
 * with the current strategyType as requestType. The public fields strategyType,
 * beforeStrategyType, isFirst and beforeIsSuccess describe the current and previous request.
 * onSuccess and onFail read them to choose what to report, then record the finished request as the
 * previous one. This class only ever assigns 3 to strategyType, so any other value must be written
 * to the public field before a request. setCallback must run before results arrive for anything to
 * be reported.
 */
package com.aliyun.iot.ilop.page.device.home.callBack;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonDeviceDataCallBack extends ApiCallBack<ShareDeviceQueryResponse> {
    public static final String TAG = CommonDeviceDataCallBack.class.getSimpleName();

    /**
     * Cache of the last accepted device list; the same instance is passed to the listener, so a
     * later clear or refill also changes what the listener holds.
     */
    public ArrayList<DeviceData> homeDeviceList = new ArrayList<>();
    /**
     * Echoed to the listener as requestType; also decides whether a failure is reported and
     * whether the empty first-load shortcut applies.
     */
    public int strategyType;
    /**
     * strategyType of the previous completed request, copied at the end of onFail and onSuccess.
     */
    public int beforeStrategyType;
    /*first表示第一次获取数据，或者切换家庭时*/
    public boolean isFirst;
    /**
     * Starts true so that the empty first-load shortcut can fire before any request has finished.
     */
    public boolean beforeIsSuccess = true;
    public CallBack callBack = null;

    public CommonDeviceDataCallBack() {
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    /**
     * 重置请求状态，列表保持不变
     */
    public void clearAll() {
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    public void clearList() {
        homeDeviceList.clear();
    }

    public boolean isFirst() {
        return isFirst;
    }


    @Override
    public void onFail(int code, String message) {
        ALog.e(TAG, "数据请求失败");
        // When strategyType is 3, no listener is notified and only the state below is updated.
        if (strategyType != 3) {
            // isClear is false while cached devices exist and true when the cache is empty; the
            // early return leaves isFirst, beforeStrategyType and beforeIsSuccess unchanged.
            if (homeDeviceList != null && !homeDeviceList.isEmpty()) {
                callBack.queryShareDeviceListQueryFail(code, message, false, strategyType);
                return;
            } else {
                if (callBack != null)
                    callBack.queryShareDeviceListQueryFail(code, message, true, strategyType);
            }
        }
        isFirst = false;
        beforeStrategyType = strategyType;
        beforeIsSuccess = false;
    }

    public void setCallback(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void queryShareDeviceListQueryFail(int code, String message, boolean isClear, int requestType);

        void queryShareDeviceListQuerySuccess(ShareDeviceQueryResponse queryResponse, List<DeviceData> list, int iotTotal, int requestType);
    }

    @Override
    public void onSuccess(ShareDeviceQueryResponse response) {
        ALog.d(TAG, "数据请求成功");
        if (response != null) {
            if (response.getDeviceList() != null) {
                // Serializing and re-parsing maps the SDK's device objects onto DeviceData by
                // field name; a parse error is swallowed, leaving deviceList empty.
                String s = JSON.toJSONString(response.getDeviceList());
                List<DeviceData> deviceList = new ArrayList<>();
                try {
                    List<DeviceData> lists = JSON.parseArray(s, DeviceData.class);
                    if (lists != null && lists.size() > 0) {
                        deviceList.addAll(lists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int iotTotal = response.getTotal();
                //没有设备时的首次加载
                if (beforeStrategyType == 3 && homeDeviceList.isEmpty() && strategyType != 3
                        && beforeIsSuccess
                        && deviceList.isEmpty()) {
                    if (callBack != null) {
                        callBack.queryShareDeviceListQuerySuccess(response, null, 0, strategyType);
                    }
                    return;
                }
                // The cache is replaced, not appended to, so it always mirrors the latest
                // response.
                homeDeviceList.clear();
                homeDeviceList.addAll(deviceList);
                if (callBack != null)
                    callBack.queryShareDeviceListQuerySuccess(response, homeDeviceList, iotTotal, strategyType);
            } else {
                homeDeviceList.clear();
                if (callBack != null)
                    callBack.queryShareDeviceListQuerySuccess(response, homeDeviceList, 0, strategyType);
            }
            beforeIsSuccess = true;
        } else {
            onFail(10092, "未知异常");
        }
        isFirst = false;
        beforeStrategyType = strategyType;
    }
}
