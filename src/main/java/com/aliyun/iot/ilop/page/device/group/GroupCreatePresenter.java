/*
 * Backs a screen where the user picks devices to form a control group, keeping two lists: devices
 * chosen and devices still available. Screen actions move entries between the two lists, and
 * updateItems rebuilds a flat display list (chosen first) and tells the view to redraw. When there
 * is no group id, construction loads every candidate device of the product in a home from the
 * control-group module, and may check each one on a background thread before the first draw. save
 * checks the count and a permission, then creates the group. For ble-mesh groups it runs a
 * pre-update, posts per-device failures through EventBus, and keeps or deletes the group depending
 * on how many devices succeeded.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.data.model.UpdateGroupResult;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.PreConfigMeshUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements the contract's presenter; all list state lives in public fields that the methods
 * below change and that updateItems republishes to the view.
 */
public class GroupCreatePresenter implements GroupCreateContract.Presenter {


    /**
     * Held weakly so a pending network callback does not keep a destroyed view alive; uses re-read
     * view.get() and drop the work when it returns null.
     */
    public WeakReference<GroupCreateContract.View> view;
    /**
     * Devices chosen for the group; stays null unless initData runs with an empty groupId, and the
     * add and remove methods assume that path has run.
     */
    public List<GroupDeviceItem.SimpleDeviceData> addedDeviceList;
    /**
     * Candidate devices not yet chosen; set from the query response in reqAvailableDevice, after
     * which entries move between this list and addedDeviceList.
     */
    public List<GroupDeviceItem.SimpleDeviceData> availabeDeviceList;
    /**
     * Flat display list rebuilt by updateItems with chosen devices first; save reads the isAdded
     * flags from it and getDeviceName looks names up in it.
     */
    public List<GroupDeviceItem> groupDeviceItems;
    public String productKey;
    public String groupId;
    public String groupName;
    public String homeId;
    /**
     * Upper bound on chosen devices, enforced by trimming in updateItems and by a refusal in save.
     */
    public static final int MAX_LIMIT_COUNT=200;
    /**
     * Only set by setActivity; updateItems dereferences it when more than 200 devices are chosen.
     */
    public WeakReference<Activity> mActivityWeakReference;

    /**
     * Starts loading immediately through initData, so the view passed in must already accept
     * showLoading during construction.
     */
    public GroupCreatePresenter(GroupCreateContract.View view, String homeId, String groupId, String groupName, String productKey) {
        this.view = new WeakReference<>(view);
        this.productKey = productKey;
        this.groupId = groupId;
        this.homeId = homeId;
        this.groupName=groupName;
        initData();
    }
    /**
     * Replaces the device list of an existing group. A failure hides loading and shows the server
     * message, or a generic network error when that message is empty, while success only checks
     * that the view is still alive.
     */
    private void UpdateGroupDevice(String homeId, String groupId, List<String> iotIds) {
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            iControlGroupModule.controlGroupDeviceListUpdata(homeId, groupId, iotIds, new ApiCallBack() {
                @Override
                public void onFail(int i, String s) {
                    if (view != null && null != view.get()) {
                        view.get().hideLoading();
                        if(TextUtils.isEmpty(s)){
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }else{
                            view.get().showToast(s);
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        GroupCreateContract.View targetView = view.get();
                        if (null != targetView) {
                        }
                    }
                }
            });
        }
    }
    /**
     * Wraps each entry for display, setting its isAdded flag in place to mark its section and
     * clearing showDivided on the last entry so the final row of each section has no divider; an
     * empty list yields an empty result.
     */
    private List<GroupDeviceItem> convertData(List<GroupDeviceItem.SimpleDeviceData> list, boolean isAdd) {
        List<GroupDeviceItem> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupDeviceItem.SimpleDeviceData item = list.get(i);
            item.isAdded = isAdd;
            if (i == list.size() - 1) {
                item.showDivided = false;
            }

            result.add(new GroupDeviceItem(item));
        }

