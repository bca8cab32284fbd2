/*
 * Runs the control-group tab of a home. It loads the home's groups through IControlGroupModule,
 * loads each group's member devices, and hands the result to the view. It keeps the view's group
 * objects in step with device status, property, nickname and room changes by editing them in place
 * and then asking the view to redraw. It also sends group switch commands through cached
 * PanelGroup objects, deletes, renames and reorders groups, and opens a group's panel. The loading
 * order is getDeviceGroupList, then getDeviceGroupDevices from its success callback, then
 * showDeviceGroupList once mDeviceGroupCounts shows that every group's page-1 device reply has
 * arrived. detachView clears the view, and the callbacks test it before use.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.ControlGroupModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.GroupPropertiesUtils;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PreConfigMeshUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Desc 群组
 */
public class DeviceGroupPresenter implements IDeviceGroupContract.IDeviceGroupPresenter {
    /**
     * Log tag shared by the ALog and ILog calls in this class.
     */
    public final String TAG = "DeviceGroupPresenter";

    /**
     * View this presenter reports to. detachView sets it to null, which is why the callbacks below
     * test it before calling into it.
     */
    public IDeviceGroupContract.IDeviceGroupView mDeviceGroupView;

    /**
     * PanelDevice objects keyed by iotId, filled by preStartDevicePanel so a master device is
     * built and initialised once and then reused. It is a ConcurrentHashMap because a pool thread
     * reads and writes it.
     */
    public Map<String, PanelDevice> mDevicesList;

    /**
     * PanelGroup objects keyed by the group's elementId. controlGruopTrunSwtich creates them
     * lazily and reuses them for later commands on the same group.
     */
    public Map<String, PanelGroup> mGroupMap;

    /**
     * Count of page-1 device replies received for the current group list. It is reset to zero
     * before each batch of device queries and compared with the list size to decide when to show
     * the list.
     */
    public int mDeviceGroupCounts = 0;

    /**
     * True only until the first getDeviceGroupList call, which then also runs a strategy 3 query
     * before the usual strategy 1 query.
     */
    public boolean isDeviceGroupFrist = true;

    /**
     * True only until the first getDeviceGroupDevices call, which then also runs a strategy 3
     * device query before the strategy 1 one.
     */
    public boolean isDeviceGroupDeviceFrist = true;

    /**
     * Pending delayed refresh scheduled after a successful group switch. A newer success cancels
     * it, so only the latest one posts its message.
     */
    public ScheduledFuture scheduledFuture=null;

    /**
     * Both maps start empty and nothing is queried yet; loading starts when the view calls
     * getDeviceGroupList.
     */
    public DeviceGroupPresenter(IDeviceGroupContract.IDeviceGroupView deviceGroupView) {
        super();
        mDeviceGroupView = deviceGroupView;
        mDevicesList = new ConcurrentHashMap();
        mGroupMap = new ConcurrentHashMap<>();
    }

    /**
     * The first call sends two list queries, strategy 3 and then strategy 1, and every later call
     * sends only the strategy 1 query. Both replies go through the same callback, so on the first
     * call the device loading can start twice.
     */
    @Override
    public void getDeviceGroupList(String homeId, boolean isAll, boolean updates) {
        // The flag is cleared before querying, so the extra strategy 3 request happens once per
        // presenter instance.
        if (isDeviceGroupFrist) {
            isDeviceGroupFrist = false;
            queryDeviceGroupList(homeId, 3,isAll,updates);
        }
        queryDeviceGroupList(homeId, 1,isAll,updates);
    }

    /**
     * Mirrors getDeviceGroupList for members. On the first call both queries reset and then share
     * mDeviceGroupCounts, so the list is shown when the count first equals the group count,
     * whichever page-1 replies those are. For example, with 2 groups and 4 replies, it shows after
     * the second reply.
     */
    @Override
    public void getDeviceGroupDevices(String homeId, List<DeviceGroup> deviceGroups,boolean update) {
        if (isDeviceGroupDeviceFrist) {
            isDeviceGroupDeviceFrist = false;
            queryDeviceGroupDevices(homeId,deviceGroups, 3,update);
        }
        queryDeviceGroupDevices(homeId, deviceGroups, 1,update);
    }

