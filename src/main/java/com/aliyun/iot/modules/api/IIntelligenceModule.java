package com.aliyun.iot.modules.api;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

/**
 * 场景模块
 */
public interface IIntelligenceModule extends IBaseModule {

    /**
     * 获取场景列表
     *
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void getSceneList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, ApiCallBack<IntelligenceList> callback);

    void getSceneList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, int autoSort, ApiCallBack callbacks);

    /**
     * 获取自动化列表
     *
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void getAutomationList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, ApiCallBack<IntelligenceList> callback);

    /**
     * Automation counterpart of the autoSort getSceneList overload, with the same rules. pageNo
     * starts at 1, and the callback is an untyped ApiCallBack, unlike the typed IntelligenceList
     * one in the overload above. Keep this method in step with getSceneList and
     * getSceneAndAutomationList, which share this pair of overloads.
     */
    void getAutomationList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, int autoSort, ApiCallBack callbacks);

    /**
     * 获取场景和自动化列表
     *
     * @param homeId    家居id
     * @param pageNo    页数
     * @param pageSize  一页的大小
     * @param callback
     */
    void getSceneAndAutomationList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, ApiCallBack<IntelligenceList> callback);

    /**
     * 获取场景和自动化列表
     *
     * @param homeId    家居id
     * @param pageNo    页数
     * @param pageSize  一页的大小
     * @param autoSort
     * @param callbacks
     */
    void getSceneAndAutomationList(@NonNull String homeId, @IntRange(from = 1) int pageNo, int pageSize, int autoSort, ApiCallBack callbacks);

    /**
     * 获取场景详情
     *
     * @param sceneId
     * @param callback
     */
    void getSceneInfo(@NonNull String sceneId, @NonNull ApiCallBack<IntelligenceInfo> callback);

    /**
     * 获取自动化详情
     *
     * @param automationId
     * @param callback
     */
    void getAutomationInfo(@NonNull String automationId, @NonNull ApiCallBack<IntelligenceInfo> callback);

    /**
     * 获取场景详情
     *
     * @param homeId
     * @param sceneId
     * @param callback
     */
    void getIntelligenceInfo(@NonNull String homeId, @NonNull String sceneId, @NonNull ApiCallBack<IntelligenceInfo> callback);

    /**
     * 创建场景
     *
     * @param intelligence
     * @param from         标识从哪个端创建的
     * @param callback
     */
    void createIntelligence(@NonNull IntelligenceInfo intelligence, @NonNull String from, @NonNull ApiCallBack callback);

    /**
     * 更新场景
     * @param intelligence
     * @param clear        是否需要清理
     * @param callback
     */
    void updateIntelligence(@NonNull IntelligenceInfo intelligence, boolean clear, @NonNull ApiCallBack callback);

    /**
     * 修改智能排序
     *
     * @param homeId
     * @param itemId
     * @param targetId
     * @param position
     * @param callback
     */
    void reorderIntelligenceList(@NonNull String homeId, @NonNull String itemId, @NonNull String targetId, @IntRange(from = 1) int position, ApiCallBack callback);

    /**
     * 删除场景
     *
     * @param sceneId
     * @param callback
     */
    void deleteIntelligence(@NonNull String sceneId, @NonNull ApiCallBack callback);

    /**
     * 场景激发
     *
     * @param sceneId
     * @param callback
     */
    void executeScene(@NonNull String sceneId, ApiCallBack callback);

    /**
     * @param sceneId
     * @param isOpen
     * @param callback
     */
    void setSceneSwitch(@NonNull String sceneId, boolean isOpen, ApiCallBack callback);

    /**
     * 查询执行日志
     *
     * @param iotId
     * @param nextPageNumber
     * @param pageNum
     * @param pageSize
     * @param deviceTime
     * @param callback
     */
    void fetchIntelligenceExecuteLog(@NonNull String iotId, @NonNull String nextPageNumber, int pageNum, int pageSize, long deviceTime, ApiCallBack<SceneLogDelayedDetail> callback);

    /**
     * 查询执行失败的设备
     *
     * @param iotId
     * @param nextPageNumber
     * @param deviceTime
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    void fetchIntelligentFailedLog(@NonNull String iotId, @NonNull String nextPageNumber, long deviceTime,
                                   @IntRange(from = 1) int pageNum, int pageSize, ApiCallBack<SceneLogFailDetailList> callback);

    /**
     * @param pageNum
     * @param pageSize
     * @param deviceTime
     * @param callback
     */
    void fetchIntelligentLogList(@IntRange(from = 1) int pageNum, int pageSize, long deviceTime, ApiCallBack<SceneLogList> callback);

    /**
     * 获取设备能力列表
     *
     * @param iotId    数据来源设备id
     * @param type     数据来源类型
     * @param callback
     */
    void fetchDeviceCapabilityList(@NonNull String iotId, @IntRange(from = 0, to = 2) int type, @NonNull ApiCallBack callback);

    /**
     * 获取设备能力列表及TSL
     *
     * @param iotId      数据来源设备id
     * @param type       数据来源类型
     * @param productKey
     * @param callback
     */
    void fetchDeviceCapabilityListAndTSL(@NonNull String iotId, @IntRange(from = 0, to = 2) int type, @NonNull String productKey, @NonNull ApiCallBack<ThingAbilityWithTslResponse> callback);

    /**
     * 获取场景可用的设备列表
     *
     * @param homeId
     * @param type
     * @param id
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    void fetchIntelligenceThingList(@NonNull String homeId, @IntRange(from = 0, to = 2) int type, @NonNull String id, @IntRange(from = 1) int pageNum, int pageSize, @NonNull ApiCallBack<DeviceSnippetList> callback);

    /**
     * 设备是否离线
     *
     * @param iotId
     * @param callback
     */
    void isDeviceOffline(@NonNull String iotId, @NonNull ApiCallBack<CheckOfflineDeviceResponse> callback);

    void reorderAutomationList(@NonNull String currentHomeId, @NonNull String sceneId, @IntRange(from = 1) int position, ApiCallBack callback);

    /**
     * Scene counterpart of reorderAutomationList, with the same parameters and rules: position
     * starts at 1, and the item is addressed by sceneId alone. Automations and scenes are
     * reordered through separate methods even though both are identified by sceneId.
     */
    void reorderSceneList(@NonNull String currentHomeId, @NonNull String sceneId, @IntRange(from = 1) int position, ApiCallBack callback);


}
