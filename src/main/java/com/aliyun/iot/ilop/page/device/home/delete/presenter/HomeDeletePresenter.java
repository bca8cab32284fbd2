/*
 * Deletes a batch of devices from a home through the home module and reports one combined result
 * to the attached view. deleteDeviceList sends one unbind request per device, choosing either the
 * sub-device unbind or the regular unbind for each. Each response passes through deleteSuccess or
 * deleteFail, which share a pending-request counter and a success list. When the counter falls to
 * zero, the view receives the success list through deleteDeviceSuccess or deleteDeviceFail.
 * setHomeID must run before deleteDeviceList, and getSubDeviceList separately fetches a gateway's
 * sub devices for the view.
 */
package com.aliyun.iot.ilop.page.device.home.delete.presenter;

import com.aliyun.alink.business.devicecenter.api.mesh.MeshDeviceMgr;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.view.HomeDeleteActivity;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDeletePresenter extends IHomeDeletePresenter {

    public String homeID;

    /**
     * Number of unbind requests still awaiting a response. deleteDeviceList raises it once per
     * list entry, and each callback lowers it once.
     */
    public volatile long deleteTimes = 0;

    public static final String TAG = HomeDeleteActivity.class.getSimpleName();
    public static final String KEY_MESH_DEVICE = "ble-mesh";
    /**
     * Devices whose unbind succeeded. Both final view callbacks receive it, so the caller learns
     * which devices were removed even when one failed.
     */
    public List<DeviceData> deleteDeviceSuccessList = new ArrayList<>();

    /**
     * Counts a failed response. The error message reaches the view only when this response is the
     * last one outstanding, so the reported outcome is that of whichever response brings the
     * counter to zero.
     */
    private void deleteFail(String errorMsg) {
        ALog.e(TAG, "有设备删除失败");
        deleteTimes--;
        if (deleteTimes <= 0) {
            if (mPresenterView != null) {
                mPresenterView.deleteDeviceFail(deleteDeviceSuccessList,errorMsg);
            }
        }
    }

    private void deleteSuccess(DeviceData deviceData) {
        deleteDeviceSuccessList.add(deviceData);
        deleteTimes--;
        // Example: three devices start the counter at 3. Two successes take it to 1, and the third
        // success drops it to 0 and reports all three devices.
        if (deleteTimes <= 0) {
            if (mPresenterView != null) {
                mPresenterView.deleteDeviceSuccess(deleteDeviceSuccessList);
            }
        }
    }

    private void unBindDevice(final DeviceData deviceData) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (iHomeModule != null) {
            iHomeModule.unBindDevice(deviceData.getIotId(), homeID, new ApiCallBack() {
                @Override
                public void onFail(int i, String s) {
                    deleteFail(s);
                }

                @Override
                public void onSuccess(Object o) {
                    // The success is recorded before the mesh reset, so when this is the last
                    // response the view is told before resetMeshNode runs.
                    deleteSuccess(deviceData);
                    // Only Bluetooth devices using the ble-mesh protocol also have their mesh node
                    // reset by iotId.
                    if ("NET_BT".equals(deviceData.getNetType()) && KEY_MESH_DEVICE.equals(deviceData.getProtocol())) {
                        ALog.d(TAG, "delete MeshNode");

                        MeshDeviceMgr.getInstance().resetMeshNode(deviceData.getIotId());
                    }
                }
            });
        }

    }

    private void unBindSubDevice(final DeviceData deviceData) {

        // The parameter is already typed DeviceData, so this check is false only for null.
        if (!(deviceData instanceof DeviceData)) {
            ALog.e(TAG,"unBindSubDevice Fail");
            return;
        }
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (iHomeModule != null) {
            // Sub devices are unbound by product key and device name rather than by iotId.
            iHomeModule.unBindSubDevice(homeID, deviceData.getProductKey(), deviceData.getDeviceName(), new ApiCallBack() {
                @Override
                public void onFail(int i, String s) {
                    deleteFail(s);
                }

                @Override
                public void onSuccess(Object o) {
                    deleteSuccess(deviceData);
                }
            });
        }
    }


    /**
     * Does nothing when homeID is missing, so no view callback follows in that case. When the
     * network is down the view gets deleteDeviceFail with an empty list.
     */
    @Override
    public void deleteDeviceList(List<DeviceData> deviceList) {
        if (homeID == null || homeID.isEmpty()) {
            ALog.e(TAG, "homeID is null or empty");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            if (mPresenterView != null) {
                mPresenterView.deleteDeviceFail(new ArrayList<DeviceData>(),
                        AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
            return;
        }
        // With an empty list no request is sent and no view callback follows.
        for (int i = 0; i < deviceList.size(); i++) {
            deleteTimes++;
            if (deviceList.get(i) instanceof DeviceData) {
                DeviceData deviceData = deviceList.get(i);
                // Zigbee and other-network devices that the user does not merely share go through
                // the sub-device unbind. Shared devices and all other network types use the iotId
                // unbind. Example: a NET_ZIGBEE device with role SHARED takes unBindDevice.
                if(!"SHARED".equals(deviceData.getMyRole()) &&
                        ("NET_ZIGBEE".equalsIgnoreCase(deviceData.getNetType()) ||
                                "NET_OTHER".equalsIgnoreCase(deviceData.getNetType()))) {
                    unBindSubDevice(deviceData);
                } else {
                    unBindDevice(deviceData);
                }
            }
        }

    }

    @Override
    public void getSubDeviceList(final DeviceData gateWayDeviceData, int page, int size) {
        if (!(gateWayDeviceData instanceof DeviceData)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            if (mPresenterView != null) {
                mPresenterView.showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
        } else {
            IUserDeviceModule iUserDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
            if (iUserDeviceModule != null) {
                // Queries all sub devices of the gateway by its iotId in a single call.
                iUserDeviceModule.subDeviceListQueryAll(gateWayDeviceData.getIotId(), new ApiCallBack<SubDeviceListQueryResponse>() {
                    @Override
                    public void onFail(int i, String s) {
                        if (mPresenterView != null) {
                            mPresenterView.getSubDeviceListFail(i,s);
                        }
                    }

                    @Override
                    public void onSuccess(SubDeviceListQueryResponse deviceModel) {
                        if (mPresenterView != null) {
                            mPresenterView.getSubDeviceListSuccess(gateWayDeviceData, deviceModel.getList());
                        }
                    }
                });
            }
        }
    }


    public void setHomeID(String homeID) {
        this.homeID = homeID;
    }
}