    /**
     * Applies a device status change to the view's groups. It scans groups in order, adjusts the
     * online count, master and status of the affected group, then refreshes the view once and
     * returns. Status 1 raises the online count. Status 3 on the master lowers it and hands
     * mastership on. Any other status on a non-master member lowers the count, never below zero.
     */
    @Override
    public void updateDeviceGroupStatus(String iotId,int status) {
        if (mDeviceGroupView != null) {
            // The group objects belong to the view and are edited in place, so the later refresh
            // only needs to redraw them.
            List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
            int viewPosition = -1;
            for (int i = 0; i < deviceGroups.size(); i++) {
                DeviceGroup deviceGroup = deviceGroups.get(i);
                if (deviceGroup != null && deviceGroup.getGroupItemData() != null) {
                    ControlGroupModel itemData =deviceGroup.getGroupItemData();

                    // The master match here uses exact-case equals, while the switch-value update
                    // compares master ids ignoring case.
                    if(null != itemData.getMasterDeviceIotId() && itemData.getMasterDeviceIotId().equals(iotId)){
                        if(3 == status){
                            deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceGroup.getGroupItemData().getDeviceOnlineCnt() -1);
                            // Looks for another online member to take over as master, or marks the
                            // group INVALID when none is left.
                            upDataControlGroupMasterDeviceIotId(deviceGroup,iotId);

                        }else if(1 == status){
                            deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceGroup.getGroupItemData().getDeviceOnlineCnt() +1);
                            // A group marked INVALID returns to NORMAL as soon as its master
                            // reports status 1. The refresh is done here because the member loop
                            // below resets the position for a master.
                            if ("INVALID".equals(deviceGroup.getGroupItemData().getControlGroupStatus())) {
                                deviceGroup.getGroupItemData().setControlGroupStatus("NORMAL");
                                upDataViewControlGroup(deviceGroup);
                            }
                        }

                        viewPosition = i;
                    }


                    // Updates the member entry too. For a master, viewPosition is already set, so
                    // finding it here resets it to -1 and the scan moves on to later groups
                    // without the refresh below.
                    List<DeviceData> deviceDataList = deviceGroup.getDeviceData();
                    for (DeviceData deviceData : deviceDataList) {
                        if (deviceData.getIotId().equals(iotId)) {
                            deviceData.setStatus(status);
                            if(viewPosition == -1){
                                if(1 == status){ /* 在线 */
                                    deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceGroup.getGroupItemData().getDeviceOnlineCnt() + 1);
                                    // A group without a master adopts the first member that comes
                                    // online, for example count 0 to 1 with that member's
                                    // properties. The group is then registered through
                                    // upDataControlGroupPane.
                                    if(TextUtils.isEmpty(itemData.getMasterDeviceIotId())){
                                        itemData.setMasterDeviceIotId(iotId);
                                        itemData.setPropertyList(deviceData.getPropertyList());
                                        deviceGroup.getGroupItemData().setControlGroupStatus("NORMAL");
                                        upDataControlGroupPane(deviceGroup.getGroupItemData());
                                    }
                                }else{ /* 不在线 */
                                    // Example: with an online count of 2, the count becomes 1. At
                                    // 0 the loop ends before viewPosition is set, so this group
                                    // gets no refresh and the scan continues.
                                    if(deviceGroup.getGroupItemData().getDeviceOnlineCnt() > 0){
                                        deviceGroup.getGroupItemData().setDeviceOnlineCnt( deviceGroup.getGroupItemData().getDeviceOnlineCnt() - 1);
                                    }else {
                                        break;
                                    }

                                }
                                viewPosition = i;
                            }else{
                                viewPosition = -1;
                            }
                            break;
                        }
                    }

                    // Only the first group that gets a position is refreshed. Returning here
                    // leaves later groups that hold the same device unchanged.
                    if (viewPosition != -1) {
                        upDataViewControlGroup(deviceGroup);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Copies newly reported property values of one device into the groups. Where the device is a
     * group's master, properties with a matching identifier (ignoring case) take the new values.
     * Where it is a member, its whole property list is replaced. All groups are scanned and the
     * view is refreshed once if anything changed.
     */
    @Override
    public void updateControlGroupSwitchValue(String mainIotId, List<BaseDevicePropertyModel> list) {
        if (mDeviceGroupView != null) {
            List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
            int viewPosition = -1;
            for (int i = 0; i < deviceGroups.size(); i++) {
                DeviceGroup deviceGroup = deviceGroups.get(i);
                if(deviceGroup == null || deviceGroup.getGroupItemData() == null)
                    continue;

                ControlGroupModel itemData =deviceGroup.getGroupItemData();

                // A group with no master can still be updated as a member below.
                if(TextUtils.isEmpty(itemData.getMasterDeviceIotId()))
                    continue;

                if(itemData.getMasterDeviceIotId().equalsIgnoreCase(mainIotId)){ /* 更新主控设备的属性*/
                    List<BaseDevicePropertyModel> dataList = itemData.getPropertyList();
                    // A master group with no property list ends the whole group scan, because this
                    // break leaves the outer loop. Groups after it are not visited.
                    if(null == dataList || dataList.isEmpty())
                        break;
                    for(BaseDevicePropertyModel data : dataList){
                        if(null == list )
                            continue;

                        for(int j = 0;j < list.size();j++){
                            BaseDevicePropertyModel tmp = list.get(j);
                            if(null == data  ||  TextUtils.isEmpty(data.getIdentifier()))
                                continue;

                            // Example: a reported list with PowerSwitch=1 and a master property
                            // list with powerswitch=0 and Brightness=50 gives powerswitch=1.
                            // Brightness keeps 50.
                            if(data.getIdentifier().equalsIgnoreCase(tmp.getIdentifier())){
                                ALog.d(TAG,  "updateDeviceSwitchValue iotId:" + itemData.getMasterDeviceIotId() + " identifier:" +data.getIdentifier() + " oldvalue:" + data.getValue() );

                                data.setValue(tmp.getValue());
                                viewPosition = i;
                                break;
                            }
                        }
                    }
                }

                /* 更新群组设备里面设备的属性*/
                List<DeviceData> deviceDataList = deviceGroup.getDeviceData();
                for (DeviceData deviceData : deviceDataList) {
                    // The member lookup compares ids exactly, unlike the master comparison above.
                    if (deviceData.getIotId().equals(mainIotId)) {
                        deviceData.setPropertyList(list);
                        viewPosition = i;
                        break;
                    }
                }
            }
            if (viewPosition != -1) {
                ILog.d(TAG,  "updateControlGroupSwitchValue viewPosition=" + viewPosition);
                // The redraw is posted to the UI thread so the view is touched only there,
                // whatever thread delivered the report.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceGroupView != null) {
                            mDeviceGroupView.updateDeviceGroup();
                        }
                    }
                });
            }
        }

    }

    /**
     *  更新设备昵称和房间名称
     * @param deviceData
     */
    @Override
    public void updateDeviceNickNameAndRoom(DeviceData deviceData) {
        // Copies room name, room id and nickname into the first group holding the device, matching
        // iotId ignoring case. The outer loop then stops, so other groups with the same device
        // keep the old values. The redraw runs on the caller's thread, unlike the other update
        // methods.
        if (mDeviceGroupView == null) {
            return;
        }
        int viewPosition = -1;
        if (mDeviceGroupView.getDeviceGroupList() != null && mDeviceGroupView.getDeviceGroupList().size() > 0) {
            for (int i = 0; i < mDeviceGroupView.getDeviceGroupList().size(); i++) {
                DeviceGroup deviceGroup = mDeviceGroupView.getDeviceGroupList().get(i);
                if (deviceGroup != null && deviceGroup.getDeviceData() != null && deviceGroup.getDeviceData().size() > 0) {
                    for (DeviceData item : deviceGroup.getDeviceData()) {
                        if (item.getIotId().equalsIgnoreCase(deviceData.getIotId())) {
                            item.setRoomName(deviceData.getRoomName());
                            item.setRoomId(deviceData.getRoomId());
                            item.setNickName(deviceData.getNickName());
                            ALog.d(TAG,"updateDeviceNickNameAndRoom  position->"+i
                                    + " roomName->"+item.getRoomName()
                                    +" roomid->"+item.getRoomId()
                                    +" nickName->"+item.getNickName());
                            viewPosition = i;
                            break;
                        }
                    }
                }
                if (viewPosition != -1) {
                    break;
                }
            }
        }
        if (viewPosition != -1) {
            mDeviceGroupView.updateDeviceGroup();
        }
    }

    /**
     * Sends one switch value to a whole group. It takes the first property that
     * SwitchManager.hasSwitch accepts and wraps it with the group id, master iotId and device
     * count into a JSON command for the group's PanelGroup. Only that single identifier is sent,
     * even if the group has several switch properties.
     */
    @Override
    public void controlGruopTrunSwtich(DeviceControlGroupData data, int value, int deviceNumber) {
        if(data == null || data.getPropertyList() == null){
            ALog.d(TAG,"开启失败");
            return;
        }

        Map<String, Object> items = new HashMap<>();

        // Example: for properties Brightness, PowerSwitch and LightSwitch, where only the last two
        // pass hasSwitch, items becomes {PowerSwitch: value}.
        for(BaseDevicePropertyModel item : data.getPropertyList()){
            if(item == null) continue;

            boolean hasSwitch = SwitchManager.hasSwitch(item.getIdentifier());

            if(hasSwitch)
            {
                items.put(item.getIdentifier(), value);
                break;
            }
        }

        // When no property is a switch, nothing is sent and the user gets no feedback.
        if(items.size() > 0){

            PanelGroup currentGroup;
            // The PanelGroup is reused across commands for the same elementId and created only on
            // first use.
            if (mGroupMap.containsKey(data.getElementId())) {
                currentGroup = mGroupMap.get(data.getElementId());
            } else {
                currentGroup = new PanelGroup(data.getElementId());
                mGroupMap.put(data.getElementId(), currentGroup);
            }


            // The command JSON carries controlGroupId, iotId, deviceCount and items, for example
            // {"controlGroupId":"g1","iotId":"m1","deviceCount":3,"items":{"PowerSwitch":1}}.
            Map<String, Object> params = new HashMap<>();
            params.put("controlGroupId",data.getElementId());
            params.put("iotId",data.getMasterDeviceIotId());
            params.put("deviceCount",data.getDeviceCnt());
            params.put("items",items);

            // Low-power groups force the cloud-only channel strategy; other groups pass null extra
            // data.
            PanelMethodExtraData extraData = data.isLowPower() ?  new PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY) : null;



            GroupPropertiesUtils.setGroupProperties(currentGroup, data.getMasterDeviceIotId(), JSON.toJSONString(params), new IPanelCallback() {
                @Override
                public void onComplete(boolean success, Object result) {
                    if(success){
                        ALog.d(TAG,"组控成功");
                        /* 更新主控设备上的状态数据*/
                        if(data.getPropertyList() != null){
                            for(BaseDevicePropertyModel model : data.getPropertyList()){
                                if(model == null) continue;
                                if(SwitchManager.hasSwitch(model.getIdentifier()))
                                {
                                    updateControlGroupSwitchValue(data.getMasterDeviceIotId(),model.getIdentifier(),String.valueOf(value));
                                    break;
                                }
                            }
                        }
                        try {
                            // Cancelling with false drops a delayed refresh that has not started
                            // yet without interrupting one that is running. Rapid toggles
                            // therefore produce one refresh, 1000 ms after the last success.
                            if(scheduledFuture != null){
                                scheduledFuture.cancel(false);
                                scheduledFuture = null;
                            }

                            // A new single-thread executor is created on every success and shut
                            // down once its delayed task has been scheduled.
                            ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                                @Override
                                public Thread newThread(@NonNull Runnable r) {
                                    return new Thread(r, "DeviceGroupPresenter");
                                }
                            });
                            // After 1000 ms a DeviceCenterMessage of type 16 is posted on the
                            // EventBus from the UI thread.
                            scheduledFuture = executor.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    /* 更新开关*/
                                    DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                                    deviceCenterMessage.type =  16;
                                    ThreadTools.runOnUiThread(()->{
                                        EventBus.getDefault().post(deviceCenterMessage);
                                    });
                                }
                            },1000, TimeUnit.MILLISECONDS);//1秒单位后执行任务
                            // With the executor's default policy, a delayed task already scheduled
                            // still runs after shutdown, and the thread then ends.
                            executor.shutdown();
                        }catch (Exception e){
                        }
                    }else{
                        // Failure only shows a centred toast on the UI thread; the cached values
                        // are left as they were.
                        ALog.d(TAG,"组控失败");
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LinkToast.makeText(SDKHelper.getIotContext(), com.aliyun.iot.ilop.component.R.string.ims_ble_device_control_failed_title).setGravity(Gravity.CENTER).show();
                            }
                        });
                    }
                }
            },extraData);

        }

    }

    /**
     * Deletes the given groups in one batch request. Groups without item data are left out of the
     * id list but are still passed to delDeviceGroupSuccess. On success the view is told first,
     * then a background thread handles mesh clean-up. If the view is already detached at success
     * time, the mesh step does not run.
     */
    @Override
    public void deleteDeviceGroup(String homeId, List<DeviceGroup> deviceGroups) {
        if(null != mDeviceGroupView)
            mDeviceGroupView.showLoading();

        mDeviceGroupCounts = 0;
        List<String> groupIds = new ArrayList<>();
        for(DeviceGroup group : deviceGroups){
            if(group.getGroupItemData() != null)
                groupIds.add(group.getGroupItemData().getElementId());
        }
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);

        if(module != null){
            module.batchDeleteControlGroup(homeId, groupIds, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if(null != mDeviceGroupView){
                        mDeviceGroupView.hideLoading();
                        mDeviceGroupView.delDeviceGroupSuccess(deviceGroups);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ALog.i("PreConfigMeshUtils","删除的数据="+String.valueOf(data));
                                    // The reply is read as a JSON object keyed by group id. For
                                    // example, {"g1":{"protocol":"BLE-MESH",...}} selects g1,
                                    // because the protocol check ignores case.
                                    JSONObject object = JSON.parseObject(String.valueOf(data));
                                    for(String groupId:groupIds){
                                        if(object.containsKey(groupId)){
                                            JSONObject resultObject = object.getJSONObject(groupId);
                                            if(resultObject.containsKey("protocol") && "ble-mesh".equalsIgnoreCase(resultObject.getString("protocol"))){
                                                resultObject.getJSONObject("preUpdateIotIdMap");
                                                List<String> groupMeshList = new ArrayList<>();

                                                // Member iotIds are taken from the groups passed in,
                                                // since the reply entry is only forwarded as a JSON
                                                // string together with that list.
                                                for (DeviceGroup item : deviceGroups) {
                                                    if (item.getGroupItemData().getElementId().equals(groupId)) {
                                                        for (DeviceData deviceData : item.getDeviceData()) {
                                                            groupMeshList.add(deviceData.getIotId());
                                                        }
                                                    }
                                                }
                                                ALog.i("PreConfigMeshUtils","删除的数据个数="+groupMeshList.size());
                                                PreConfigMeshUtils.controlGroupDeviceListPreUpdate(homeId, groupId, "", groupMeshList, resultObject.toJSONString(),null);
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    // A parse or lookup error ends the whole mesh step for all
                                    // groups and is only logged.
                                    ALog.i("PreConfigMeshUtils","删除的数据错误="+e.getLocalizedMessage());
                                }
                            }
                        }).start();

                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if(null != mDeviceGroupView){
                        mDeviceGroupView.showToast(message);
                        mDeviceGroupView.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * The local name changes only after the server accepts the rename. A failure with an empty
     * message falls back to the generic network-error string.
     */
    @Override
    public void deviceGroupRename(String homeId,DeviceGroup group , String name) {
        if(null != mDeviceGroupView)
            mDeviceGroupView.showLoading();
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);

        if(module != null){

            module.controlGroupRename(homeId, group.getGroupItemData().getElementId(), name, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if(null != mDeviceGroupView){
                        mDeviceGroupView.hideLoading();

                        group.getGroupItemData().setName(name);
                        mDeviceGroupView.renameDeviceGroupSuccess(group);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if(null != mDeviceGroupView){
                        mDeviceGroupView.hideLoading();
                        if(TextUtils.isEmpty(message)){
                            mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }else{
                            mDeviceGroupView.showToast(message);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends the new position of one group. Both callbacks are empty, so neither success nor
     * failure changes anything here.
     */
    @Override
    public void deivesGroupSorting(String homeId, DeviceGroup deviceGroup , int index) {
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if(module != null){
            module.controlGroupReorder(homeId, deviceGroup.getGroupItemData().getElementId(), index, new ApiCallBack() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        }
    }

    /**
     * The parameter named groupId is compared, ignoring case, with each group's master iotId. The
     * scan stops at the first group whose master matches, after setting the matching identifier's
     * value, so viewPosition is that group's index. If no group matches, viewPosition ends equal
     * to the list size and is still sent to the view.
     */
    @Override
    public void updateControlGroupSwitchValue(String groupId,String name , String value) {
        if(mDeviceGroupView == null)
            return;
        List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
        // Example: for groups [null, A with master x, B with master y] and id y, the count reaches
        // 2 at B and stops. For id z it ends at 3.
        int viewPosition = 0;
        for (DeviceGroup deviceGroup : deviceGroups) {
            if (deviceGroup == null) {
                viewPosition++;
                continue;
            }

            ControlGroupModel itemData = deviceGroup.getGroupItemData();
            if (itemData == null) {
                viewPosition++;
                continue;
            }

            if(!TextUtils.isEmpty(itemData.getMasterDeviceIotId())){

                if(itemData.getMasterDeviceIotId().equalsIgnoreCase(groupId)){ /* 更新主控设备的属性*/
                    List<BaseDevicePropertyModel> dataList = itemData.getPropertyList();
                    // Even with an empty property list, a matching master stops the scan at its
                    // index.
                    if(null != dataList && !dataList.isEmpty()){
                        for(BaseDevicePropertyModel data : dataList){
                            if(null == data  ||  TextUtils.isEmpty(data.getIdentifier())){
                                continue;
                            }

                            if(data.getIdentifier().equalsIgnoreCase(name)){
                                ALog.d(TAG,  "updateDeviceSwitchValue iotId:" + itemData.getMasterDeviceIotId() + " identifier:" +data.getIdentifier() + " oldvalue:" + data.getValue() );

                                data.setValue(value);
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            viewPosition++;
        }

        // An effectively final copy is needed for use inside the Runnable.
        int finalViewPosition = viewPosition;
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeviceGroupView != null) {
                    ILog.d(TAG,  "updateControlGroupSwitchValue viewPosition=" + finalViewPosition);
                    mDeviceGroupView.updateDeviceGroup(finalViewPosition,name,value);
                }
            }
        });



    }

    /**
     * Requests the home's groups with the fixed arguments 1 and 20 and the given strategy. The
     * JSON array lists the property identifiers whose values should come back with each group.
     */
    private void queryDeviceGroupList(String homeId, int strategy,boolean isAll, boolean updates) {
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);

        if(module != null){
            module.homeControlGroupQuery(homeId, 1, 20, "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]",  strategy, new ApiCallBack<HomeControlGroupQueryResponse>() {

                @Override
                public void onSuccess(HomeControlGroupQueryResponse data) {
                    List<DeviceGroup> deviceGroups = new ArrayList<>();
                    if(null != data && data.getControlGroupModels() != null){
                        // The response models are converted to DeviceControlGroupData by a JSON
                        // round trip, which matches fields by name.
                        List<DeviceControlGroupData> deviceGroupResults =  JSON.parseArray(JSON.toJSONString(data.getControlGroupModels()),DeviceControlGroupData.class);
                        if(null != deviceGroupResults && deviceGroupResults.size() > 0){
                            for(DeviceControlGroupData item : deviceGroupResults){
                                DeviceGroup deviceGroup = new DeviceGroup();
                                deviceGroup.setGroupItemData(item);
                                deviceGroup.setAlreayOpen(false);
                                deviceGroups.add(deviceGroup);
                            }
                        }
                        // Stored group info in TmpStorage is cleared only for a full,
                        // update-requested reply from a strategy other than 3.
                        if (isAll && updates && strategy != 3){
                            ALog.i(TAG,"cleanPanelGroup");
                            cleanPanelGroup(deviceGroups);
                        }

                        if(null != mDeviceGroupView){
                            mDeviceGroupView.hideLoading();
                            if(deviceGroups.size() > 0){
                                // isAll is passed as the updates flag, so only full loads show the
                                // list once devices arrive.
                                getDeviceGroupDevices(homeId, deviceGroups,isAll);
                            } else if (isAll) {
                                // No group left: the list shows none (there are no devices to query).
                                mDeviceGroupView.showDeviceGroupList(deviceGroups);
                            }

                        }
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // Code 429 only logs and returns, without hiding loading or showing a toast.
                    if (code == 429) {
                        ALog.d(TAG, "onFail: 服务器繁忙，请稍后试试！");
                        return;
                    }

                    if(null != mDeviceGroupView){
                        mDeviceGroupView.hideLoading();
                        // A strategy 3 failure only hides loading; other strategies also show the
                        // network-error toast.
                        if(3 != strategy){
                            mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    }
                }
            });
        }


    }

    /**
     * Resets the shared counter and starts one device query per group without waiting for any of
     * them. Completion is detected later by counting page-1 replies.
     */
    private void queryDeviceGroupDevices(String homeId, List<DeviceGroup> deviceGroups, int strategy,boolean updates) {
        mDeviceGroupCounts = 0;
        for(DeviceGroup group : deviceGroups){
            querySignGroupDevices(deviceGroups,homeId,group,strategy,updates);
        }
    }

    /**
     * Loads the members of one group, registers each member with DeviceDataCenter, and appends
     * them to the group's device list.
     */
    private void querySignGroupDevices(List<DeviceGroup> deviceGroups,String homeId, DeviceGroup group, int strategy,boolean updates) {
        // A page-1 reply replaces the group's device list; later pages are appended to it.
        if(group.getDeviceData() == null){
            group.setDeviceData(new ArrayList<DeviceData>());
        }
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);

        if(null == module){
            return;
        }
        module.deviceInControlGroupQueryPageOne(homeId, group.getGroupItemData().getElementId(), "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", strategy, new ApiCallBack<ControlGroupDeviceQueryResponse>() {

            @Override
            public void onSuccess(ControlGroupDeviceQueryResponse data) {
                // An empty reply leaves the current device list as it is but still counts toward
                // completion below.
                if(data != null && data.getDeviceModels() != null && data.getDeviceModels().size() > 0){

                    if(group.getDeviceData() == null || data.getPageNo() == 1){
                        group.setDeviceData(new ArrayList<DeviceData>());
                    }
                    List<DeviceData> deviceDataList =  JSON.parseArray(JSON.toJSONString(data.getDeviceModels()),DeviceData.class);
                    if(null != deviceDataList && deviceDataList.size() > 0){
                        for (DeviceData deviceData : deviceDataList){
                            DeviceDataCenter.getDeviceDataCenter().addDevice(deviceData,false);
                        }

                        group.getDeviceData().addAll(deviceDataList);
                    }
                }

                // A page-1 reply increments the counter. Example: with 3 groups, the third page-1
                // reply shows the list, but only if updates is true; with false, loading is not
                // hidden here. Replies for later pages just redraw.
                if(data.getPageNo() == 1){
                    mDeviceGroupCounts++;
                    if(deviceGroups.size() == mDeviceGroupCounts && null != mDeviceGroupView && updates){
                        mDeviceGroupView.showDeviceGroupList(deviceGroups);
                        mDeviceGroupView.hideLoading();
                    }
                } else {
                    mDeviceGroupView.updateDeviceGroup();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failed group never increments the counter. With 1 failure out of 3, the count
                // stops at 2 and this batch does not reach showDeviceGroupList.
                if(null != mDeviceGroupView){
                    if(3 != strategy && code != 429){
                        mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    }
                    mDeviceGroupView.hideLoading();
                }
            }
        });
    }

    /**
     * Clears the TmpStorage group info for each group id; groups with no item data are skipped.
     */
    private void cleanPanelGroup(List<DeviceGroup> list){
        if (list != null && list.size() > 0) {
            for (DeviceGroup item: list){
                if (item.getGroupItemData() != null) {
                    TmpStorage.getInstance().clearGroupInfo(item.getGroupItemData().getElementId());
                }
            }
        }
    }



    /**
     * Drops the view reference. The callbacks test for null and skip the view afterwards; this
     * method cancels nothing itself.
     */
    @Override
    public void detachView() {
        mDeviceGroupView = null;
    }

    /**
     * Re-reads one group's info. A parsed model renames the matching group in the view, and a null
     * parse result removes the group from the view's list. Any exception while parsing or updating
     * is only logged.
     */
    @Override
    public void getDeviceGroupList(String homeId,String groupId) {
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);

        if(module != null){
            module.controlGroupDeviceInfo(homeId, groupId, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ALog.d(TAG, "onSuccess() called with: data = [" + JSON.toJSONString(data) + "]");
                    try {

                        ControlGroupModel itemData ;
                        itemData = JSON.parseObject(String.valueOf(data), ControlGroupModel.class);

                        if(itemData!=null){
                            List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
                            if(deviceGroups==null || deviceGroups.size()<=0){
                                return;
                            }
                            for (DeviceGroup group: deviceGroups){
                                // Only the first group whose elementId equals groupId exactly is
                                // renamed.
                                if(group!=null && group.getGroupItemData()!=null && group.getGroupItemData().getElementId().equals(groupId)){
                                    group.getGroupItemData().setName(itemData.getName());;
                                    mDeviceGroupView.renameDeviceGroupSuccess(group);
                                    break;
                                }
                            }
                        }else {
                            mDeviceGroupView.deleteGroupFromList(groupId);
                        }

                    }catch (Exception e){
                        Log.d(TAG, "onSuccess: e"+e.getLocalizedMessage());
                    }



                }

                @Override
                public void onFail(int code, String message) {
                    ALog.d(TAG, "onFail() called with: code = [" + code + "], msg = [" + message + "]");
                }
            });
        }
    }

    /**
     * Hands mastership to the first member with status 1 other than the leaving master, for
     * example x leaving and [x, y(3), z(1)] picks z. The new master's property list is copied when
     * it has one, and the group is registered through upDataControlGroupPane. A member with a null
     * iotId becomes master but is not registered.
     */
    @Override
    public void upDataControlGroupMasterDeviceIotId(DeviceGroup deviceGroup,String masterDeviceIotId) {
        if(deviceGroup == null || deviceGroup.getGroupItemData() == null || deviceGroup.getDeviceData() == null)
            return;

        boolean isHasMaster = false;

        for(DeviceData item : deviceGroup.getDeviceData()){
            if(item.getStatus() != 1)
                continue;
            String iotId = item.getIotId();
            ILog.d(TAG,  "seach online device iotId =" + iotId);
            if(masterDeviceIotId.equals(iotId)){
                continue;
            }

            ILog.d(TAG,  "setMasterDeviceIotId =" + iotId);

            deviceGroup.getGroupItemData().setMasterDeviceIotId(iotId);
            if(item.getPropertyList() != null){
                ILog.d(TAG,  "propertyList->" + JSON.toJSONString(item.getPropertyList()));

                deviceGroup.getGroupItemData().setPropertyList(item.getPropertyList());

                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceGroupView != null && mDeviceGroupView.getDeviceGroupList() != null) {
                            ILog.d(TAG,  "updateControlGroupSwitchValue viewPosition=" + mDeviceGroupView.getDeviceGroupList().indexOf(deviceGroup));
                            mDeviceGroupView.updateDeviceGroup();
                        }
                    }
                });
            }
            isHasMaster = true;
            if(deviceGroup.getGroupItemData().getMasterDeviceIotId() != null && !TextUtils.isEmpty(deviceGroup.getGroupItemData().getMasterDeviceIotId()))
                upDataControlGroupPane(deviceGroup.getGroupItemData());
            break;
        }
        // No replacement found: a group that still had a master becomes INVALID with no master, no
        // properties, zero online count and closed state. A group already without a master is not
        // changed again.
        if(!isHasMaster && !TextUtils.isEmpty(deviceGroup.getGroupItemData().getMasterDeviceIotId())){
            /* 群组里面没有可用设备，标记为失效*/
            deviceGroup.getGroupItemData().setControlGroupStatus("INVALID");
            deviceGroup.getGroupItemData().setMasterDeviceIotId(null);
            deviceGroup.getGroupItemData().setPropertyList(null);
            deviceGroup.getGroupItemData().setDeviceOnlineCnt(0);
            deviceGroup.setAlreayOpen(false);
            ILog.d(TAG, "setControlGroupStatus = INVALID");
            upDataViewControlGroup(deviceGroup);
        }
    }

    /**
     * An invalid group and a lack of network each end with a toast. Otherwise the panel is opened
     * directly through openControlGruopPanel.
     */
    @Override
    public void startDeviceGroupPanel(DeviceControlGroupData groupMasterDeviceData, String homeId) {
        if (groupMasterDeviceData == null) {
            return;
        }


        if("INVALID".equals(groupMasterDeviceData.getControlGroupStatus())){ /* 群组失效*/
            if(mDeviceGroupView != null){
                // The invalid-group message is formatted with the group's name.
                String invalidstr= String.format(AApplication.getInstance().getResources().getString (R.string.invalid_failure),groupMasterDeviceData.getName());
                mDeviceGroupView.showToast(invalidstr);
            }
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            if(mDeviceGroupView != null){
                mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            }
            return;
        }

        openControlGruopPanel(groupMasterDeviceData, homeId);
    }

    /**
     * 查询群组本地在线状态后再打开面板
     */
    private void deviceControlGroupLocalState(DeviceControlGroupData data, String homeId){
        // Builds a new PanelGroup for this call instead of using mGroupMap. A null or empty result
        // opens the panel anyway. Status 1 opens it with a toast, status 2 only shows a toast, and
        // any other status opens it silently. When the parsed result has no data object, nothing
        // happens. Each action is posted to the UI thread and skipped if the view is gone.
        String groupId = data.getElementId();
        PanelGroup currentGroup = new PanelGroup(groupId);
        currentGroup.getLocalState(new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, @Nullable Object result) {
                if(result == null || TextUtils.isEmpty(result.toString())){
                    ALog.d(TAG, "data->null");
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mDeviceGroupView != null){
                                openControlGruopPanel(data, homeId);
                            }
                        }
                    });
                    return;
                }
                JSONObject dataObject = JSON.parseObject(result.toString());
                if (dataObject.getJSONObject("data") != null) {
                    int groupLocalStatus = dataObject.getJSONObject("data").getInteger("groupLocalStatus");
                    ALog.d(TAG, "groupLocalStatus="+groupLocalStatus);
                    if(groupLocalStatus == 1){
                        /* 部分在线*/
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mDeviceGroupView != null){
                                    mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.control_group_status_some_offline));
                                    openControlGruopPanel(data, homeId);
                                }
                            }
                        });
                        return;
                    }else if(groupLocalStatus == 2){ /* 2是所有设备离线1是部分设备离线*/
                        /* 所有设备离线提示*/
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mDeviceGroupView != null){
                                    mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.device_group_offline_tip));
                                }
                            }
                        });
                        return;
                    }
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mDeviceGroupView != null){
                                openControlGruopPanel(data, homeId);
                            }
                        }
                    });
                }
            }
        });
    }

    private void openControlGruopPanel(DeviceControlGroupData data,String homeId){
        final Bundle options = new Bundle();

        options.putString("iotId", data.getMasterDeviceIotId());
        options.putString("controlGroupId", data.getElementId());
        options.putString("homeId", homeId);
        options.putInt("groupDeviceNumber",data.getDeviceCnt());


        String url = "link://router/" + data.getProductKey();

        preStartDevicePanel(url, options, data.getMasterDeviceIotId(), data.getElementId());
        if(ILopScanHelper.getHelper().isStartLoopScan())
            ILopScanHelper.getHelper().stopLoopScan();


    }


    /**
     * Runs three independent steps. It asks DeviceShadowMgr to refresh the master's shadow, with
     * results only logged. It tells the view to open the panel at once. On a pool thread it makes
     * sure the master's PanelDevice is set up and its properties cached. The panel therefore opens
     * before either background step finishes.
     */
    private void preStartDevicePanel(final String url, final Bundle options, String deviceIotId, final String groupId) {
        final String iotId = deviceIotId;
        UpdateParam upParam = new UpdateParam();
        upParam.updateType =  TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, upParam, new IProcessListener() {

            @Override
            public void onSuccess(Object o) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(o));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
            }
        });

        if (mDeviceGroupView != null) {
            ALog.d("BoneKit", "click device、url = " + url + " 、 options = " + options.toString());
            mDeviceGroupView.openDevicePanel(iotId, url, options, groupId);
        }
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ALog.d(TAG, "getPanelDevice iotId:" + iotId);
                PanelDevice panelDevice = null;
                // Gets the cached PanelDevice for this iotId, or creates and stores one so later
                // openings reuse it.
                if (mDevicesList.containsKey(iotId)) {
                    panelDevice = mDevicesList.get(iotId);
                }
                if (panelDevice == null) {
                    panelDevice = new PanelDevice(iotId);
                    mDevicesList.put(iotId, panelDevice);
                }

                final PanelDevice localPanelDevice = panelDevice;
                // An initialised device only refreshes its property cache. A new one is
                // initialised first, and its cache is filled in the init callback whether or not
                // init succeeded.
                if (panelDevice.isInit()) {
                    localPanelDevice.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            if (result != null) {
                                ALog.d(TAG, "--耗时操作检查--boolean：" + success + "--对象--" + JSON.toJSONString(result));
                            }
                        }
                    }, null);

                } else {
                    localPanelDevice.init(AApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            localPanelDevice.cacheProperties(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean success, Object result) {
                                    if (result != null) {
                                        ALog.d(TAG, "--耗时操作检查--boolean：" + success + "--对象--" + JSON.toJSONString(result));
                                    }
                                }
                            }, null);

                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the group's data with DeviceDataCenter as a control-group master entry. It is
     * called whenever a group gets a new master here.
     */
    private void upDataControlGroupPane(DeviceControlGroupData controlGroupData){
        ILog.d(TAG,  "upDataControlGroupPane" );

        DeviceDataCenter.getDeviceDataCenter().addControlGroupMasterDevice(controlGroupData);
    }

    /**
     * Logs the group's index and redraws the whole list on the UI thread. The view is checked
     * again inside the Runnable because it may be detached before the Runnable runs.
     */
    private void upDataViewControlGroup(DeviceGroup deviceGroup){
        if(mDeviceGroupView != null){

            ILog.d(TAG,  "upDataViewControlGroup " + "position = " + mDeviceGroupView.getDeviceGroupList().indexOf(deviceGroup));

            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.updateDeviceGroup();
                    }
                }
            });
        }
    }
}
