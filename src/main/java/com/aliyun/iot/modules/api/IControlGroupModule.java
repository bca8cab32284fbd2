package com.aliyun.iot.modules.api;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;

import java.util.List;

/**
 * 控制组接口
 */
public interface IControlGroupModule extends IBaseModule {
    /**
     * 支持的开关能力类型
     */
    String SWITCH_JSION_STRING = "[\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\"]";

    /**
     * 创建控制组
     *
     * @param homeId
     * @param groupName
     * @param groupType
     * @param deviceIds
     * @param callback
     */
    void createControlGroup(@NonNull final String homeId, @NonNull final String groupName, @NonNull final String groupType, @NonNull final List<String> deviceIds, final ApiCallBack callback);

    /**
     * 控制组重命名
     *
     * @param homeId
     * @param groupId
     * @param groupName
     * @param callback
     */
    void controlGroupRename(@NonNull final String homeId, @NonNull final String groupId, @NonNull final String groupName, final ApiCallBack callback);

    /**
     * 控制组重新排序
     *
     * @param homeId
     * @param groupId
     * @param targetPosition 目标位置
     * @param callback
     */
    void controlGroupReorder(@NonNull final String homeId, @NonNull final String groupId, @NonNull final int targetPosition, final ApiCallBack callback);

    /**
     * 控制组的设备列表添加或删除
     *
     * @param homeId
     * @param groupId
     * @param deviceIds 设备iotId
     * @param callback
     */
    void controlGroupDeviceListUpdata(@NonNull final String homeId, @NonNull final String groupId, @NonNull final List<String> deviceIds, final ApiCallBack callback);

    /**
     * @param homeId
     * @param groupIds
     * @param callback
     */
    void batchDeleteControlGroup(@NonNull final String homeId, @NonNull final List<String> groupIds, final ApiCallBack callback);

    /**
     * @param homeId
     * @param groupId
     * @param callback
     */
    void deleteControlGroup(@NonNull final String homeId, @NonNull final String groupId, final ApiCallBack callback);

    /**
     * 控制组的设备列表查询  (分页）
     *
     * @param homeId
     * @param groupId
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param position
     * @param callback
     */
    void deviceInControlGroupQuery(@NonNull final String homeId, @NonNull final String groupId, @NonNull final int pageNo, @NonNull final int pageSize,
                                   String keyword, int position, final ApiCallBack<ControlGroupDeviceQueryResponse> callback);

    /**
     * @param homeId
     * @param groupId
     * @param keyword
     * @param position
     * @param callback
     */
    void deviceInControlGroupQueryPageOne(@NonNull final String homeId, @NonNull final String groupId, String keyword, int position, final ApiCallBack<ControlGroupDeviceQueryResponse> callback);

    /**
     * 控制组的设备列表(查询所有满足条件的）
     *
     * @param homeId
     * @param groupId
     * @param keyword
     * @param position
     * @param callback
     */
    void deviceInControlGroupQueryAll(@NonNull final String homeId, @NonNull final String groupId, String keyword, int position, final ApiCallBack<ControlGroupDeviceQueryResponse> callback);

    /**
     * 控制组列表查询  (分页）
     *
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param position
     * @param callback
     */
    void homeControlGroupQuery(@NonNull final String homeId, @NonNull final int pageNo, @NonNull final int pageSize, String keyword, int position, final ApiCallBack<HomeControlGroupQueryResponse> callback);

    /**
     * 创建控制组时的设备列表查询 (分页）
     *
     * @param homeId
     * @param groupId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void createControlGroupDeviceListQuery(@NonNull final String homeId, @NonNull final String groupId, @NonNull final int pageNo, @NonNull final int pageSize, final ApiCallBack<CreateControlGroupDeviceListQueryResponse> callback);

    /**
     * @param homeId
     * @param groupId
     * @param callback
     */
    void createControlGroupDeviceListQueryAll(@NonNull final String homeId, @NonNull final String groupId, final ApiCallBack<CreateControlGroupDeviceListQueryResponse> callback);

    /**
     * 控制组的PK列表筛选
     *
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void createControlGroupPKListQuery(@NonNull final String homeId, @NonNull final int pageNo, @NonNull final int pageSize, final ApiCallBack<ControlGroupPKListQueryResponse> callback);

    /**
     * 控制组详情查询
     *
     * @param homeId
     * @param groupId
     * @param callback
     */
    void controlGroupDeviceInfo(@NonNull final String homeId, @NonNull final String groupId, final ApiCallBack callback);
}
