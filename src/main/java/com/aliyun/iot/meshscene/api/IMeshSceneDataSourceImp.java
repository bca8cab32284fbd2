/*
 * Carries out each mesh scene operation as a remote API call. Each method builds one request
 * object from its arguments and hands it to the shared ApiHelper instance. It registers an
 * ApiCallBack that adapts results to the caller's IMeshSceneAPICallback. Failures pass the error
 * code and message through unchanged, while success data is wrapped with ResponseModel.succeed
 * before delivery. Requests are filled either through a constructor or through setters, depending
 * on the request type. Apart from the static singleton the class keeps no state, so calls share
 * nothing here and need no particular order.
 */
package com.aliyun.iot.meshscene.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.api.request.CategorySighttaskcategoryQueryRequest;
import com.aliyun.iot.meshscene.api.request.DeviceCategorydeviceQueryRequest;
import com.aliyun.iot.meshscene.api.request.GroupsCategorygroupQueryRequest;
import com.aliyun.iot.meshscene.api.request.RoomCategoryroomQueryRequest;
import com.aliyun.iot.meshscene.api.request.SightBatchnotifyRequest;
import com.aliyun.iot.meshscene.api.request.SightDetailQueryRequest;
import com.aliyun.iot.meshscene.api.request.SightGetConfigRequest;
import com.aliyun.iot.meshscene.api.request.SightGroupCreateRequest;
import com.aliyun.iot.meshscene.api.request.SightListQueryRequest;
import com.aliyun.iot.meshscene.api.request.SightTaskCreateRequest;
import com.aliyun.iot.meshscene.api.request.SightTaskDeleteRequest;
import com.aliyun.iot.meshscene.api.request.SightTaskPreviewRequest;
import com.aliyun.iot.meshscene.api.request.SightTaskUpdateRequest;
import com.aliyun.iot.meshscene.api.request.SightUpdateRequest;
import com.aliyun.iot.meshscene.api.request.TaskTaskactionQueryRequest;

public class IMeshSceneDataSourceImp implements IMeshSceneDataSource {
    /**
     * Holds the instance handed out by getInstance and stays null until the first getInstance
     * call. Because the field is public and not final, whatever is assigned to it is what
     * getInstance returns afterwards. Setting it to null makes the next call create a fresh
     * instance.
     */
    public static IMeshSceneDataSourceImp iMeshSceneDataSourceImp;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls,
     * as long as the field is left alone.
     */
    public static final IMeshSceneDataSourceImp getInstance() {
        if (iMeshSceneDataSourceImp == null) {
            iMeshSceneDataSourceImp = new IMeshSceneDataSourceImp();
        }

        return iMeshSceneDataSourceImp;
    }


