/*
 * Serves scene and automation requests by passing most of them to the intelligence module that
 * ModuleManager holds, and by sending a few raw HTTPS requests itself. For module-backed calls,
 * each method first looks up the module and reports ERROR through the callback if it is missing.
 * It then wraps the module's ApiCallBack so that a success arrives as a ResponseModel and a
 * failure arrives as an Exception carrying only the message. The raw-request calls build an
 * IoTRequest with getRequest, dispatch it through send, and convert the reply with
 * toResponseModel. The two weather-location calls skip the module check and go straight through
 * ApiHelper. No state is kept between calls apart from the constants.
 */
package com.aliyun.iot.modules.api.intelligence;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.channel.apiclient.TransitoryClient;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IIntelligenceDataSource;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.modules.home.request.GetLocationInfoRequest;
import com.aliyun.iot.modules.home.request.QueryLocationInfoRequest;

import java.util.HashMap;
import java.util.Map;

public class IoTApiClient implements IIntelligenceDataSource {
    private static final String TAG = "ApiHelper2";

    /**
     * Looks the module up again on every call, so registration can happen after this client is
     * built. Callers treat a null result as "not registered".
     */
    private IIntelligenceModule getModule() {
        return ModuleManager.getInstance().getModule(IIntelligenceModule.class);
    }

    /**
     * Failure message delivered whenever getModule returns null; it ends with the interface's full
     * class name to show which module is absent.
     */
    private static final String ERROR = "Module to use was not registered before: " + IIntelligenceModule.class.getName();

    /**
     * Adapts a module ApiCallBack to an IIntelligenceCallback. A success is wrapped with
     * ResponseModel.succeed, and anything thrown while wrapping or delivering it goes to onFail.
     * On failure the numeric code is dropped and only the message becomes the Exception.
     */
    @Deprecated
    private static ApiCallBack wrapper(IIntelligenceCallback callback) {
        return new ApiCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    callback.onSuccess(ResponseModel.succeed(o));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onFail(int i, String s) {
                try {
                    callback.onFail(new Exception(s));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }
        };
    }

    @Override
    public void createScene(IntelligenceInfo sceneInfo, String catalogId, final IIntelligenceCallback callback) {
        // Exits early when the module is absent; a null callback is tolerated here, so the call
        // then silently does nothing.
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "createScene() called with: sceneInfo = [" + sceneInfo + "], callback = [" + callback + "]");
        // The catalog id is forwarded unchanged, and the module's untyped result is wrapped as the
        // ResponseModel's data.
        getModule().createIntelligence(sceneInfo, catalogId, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void updateScene(IntelligenceInfo sceneInfo, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "updateScene() called with: sceneInfo = [" + sceneInfo + "], callback = [" + callback + "]");
        // The rebind flag travels as a separate argument taken from sceneInfo itself, so sceneInfo
        // must be non-null once the module check passes.
        getModule().updateIntelligence(sceneInfo, sceneInfo.reBind, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void updateAutoSceneSwitch(Intelligence sceneInfo, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "updateAutoSceneSwitch() called with: sceneInfo = [" + sceneInfo + "], callback = [" + callback + "]");
        // Only the scene's id and enable flag are sent; no other field of the Intelligence takes
        // part in the switch change.
        getModule().setSceneSwitch(sceneInfo.id, sceneInfo.enable, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneInfo(String sceneId, String homeId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneInfo() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        // The result arrives typed as IntelligenceInfo, and homeId is passed along with the scene
        // id to scope the lookup.
        getModule().getIntelligenceInfo(sceneId, homeId, new ApiCallBack<IntelligenceInfo>() {
            @Override
            public void onSuccess(IntelligenceInfo data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneList(int pageNum, int pageSize, final String catalogId, String homeId, Map extra, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], catalogId = [" + catalogId + "], extra = [" + extra + "], callback = [" + callback + "]");
        // One shared adapter serves both branches below, so automations and manual scenes reach
        // the caller in the same ResponseModel shape.
        ApiCallBack<IntelligenceList> apiCallBack = new ApiCallBack<IntelligenceList>() {
            @Override
            public void onSuccess(IntelligenceList data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        };
        // catalog "1" lists automations, anything else manual scenes
        if ("1".equals(catalogId)) {
            // "1".equals is null-safe: a null catalogId falls through to the manual-scene branch
            // instead of throwing.
            getModule().getAutomationList(homeId, pageNum, pageSize, apiCallBack);
        } else {
            getModule().getSceneList(homeId, pageNum, pageSize, apiCallBack);
        }
    }

    @Override
    public void getSceneListInHome(int pageNum, int pageSize, String catalogId, String homeId, Map extra, ApiCallBack<LocalIntelligenceList> callback, int mixStatus) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(-1, ERROR);
            }
            return;
        }
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], catalogId = [" + catalogId + "], extra = [" + extra + "], callback = [" + callback + "]");
        if ("1".equals(catalogId)) {
            // mixStatus is forwarded only on this path; the same "1" check chooses automations
            // over manual scenes.
            getModule().getAutomationList(homeId, pageNum, pageSize, mixStatus, callback);
        } else {
            getModule().getSceneList(homeId, pageNum, pageSize, mixStatus, callback);
        }
    }

    @Override
    public void getAllScenes(int pageNum, int pageSize, String homeId, ApiCallBack<LocalIntelligenceCollection> callback, int mixStatus) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(-1, ERROR);
            }
            return;
        }
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // One module call returns automations and manual scenes together, filling both lists of a
        // LocalIntelligenceCollection for the same page.
        getModule().getSceneAndAutomationList(homeId, pageNum, pageSize, mixStatus, callback);
    }

