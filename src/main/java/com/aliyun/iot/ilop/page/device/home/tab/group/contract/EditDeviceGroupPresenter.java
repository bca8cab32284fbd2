/*
 * Loads the devices already in one control group and the devices of the same product outside it,
 * hands both lists to a view, and saves a group rename plus its new member list. Loading is a
 * chain: getGroupDevices fills addDeviceData, its success starts getNotGroupDevices, and that
 * fills notDeviceData before the no-argument updateDevices shows both lists. Saving starts at
 * updateDeviceGroupDevices, which checks permissions, shows loading and optionally renames the
 * group. It then calls updateGroupDevice, which pre-configures members of Bluetooth mesh groups
 * before the private updateDevices sends the list to the server. The view is held weakly and
 * checked before any callback touches it, and the save path reads the two lists to pick the
 * network branch and to name failed devices.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.data.model.UpdateGroupResult;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.ilop.page.device.view.GroupAddErrorDialog;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.PreConfigMeshUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EditDeviceGroupPresenter implements IDeviceEditGroupContract.IDeviceEditGroupPresenter {
    public static final String TAG = "EditDeviceGroupPresenter";

    /**
     * Held weakly so that pending network callbacks do not keep a closed screen alive; each
     * callback checks get() for null before using it.
     */
    public WeakReference<IDeviceEditGroupContract.IDeviceEditGroupView> view;
    /**
     * Devices of the product that are not in the group. It stays an empty list until
     * getNotGroupDevices receives a non-empty response, and an empty response keeps the previous
     * contents.
     */
    public List<ControlGroupDeviceData> notDeviceData = new ArrayList<>();
    /**
     * Current group members. Besides being displayed, its first entry decides the Bluetooth
     * branches of the save path, and its entries supply the names in mesh failure messages.
     */
    public List<ControlGroupDeviceData> addDeviceData = new ArrayList<>();
    public WeakReference<Activity> mActivityWeakReference;

    public GroupAddErrorDialog dialog;

    /**
     * Only the view is stored here; the activity arrives later through setActivity.
     */
    public EditDeviceGroupPresenter(IDeviceEditGroupContract.IDeviceEditGroupView view) {
        this.view = new WeakReference<>(view);

    }

    /**
     * 获取群组中的设备
     * @param pk
     * @param homeId
     * @param controlGroupId
     */
    @Override
    public void getGroupDevices(final String pk, final String homeId, final String controlGroupId) {

        // If the control-group module is not registered, nothing is requested and no callback
        // reaches the view.
        IControlGroupModule groupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (groupModule != null){
            // The JSON array names the switch-type properties to fetch with each member device.
            groupModule.deviceInControlGroupQueryAll(homeId, controlGroupId, "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", 1, new ApiCallBack<ControlGroupDeviceQueryResponse>() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // A failure ends the load chain here: the non-member query never starts, the
                    // spinner is hidden, and the server message is toasted, or a generic network
                    // text when that message is empty.
                    if (view != null && view.get() != null) {
                        view.get().hideLoading();
                        if (TextUtils.isEmpty(errorMsg)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        } else {
                            view.get().showToast(errorMsg);
                        }

                    }
                }

                @Override
                public void onSuccess(ControlGroupDeviceQueryResponse data) {

                    // A missing or empty member list leaves addDeviceData as it was, yet the chain
                    // still continues to the non-member query.
                    if (data != null && data.getDeviceModels() != null && data.getDeviceModels().size() > 0){

                        // Serialising the response models and parsing the text back converts them
                        // into ControlGroupDeviceData by matching field names.
                        String list = JSON.toJSONString(data.getDeviceModels());

                        addDeviceData = JSON.parseArray(list, ControlGroupDeviceData.class);;
                    }

                    //获取同一分组下的未加群的设备
                    getNotGroupDevices(pk, homeId);


                }
            });

        }

    }

    /**
     * 获取同一分组下的未加群的设备
     * @param productKey
     * @param homeId
     */
    @Override
    public void getNotGroupDevices(String productKey, final String homeId) {

        IControlGroupModule groupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (groupModule != null){

            // Fetches the non-member candidates for this product and home; failure is handled the
            // same way as in the member query.
            groupModule.createControlGroupDeviceListQueryAll(homeId, productKey, new ApiCallBack<CreateControlGroupDeviceListQueryResponse>() {
                @Override
                public void onFail(int errorCode, String errorMsg) {

                    if (view != null && view.get() != null) {
                        view.get().hideLoading();
                        if (TextUtils.isEmpty(errorMsg)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        } else {
                            view.get().showToast(errorMsg);
                        }

                    }
                }

                @Override
                public void onSuccess(CreateControlGroupDeviceListQueryResponse data) {

                    if (data != null && data.getDeviceDataList() != null && data.getDeviceDataList().size() > 0){

                        String list = JSON.toJSONString(data.getDeviceDataList());

                        notDeviceData = JSON.parseArray(list, ControlGroupDeviceData.class);;
                    }

                    // Runs on every success, so the view receives the lists and loses its loading
                    // indicator even when both responses were empty.
                    updateDevices();

                }
            });

        }

    }


    @Override
    public void setActivity(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }


    /**
     * 修改设备群组名称,并且修改设备分组
     * @param homeId
     * @param groupId
     * @param groupName
     * @param deviceList
     */
    @Override
    public void updateDeviceGroupDevices(final String homeId, final String groupId, String groupName, final List<String> deviceList) {

        // Here isBle means a plain, non-mesh Bluetooth group, which needs Bluetooth permissions.
        // For example, netType NET_BT with protocol ble-mesh yields false, and so does any other
        // net type.
        boolean isBle = false;
        if (addDeviceData != null && addDeviceData.size() > 0 ){
            ControlGroupDeviceData deviceData = addDeviceData.get(0);
            if ( deviceData!= null ){
                // 非mesh的蓝牙设备需要检查蓝牙相关权限
                if( deviceData.getNetType().equals("NET_BT") && !"ble-mesh".equals(deviceData.getProtocol())){
                    isBle = true;
                }
            }

        }

        // A non-empty result is a message to show; the save stops before any loading indicator or
        // network call.
        String result = JurisdicteManager.checkPermission(isBle);
        if (!TextUtils.isEmpty(result)){
            if (view != null && view.get() != null ){
                view.get().showToast(result);
            }
            return;
        }

        if (view != null && view.get() != null ){
            view.get().showLoading();
        }

        // An empty name skips the rename and goes straight to the membership update. Otherwise the
        // membership update waits for a successful rename, so a failed rename leaves the members
        // unchanged.
        if (TextUtils.isEmpty(groupName)){

            updateGroupDevice(homeId, groupId, deviceList);

        }else {

            IControlGroupModule groupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
            if (groupModule != null){

                groupModule.controlGroupRename(homeId, groupId, groupName, new ApiCallBack() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            if (TextUtils.isEmpty(errorMsg)) {
                                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                            } else {
                                view.get().showToast(errorMsg);
                            }

                        }
                    }

                    @Override
                    public void onSuccess(Object data) {

                        updateGroupDevice(homeId, groupId, deviceList);


                    }
                });


            }

        }





    }


    /**
     * 更新群组,蓝牙设备先进行mesh预配置
     * @param homeId
     * @param groupId
     * @param deviceList
     */
    private void updateGroupDevice(final String homeId, final String groupId, final List<String> deviceList){
        // A Bluetooth mesh group (its first member decides) takes the mesh pre-configuration,
        // without the null check on the first member.
        boolean isBle = false;
        if (addDeviceData != null && addDeviceData.size() > 0 ){
            ControlGroupDeviceData deviceData = addDeviceData.get(0);
            // Only NET_BT together with protocol ble-mesh takes the pre-configuration path; a
            // non-mesh Bluetooth group goes to the server directly, like other net types.
            if( deviceData.getNetType().equals("NET_BT") && "ble-mesh".equals(deviceData.getProtocol())){
                isBle = true;
            }

        }


        IControlGroupModule groupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (groupModule != null) {
            if (isBle) {

                // Mesh members are pre-configured first (they subscribe to the group's address),
                // and only the devices that pass this step are sent to the server.
                PreConfigMeshUtils.controlGroupDeviceListPreUpdate(homeId, groupId, deviceList, new PreConfigMeshUtils.PreUpdateResult() {
                    @Override
                    public void updateResult(List<String> successList, List<String> failList) {
                        ALog.d("PreConfigMeshUtils", "更新 成功:" + JSON.toJSONString(successList));
                        ALog.d("PreConfigMeshUtils", "更新 失败:" + JSON.toJSONString(failList));
                        List<String> errorInfo = new ArrayList<String>();


                        if (failList != null && failList.size() > 0) {

                            // Reachability is tested only on the first failed device, and that one
                            // result picks the message for every failure. A reachable node gets
                            // the update-failure text and an unreachable one the disconnected
                            // text, each formatted with the device name.
                            boolean isMeshDis = TgMeshHelper.isMeshNodeReachable(failList.get(0));
                            for (String iotId : failList
                            ) {
                                //使用设备名称
                                String name = getDeviceName(iotId);
                                // getDeviceName searches only addDeviceData, so a failed device
                                // that was not already a member has no name and adds nothing to
                                // errorInfo.
                                if (!TextUtils.isEmpty(name)) {
                                    if (isMeshDis) {
                                        errorInfo.add(String.format(AApplication.getInstance().getResources().getString(R.string.ims_ble_device_group_update_fail_exception), name));

                                    } else {
                                        errorInfo.add(String.format(AApplication.getInstance().getResources().getString(R.string.ims_ble_device_group_creat_fail_disconnected), name));

                                    }
                                }
                            }
                        }

                        // The outcome is posted on the EventBus with type 2, the success list and
                        // the per-device messages, before any server call is decided.
                        UpdateGroupResult data = new UpdateGroupResult();
                        data.errorInfo = errorInfo;
                        data.type = 2;
                        data.successList = successList;
                        EventBus.getDefault().post(data);
                        // The server update runs only when more than one device passed
                        // pre-configuration; with zero or one success, the view is told the save
                        // succeeded and no server call is made. For example, 3 successes with a
                        // deviceList of 4 sends those 3 ids, while 5 successes with a deviceList
                        // of 4 sends deviceList.
                        if(null!=successList &&successList.size()>1) {
                            if (deviceList.size()<successList.size()){
                                updateDevices(homeId,groupId,deviceList);
                            }else {
                                updateDevices(homeId, groupId, successList);
                            }
                        }else if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().updateDeviceSuccess();

                        }


                    }
                });
            } else {

                // Groups without mesh skip pre-configuration and send the full list as given.
                updateDevices(homeId, groupId, deviceList);
            }
        }
    }


    /**
     * 刷新设备列表
     */
    @Override
    public void updateDevices() {

        // Pushes both shared lists to the view as they stand, non-members first, matching the
        // parameter order of showDeviceList.
        if (view != null && view.get() != null) {
            view.get().hideLoading();
            view.get().showDeviceList(notDeviceData, addDeviceData);
        }

    }


    /**
     * 更新设备在群组中
     * @param homeId
     * @param groupId
     * @param deviceList
     */
    private void updateDevices(final String homeId, final String groupId, List<String> deviceList ) {

        // Sends deviceList as the group's devices in one request; a missing module returns without
        // touching the view.
        IControlGroupModule groupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (groupModule == null){
            return;
        }
        groupModule.controlGroupDeviceListUpdata(homeId, groupId, deviceList, new ApiCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    if (TextUtils.isEmpty(errorMsg)) {
                        view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    } else {
                        view.get().showToast(errorMsg);
                    }

                }
            }

            @Override
            public void onSuccess(Object data) {

                if (view != null && view.get() != null) {
                    // Success is reported before the loading indicator is hidden, while failure
                    // only hides it and shows a toast.
                    view.get().updateDeviceSuccess();
                    view.get().hideLoading();
                }
            }
        });

    }

    /**
     * 获取设备显示名称
     * @param deviceIotId
     * @return
     */
    private String getDeviceName(String deviceIotId){
        // Takes the first member with a matching iotId and prefers its nickname, then its device
        // name, then its product name. It returns null when the id is not among the members or the
        // list is empty.
        if(null!=addDeviceData&&addDeviceData.size()>0){
            for (ControlGroupDeviceData deviceData : addDeviceData) {
                if(null!=deviceData&&deviceData.getIotId().equals(deviceIotId)){
                    if(!TextUtils.isEmpty(deviceData.getNickName())){
                        return deviceData.getNickName();
                    }else if(!TextUtils.isEmpty(deviceData.getDeviceName())){
                        return deviceData.getDeviceName();
                    }else{
                        return deviceData.getProductName();
                    }

                }
            }
        }
        return null;
    }

}
