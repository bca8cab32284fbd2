/*
 * Declares the scene, device, weather and offline-check operations that the repository forwards to
 * a remote implementation. Every method returns void, so results reach the caller only through the
 * callback argument. Most methods take an IIntelligenceCallback, while getSceneListInHome,
 * getAllScenes and queryDelayedLogDetail take an ApiCallBack.
 */
package com.aliyun.iot.data.source;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.util.Map;

/**
 * 数据源
 * */
public interface IIntelligenceDataSource{

    /*
    * 场景
    * */

    void createScene(IntelligenceInfo info, String homeId, IIntelligenceCallback callback);

    void updateScene(IntelligenceInfo info, IIntelligenceCallback callback);

    void updateAutoSceneSwitch(Intelligence intelligence, IIntelligenceCallback callback);

    void getSceneInfo(String sceneId, String region, IIntelligenceCallback callback);

    void getSceneList(int pageNo, int pageSize, String renegGroupId, String region, Map loadingContext, IIntelligenceCallback callback);

    /**
     * Unlike getSceneList, it also takes pageSize2 as its last argument and hands back a
     * LocalIntelligenceList through a typed ApiCallBack.
     */
    void getSceneListInHome(int pageNo, int pageSize, String renegGroupId, String homeId, Map loadingContext, ApiCallBack<LocalIntelligenceList> callback, int pageSize2);

    /**
     * Results arrive as a LocalIntelligenceCollection, and the int homeId comes after the
     * callback, so the argument order differs from the other methods.
     */
    void getAllScenes(int pageNo, int pageSize,  String groupId, ApiCallBack<LocalIntelligenceCollection> callback, int homeId);

    void deleteScene(String sceneId, IIntelligenceCallback callback);

    /**
     * Only the starting position from is passed; this signature has no target position.
     */
    void reorderScene(String sceneId, String groupId, String region, int from, IIntelligenceCallback callback);

    void fireScene(String sceneId, IIntelligenceCallback callback);

    void getSceneLogList(int pageNo, int pageSize, long homeId, IIntelligenceCallback callback);

    void getSceneFailLogDetail(int pageNo, int pageSize, String sceneId, String groupId, Map region, IIntelligenceCallback callback);

    /**
     * Takes a long time value and an untyped ApiCallBack, so the response type is left to the
     * implementation.
     */
    void queryDelayedLogDetail(int pageNo, int pageSize, String sceneId, String groupId,  long time, ApiCallBack callback);

    /*
    * 设备
    * */

    void getSceneThingList(int pageNo, int pageSize, int homeId, String sceneId, IIntelligenceCallback callback);

    /**
     * This overload differs from the one above only by its extra String; here the int is iotId and
     * homeId is a String.
     */
    void getSceneThingList(int pageNo, int pageSize, int iotId, String productKey, String homeId, IIntelligenceCallback callback);

    void getSceneThingAbility(String productKey, int homeId, IIntelligenceCallback callback);

    void getSceneThingAbilityWithTSL(String productKey, int homeId, IIntelligenceCallback callback);

    /**
     * Adds sceneId to the overload above, and the compiler picks between them by argument count.
     */
    void getSceneThingAbilityWithTSL(String productKey, int homeId, String sceneId, IIntelligenceCallback callback);

    void getSceneNoticeThingList(int pageNo, int pageSize, boolean type, IIntelligenceCallback callback);

    void getSceneNoticeThingAbility(String productKey, IIntelligenceCallback callback);

    /*
    * 天气
    * */

    void querySceneWeatherLocation(String productKey, IIntelligenceCallback callback);

    void getSceneWeatherLocation(float modelId, float version, IIntelligenceCallback callback);

    /*
    * other
    * */

    void sceneDeviceOfflineCheck(String productKey, IIntelligenceCallback callback);
}
