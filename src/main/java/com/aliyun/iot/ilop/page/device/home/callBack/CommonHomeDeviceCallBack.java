/*
 * Handles the result of a home device-list query in the same way as the shared-device handler.
 * Items are converted to DeviceData through fastjson, cached in homeDeviceList and passed to the
 * registered CallBack together with strategyType. strategyType, beforeStrategyType, isFirst and
 * beforeIsSuccess record the current and previous request, and each result reads and then updates
 * them. Here clearAll also empties the cache, and failures are reported only when strategyType is
 * 0. This class only assigns 3 to strategyType itself.
 */
package com.aliyun.iot.ilop.page.device.home.callBack;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonHomeDeviceCallBack extends ApiCallBack<HomeDeviceListResponse> {
    public static final String TAG = CommonHomeDeviceCallBack.class.getSimpleName();

    /**
     * Last accepted device list; the listener receives this same instance.
     */
    public ArrayList<DeviceData> homeDeviceList = new ArrayList<>();
    public int strategyType;
    /**
     * strategyType of the previous completed request, set at the end of each result.
     */
    public int beforeStrategyType;
    /*first表示第一次获取数据，或者切换家庭时*/
    public boolean isFirst;
    /**
     * True initially, so the empty first-load shortcut can apply before any request finishes.
     */
    public boolean beforeIsSuccess = true;
    public CallBack callBack = null;

    public CommonHomeDeviceCallBack() {
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    /**
     * 清空列表并重置请求状态
     */
    public void clearAll() {
        // Unlike the shared-device handler, the cached list is emptied as well; beforeIsSuccess
        // keeps its value.
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    public void clearList(){
        homeDeviceList.clear();
    }

    public boolean isFirst() {
        return isFirst;
    }


    @Override
    public void onFail(int code, String message) {
        ALog.e(TAG, "数据请求失败");
        // Only strategyType 0 notifies the listener; any other value just updates the state below.
        if (strategyType == 0) {
            // isClear is false only when devices are cached and the previous request had
            // strategyType 3. Example: cache holds 4 devices, beforeStrategyType 0, so isClear is
            // true.
            if (homeDeviceList != null && !homeDeviceList.isEmpty()&&beforeStrategyType == 3) {
                callBack.onHomeDeviceGetFail(code, message,false,strategyType);
                return;
            } else {
                if (callBack != null)
                    callBack.onHomeDeviceGetFail(code, message,true,strategyType);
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
        void onHomeDeviceGetFail(int code, String message,boolean isClear, int requestType);

        void onHomeDeviceGetSuccess(HomeDeviceListResponse response, List<DeviceData> list, int iotTotal, int requestType);
    }

    @Override
    public void onSuccess(HomeDeviceListResponse response) {
        ALog.d(TAG, "数据请求成功");
        if (response != null) {
            if (response.getItems() != null) {
                // Items are re-parsed as DeviceData through a JSON round trip; no exception
                // handling surrounds the parse here.
                String s = JSON.toJSONString(response.getItems());
                List<DeviceData> deviceList = new ArrayList<>();
                deviceList.addAll(JSON.parseArray(s, DeviceData.class));
                int iotTotal = response.getTotal();
                //没有设备时的首次加载
                if (beforeStrategyType == 3 && homeDeviceList.isEmpty() && strategyType != 3
                        && beforeIsSuccess
                        && deviceList.isEmpty()) {
                    if (callBack != null) {
                        callBack.onHomeDeviceGetSuccess(response, null, 0, strategyType);
                    }
                    return;
                }
                // The cache is replaced with the new items rather than merged.
                homeDeviceList.clear();
                homeDeviceList.addAll(deviceList);
                if (callBack != null)
                    callBack.onHomeDeviceGetSuccess(response, homeDeviceList, iotTotal, strategyType);
            } else {
                homeDeviceList.clear();
                if (callBack != null)
                    callBack.onHomeDeviceGetSuccess(response, homeDeviceList, 0, strategyType);
            }
            beforeIsSuccess = true;
        } else {
            // A null response is routed through onFail with code 10092; beforeIsSuccess therefore
            // becomes false.
            onFail(10092, "未知异常");
        }
        isFirst = false;
        beforeStrategyType = strategyType;
    }
}