    @Override
    public void deleteScene(String sceneId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "deleteScene() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        getModule().deleteIntelligence(sceneId, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void reorderScene(String catalogId, String homeId, String sceneIds, int indexBefore, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "reorderScene() called with: homeId = [" + homeId + "], callback = [" + callback + "]");
        // The argument order differs from this method's own signature: scene ids come first, then
        // home, catalog and indexBefore.
        getModule().reorderIntelligenceList(sceneIds, homeId, catalogId, indexBefore, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void fireScene(String sceneId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "fireScene() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        // Runs the scene on the module side; success carries whatever object the module returns,
        // wrapped as data.
        getModule().executeScene(sceneId, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneLogList(int pageNum, int pageSize, long beginTime, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneLogList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], nowTime = [" + beginTime + "], callback = [" + callback + "]");
        // beginTime is forwarded unchanged as the starting point of the log query; paging is left
        // to the module.
        getModule().fetchIntelligentLogList(pageNum, pageSize, beginTime, new ApiCallBack<SceneLogList>() {
            @Override
            public void onSuccess(SceneLogList data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneFailLogDetail(int pageNum, int pageSize, String logId, String sceneId, Map extra, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneFailLogDetail() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], logId = [" + logId + "], sceneId = [" + sceneId + "], extra = [" + extra + "], callback = [" + callback + "]");
        // Stays 0 when extra is null, has no "time" entry, or holds a value that is not a Long.
        // For example, an Integer 5 throws ClassCastException, which the empty catch swallows.
        long triggerTime = 0;
        try {
            triggerTime = (Long) extra.get("time");
        } catch (Exception e) {
        }
        // Argument order here is log id, scene id, trigger time, then paging; the failure-detail
        // page arrives as SceneLogFailDetailList.
        getModule().fetchIntelligentFailedLog(logId, sceneId, triggerTime, pageNum, pageSize, new ApiCallBack<SceneLogFailDetailList>() {
            @Override
            public void onSuccess(SceneLogFailDetailList data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void queryDelayedLogDetail(int pageNum, int pageSize, String logId, String sceneId, long timeStamp, ApiCallBack callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(-1, "modle null");
            }
            return;
        }
        ALog.d(TAG, "queryDelayedLogDetail() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], logId = [" + logId + "], sceneId = [" + sceneId + "], time = [" + timeStamp + "], callback = [" + callback + "]");
        getModule().fetchIntelligenceExecuteLog(logId, sceneId, pageNum, pageSize, timeStamp, callback);
    }

    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        // Equivalent to the overload below with an empty product id.
        getModule().fetchIntelligenceThingList(homeId, flowType, "", pageNum, pageSize, new ApiCallBack<DeviceSnippetList>() {
            @Override
            public void onSuccess(DeviceSnippetList data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, String productId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        getModule().fetchIntelligenceThingList(homeId, flowType, productId, pageNum, pageSize, new ApiCallBack<DeviceSnippetList>() {
            @Override
            public void onSuccess(DeviceSnippetList data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Deprecated
    @Override
    public void getSceneThingAbility(String iotId, int flowType, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneThingAbility() called with: iotId = [" + iotId + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        // TextUtils.isEmpty rejects both null and "", so no request is built for a blank device
        // id.
        if (TextUtils.isEmpty(iotId)) {
            if (callback != null) {
                callback.onFail(new Exception("iotId invalid."));
            }
            ALog.e(TAG, "getSceneThingAbility iotId invalid.");
            return;
        }
        Map params = new HashMap();
        params.put("iotId", iotId);
        // flowType is autoboxed to Integer in the raw Map before the builder serialises the
        // parameters.
        params.put("flowType", flowType);
        // Goes through the HTTPS path instead of the module; the path and API version are fixed
        // for this endpoint.
        IoTRequest request = getRequest("/iotid/scene/ability/list", "1.0.2", params);
        send(request, callback);
    }

    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int flowType, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        // No debug log on this overload; the empty product id mirrors the first getSceneThingList
        // overload.
        getModule().fetchDeviceCapabilityListAndTSL(iotId, flowType, "", new ApiCallBack<ThingAbilityWithTslResponse>() {
            @Override
            public void onSuccess(ThingAbilityWithTslResponse data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int flowType, String productId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneThingAbilityWithTSL() called with: iotId = [" + iotId + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        getModule().fetchDeviceCapabilityListAndTSL(iotId, flowType, productId, new ApiCallBack<ThingAbilityWithTslResponse>() {
            @Override
            public void onSuccess(ThingAbilityWithTslResponse data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void getSceneNoticeThingList(int pageNum, int pageSize, boolean focusEnable, IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneNoticeThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], authType = [" + focusEnable + "], callback = [" + callback + "]");
        // Paging is 1-based: pageNum 0 or pageSize 0 is rejected before any request, while pageNum
        // 1 with pageSize 20 passes.
        if (pageNum < 1 || pageSize < 1) {
            if (callback != null) {
                callback.onFail(new Exception("pageNum or pageSize invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingList pageNum or pageSize invalid.");
            return;
        }
        Map params = new HashMap();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The boolean is sent under the key authType, matching the label in the log line above.
        params.put("authType", focusEnable);
        IoTRequest request = getRequest("/scene/enable/notice/alarm/device/list", "1.0.3", params);
        send(request, callback);
    }

    @Override
    public void getSceneNoticeThingAbility(String iotId, final IIntelligenceCallback callback) {
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        ALog.d(TAG, "getSceneNoticeThingAbility() called with: iotId = [" + iotId + "], callback = [" + callback + "]");
        if (TextUtils.isEmpty(iotId)) {
            if (callback != null) {
                callback.onFail(new Exception("iotId invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingAbility iotId invalid.");
            return;
        }
        Map params = new HashMap();
        params.put("iotId", iotId);
        IoTRequest request = getRequest("/scene/device/alarm/info/list", "1.0.3", params);
        send(request, callback);
    }

    @Override
    public void querySceneWeatherLocation(final String queryPattern, final IIntelligenceCallback callback) {
        // No module check here, since this call uses ApiHelper directly; only an empty query
        // pattern is rejected up front.
        if (TextUtils.isEmpty(queryPattern)) {
            if (callback != null) {
                callback.onFail(new Exception("queryPattern invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingAbility iotId invalid.");
            return;
        }
        QueryLocationInfoRequest request = new QueryLocationInfoRequest(queryPattern);
        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                QueryLocationInfoResponse response = new QueryLocationInfoResponse();
                // Serialising the generic payload back to JSON and parsing it as
                // LocationInfoResponse turns whatever structure ApiHelper produced into a typed
                // list.
                response.setData(JSON.parseArray(JSON.toJSONString(data), LocationInfoResponse.class));
                try {
                    ResponseModel responseModel = ResponseModel.succeed(response.getData());
                    Map<String, Object> params = new HashMap<>();
                    params.put("queryPattern", queryPattern);
                    // Attaching the query pattern lets a caller match each reply to the search
                    // text that produced it when several queries are in flight.
                    responseModel.requestParams = params;
                    callback.onSuccess(responseModel);
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }
        });
    }

    @Override
    public void getSceneWeatherLocation(float latitude, float longitude, final IIntelligenceCallback callback) {
        // Coordinates go out unvalidated as floats; a success is delivered as a single
        // LocationInfoResponse, not a list.
        GetLocationInfoRequest request = new GetLocationInfoRequest(latitude, longitude);
        ApiHelper.getInstance().send(request, new ApiCallBack<LocationInfoResponse>() {
            @Override
            public void onSuccess(LocationInfoResponse data) {
                try {
                    callback.onSuccess(ResponseModel.succeed(data));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }
        });
    }

    @Override
    public void sceneDeviceOfflineCheck(String iotId, IIntelligenceCallback callback) {
        // Like the other module calls, a missing module is reported through the callback.
        if (getModule() == null) {
            if (callback != null) {
                callback.onFail(new Exception(ERROR));
            }
            return;
        }
        // The device's offline status arrives as CheckOfflineDeviceResponse, wrapped like the
        // other module results.
        getModule().isDeviceOffline(iotId, new ApiCallBack<CheckOfflineDeviceResponse>() {
            @Override
            public void onSuccess(CheckOfflineDeviceResponse data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }

            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private IoTRequest getRequest(String apiPath, String apiVersion, Map params) {
        if (TextUtils.isEmpty(apiPath) || TextUtils.isEmpty(apiVersion)) {
            ALog.e(TAG, "getRequest params error.");
            return null;
        }
        return new IoTRequestBuilder().setPath(apiPath).setScheme(Scheme.HTTPS).setApiVersion(apiVersion).setParams(params).setAuthType("iotAuth").build();
    }

    private void send(final IoTRequest request, final IIntelligenceCallback callback) {
        // Any received response, whatever its code, goes to onSuccess, so callers must inspect
        // ResponseModel.code. Only transport-level exceptions reach onFail, and a null callback
        // drops both.
        TransitoryClient.getInstance().asynRequest(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (callback != null) {
                    callback.onSuccess(toResponseModel(ioTRequest, ioTResponse));
                }
            }
        });
    }

    /**
     * Copies the response's id, code, data, raw data and both messages field by field. The
     * request's parameters are attached only when the request is non-null, so requestParams
     * otherwise stays at its default.
     */
    private ResponseModel toResponseModel(IoTRequest request, IoTResponse response) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.id = response.getId();
        responseModel.code = response.getCode();
        responseModel.data = response.getData();
        responseModel.rawData = response.getRawData();
        responseModel.message = response.getMessage();
        responseModel.localizedMsg = response.getLocalizedMsg();
        if (request != null) {
            responseModel.requestParams = request.getParams();
        }
        return responseModel;
    }
}