    /**
     * Fetches the task category list. The request takes no arguments, so the result depends only
     * on what the service returns.
     */
    @Override
    public void categorySighttaskcategoryQuery(final IMeshSceneAPICallback callback) {
        CategorySighttaskcategoryQueryRequest categorySighttaskcategoryQueryRequest = new CategorySighttaskcategoryQueryRequest();
        // send is given the request and an anonymous ApiCallBack, and callback is only
        // dereferenced inside that ApiCallBack. A null callback therefore surfaces only when a
        // result is delivered, as a NullPointerException in whichever handler runs.
        ApiHelper.getInstance().send(categorySighttaskcategoryQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                // The error code and message reach the caller as received, with no mapping or
                // retry in this layer.
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                // The raw data object, whatever type the service produced, is wrapped by
                // ResponseModel.succeed, so on success the caller gets a ResponseModel rather than
                // the bare value.
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });

    }

    /**
     * Queries devices of one category in a home, filtered by the given device name and id, one
     * page at a time.
     */
    @Override
    public void deviceCategorydeviceQuery(String homeId, String categoryKey, String deviceName,String deviceId ,int pageSize,int pageNo, final IMeshSceneAPICallback callback) {
        // pageNo is passed before pageSize here, the reverse of this method's parameter order, so
        // any change to either signature must keep the two in their intended places. For example,
        // pageSize 20 and pageNo 1 reach the constructor as (..., 1, 20).
        DeviceCategorydeviceQueryRequest deviceCategorydeviceQueryRequest = new DeviceCategorydeviceQueryRequest(homeId,categoryKey,deviceName,  deviceId, pageNo, pageSize);
        ApiHelper.getInstance().send(deviceCategorydeviceQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 查询场景分类下Mesh群组。
     *
     * @param homeId
     * @param callback
     */
    @Override
    public void groupsCategorygroupQuery(String homeId, String categoryKey, String groupId, String groupName, final IMeshSceneAPICallback callback) {
        // All four filter values go into the constructor, and nothing else is set on the request
        // before it is sent.
        GroupsCategorygroupQueryRequest groupsCategorygroupQueryRequest = new GroupsCategorygroupQueryRequest(homeId,categoryKey, groupId, groupName);
        ApiHelper.getInstance().send(groupsCategorygroupQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 查询场景分类下房间。
     * @param homeId
     * @param callback
     */
    @Override
    public void roomCategoryroomQuery(String homeId, String categoryKey, String roomId, String roomName, final IMeshSceneAPICallback callback) {
        // Builds the room query from home, category, room id and room name, in the same order as
        // this method's parameters.
        RoomCategoryroomQueryRequest roomCategoryroomQueryRequest = new RoomCategoryroomQueryRequest(homeId, categoryKey, roomId, roomName);
        ApiHelper.getInstance().send(roomCategoryroomQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 批量更新场景。
     *
     * @param sightNumberList
     * @param callback
     */
    @Override
    public void sightBatchnotify(String homeId, JSONArray sightNumberList, String description, final IMeshSceneAPICallback callback) {
        // The batch request is built empty and then filled by setters: the home, the list of sight
        // numbers, and one description that applies to the whole list.
        SightBatchnotifyRequest sightBatchnotifyRequest = new SightBatchnotifyRequest();
        sightBatchnotifyRequest.setHomeId(homeId);
        sightBatchnotifyRequest.setSightNumberList(sightNumberList);
        sightBatchnotifyRequest.setDescription(description);

        ApiHelper.getInstance().send(sightBatchnotifyRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * Mesh场景详情查询。
     * @param homeId
     * @param sightId
     * @param callback
     */
    @Override
    public void sightDetailQuery(String homeId, String sightId, int sightNumber, final IMeshSceneAPICallback callback) {
        // Both sightId and sightNumber are passed, so the detail request carries both identifiers
        // of the scene.
        SightDetailQueryRequest sightDetailQueryRequest = new SightDetailQueryRequest(homeId, sightId, sightNumber);
        ApiHelper.getInstance().send(sightDetailQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 场景设置查询。
     * @param homeId
     * @param sightId
     * @param callback
     */
    @Override
    public void sightGetConfig(String homeId, String sightId, final IMeshSceneAPICallback callback) {
        // Only the home and scene ids are set, so the config request carries no other fields from
        // this layer.
        SightGetConfigRequest sightGetConfigRequest = new SightGetConfigRequest();
        sightGetConfigRequest.setHomeId(homeId);
        sightGetConfigRequest.setSightId(sightId);
        ApiHelper.getInstance().send(sightGetConfigRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * Mesh场景列表。
     * @param homeId
     * @param callback
     */
    @Override
    public void sightListQuery(String homeId, final IMeshSceneAPICallback callback) {
        // Lists the scenes of one home, and homeId is the only value set on the request.
        SightListQueryRequest sightListQueryRequest = new SightListQueryRequest();
        sightListQueryRequest.setHomeId(homeId);
        ApiHelper.getInstance().send(sightListQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }


    /**
     * 新建场景任务。
     * @param homeId
     * @param sightId
     * @param taskName
     * @param categoryKey
     */
    @Override
    public void sightTaskCreate(String homeId, String sightId, String taskName, String categoryKey, int sightNumber , JSONObject targetProperties, JSONArray sightRelObjDTOList,final IMeshSceneAPICallback callback) {
        // Every argument except the callback is set on the create request before send is called.
        // targetProperties and sightRelObjDTOList go in as the fastjson values the caller built.
        SightTaskCreateRequest sightTaskCreateRequest = new SightTaskCreateRequest();
        sightTaskCreateRequest.setHomeId(homeId);
        sightTaskCreateRequest.setCategoryKey(categoryKey);
        sightTaskCreateRequest.setTaskName(taskName);
        sightTaskCreateRequest.setSightId(sightId);
        sightTaskCreateRequest.setSightRelObjDTOList(sightRelObjDTOList);
        sightTaskCreateRequest.setTargetProperties(targetProperties);
        sightTaskCreateRequest.setSightNumber(sightNumber);
        ApiHelper.getInstance().send(sightTaskCreateRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 删除场景任务。
     * @param homeId
     * @param taskId
     * @param callback
     */
    @Override
    public void sightTaskDeleteRequest(String homeId,String sightId, int  sightNumber,String taskId, final IMeshSceneAPICallback callback) {
        // The task to delete is identified by its scene's sightId and sightNumber together with
        // taskId. The parameter order here puts sightId and sightNumber before taskId.
        SightTaskDeleteRequest sightTaskDeleteRequest = new SightTaskDeleteRequest();
        sightTaskDeleteRequest.setHomeId(homeId);
        sightTaskDeleteRequest.setSightId(sightId);
        sightTaskDeleteRequest.setSightNumber(sightNumber);
        sightTaskDeleteRequest.setTaskId(taskId);
        ApiHelper.getInstance().send(sightTaskDeleteRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * Sends the scene and its related objects for a preview. Unlike create and update, no task
     * name, category or target properties are set.
     */
    @Override
    public void sightTaskPreview(String homeId, String sightId, JSONArray sightRelObjDTOList, final IMeshSceneAPICallback callback) {
        SightTaskPreviewRequest sightTaskPreviewRequest = new SightTaskPreviewRequest();
        sightTaskPreviewRequest.setHomeId(homeId);
        sightTaskPreviewRequest.setSightId(sightId);
        sightTaskPreviewRequest.setSightRelObjDTOList(sightRelObjDTOList);
        ApiHelper.getInstance().send(sightTaskPreviewRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 编辑场景任务。
     * @param homeId
     * @param sightId
     * @param taskName
     * @param taskId
     * @param callback
     */
    @Override
    public void sightTaskUpdate(String homeId, String sightId, int sightNumber,String taskName, String taskId, JSONObject targetProperties, JSONArray sightRelObjDTOList, final IMeshSceneAPICallback callback) {
        // Follows sightTaskCreate but identifies an existing task by taskId and sets no
        // categoryKey. The related-object list and target properties are sent again with the
        // update.
        SightTaskUpdateRequest sightTaskUpdateRequest = new SightTaskUpdateRequest();
        sightTaskUpdateRequest.setHomeId(homeId);
        sightTaskUpdateRequest.setSightId(sightId);
        sightTaskUpdateRequest.setSightNumber(sightNumber);
        sightTaskUpdateRequest.setTaskName(taskName);
        sightTaskUpdateRequest.setTaskId(taskId);
        sightTaskUpdateRequest.setSightRelObjDTOList(sightRelObjDTOList);
        sightTaskUpdateRequest.setTargetProperties(targetProperties);
        ApiHelper.getInstance().send(sightTaskUpdateRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 更新场景。
     * @param name
     * @param description
     * @param homeId
     * @param sightId
     * @param callback
     */
    @Override
    public void sightUpdate(String homeId, String sightId, String name, String description, final IMeshSceneAPICallback callback) {
        // Name and description are both set straight from the arguments. A null for either is
        // handed to the request as null rather than being skipped here.
        SightUpdateRequest sightUpdateRequest = new SightUpdateRequest();
        sightUpdateRequest.setHomeId(homeId);
        sightUpdateRequest.setSightId(sightId);
        sightUpdateRequest.setName(name);
        sightUpdateRequest.setDescription(description);
        ApiHelper.getInstance().send(sightUpdateRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }

    /**
     * 创建mesh群组。
     *
     * @param homeId
     * @param name
     * @param callback
     */
    @Override
    public void sightgroupCreate(String homeId, String name, final IMeshSceneAPICallback callback) {
        // Creates a group in a home from just a name. Unlike the other methods, the send call is
        // wrapped in try/catch.
        SightGroupCreateRequest sightGroupCreateRequest = new SightGroupCreateRequest();
        sightGroupCreateRequest.setHomeId(homeId);
        sightGroupCreateRequest.setName(name);

        // Any exception thrown while send runs is caught and reported through callback.onFail
        // instead of reaching the caller. If send invokes the ApiCallBack directly and the
        // caller's handler throws, that exception is caught too. The caller can then receive
        // onFail after its own handler has already run.
        try {
            ApiHelper.getInstance().send(sightGroupCreateRequest, new ApiCallBack() {
                @Override
                public void onFail(int errorCode, String msg) {
                    callback.onFail(errorCode, msg);
                }

                @Override
                public void onSuccess(Object data) {
                    callback.onSuccess(ResponseModel.succeed(data));
                }
            });
        } catch (Exception e) {
            // The fixed code -66 and a fixed message meaning system error replace whatever
            // exception was thrown, and the exception itself is not passed on.
            callback.onFail(-66, "系统错误");
        }


    }

    /**
     * 查询场景下对象可执行任务。
     * @param homeId
     * @param sightId
     * @param taskId
     * @param callback
     */
    @Override
    public void taskTaskactionQuery(String homeId, String sightId, String taskId, String categoryKey, JSONArray sightRelObjDTOList, final IMeshSceneAPICallback callback) {
        // The request constructor receives categoryKey right after homeId, ahead of sightId and
        // taskId, which differs from this method's parameter order. For example, a call with (h,
        // s, t, c, list) builds the request with (h, c, s, t, list).
        TaskTaskactionQueryRequest taskTaskactionQueryRequest = new TaskTaskactionQueryRequest(homeId, categoryKey, sightId, taskId, sightRelObjDTOList);
        ApiHelper.getInstance().send(taskTaskactionQueryRequest, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                // As in every method of this class, success hands back the raw data wrapped by
                // ResponseModel.succeed. Since all methods are void, results reach the caller only
                // through the callback.
                callback.onSuccess(ResponseModel.succeed(data));
            }
        });
    }


}
