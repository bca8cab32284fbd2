/*
 * Feiyan-environment implementation of IoTDeviceManager. Only reportDevicesStatus and
 * reportFeiyanOtaProgressNew make a request: each builds a request object and sends it through the
 * ApiHelper singleton, then adapts the SDK's ApiCallBack to NetworkCallback by turning the integer
 * error code into a string. The other seven methods call onFailure with code "-1" straight away on
 * the calling thread and send nothing.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.iotmtopdatasource.bean.BleControlResponse;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceControlResult;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportOtaProgressRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.IotReportFeiyanOtaProgressRequest;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request.ReportDevicesStatusRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.tools.ALog;

import datasource.NetworkCallback;

import java.util.List;

/**
 * 飞燕版
 * 接口功能参考{@link IoTDeviceManager}
 */

public class FeiyanDeviceManager implements IoTDeviceManager {
    /**
     * Built from DefaultIoTDeviceManager's simple name, so this class logs under the same tag as
     * the standard implementation.
     */
    public static final String TAG = "LE-" + DefaultIoTDeviceManager.class.getSimpleName();

    @Override
    public void getInfoByAuthInfo(@NonNull String authInfo, @NonNull String productKey, @NonNull String deviceName, @NonNull String deviceSecret, NetworkCallback<String> callback) {
        // The callback is invoked directly with no null check, so callers must pass one even
        // though the parameter is not marked non-null.
        callback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void deleteDevice(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, NetworkCallback<IotDeleteDeviceRespData.Extensions> networkResponseCallback) {
        networkResponseCallback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void deviceControl(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, @NonNull String controlData, NetworkCallback<IotDeviceControlRespData> networkResponseCallback) {
        networkResponseCallback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void reportDevicesStatus(@NonNull String productKey, @NonNull String deviceName, @NonNull List<DeviceStatus> devicesStatusList, final NetworkCallback<String> meshConfigCallback) {
        ALog.d(TAG, "reportDevicesStatus devicesStatusList = " + devicesStatusList);
        ReportDevicesStatusRequest request = new ReportDevicesStatusRequest();
        // The status list is serialized to a single JSON array string before it is set on the
        // request.
        request.setDevicesStatusList(JSON.toJSONString(devicesStatusList));

        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                ALog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                if (meshConfigCallback != null) {
                    // A null result becomes an empty string and anything else becomes its toString
                    // text, so the caller always gets a non-null String.
                    meshConfigCallback.onSuccess(data == null ? "" : data.toString());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ALog.d(TAG, "onFail() called with: code = [" + code + "], msg = [" + msg + "]");
                if (meshConfigCallback != null) {
                    // The SDK's int code is turned into its decimal text to fit NetworkCallback's
                    // String code; for example, 400 becomes "400".
                    meshConfigCallback.onFailure(String.valueOf(code), msg);
                }
            }
        });
    }

    @Override
    public void reportOnlineStatus(@NonNull String productKey, @NonNull String deviceName, NetworkCallback<IotReportDevicesStatusRespData.OnlineRespModel> networkResponseCallback) {
        networkResponseCallback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void deviceControlResult(@NonNull String iotId, @NonNull DeviceControlResult result, @NonNull NetworkCallback<String> callback) {
        callback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void reportOtaProgressNew(@NonNull String iotId, @NonNull String step, NetworkCallback<IotReportOtaProgressRespData> callback) {
        callback.onFailure("-1", "method not support in Feiyan env");
    }

    @Override
    public void reportFeiyanOtaProgressNew(@NonNull JSONObject params, NetworkCallback<Object> callback) {
        // Each field is read by a fixed key, and fastjson returns null for any absent key, so a
        // missing field reaches the request as null; the progress value comes from the "step" key.
        String iotId = params.getString("iotId");
        String pk = params.getString("pk");
        String dn = params.getString("dn");
        String moduleName = params.getString("moduleName");
        String firmwareVersion = params.getString("firmwareVersion");
        String progress = params.getString("step");
        IotReportFeiyanOtaProgressRequest request = new IotReportFeiyanOtaProgressRequest(iotId, pk, dn, moduleName, firmwareVersion, progress, "");
        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                ALog.i(TAG, "IotReportFeiyanOtaProgressRequest: onSuccess--- ");
                if (callback != null) {
                    // The raw SDK result is passed through without conversion, which is why this
                    // callback is typed Object.
                    callback.onSuccess(data);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                ALog.i(TAG, "IotReportFeiyanOtaProgressRequest: onFail code " + code + ", msg " + msg);
                if (callback != null) {
                    // Integer.toString gives the same decimal text as the String.valueOf used in
                    // reportDevicesStatus.
                    callback.onFailure(Integer.toString(code), msg);
                }
            }
        });
    }

    @Override
    public void bleControlResult(@NonNull String productKey, @NonNull String deviceName, @NonNull String iotId, @NonNull BleControlResponse response, @NonNull NetworkCallback<String> callback) {
        callback.onFailure("-1", "method not support in Feiyan env");
    }
}
