/*
 * Runs cloud pre-configuration of a control group and then configures mesh model subscriptions for
 * it. controlGroupDeviceListPreUpdate either sends a pre-update request to the cloud or uses JSON
 * the caller already has. A "ble-mesh" cloud reply is passed to batchConfigModelSubscription. That
 * method counts the entries in preUpdateIotIdMap and starts the mesh grouping service. Each
 * per-device callback goes through configMeshModelS, which adds the device to the shared success
 * or fail list and reports both lists once the count is reached.
 */
package com.aliyun.iot.utils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.ailabs.iot.mesh.callback.ConfigActionListener;
import com.alibaba.ailabs.iot.mesh.grouping.IMeshGroupingService;
import com.alibaba.ailabs.iot.mesh.grouping.MeshGroupingService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.modules.controlgroup.request.PreUpdateControlGroupRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键配置mesh 模组云端预配
 */
public class PreConfigMeshUtils {
    public static final String TAG = "PreConfigMeshUtils";

    /**
     * 云端预配置 的详细结果回调
     */
    public interface PreUpdateResult {
        /**
         * 批量返回所有的预配结果
         * @param successList   预配成功的列表
         * @param failList      预配失败的列表
         */
        void updateResult(List<String> successList, List<String> failList);
    }

    /**
     * 根据云端返回的iotIdMap 批量创建mesh绑定关系 并进行配置
     * @param result 批量处理结果 成功和失败
     */
    public static void batchConfigModelSubscription(String productKey, String iotId, String iotIdMap, PreUpdateResult result) {
        // If the mesh grouping service is unavailable, nothing is configured and the result is
        // never called.
        MeshGroupingService meshGroupingService = (MeshGroupingService) TgMeshManager.getInstance().getBizService(IMeshGroupingService.class);
        // These lists are shared by every callback of this batch and filled only inside
        // configMeshModelS.
        List<String> successList = new ArrayList<>();
        List<String> failList = new ArrayList<>();
        // The expected result count is the number of keys in preUpdateIotIdMap. For example, three
        // keys mean the result fires after the third callback. A missing preUpdateIotIdMap makes
        // this line throw a NullPointerException to the caller.
        int size = JSON.parseObject(String.valueOf(iotIdMap)).getJSONObject("preUpdateIotIdMap").keySet().size();
        if (meshGroupingService != null) {
            meshGroupingService.configModelSubscription(productKey, iotId, iotIdMap, new ConfigActionListener<Boolean>() {
                @Override
                public void onFailure(String s, int i, String s1) {
                    ALog.i(TAG, "onFailure s=" + s + "i=" + i);
                    // A failure callback counts as one finished device and goes to the fail list,
                    // with s as its id.
                    configMeshModelS(s, false, successList, failList, size, result);
                }

                @Override
                public void onSuccess(String s, Boolean aBoolean) {
                    ALog.i(TAG, "onSuccess aBoolean=" + aBoolean);
                    // A success callback that carries false is also recorded as a failure.
                    configMeshModelS(s, aBoolean, successList, failList, size, result);
                }
            });
        }
    }

    /**
     * Static synchronized, so callbacks arriving on different threads cannot interleave the add
     * and the count check. For example, with size 3, the callbacks success(a), fail(b), success(c)
     * give [a, c] and [b], and the sum 3 == 3 fires once. Extra callbacks never fire again,
     * because the check is for equality. A size of 0 never fires.
     */
    public static synchronized void configMeshModelS(String s, boolean configResult,
                                         List<String> successList, List<String> failList, int size, PreUpdateResult result) {
        if (configResult) {
            successList.add(s);
        } else {
            failList.add(s);
        }
        ALog.i(TAG, "" + (successList.size() + failList.size()));
        if (successList.size() + failList.size() == size) {
            if (result != null) {
                result.updateResult(successList, failList);
            }
        }
    }

    /**
     * 当前分组 云端预配置
     *
     * @param controlGroupId 控制组Id
     * @param iotIdList      控制组设备列表
     * @param productKey     产品productKey
     * @param jsonData       预配好的数据，为 null 时请求云端
     */
    public static void controlGroupDeviceListPreUpdate(@NonNull String homeId, @NonNull String controlGroupId,
                                                       @NonNull String productKey, @NonNull List<String> iotIdList,
                                                       String jsonData, PreUpdateResult result) {
        // A null jsonData means no pre-configured data is available, so the cloud is asked for it.
        if (jsonData == null) {
            PreUpdateControlGroupRequest preUpdateControlGroupRequest = new PreUpdateControlGroupRequest();
            preUpdateControlGroupRequest.setHomeId(homeId);
            preUpdateControlGroupRequest.setControlGroupId(controlGroupId);
            preUpdateControlGroupRequest.setIotIdList(iotIdList);
            ApiHelper.getInstance().send(preUpdateControlGroupRequest, new ApiCallBack() {
                @Override
                public void onSuccess(Object o) {
                    ALog.i(TAG, JSON.toJSONString(o));
                    JSONObject json = JSON.parseObject(String.valueOf(o));
                    // Only a reply whose protocol is "ble-mesh" goes on to mesh configuration. For
                    // any other reply, result is not called.
                    if (json.containsKey("protocol")) {
                        String protocol = json.getString("protocol");
                        if ("ble-mesh".equals(protocol)) {
                            // The first device in the list is passed as the iotId, so the list
                            // must not be empty. The whole reply is passed as the map JSON.
                            batchConfigModelSubscription(productKey, iotIdList.get(0), String.valueOf(o), result);
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    ALog.i(TAG, "msg=" + s);
                    if (result != null) {
                        // When the request fails, every device in the list is reported as failed
                        // and none as successful.
                        result.updateResult(new ArrayList<>(), iotIdList);
                    }
                }
            });
        } else {
            // Caller-supplied data skips the cloud round trip.
            batchConfigModelSubscription(productKey, iotIdList.get(0), jsonData, result);
        }
    }

    /**
     * 当前分组 云端预配置
     *
     * @param controlGroupId 控制组Id
     * @param iotIdList      控制组设备列表
     */
    public static void controlGroupDeviceListPreUpdate(@NonNull String homeId, @NonNull String controlGroupId,
                                                       @NonNull List<String> iotIdList, PreUpdateResult result) {
        // Passes an empty productKey and a null jsonData, so this overload always asks the cloud.
        controlGroupDeviceListPreUpdate(homeId, controlGroupId, "", iotIdList, null, result);
    }

}
