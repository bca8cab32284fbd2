package com.aliyun.iot.meshscene.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Asynchronous scene API; each method returns immediately and reports its result only through the
 * supplied callback.
 */
public interface IMeshSceneDataSource {

    /**
     * Mesh场景分类列表(全部分类)查询。
     * @param callback
     */
    void categorySighttaskcategoryQuery(IMeshSceneAPICallback callback);


    /**
     * Device query within one category, with paging; pageSize is the number of items per page and
     * pageNo selects the page.
     */
    void deviceCategorydeviceQuery(String homeId, String categoryKey, String deviceName,String deviceId, int pageSize,int pageNo, IMeshSceneAPICallback callback);

    /**
     * 查询场景分类下Mesh群组。
     * @param homeId
     * @param callback
     */
    void groupsCategorygroupQuery(String homeId, String categoryKey, String groupId,String groupName, IMeshSceneAPICallback callback);

    /**
     * 查询场景分类下房间。
     * @param homeId
     * @param callback
     */
    void roomCategoryroomQuery(String homeId, String categoryKey, String roomId,
                               String roomName, IMeshSceneAPICallback callback);

    /**
     * 批量更新场景。
     *
     * @param sightNumberList
     * @param callback
     */
    void sightBatchnotify(String homeId, JSONArray sightNumberList, String description, IMeshSceneAPICallback callback);

    /**
     * Mesh场景详情查询。
     * @param homeId
     * @param sightId
     * @param sightNumber
     * @param callback
     */
    void sightDetailQuery(String homeId, String sightId, int sightNumber, IMeshSceneAPICallback callback);

    /**
     * 场景设置查询。
     * @param homeId
     * @param sightId
     * @param callback
     */
    void sightGetConfig(String homeId, String sightId, IMeshSceneAPICallback callback);

    /**
     * Mesh场景列表。
     * @param homeId
     * @param callback
     */
    void sightListQuery(String homeId, IMeshSceneAPICallback callback);

    /**
     * 新建场景任务。
     * @param homeId
     * @param sightId
     * @param taskName
     * @param categoryKey
     * @param sightNumber
     * @param targetProperties
     * @param sightRelObjDTOList
     * @param callback
     */
    void sightTaskCreate(String homeId, String sightId, String taskName, String categoryKey, int sightNumber, JSONObject targetProperties, JSONArray sightRelObjDTOList, IMeshSceneAPICallback callback);

    /**
     * 删除场景任务。
     * @param homeId
     * @param taskId
     * @param sightId
     * @param sightNumber
     * @param callback
     */
    void sightTaskDeleteRequest(String homeId,String sightId, int  sightNumber,String taskId, IMeshSceneAPICallback callback);

    /**
     * Preview of what the related objects would do in the scene, without creating a task.
     */
    void sightTaskPreview(String homeId, String sightId, JSONArray sightRelObjDTOList, IMeshSceneAPICallback callback);

    /**
     * 编辑场景任务。
     * @param homeId
     * @param sightId
     * @param sightNumber
     * @param taskName
     * @param taskId
     * @param targetProperties
     * @param sightRelObjDTOList
     * @param callback
     */
    void sightTaskUpdate(String homeId,String sightId, int sightNumber,String taskName,String taskId, JSONObject targetProperties, JSONArray sightRelObjDTOList, IMeshSceneAPICallback callback);

    /**
     * 更新场景。
     *
     * @param name
     * @param description
     * @param homeId
     * @param sightId
     * @param callback
     */
    void sightUpdate(String homeId, String sightId, String name, String description, IMeshSceneAPICallback callback);

    /**
     * 创建mesh群组。
     *
     * @param homeId
     * @param name
     * @param callback
     */
    void sightgroupCreate(String homeId, String name, IMeshSceneAPICallback callback);


    /**
     * 查询场景下对象可执行任务。
     * @param homeId
     * @param sightId
     * @param taskId
     * @param categoryKey
     * @param sightRelObjDTOList
     * @param callback
     */
    void taskTaskactionQuery(String homeId, String sightId, String taskId, String categoryKey, JSONArray sightRelObjDTOList, IMeshSceneAPICallback callback);
}
