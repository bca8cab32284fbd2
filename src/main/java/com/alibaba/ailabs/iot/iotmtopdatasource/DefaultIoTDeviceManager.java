/*
 * Standard implementation of IoTDeviceManager: each method forwards its arguments to the matching
 * call on an IoTRequestService looked up when the object is built, enqueues the request, and
 * adapts the asynchronous result to the caller's NetworkCallback. Structured arguments such as the
 * status list, control result and BLE response are serialized to JSON text with fastjson before
 * sending. On success the callback gets the response body or one field of it; on failure only the
 * string code and message are passed on, and the numeric code is dropped.
 * reportFeiyanOtaProgressNew is the one method that sends no request.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.iotmtopdatasource.bean.BleControlResponse;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceControlResult;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.IoTRequestService;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.GetInfoByAuthInfoRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportOtaProgressRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.BLEControlResultResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotDeviceControlResultResp;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response.IotReportOtaProgressResp;
import com.alibaba.ailabs.tg.network.Callback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;

import datasource.NetworkCallback;
import datasource.implemention.NetworkManager;

import java.util.List;

/**
 * 标准版
 * 接口功能参考{@link IoTDeviceManager}
 */

public class DefaultIoTDeviceManager implements IoTDeviceManager {
    /**
     * Log tag for this class; most methods log on entry, and several also log success or failure.
     */
    public static final String TAG = "LE-" + DefaultIoTDeviceManager.class.getSimpleName();
    public IoTRequestService mIoTRequestService;

    public DefaultIoTDeviceManager() {
        // The service proxy is fetched once per instance, and every request method except
        // reportFeiyanOtaProgressNew goes through it.
        mIoTRequestService = NetworkManager.getService(IoTRequestService.class);
    }

