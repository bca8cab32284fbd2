/*
 * Turns each scene and automation call of IIntelligenceModule into a request object and hands it
 * to the ApiHelper singleton, or to DataManager for the overloads that take a strategy. Every
 * request method follows one pattern: build a fresh request, copy the arguments onto its public
 * fields, send it, and if sending throws synchronously, log the message and report it to the same
 * callback through onFail with code -1. Otherwise results reach the callback through whatever the
 * sender does with it. The only instance state is the init flag, which initModule sets and
 * isModuleInitialized reads; none of the request methods consult it.
 */
package com.aliyun.iot.modules.api.intelligence;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.request.CheckDeviceOfflineRequest;
import com.aliyun.iot.modules.api.intelligence.request.CreateIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.DeleteIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.ExecuteSceneRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchDeviceCapabilityListAndTSLRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchDeviceCapabilityListRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligenceExecuteLogRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligenceThingListRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligentFailedLogRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligentLogListRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetAutomationListRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetIntelligenceInfoRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetSceneAndAutomationRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetSceneListRequest;
import com.aliyun.iot.modules.api.intelligence.request.ReorderIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.SetSceneSwitchRequest;
import com.aliyun.iot.modules.api.intelligence.request.UpdateIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.InitConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class IntelligenceModule implements IIntelligenceModule {

    /**
     * Log tag for every ALog call in this class, both in the wrapper callbacks and in the catch
     * blocks of the request methods.
     */
    public static final String TAG = "ApiHelper";

    /**
     * Starts false and only initModule changes it; AtomicBoolean makes the set and get visible
     * across threads without locking.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Runs on each construction; setDebug is a static call, so its effect is not tied to this
     * instance.
     */
    public IntelligenceModule() {
        ApiHelper.setDebug(true);
    }

    /**
     * Wraps a callback so that every result is logged before it is passed on. The returned
     * callback holds the given one and forwards each call unchanged, so callback must not be null
     * or the forward throws after the log line. None of the request methods below apply it
     * themselves; callers wrap their own callbacks before passing them in if they want this
     * logging.
     */
    public <T extends BaseApiResponse> ApiCallBack<T> wrapper(final ApiCallBack<T> callback) {
        ApiCallBack<T> wrapperCB = new ApiCallBack<T>() {
            @Override
            public void onSuccess(T response) {
                // The response is serialized to JSON with fastjson only for the log line; the
                // object passed on is the original, not a copy.
                ALog.w(TAG, "onSuccess:\n " + JSON.toJSONString(response));
                // Forwarding comes after logging, so the log entry precedes anything the caller
                // does with the response.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures are logged at error level, successes at warning level, both under the
                // same tag.
                ALog.e(TAG, "onFail:\n code: " + code + "\n" + "msg: " + msg);
                callback.onFail(code, msg);
            }
        };
        return wrapperCB;
    }

    /**
     * Asks about offline devices for one scene. Only sceneId is set; the outcome arrives as
     * CheckOfflineDeviceResponse on back.
     */
    @Override
    public void isDeviceOffline(@NonNull String sceneId, @NonNull ApiCallBack<CheckOfflineDeviceResponse> back) {
        CheckDeviceOfflineRequest checkDeviceOfflineRequest = new CheckDeviceOfflineRequest();
        checkDeviceOfflineRequest.sceneId = sceneId;
        try {
            ApiHelper.getInstance().send(checkDeviceOfflineRequest, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            // -1 marks a local exception thrown by send itself, as opposed to codes the sender
            // reports; the same code is used in every catch block of this class.
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Requests capability data plus TSL for one device, passing flowType through unchanged.
     */
    @Override
    public void fetchDeviceCapabilityListAndTSL(@NonNull String iotId,
                                                int flowType,
                                                @NonNull String sceneType,
                                                @NonNull ApiCallBack<ThingAbilityWithTslResponse> back) {
        FetchDeviceCapabilityListAndTSLRequest request = new FetchDeviceCapabilityListAndTSLRequest();
        request.iotId = iotId;
        request.flowType = flowType;
        // TextUtils.isEmpty is true for both null and "", so either leaves request.sceneType at
        // its default instead of sending an empty value.
        if (!TextUtils.isEmpty(sceneType)) {
            request.sceneType = sceneType;
        }
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Same as the TSL variant without sceneType; back is a raw ApiCallBack, so the response type
     * is not checked at compile time.
     */
    @Override
    public void fetchDeviceCapabilityList(@NonNull String iotId, int flowType, @NonNull ApiCallBack back) {
        FetchDeviceCapabilityListRequest request = new FetchDeviceCapabilityListRequest();
        request.iotId = iotId;
        request.flowType = flowType;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Pages through the things of a home that can be used in intelligence flows, for example
     * pageNum 1 with pageSize 20 for the first page.
     */
    @Override
    public void fetchIntelligenceThingList(@NonNull String homeId,
                                           int flowType,
                                           @NonNull String sceneType,
                                           int pageNum,
                                           int pageSize,
                                           @NonNull ApiCallBack<DeviceSnippetList> back) {
        FetchIntelligenceThingListRequest request = new FetchIntelligenceThingListRequest();
        request.pageNum = pageNum;
        request.pageSize = pageSize;
        request.flowType = flowType;
        // Unlike the TSL variant this checks length, not TextUtils.isEmpty, so a null sceneType
        // throws NullPointerException here, before the try, and reaches the caller instead of
        // back.
        if (sceneType.length() > 0) {
            request.sceneType = sceneType;
        }
        request.homeId = homeId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Fetches the execution detail of one log entry; time is copied as given with no unit
     * conversion.
     */
    @Override
    public void fetchIntelligenceExecuteLog(@NonNull String logId, @NonNull String sceneId, int pageNo, int pageSize, long time, ApiCallBack<SceneLogDelayedDetail> back) {
        FetchIntelligenceExecuteLogRequest request = new FetchIntelligenceExecuteLogRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.logId = logId;
        request.sceneId = sceneId;
        request.time = time;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchIntelligentFailedLog(@NonNull String logId, @NonNull String sceneId, long delayedTime, int pageNo, int pageSize, ApiCallBack<SceneLogFailDetailList> back) {
        FetchIntelligentFailedLogRequest request = new FetchIntelligentFailedLogRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.logId = logId;
        request.sceneId = sceneId;
        // The delayedTime argument is stored in the request's time field, the same field name the
        // execute-log request uses.
        request.time = delayedTime;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Pages the log list relative to nowTime, which the caller supplies; this method never reads
     * the clock.
     */
    @Override
    public void fetchIntelligentLogList(int pageNo, int pageSize, long nowTime, ApiCallBack<SceneLogList> back) {
        FetchIntelligentLogListRequest request = new FetchIntelligentLogListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.nowTime = nowTime;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Triggers one scene by id; the callback is raw, so whatever the sender returns is passed on
     * untyped.
     */
    @Override
    public void executeScene(@NonNull String sceneId, ApiCallBack back) {
        ExecuteSceneRequest request = new ExecuteSceneRequest();
        request.sceneId = sceneId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * General reorder that takes groupId from the caller; reorderSceneList and
     * reorderAutomationList are this call with groupId fixed.
     */
    @Override
    public void reorderIntelligenceList(@NonNull String sceneId, @NonNull String homeId, @NonNull String groupId, int targetOrder, ApiCallBack back) {
        ReorderIntelligenceRequest request = new ReorderIntelligenceRequest();
        request.groupId = groupId;
        request.homeId = homeId;
        request.sceneId = sceneId;
        request.targetOrder = targetOrder;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void reorderSceneList(@NonNull String sceneId, @NonNull String homeId, int targetOrder, ApiCallBack back) {
        ReorderIntelligenceRequest request = new ReorderIntelligenceRequest();
        // "0" is the group used for scenes here, the same value getSceneInfo uses as catalogId.
        request.groupId = "0";
        request.homeId = homeId;
        request.sceneId = sceneId;
        request.targetOrder = targetOrder;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void reorderAutomationList(@NonNull String sceneId, @NonNull String homeId, int targetOrder, ApiCallBack back) {
        ReorderIntelligenceRequest request = new ReorderIntelligenceRequest();
        // "1" is the group used for automations here, matching the catalogId that
        // getAutomationInfo sends.
        request.groupId = "1";
        request.homeId = homeId;
        request.sceneId = sceneId;
        request.targetOrder = targetOrder;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Deletes by sceneId alone; no catalog or group is sent.
     */
    @Override
    public void deleteIntelligence(@NonNull String sceneId, @NonNull ApiCallBack back) {
        DeleteIntelligenceRequest request = new DeleteIntelligenceRequest();
        request.sceneId = sceneId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Fetches scenes and automations together through ApiHelper directly, with no strategy.
     */
    @Override
    public void getSceneAndAutomationList(@NonNull String homeId, int pageNo, int pageSize, ApiCallBack<IntelligenceList> back) {
        GetSceneAndAutomationRequest request = new GetSceneAndAutomationRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Same request as the overload above, but routed through DataManager.get with the caller's
     * strategy passed unchanged; how strategy is handled is up to DataManager.
     */
    @Override
    public void getSceneAndAutomationList(@NonNull String homeId, int pageNo, int pageSize,
                                          int strategy, ApiCallBack back) {
        GetSceneAndAutomationRequest request = new GetSceneAndAutomationRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, back, strategy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Scene-only listing sent straight through ApiHelper; the strategy overload below goes through
     * DataManager instead.
     */
    @Override
    public void getSceneList(@NonNull String homeId, int pageNo, int pageSize,
                             ApiCallBack<IntelligenceList> back) {
        GetSceneListRequest request = new GetSceneListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Automation-only listing through ApiHelper; the strategy overload below uses DataManager.
     */
    @Override
    public void getAutomationList(@NonNull String homeId, int pageNo, int pageSize, ApiCallBack<IntelligenceList> back) {
        GetAutomationListRequest request = new GetAutomationListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * DataManager variant of getSceneList; same fields, plus the strategy argument.
     */
    @Override
    public void getSceneList(@NonNull String homeId, int pageNo, int pageSize,
                             int strategy, ApiCallBack back) {
        GetSceneListRequest request = new GetSceneListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, back, strategy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * DataManager variant of getAutomationList; same fields, plus the strategy argument.
     */
    @Override
    public void getAutomationList(@NonNull String homeId, int pageNo, int pageSize,
                                  int strategy, ApiCallBack back) {
        GetAutomationListRequest request = new GetAutomationListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, back, strategy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Generic detail lookup; getAutomationInfo and getSceneInfo are this call with catalogId fixed
     * to "1" and "0".
     */
    @Override
    public void getIntelligenceInfo(@NonNull String sceneId, @NonNull String catalogId, @NonNull ApiCallBack<IntelligenceInfo> back) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        // An empty or null catalogId leaves the field at its default, so the request carries only
        // sceneId.
        if (!TextUtils.isEmpty(catalogId)) {
            request.catalogId = catalogId;
        }
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getAutomationInfo(@NonNull String sceneId, @NonNull ApiCallBack<IntelligenceInfo> back) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        // Fixed "1", the value createIntelligence and updateIntelligence treat as the automation
        // branch.
        request.catalogId = "1";
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneInfo(@NonNull String sceneId, @NonNull ApiCallBack<IntelligenceInfo> back) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        // Fixed "0", which falls into the else branch of createIntelligence and
        // updateIntelligence.
        request.catalogId = "0";
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Enables or disables a scene; enable is copied as is, so passing the current state still
     * sends a request.
     */
    @Override
    public void setSceneSwitch(@NonNull String sceneId, boolean enable, ApiCallBack back) {
        SetSceneSwitchRequest request = new SetSceneSwitchRequest();
        request.sceneId = sceneId;
        request.enable = enable;
        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Copies the fields shared by both kinds from info, then picks a branch on catalogId.
     */
    @Override
    public void createIntelligence(@NonNull IntelligenceInfo info, @NonNull String homeId, @NonNull ApiCallBack back) {
        CreateIntelligenceRequest request = new CreateIntelligenceRequest();
        request.enable = info.enable;
        request.name = info.name;
        request.icon = info.icon;
        request.iconColor = info.iconColor;
        request.catalogId = info.catalogId;
        request.homeId = homeId;
        // A null catalogId throws NullPointerException here, outside the try, so it reaches the
        // caller rather than back. Example: catalogId "1" with non-null triggers sends
        // caConditions, mode and sceneType, and the triggers are dropped; catalogId "0" sends
        // description, triggers and conditions, and drops mode and sceneType.
        if (info.catalogId.equals("1")) {
            // The null checks leave request fields at their class defaults instead of overwriting
            // them with null.
            if (info.caConditions != null)
                request.caConditions = info.caConditions;
            request.mode = info.mode;
            request.sceneType = info.sceneType;
        } else {
            if (info.description != null)
                request.description = info.description;
            if (info.triggers != null)
                request.triggers = info.triggers;
            if (info.conditions != null)
                request.conditions = info.conditions;
        }
        // actions is copied in both branches and without a null check, so a null list is sent as
        // null.
        request.actions = info.actions;

        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Mirrors createIntelligence but takes sceneId from info instead of a homeId, and adds the
     * reBind flag.
     */
    @Override
    public void updateIntelligence(@NonNull IntelligenceInfo info, boolean reBind, @NonNull ApiCallBack back) {

        UpdateIntelligenceRequest request = new UpdateIntelligenceRequest();
        request.enable = info.enable;
        request.name = info.name;
        request.icon = info.icon;
        request.iconColor = info.iconColor;
        request.catalogId = info.catalogId;
        request.sceneId = info.sceneId;
        // The same catalogId check as in createIntelligence, so a null catalogId throws to the
        // caller before anything is sent.
        if (info.catalogId.equals("1")) {
            if (info.caConditions != null)
                request.caConditions = info.caConditions;
            request.mode = info.mode;
            request.sceneType = info.sceneType;
        } else {
            if (info.triggers != null)
                request.triggers = info.triggers;
            if (info.conditions != null)
                request.conditions = info.conditions;
        }
        // Unlike createIntelligence, description is copied outside the branch, so automations
        // (catalogId "1") send it too.
        if (info.description != null)
            request.description = info.description;
        request.actions = info.actions;
        // The request takes reBind from the reBind parameter of this method.
        request.reBind = reBind;

        try {
            ApiHelper.getInstance().send(request, back);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            back.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void initModule() {
        // Only sets the flag; no setup runs, and calling it again has no further effect.
        isInit.set(true);
    }

    @Override
    public boolean isModuleInitialized() {
        // Reports the flag only; requests are sent whether or not initModule was called.
        return isInit.get();
    }

    @Override
    public InitConfig getModuleInitConfig() {
        // This module gives no init config; callers get null.
        return null;
    }

    @Override
    public String getModuleName() {
        // Returns null, so callers that use the module name must handle null.
        return null;
    }

    @Override
    public String getModuleUrl() {
        // Returns null as well; this module gives no URL.
        return null;
    }
}