        return result;
    }


    /**
     * Collects the iot ids of items whose data is flagged as added, in display order; items with
     * no data are skipped.
     */
    private List<String> convertIds(List<GroupDeviceItem> items) {
        List<String> result = new ArrayList<>();
        for (GroupDeviceItem deviceItem : items) {
            if (deviceItem.t != null && deviceItem.t.isAdded) {
                result.add(deviceItem.t.getIotId());
            }
        }

        return result;
    }
    /**
     * Looks up an iot id in groupDeviceItems and returns its nickname if set, else its device
     * name, else its product name; returns null when the id is not listed or the list is empty.
     */
    private String  getDeviceName(String id){
        String name=null;
        if(groupDeviceItems != null && groupDeviceItems.size()>0){
            for(GroupDeviceItem item : groupDeviceItems){
                if(item.t != null && item.t.getIotId().equals(id)){
                    if(!TextUtils.isEmpty(item.t.getNickName())){
                       return item.t.getNickName();
                    }else{
                       return  TextUtils.isEmpty(item.t.getDeviceName()) ? item.t.getProductName() : item.t.getDeviceName();
                    }
                }
            }

        }
        return name;
    }

    /**
     * Walks candidates by index, asking CombloAndBleQuerUtils about each one. querFail and any
     * state other than 1 or 2 move the candidate at index into the chosen list and recurse with
     * index + 1. State 1 redraws and stops, and state 2 shows a toast and stops. The walk
     * continues only while addedDeviceList has more than index entries and index is below 100;
     * otherwise it redraws and hides loading.
     */
    private void  loopChackComblo(int index){
        if(addedDeviceList != null && addedDeviceList.size() > index && index <100 ){
            CombloAndBleQuerUtils.getInstance().querDeviceIsComble( availabeDeviceList.get(index).getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                @Override
                public void querFail() {
                    addedDeviceList.add(availabeDeviceList.get(index));
                    availabeDeviceList.remove(index);
                    loopChackComblo(index+1);

                }

                @Override
                public void querSuccess(int state,String name) {
                    if(state ==1){
                        ALog.d("GroupCreateActivity", "quer wifi no or doing");
                        // The chain runs off the UI thread, so view work from the query callback
                        // is posted back to it.
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateItems();
                                if (view != null && view.get() != null) {
                                    view.get().hideLoading();
                                }
                            }
                        });
                    }else if(state ==2){
                        LinkToast.makeText(AApplication.getInstance(),AApplication.getInstance().getString(R.string.TheCurrentDevice)).show();
                    }else{
                        addedDeviceList.add(availabeDeviceList.get(index));
                        availabeDeviceList.remove(index);
                        loopChackComblo(index+1);

                    }
                }

            });
        }else{
            // End of the walk; the redraw is posted to the UI thread because this method is
            // entered from a background task or a query callback.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItems();
                    if (view != null && view.get() != null) {
                        view.get().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Loads every device of productKey in homeId that can join a group. A failure hides loading
     * and shows the server message or a generic network error, and success hands the lists to
     * updateDevices.
     */
    private void reqAvailableDevice() {
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            iControlGroupModule.createControlGroupDeviceListQueryAll(homeId, productKey, new ApiCallBack<CreateControlGroupDeviceListQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    if (TextUtils.isEmpty(s)) {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    } else {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().showToast(s);
                        }

                    }
                }

                @Override
                public void onSuccess(CreateControlGroupDeviceListQueryResponse createControlGroupDeviceListQueryResponse) {
                    if (createControlGroupDeviceListQueryResponse != null && createControlGroupDeviceListQueryResponse.getDeviceDataList() != null && createControlGroupDeviceListQueryResponse.getDeviceDataList().size() > 0) {
                        // The response items are serialized to JSON and parsed back as
                        // SimpleDeviceData, so fields map by their JSON names; a missing or empty
                        // list becomes an empty candidate list.
                        String data = JSON.toJSONString(createControlGroupDeviceListQueryResponse.getDeviceDataList());
                        availabeDeviceList = JSON.parseArray(data, GroupDeviceItem.SimpleDeviceData.class);
                    } else {
                        availabeDeviceList = new ArrayList<>();
                    }
                    updateDevices();
                }
            });
        }
    }


    /**
     * Decides how the first draw happens. For a new group (empty groupId) it draws directly when
     * there is nothing to check, and otherwise starts loopChackComblo on a background task, which
     * hides loading itself. For an existing group it first removes from the candidates each device
     * already chosen, matched by iot id, then draws.
     */
    private void updateDevices() {
        if (TextUtils.isEmpty(groupId)) {
            // The direct draw applies when the chosen list is missing or already holds 100 or more
            // devices, or when there are no candidates.
            if (addedDeviceList == null || addedDeviceList.size() >= 100 || availabeDeviceList == null || availabeDeviceList.size() <= 0) {
                updateItems();
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                }

            }else{
                ThreadTools.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        loopChackComblo(0);
                    }
                },false);
                return;
            }
        } else {
            if (addedDeviceList != null && addedDeviceList.size() > 0) {
                for (GroupDeviceItem.SimpleDeviceData data : addedDeviceList) {
                    if (availabeDeviceList != null && availabeDeviceList.size() > 0) {
                        ListIterator<GroupDeviceItem.SimpleDeviceData> deviceDataListIterator = availabeDeviceList.listIterator();
                        while (deviceDataListIterator.hasNext()) {
                            GroupDeviceItem.SimpleDeviceData item = deviceDataListIterator.next();
                            // Only the first match for each chosen device is removed, through the
                            // iterator so the scan stays valid; example: chosen [A] with
                            // candidates [B, A, C] leaves [B, C].
                            if (item.getIotId().equals(data.getIotId())) {
                                deviceDataListIterator.remove();
                                break;
                            }
                        }
                    } else {
                        // With no candidates left there is nothing more to subtract, so the outer
                        // loop stops.
                        break;
                    }
                }
            }
            updateItems();
            if (view != null && view.get() != null) {
                view.get().hideLoading();
            }
        }
    }

    /**
     * Does nothing once the view is gone; otherwise both lists must be non-null, because they are
     * read without checks to build the display list and to count chosen devices.
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void updateItems() {
        if (view == null) {
            return;
        }
        if (null == view.get()) {
            return;
        }
        groupDeviceItems = new ArrayList<>();
        groupDeviceItems.addAll(convertData(addedDeviceList, true));
        groupDeviceItems.addAll(convertData(availabeDeviceList, false));
        // Example: with 203 chosen devices the toast text is formatted with 200 and 200 - 203, and
        // the loop below moves three devices to the end of the candidates.
        int size = addedDeviceList.size();
        if (size > MAX_LIMIT_COUNT) {
            LinkToast.makeText(mActivityWeakReference.get().getApplicationContext(), AApplication.getInstance().getString(R.string.group_add_device_max_toast, MAX_LIMIT_COUNT, MAX_LIMIT_COUNT - size)).setGravity(Gravity.CENTER).show();

            // move every device beyond the limit back to the available list
            while (addedDeviceList.size() > MAX_LIMIT_COUNT) {
                // Index 200 is the first entry past the limit; clearing its isAdded flag,
                // appending it to the candidates and removing it shrinks the chosen list by one
                // per pass until 200 remain.
                GroupDeviceItem.SimpleDeviceData data = addedDeviceList.get(MAX_LIMIT_COUNT);
                data.isAdded = false;
                availabeDeviceList.add(data);
                addedDeviceList.remove(data);
            }
        }

        view.get().updateDevices();
    }

    /**
     * Moves every candidate to the end of the chosen list in candidate order, empties the
     * candidates and redraws; updateItems trims the result back to 200 if it grows past that.
     */
    @Override
    public void addAllDevice() {
        for (GroupDeviceItem.SimpleDeviceData data : availabeDeviceList) {
            addedDeviceList.add(data);
        }
        availabeDeviceList.clear();
        updateItems();
    }

    /**
     * The scan does not stop at a match, so with duplicate ids the last matching candidate is
     * moved to the end of the chosen list; an unknown tag changes nothing and triggers no redraw.
     */
    @Override
    public void addDevice(String tag) {
        GroupDeviceItem.SimpleDeviceData target = null;
        for (GroupDeviceItem.SimpleDeviceData data : availabeDeviceList) {
            if (data.getIotId().equals(tag)) {
                target = data;
            }
        }

        if (target != null) {
            availabeDeviceList.remove(target);
            addedDeviceList.add(target);
            updateItems();
        }
    }

    /**
     * Returns 0 when the chosen list is null or empty.
     */
    @Override
    public int getAddDeviceCount() {
        if(addedDeviceList != null && addedDeviceList.size() > 0){
            return addedDeviceList.size();
        }
        return 0;
    }

    /**
     * Creates an empty list on first call so callers get a non-null list; the returned list is the
     * live instance until the next updateItems replaces it.
     */
    @Override
    public List<GroupDeviceItem> getData() {

        if (groupDeviceItems == null)
            groupDeviceItems = new ArrayList<>();

        return groupDeviceItems;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    /**
     * Loading starts only for a new group (empty groupId); with a groupId set nothing is fetched
     * here and addedDeviceList stays null.
     */
    @Override
    public void initData() {
        if (TextUtils.isEmpty(groupId)) {
            if (view != null && view.get() != null) {
                view.get().showLoading();
            }
            addedDeviceList = new ArrayList<>();
            reqAvailableDevice();
        }
    }

    /**
     * Moves the chosen device with this iot id to the front of the candidates and redraws; as in
     * addDevice the last matching entry wins, and an unknown id does nothing.
     */
    @Override
    public void removeAddedDevice(String iotId) {
        GroupDeviceItem.SimpleDeviceData target = null;
        for (GroupDeviceItem.SimpleDeviceData data : addedDeviceList) {
            if (data.getIotId().equals(iotId)) {
                target = data;
            }
        }

        if (target != null) {
            addedDeviceList.remove(target);
            availabeDeviceList.add(0, target);
            updateItems();
        }
    }

    /**
     * Each chosen device is inserted at index 0, so they land at the top of the candidates in
     * reverse order: chosen [A, B, C] with candidates [D] becomes [C, B, A, D].
     */
    @Override
    public void removeAllAddedDevice() {
        for (GroupDeviceItem.SimpleDeviceData data : addedDeviceList) {
            availabeDeviceList.add(0, data);
        }
        addedDeviceList.clear();
        updateItems();
    }

    /**
     * Requires a live view and between 2 and 200 chosen devices, and the permission check on the
     * first device's protocol must return an empty message. The ids sent come from the isAdded
     * flags in groupDeviceItems, not from addedDeviceList directly.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void save() {
        if (addedDeviceList == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (null == view.get()) {
            return;
        }

        if (addedDeviceList.size() < 2) {
            view.get().showToast(AApplication.getInstance().getString(R.string.device_group_addatleast));
            return;
        }
        if (addedDeviceList.size() > MAX_LIMIT_COUNT){
            view.get().showToast(AApplication.getInstance().getString(R.string.device_group_addamaximum, "200"));
            return;
        }
        if (addedDeviceList.get(0) != null) {
            // Only the first chosen device's protocol decides which permission check is applied.
            boolean protocol = "ble-mesh".equalsIgnoreCase(addedDeviceList.get(0).getProtocol());
            String msg = JurisdicteManager.checkPermission(protocol);
            if (!TextUtils.isEmpty(msg)) {
                view.get().showToast(msg);
                return;
            }
        }
        view.get().showLoading();
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null) {
            // iotIds is captured by the callbacks and reused for the mesh pre-update.
            List<String> iotIds = convertIds(groupDeviceItems);
            iControlGroupModule.createControlGroup(homeId, groupName, productKey, iotIds, new ApiCallBack() {
                @Override
                public void onFail(int i, String s) {
                    ALog.d("createControlGroup","msg="+s +",code="+i);
                    if (view.get() == null) return;
                    view.get().hideLoading();
                    if (TextUtils.isEmpty(s)) {
                        view.get().showToast(AApplication.getInstance().getString(R.string.ims_ble_device_group_creat_fail_authorized_title));
                    } else {
                        view.get().showToast(s);
                    }

                }

                @Override
                public void onSuccess(final Object o) {
                    ALog.i("PreConfigMeshUtils", JSON.toJSONString(o));
                    try {
                        // The response is parsed from its string form and the new group id is
                        // stored in groupId before branching, so the later delete or update
                        // targets this group; any exception here ends in the catch and shows the
                        // creation-failed message.
                        JSONObject jsonObject = JSON.parseObject(String.valueOf(o));
                        groupId = jsonObject.getString("controlGroupId");
                        if ("ble-mesh".equalsIgnoreCase(jsonObject.getString("protocol"))) {
                            jsonObject.getJSONObject("preUpdateIotIdMap");
                            // For mesh groups the raw response string is handed to
                            // PreConfigMeshUtils, which reports the ids that succeeded and those
                            // that failed.
                            PreConfigMeshUtils.controlGroupDeviceListPreUpdate(homeId, groupId, productKey, iotIds, String.valueOf(o), new PreConfigMeshUtils.PreUpdateResult() {
                                @Override
                                public void updateResult(final List<String> successList, List<String> failedList) {
                                    boolean isErrorData = false;
                                    List<String> errorInfo = new ArrayList<>();
                                    if (failedList != null && failedList.size() > 0) {
                                        // Reachability of the first failed node picks one message
                                        // for all failed devices: the exception text if reachable,
                                        // the disconnected text if not. Failed ids with no known
                                        // name get no message.
                                        boolean meshReachable = TgMeshHelper.isMeshNodeReachable(failedList.get(0));
                                        for (String device : failedList) {
                                            String name = getDeviceName(device);
                                            if(!TextUtils.isEmpty(name)){
                                                int errorTip = meshReachable ?
                                                        R.string.ims_ble_device_group_creat_fail_exception : R.string.ims_ble_device_group_creat_fail_disconnected;
                                                errorInfo.add(String.format(AApplication.getInstance().getResources().getString(errorTip),name));
                                            }
                                        }
                                    } else {
                                        // isErrorData is true only when nothing failed, and it
                                        // later becomes the saveSuccess argument.
                                        isErrorData = true;
                                    }
                                    UpdateGroupResult updateGroupResult = new UpdateGroupResult();
                                    updateGroupResult.errorInfo = errorInfo;
                                    // type is 1 when more than one device succeeded and 0
                                    // otherwise, and the event is posted before the group is kept
                                    // or deleted; example: three successes give type 1.
                                    updateGroupResult.type = (successList != null && successList.size() > 1) ? 1 : 0;
                                    updateGroupResult.successList = successList;
                                    EventBus.getDefault().post(updateGroupResult);
                                    if (successList.size() < 2) {//如果成功的小于两台,则直接删除组
                                        // Either outcome of the delete hides loading and reports
                                        // saveSuccess(false).
                                        iControlGroupModule.deleteControlGroup(homeId, groupId, new ApiCallBack() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                if (view.get() == null) return;
                                                view.get().hideLoading();
                                                view.get().saveSuccess(false);

                                            }

                                            @Override
                                            public void onSuccess(Object data) {
                                                if (view.get() == null) return;
                                                view.get().hideLoading();
                                                view.get().saveSuccess(false);
                                            }
                                        });
                                    } else {
                                        boolean finalIsErrorData = isErrorData;
                                        // The group's device list is replaced with only the ids
                                        // that passed pre-update, and either outcome reports
                                        // saveSuccess with isErrorData; example: four ids sent,
                                        // three succeed, so the list becomes those three and
                                        // saveSuccess receives false.
                                        iControlGroupModule.controlGroupDeviceListUpdata(homeId, groupId, successList, new ApiCallBack() {
                                            @Override
                                            public void onFail(int i, String s) {
                                                if (view.get() == null) return;
                                                view.get().hideLoading();
                                                ALog.i("PreConfigMeshUtils", "更新失败 msg=" + s);
                                                view.get().saveSuccess(finalIsErrorData);
                                            }

                                            @Override
                                            public void onSuccess(Object o) {
                                                if (view.get() == null) return;
                                                view.get().hideLoading();
                                                ALog.i("PreConfigMeshUtils", "更新成功");
                                                view.get().saveSuccess(finalIsErrorData);
                                            }
                                        });
                                    }
                                    ALog.d("PreConfigMeshUtils", "成功:" + JSON.toJSONString(successList));
                                    ALog.d("PreConfigMeshUtils", "失败:" + JSON.toJSONString(failedList));
                                }
                            });
                        } else {
                            // Non-mesh groups need no pre-update and report success directly.
                            if (view.get() == null) return;
                            view.get().hideLoading();
                            view.get().saveSuccess(true);

                        }
                    } catch (Exception e) {
                        if (view.get() == null) return;
                        view.get().hideLoading();
                        view.get().showToast(AApplication.getInstance().getString(R.string.ims_ble_device_group_creat_fail_authorized_title));

                    }
                }
            });


        }
    }

    /**
     * Must be called before any redraw that can push the chosen list past 200, since updateItems
     * reads this reference then.
     */
    @Override
    public void setActivity(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * For an existing group a changed name only shows loading and the name is not stored; for a
     * new group the name is stored and later sent by save.
     */
    @Override
    public void setGroupName(String name) {
        if (!TextUtils.isEmpty(groupId)) {
            if (!name.equals(groupName)) {
                if (view != null && view.get() != null) {
                    view.get().showLoading();
                }
            }
        }else{
            groupName=name;
        }
    }


}