    @Override
    public void getInfoByAuthInfo(@NonNull String authInfo, @NonNull String productKey, @NonNull String deviceName, @NonNull String deviceSecret, final NetworkCallback<String> callback) {
        ALog.d(TAG, "getInfoByAuthInfo called...");
        // The call is queued rather than run inline, so this method returns before either callback
        // fires; the caller's callback is optional here and is checked for null.
        mIoTRequestService.getInfoByAuthInfo(authInfo, productKey, deviceName, deviceSecret).enqueue(new Callback<GetInfoByAuthInfoRespData>() {
            @Override
            public void onSuccess(int code, GetInfoByAuthInfoRespData data) {
                ALog.d(TAG, "getInfoByAuthInfo success...");
                if (callback != null) {
                    // A null response body still counts as success and is reported as
                    // onSuccess(null), so callers must handle a null model.
                    callback.onSuccess(data != null ? data.getModel() : null);
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                ALog.d(TAG, "getInfoByAuthInfo fail...");
                if (callback != null) {
                    callback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void deleteDevice(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, final NetworkCallback<IotDeleteDeviceRespData.Extensions> networkResponseCallback) {
        ALog.d(TAG, "deleteDevice called...");
        // Only the extensions part of the delete response reaches the caller; the rest of the body
        // is not passed on.
        mIoTRequestService.deleteDevice(iotId, productKey, deviceName).enqueue(new Callback<IotDeleteDeviceRespData>() {
            @Override
            public void onSuccess(int code, IotDeleteDeviceRespData data) {
                ALog.d(TAG, "deleteDevice success...");
                if (networkResponseCallback != null) {
                    networkResponseCallback.onSuccess(data != null ? data.getExtensions() : null);
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                ALog.d(TAG, "deleteDevice fail...");
                if (networkResponseCallback != null) {
                    networkResponseCallback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void deviceControl(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, @NonNull String controlData, final NetworkCallback<IotDeviceControlRespData> networkResponseCallback) {
        ALog.d(TAG, "deviceControl called...");
        mIoTRequestService.deviceControl(iotId, productKey, deviceName, controlData).enqueue(new Callback<IotDeviceControlRespData>() {
            @Override
            public void onSuccess(int code, IotDeviceControlRespData data) {
                ALog.d(TAG, "deviceControl success...");
                // Both branches end in onSuccess with the body as received, so a null body arrives
                // as a null success instead of being turned into a failure.
                if (data != null) {
                    if (networkResponseCallback != null) {
                        networkResponseCallback.onSuccess(data);
                    }
                } else {
                    if (networkResponseCallback != null) {
                        networkResponseCallback.onSuccess(null);
                    }
                }

            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                ALog.d(TAG, "deviceControl fail...");
                if (networkResponseCallback != null) {
                    networkResponseCallback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void reportDevicesStatus(@NonNull String productKey, @NonNull String deviceName, @NonNull List<DeviceStatus> devicesStatusList, final NetworkCallback<String> networkResponseCallback) {
        ALog.d(TAG, "reportDevicesStatus called...");
        // The whole status list travels as one JSON array string; for example, an empty list is
        // sent as "[]".
        mIoTRequestService.reportDevicesStatus(productKey, deviceName, JSON.toJSONString(devicesStatusList)).enqueue(new Callback<IotReportDevicesStatusRespData>() {
            @Override
            public void onSuccess(int code, IotReportDevicesStatusRespData data) {
                ALog.d(TAG, "reportDevicesStatus success...");
                if (networkResponseCallback != null) {
                    // The response body is ignored, and success is always signalled with an empty
                    // string whatever the server returned.
                    networkResponseCallback.onSuccess("");
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                ALog.d(TAG, "reportDevicesStatus fail...");
                if (networkResponseCallback != null) {
                    networkResponseCallback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void reportOnlineStatus(@NonNull String productKey, @NonNull String deviceName, final NetworkCallback<IotReportDevicesStatusRespData.OnlineRespModel> networkResponseCallback) {
        ALog.d(TAG, "reportOnlineStatus called...");
        // This call reuses the devices-status response type, but only its model is handed back to
        // the caller.
        mIoTRequestService.reportOnlineStatus(productKey, deviceName).enqueue(new Callback<IotReportDevicesStatusRespData>() {
            @Override
            public void onSuccess(int code, IotReportDevicesStatusRespData data) {
                if (networkResponseCallback != null) {
                    networkResponseCallback.onSuccess(data != null ? data.getModel() : null);
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                ALog.d(TAG, "reportOnlineStatus fail...");
                if (networkResponseCallback != null) {
                    networkResponseCallback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void deviceControlResult(@NonNull String iotId, @NonNull DeviceControlResult result, final NetworkCallback<String> callback) {
        ALog.d(TAG, "deviceControlResult called...");
        // The control result object is sent as its JSON text, and on success the callback receives
        // the data field of the response as it is.
        mIoTRequestService.controlResponse(iotId, JSON.toJSONString(result)).enqueue(new Callback<IotDeviceControlResultResp>() {
            @Override
            public void onSuccess(int code, IotDeviceControlResultResp resp) {
                if (callback != null) {
                    callback.onSuccess(resp.getData());
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                if (callback != null) {
                    callback.onFailure(codeStr, msg);
                }
            }
        });
    }

    @Override
    public void reportOtaProgressNew(@NonNull String iotId, @NonNull String step, final NetworkCallback<IotReportOtaProgressRespData> callback) {
        ALog.d(TAG, "reportOtaProgressNew called...");
        // The step value is sent exactly as given, and the callback receives only the data part of
        // the OTA progress response.
        mIoTRequestService.reportOtaProgress(iotId, step).enqueue(new Callback<IotReportOtaProgressResp>() {
            @Override
            public void onSuccess(int code, IotReportOtaProgressResp resp) {
                if (callback != null) {
                    callback.onSuccess(resp.getData());
                }
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                if (callback != null) {
                    callback.onFailure(codeStr, msg);
                }
            }
        });
    }


    @Override
    public void reportFeiyanOtaProgressNew(@NonNull JSONObject params, NetworkCallback<Object> callback) {
        // Fails at once on the calling thread with code "-1" and sends nothing; the callback is
        // used without a null check, so it must be supplied.
        callback.onFailure("-1", "method only supported in Feiyan env");
    }

    @Override
    public void bleControlResult(@NonNull String productKey, @NonNull String deviceName, @NonNull String iotId, @NonNull BleControlResponse response, @NonNull final NetworkCallback<String> callback) {
        ALog.d(TAG, "bleControlResult called...");
        // The BLE response is serialized to JSON text; here the callback is marked non-null and is
        // invoked without the null checks the other network methods use.
        mIoTRequestService.bleControlResponse(productKey, deviceName, iotId, JSON.toJSONString(response)).enqueue(new Callback<BLEControlResultResp>() {
            @Override
            public void onSuccess(int code, BLEControlResultResp resp) {
                callback.onSuccess(resp.getData());
            }

            @Override
            public void onFailure(int code, String codeStr, String msg) {
                callback.onFailure(codeStr, msg);
            }
        });
    }
}
