/*
 * Keeps an in-memory registry of devices keyed by iot id, together with their PanelDevice
 * connections and the iot ids recorded for each room. Every change is broadcast as a
 * DeviceCenterMessage posted to EventBus on the UI thread. A lazily created singleton registers
 * itself as the mesh helper's proxy. Its constructor connects the shared panel event callback to
 * mesh message checks and answers mesh and ownership questions from the device map. Callers add
 * devices singly, per room, or as control-group masters; the map stores a deep copy, and a
 * PanelDevice subscribed to all events can be opened for it. Later updates change the stored copy
 * in place, and a 10-second timer polls BLE scan and combo state until stopLoopCheck cancels it.
 */
package com.aliyun.iot.ilop.page.device.device;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.utils.CheckMeshMessage;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.meshscene.bone.DeviceDataCenterProxy;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements DeviceDataCenterProxy so mesh scene code can reach panel devices through
 * getPanleDevice.
 */
public class DeviceDataCenter implements DeviceDataCenterProxy {

    public static final String TAG = "DeviceCenter";

    /**
     * Single shared instance, assigned by getDeviceDataCenter; it stays null until that method is
     * first called.
     */
    public static DeviceDataCenter deviceDataCenter;

    /**
     * One PanelDevice per iot id; entries are created by createPanelDevice and have uninit called
     * on them when removed.
     */
    public Map<String, PanelDevice> panelDeviceMap = new ConcurrentHashMap<>();
    /**
     * Stored device data keyed by iot id. Values are deep copies made on first add, and later
     * updates change these copies in place, so messages carry the stored objects.
     */
    public Map<String, DeviceData> deviceDataMap = new ConcurrentHashMap<>();
    /**
     * Maps a room id to the iot ids last passed for that room to addDeviceList; it is used to
     * clear room fields when a room becomes empty or is removed.
     */
    public Map<String, List<String>> roomDeviceIotIds = new ConcurrentHashMap<>();
    /**
     * One callback instance shared by every panel subscription and by CheckMeshMessage; its
     * property cache is cleared when devices are removed.
     */
    public DevicePanleEventCallBack devicePanleEventCallBack;

    /**
     * Timer driving the BLE polling loop; null whenever no loop is running.
     */
    public Timer loopTimer;

    /**
     * Creates the instance on first use and registers it with MeshBoneMessageHelper so proxy calls
     * reach it; later calls return the same object.
     */
    public static DeviceDataCenter getDeviceDataCenter() {
        if (deviceDataCenter == null) {
            deviceDataCenter = new DeviceDataCenter();
            MeshBoneMessageHelper.getHelper().setDeviceDataCenterProxy(deviceDataCenter);
        }
        return deviceDataCenter;
    }

    /**
     * Besides creating the shared callback, registers a TgMeshHelper.DeviceHelper whose answers
     * read deviceDataMap at query time, so they reflect whatever devices have been added by then.
     */
    public DeviceDataCenter() {
        devicePanleEventCallBack = new DevicePanleEventCallBack();
        CheckMeshMessage.setiPanelEventCallback(devicePanleEventCallBack);
        TgMeshHelper.setDeviceHelper(new TgMeshHelper.DeviceHelper() {
            @Override
            public boolean isMeshDevice(String deviceId) {
                // An id that is unknown or maps to null is reported as not mesh; a known device
                // counts as mesh only when its protocol is exactly "ble-mesh".
                if (deviceDataMap != null && deviceDataMap.containsKey(deviceId)) {
                    DeviceData deviceData = deviceDataMap.get(deviceId);
                    if (deviceData != null) {
                        return TextUtils.equals(deviceData.getProtocol(), "ble-mesh");
                    }
                }
                return false;
            }

            @Override
            public boolean isOwnedDevice(String deviceId) {
                // A known device counts as owned unless its role is exactly "SHARED".
                if (deviceDataMap != null && deviceDataMap.containsKey(deviceId)) {
                    DeviceData deviceData = deviceDataMap.get(deviceId);
                    if (deviceData != null) {
                        return !TextUtils.equals(deviceData.getMyRole(), "SHARED");
                    }
                }
                //没有保存在本地的，都当做自有设备处理
                return true;
            }
        });
    }

    public PanelDevice getPanelDeviceForIotID(String iotId) {
        return panelDeviceMap.get(iotId);
    }

    /**
     * Null-safe counterpart of the helper check above, working on a DeviceData the caller already
     * holds.
     */
    public boolean isMeshDevice(DeviceData deviceData) {
        if (deviceData == null) {
            return false;
        } else {
            return "ble-mesh".equals(deviceData.getProtocol());
        }
    }

    public DeviceData getDeviceForIotId(String iotId) {
        return deviceDataMap.get(iotId);
    }

    /**
     * Acts only when the flag actually flips, so repeated identical reports do not flood
     * listeners; an unknown id changes nothing. The type 5 message carries the stored object.
     */
    public synchronized void updateDeviceLocalStatus(String iotId, boolean isLocalStatus) {
        DeviceData data = deviceDataMap.get(iotId);
        if (data != null && data.isLocalOnline() != isLocalStatus) {
            data.setLocalOnline(isLocalStatus);
            ALog.d(TAG, "updateDeviceLocalStatus isLocalStatus->" + isLocalStatus);
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 5;
            deviceCenterMessage.deviceData = data;
            sendDeviceCenterMessage(deviceCenterMessage);
        } else if (data != null) {
            ALog.d(TAG, "isLocalOnline->" + data.isLocalOnline() + "isLocalStatus->" + isLocalStatus);
        }
    }

    /**
     * Acts only on a real change of the scan flag; unknown ids and unchanged values are ignored.
     */
    public synchronized void upDataDeviceBleScan(String iotId, boolean isBleScan) {
        DeviceData deviceData = getDeviceForIotId(iotId);
        if (deviceData != null && deviceData.isBleScan() != isBleScan) {
            ALog.d(TAG, "upDataDeviceBleScan iotID->" + iotId + " old->" + deviceData.isBleScan() +
                    " to->" + isBleScan + " islocal->" + deviceData.isLocalOnline() + " wifitype->" +
                    deviceData.getCombleDeviceType());
            // For combo type 1, a device that drops out of BLE scan while marked locally online
            // has local-online cleared first, which posts its own type 5 message, before the scan
            // flag changes and type 6 is posted. The nested synchronized call works because Java
            // monitors are reentrant.
            if (deviceData.getCombleDeviceType() == 1 &&
                    deviceData.isLocalOnline() && !isBleScan) {
                ALog.d(TAG, "COMBLE_TYPE_IS_COMBLE_WIFI_NO && old isLocalOnline isBleScan=flase");
                updateDeviceLocalStatus(deviceData.getIotId(), false);
            }
            deviceData.setBleScan(isBleScan);
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 6;
            deviceCenterMessage.deviceData = deviceData;
            sendDeviceCenterMessage(deviceCenterMessage);
        }
    }

    /**
     * Unlike the local-status and scan setters, this stores the value and posts type 7 even when
     * the type is unchanged.
     */
    public synchronized void upDataDeviceCombleType(String iotId, int combleType) {
        DeviceData deviceData = getDeviceForIotId(iotId);
        if (deviceData != null) {
            ALog.d(TAG, "upDataDeviceCombleType combleType->" + combleType);
            deviceData.setCombleDeviceType(combleType);
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 7;
            deviceCenterMessage.deviceData = deviceData;
            sendDeviceCenterMessage(deviceCenterMessage);
        } else {
            ALog.d(TAG, "data null");
        }
    }

    /**
     * Calls stopLoopCheck first so only one loop runs at a time. The first run is after 200 ms and
     * then every 10 000 ms, on the Timer's background thread.
     */
    public void startLoopCheckBleOnlie() {
        ALog.d(TAG, "startLoopCheckBleOnlie");
        stopLoopCheck();
        loopTimer = new Timer();
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When DeviceManager has no instance, the loop cancels the timer held by the
                // singleton instead of polling.
                if (DeviceManager.getInstance() != null) {
                    if (deviceDataMap != null && deviceDataMap.size() > 0) {
                        // Iterates a ConcurrentHashMap key set, so adds or removals during a round
                        // do not throw; each device is re-read by id and may be null if it was
                        // removed in between.
                        for (String iotId : deviceDataMap.keySet()) {
                            DeviceData deviceData = getDeviceForIotId(iotId);
                            if (deviceData != null && TextUtils.equals(deviceData.getMyRole(),
                                    "SHARED")) {
                                ALog.d(TAG, "iotId->" + deviceData.getIotId() + " is SHARED");
                                //共享的设备跳过
                                continue;
                            }
                            // A combo mesh device is handled here and then skipped for the rest of
                            // the loop body; devices after it in map order are still checked in
                            // this round.
                            if (deviceData != null && deviceData.isComboMesh()) {
                                bleScanQueryAndUpData(deviceData);
                                CombloAndBleQuerUtils.getInstance().querCombleWiFiStatus(deviceData.getIotId(), null);
                                //复合Mesh设备处理后跳过后续判断
                                continue;
                            }
                            // Wi-Fi devices that have an id and are not virtual branch on their
                            // stored combo type.
                            if (deviceData != null && !TextUtils.isEmpty(deviceData.getIotId()) &&
                                    "NET_WIFI".equals(deviceData.getNetType()) && !DeviceCommonUtil.isVirtual(deviceData.getThingType())) {
                                // Type 3 needs only a BLE scan refresh.
                                if (deviceData.getCombleDeviceType() == 3) {
                                    ALog.d(TAG, "iotId->" + deviceData.getIotId() + " COMBLE_TYPE_IS_COMBLE_WIFI_YES");
                                    bleScanQueryAndUpData(deviceData);
                                } else if (deviceData.getCombleDeviceType() == 0) {
                                    //还不知道是否为组合设备
                                    ALog.d(TAG, "querDeviceIsComble");
                                    // Type 0 asks CombloAndBleQuerUtils. On success with a nonzero
                                    // type, the type is stored (posting type 7) and the scan is
                                    // refreshed if the device is still registered. A zero result
                                    // leaves the type at 0, so the next round asks again.
                                    CombloAndBleQuerUtils.getInstance().querDeviceIsComble(deviceData.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                                        @Override
                                        public void querSuccess(int comboleType, String iotId) {
                                            ALog.d(TAG, "querDeviceIsComble success iotid->" + iotId + " combleType->" + comboleType);
                                            if (comboleType != 0) {
                                                upDataDeviceCombleType(iotId, comboleType);
                                                if (getDeviceForIotId(iotId) != null) {
                                                    bleScanQueryAndUpData(deviceData);
                                                }
                                            }
                                        }

                                        @Override
                                        public void querFail() {
                                        }
                                    });
                                } else if (deviceData.getCombleDeviceType() == 1) {
                                    //wifi组合
                                    ALog.d(TAG, "quer wifi is setting");
                                    // Type 1 refreshes the scan and also asks for combo Wi-Fi
                                    // status; whatever type comes back is stored through
                                    // upDataDeviceCombleType.
                                    bleScanQueryAndUpData(deviceData);
                                    CombloAndBleQuerUtils.getInstance().querCombleWiFiStatus(deviceData.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                                        @Override
                                        public void querSuccess(int comboleType, String iotId) {
                                            upDataDeviceCombleType(iotId, comboleType);
                                        }

                                        @Override
                                        public void querFail() {
                                        }
                                    });
                                } else if (deviceData.getCombleDeviceType() == 2) {
                                    // Type 2 only refreshes the scan; any other type value gets no
                                    // action in this round.
                                    ALog.d(TAG, "quer wifi is setting doing");
                                    bleScanQueryAndUpData(deviceData);
                                }
                            } else if (deviceData != null && "NET_BT".equals(deviceData.getNetType()) &&
                                    !TextUtils.isEmpty(deviceData.getIotId()) && !TextUtils.isEmpty(deviceData.getDeviceName()) &&
                                    !TextUtils.isEmpty(deviceData.getProductKey()) && !DeviceCommonUtil.isVirtual(deviceData.getThingType())) {
                                // Bluetooth-only devices need id, device name and product key,
                                // since the scan lookup key is built from product key and name.
                                bleScanQueryAndUpData(deviceData);
                            }
                        }
                    }
                } else {
                    getDeviceDataCenter().stopLoopCheck();
                }
            }
        }, 200, 10 * 1000);
    }

    /**
     * Compares the live scan result with the stored flag and writes only on a mismatch. For
     * example, stored false and query true calls upDataDeviceBleScan(id, true), which posts type
     * 6; matching values post nothing.
     */
    private void bleScanQueryAndUpData(DeviceData deviceData) {
        boolean isBleScan = querDeviceIsBleScan(deviceData.getProductKey(), deviceData.getDeviceName());
        ALog.d(TAG, "bleScanQueryAndUpData isBleScan->" + isBleScan + " iotid->" +
                deviceData.getIotId() + " old bls->" + deviceData.isBleScan());
        if (isBleScan && !deviceData.isBleScan()) {
            ALog.d(TAG, "up isbleScan true");
            upDataDeviceBleScan(deviceData.getIotId(), true);
        } else if (!isBleScan && deviceData.isBleScan()) {
            ALog.d(TAG, "up isbleScan fasle");
            upDataDeviceBleScan(deviceData.getIotId(), false);
        }
    }

    /**
     * Looks up basic data under productKey followed by deviceName, for example "pk1" and "dn1"
     * give "pk1dn1". An unknown device is not scannable. A known one is scannable when extraData
     * is missing or lacks breezeReset; otherwise the Boolean value is negated, so breezeReset true
     * means not scannable.
     */
    public boolean querDeviceIsBleScan(String productKey, String deviceName) {
        ALog.d(TAG, "querDeviceIsBleScan pk->" + productKey + " dn->" + deviceName);
        DeviceBasicData deviceBasicData = DeviceManager.getInstance().getDeviceBasicData(productKey + deviceName);
        if (deviceBasicData != null) {
            ALog.d(TAG, "querDeviceIsBleScan->" + JSON.toJSONString(deviceBasicData));
            if (deviceBasicData.extraData == null || !deviceBasicData.extraData.containsKey("breezeReset")) {
                return true;
            } else {
                //breezeReset为true时不算可扫描
                return !(Boolean) deviceBasicData.extraData.get("breezeReset");
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no loop runs. The field is nulled after cancel because a cancelled
     * java.util.Timer cannot schedule again, so the next start must build a new one.
     */
    public void stopLoopCheck() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }

    /**
     * Null data or an empty master id is ignored. The master needs both a stored entry and a
     * panel; only the missing parts are created.
     */
    public void addControlGroupMasterDevice(DeviceControlGroupData data) {
        if (data == null || TextUtils.isEmpty(data.getMasterDeviceIotId())) {
            ALog.d(TAG, "addControlGroup data null or iotId null");
            return;
        }
        // Passes the stored object itself to addDevice, so the equality check matches, no update
        // message is sent, and only the panel is created.
        if (deviceDataMap.containsKey(data.getMasterDeviceIotId())) {
            if (!panelDeviceMap.containsKey(data.getMasterDeviceIotId())) {
                addDevice(deviceDataMap.get(data.getMasterDeviceIotId()), true);
            }
        } else {
            // An unknown master gets a minimal entry holding its id, the master flag, the group's
            // property list and local-offline state.
            DeviceData deviceData = new DeviceData();
            deviceData.setIotId(data.getMasterDeviceIotId());
            deviceData.setControlGroupMaster(true);
            deviceData.setPropertyList(data.getPropertyList());
            deviceData.setLocalOnline(false);
            addDevice(deviceData, true);
        }
    }

    /**
     * For an existing id, data that differs and is not a control-group master is merged into the
     * stored object with upData, and type 3 is posted; master data never overwrites stored data.
     * For a new id, a deep copy is stored so later changes to the caller's object do not leak in.
     */
    public void addDevice(DeviceData data, boolean addPanel) {
        if (deviceDataMap.containsKey(data.getIotId())) {
            DeviceData oldData = deviceDataMap.get(data.getIotId());
            if (!oldData.equals(data) && !data.isControlGroupMaster()) {
                ALog.d(TAG, "old data no = newData ");
                oldData.upData(data);
                DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                deviceCenterMessage.type = 3;
                deviceCenterMessage.deviceData = data;
                sendDeviceCenterMessage(deviceCenterMessage);
            } else {
                ALog.d(TAG, "old data equals newData master->" + data.isControlGroupMaster());
            }
        } else {
            try {
                // If copying fails the exception is only printed and nothing is stored, yet the
                // panel step below still runs for this id.
                DeviceData dataCopy = (DeviceData) data.deepCopy();
                ALog.d(TAG, "addDevice data->" + JSON.toJSONString(dataCopy));
                deviceDataMap.put(dataCopy.getIotId(), dataCopy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Panel creation depends only on the flag and the id, whichever branch ran above.
        if (addPanel && !panelDeviceMap.containsKey(data.getIotId())) {
            createPanelDevice(data.getIotId());
        }
    }

    /**
     * Room-aware add. For a known device only room id and name are refreshed, and only when the
     * room id differs; data.getRoomId() must be non-null since equals is called on it. New devices
     * are deep-copied, and mesh devices are also registered with MeshManager using their current
     * status.
     */
    public void addDeviceForRoom(DeviceData data, boolean addPanel) {
        if (deviceDataMap.containsKey(data.getIotId())) {
            DeviceData oldData = deviceDataMap.get(data.getIotId());
            if (!data.getRoomId().equals(oldData.getRoomId()) && !data.isControlGroupMaster()) {
                // 房间id
                ALog.d(TAG, "addDeviceForRoom old data no = newData ");
                oldData.setRoomId(data.getRoomId());
                //房间名称
                oldData.setRoomName(data.getRoomName());
                ALog.d(TAG, "olde data updata roomid->" + data.getRoomId() + " roomName->" + data.getRoomName());
                DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                deviceCenterMessage.type = 3;
                deviceCenterMessage.deviceData = oldData;
                sendDeviceCenterMessage(deviceCenterMessage);
            } else {
                ALog.d(TAG, " addDeviceForRoom old data equals newData master->" + data.isControlGroupMaster());
            }
        } else {
            try {
                DeviceData dataCopy = (DeviceData) data.deepCopy();
                deviceDataMap.put(dataCopy.getIotId(), dataCopy);
                if (isMeshDevice(dataCopy)) {
                    // 存入mesh框架
                    MeshManager.getInstance().addMeshDevice(dataCopy.getIotId(), dataCopy.getStatus());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (addPanel && !panelDeviceMap.containsKey(data.getIotId())) {
            createPanelDevice(data.getIotId());
        }
    }

    /**
     * A non-empty list stamps every item with roomId, changing the caller's objects before they
     * are copied, and replaces the room's id list. A null or empty list means the room emptied.
     * For example, room "r1" recorded as [a, b] and then called with an empty list gives a and b
     * an empty room id and posts two type 3 messages.
     */
    public void addDeviceList(List<DeviceData> datas, boolean addPanel, String roomId) {
        if (datas != null && !datas.isEmpty()) {
            List<String> iotids = new ArrayList<>();
            for (DeviceData deviceData : datas) {
                deviceData.setRoomId(roomId);
                iotids.add(deviceData.getIotId());
                addDeviceForRoom(deviceData, addPanel);
            }
            roomDeviceIotIds.put(roomId, iotids);
        } else if (roomDeviceIotIds.containsKey(roomId)) {
            ALog.d(TAG, "remove " + roomId + " device");
            removeDeviceRoomData(roomDeviceIotIds.get(roomId));
            roomDeviceIotIds.remove(roomId);
        }
    }

    /**
     * Only clears room id and name and posts type 3 for each; the devices stay in the map.
     */
    private synchronized void removeDeviceRoomData(List<String> iotId) {
        if (deviceDataMap.isEmpty()) {
            return;
        }
        if (iotId != null && iotId.size() > 0) {
            for (String removeIotId : iotId) {
                DeviceData oldData = deviceDataMap.get(removeIotId);
                if (oldData != null) {
                    oldData.setRoomId("");
                    oldData.setRoomName("");
                    ALog.d(TAG, "post eventBus TYPE_ALL_DATA_CHENGE");
                    DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                    deviceCenterMessage.type = 3;
                    deviceCenterMessage.deviceData = oldData;
                    sendDeviceCenterMessage(deviceCenterMessage);
                }
            }
        }
    }

    /**
     * Without a recorded list, falls back to scanning every stored device for a matching room id;
     * roomId must be non-null in that path.
     */
    public synchronized void removeRoom(String roomId) {
        if (roomDeviceIotIds.containsKey(roomId)) {
            ALog.d(TAG, "remove " + roomId + " device");
            removeDeviceRoomData(roomDeviceIotIds.get(roomId));
            roomDeviceIotIds.remove(roomId);
        }else if(!deviceDataMap.isEmpty()) {
            for (String key : deviceDataMap.keySet()){
                DeviceData oldData = deviceDataMap.get(key);
                if(oldData!=null && roomId.equals(oldData.getRoomId())){
                    oldData.setRoomName("");
                    oldData.setRoomId("");
                    ALog.d(TAG, "post eventBus TYPE_ALL_DATA_CHENGE");
                    DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                    deviceCenterMessage.type = 3;
                    deviceCenterMessage.deviceData = oldData;
                    sendDeviceCenterMessage(deviceCenterMessage);
                }
            }
        }
    }

    /**
     * Removes the data and the panel, catching uninit exceptions so the map entry is still
     * dropped. It then posts type 4 with a stub DeviceData holding only the id. The property cache
     * is cleared even when the map was empty.
     */
    public synchronized void removeDevice(String iotId) {
        ALog.i(TAG, "removeDevice for " + iotId);
        if (TextUtils.isEmpty(iotId)) {
            return;
        }
        if (deviceDataMap.isEmpty()) {
            ALog.d(TAG, "removeDevice deviceDataMap empty!");
        } else {
            deviceDataMap.remove(iotId);
            if (panelDeviceMap.containsKey(iotId)) {
                try {
                    panelDeviceMap.get(iotId).uninit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                panelDeviceMap.remove(iotId);
            }
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 4;
            DeviceData deviceData = new DeviceData();
            deviceData.setIotId(iotId);
            deviceCenterMessage.deviceData = deviceData;
            sendDeviceCenterMessage(deviceCenterMessage);
        }
        if (devicePanleEventCallBack != null) {
            devicePanleEventCallBack.removeDevicePropetryCache(iotId);
        }
    }

    /**
     * Batch removal posts a single type 4 message without deviceData once all ids are processed.
     * When the map is empty nothing at all happens, including cache clearing; iotIds must be
     * non-null.
     */
    public synchronized void removeDevice(List<String> iotIds) {
        ALog.i(TAG, "begin remove devices");
        if (deviceDataMap.isEmpty()) {
        } else {
            for (String iotId : iotIds) {
                deviceDataMap.remove(iotId);
                if (panelDeviceMap.containsKey(iotId)) {
                    try {
                        panelDeviceMap.get(iotId).uninit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    panelDeviceMap.remove(iotId);
                }
                if (devicePanleEventCallBack != null) {
                    devicePanleEventCallBack.removeDevicePropetryCache(iotId);
                }
            }
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 4;
            sendDeviceCenterMessage(deviceCenterMessage);
        }
    }

    /**
     * Returns null when the map is empty, the room is unknown or its list is empty. Otherwise
     * lists stored devices in recorded order whose room id equals roomId or is empty; devices
     * since assigned to another room are left out.
     */
    public List<DeviceData> getDeviceDataInRoom(String roomId) {
        List<DeviceData> deviceData = null;
        if (deviceDataMap.isEmpty()) {
            return null;
        }
        if (roomDeviceIotIds.containsKey(roomId)) {
            List<String> iotIds = roomDeviceIotIds.get(roomId);
            if (iotIds != null && !iotIds.isEmpty()) {
                deviceData = new ArrayList<>();
                for (String iotId : iotIds) {
                    DeviceData data = deviceDataMap.get(iotId);
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.getRoomId()) && data.getRoomId().equals(roomId)) {
                            deviceData.add(data);
                        } else if (TextUtils.isEmpty(data.getRoomId())){
                            ALog.d(TAG, "room id is null");
                            deviceData.add(data);
                        }
                    }
                }
            }
        }
        return deviceData;
    }

    /**
     * Clears data and panels but leaves roomDeviceIotIds and the callback's property cache as they
     * are.
     */
    public void clearAllDevice() {
        deviceDataMap.clear();
        for (String iotId : panelDeviceMap.keySet()) {
            panelDeviceMap.get(iotId).uninit();
        }
        panelDeviceMap.clear();
    }

    /**
     * Finds the first property whose identifier matches ignoring case and stops there either way.
     * It writes and posts type 2 only when the string form differs, for example stored "0" and v=1
     * sets "1". v must be non-null.
     */
    public void upDataDeviceProperty(String iotId, String identifier, Integer v) {
        DeviceData data = deviceDataMap.get(iotId);
        if (data == null) {
        } else {
            List<BaseDevicePropertyModel> propertyModels = data.getPropertyList();
            if (propertyModels == null || propertyModels.isEmpty()) {
            } else {
                for (BaseDevicePropertyModel propertyModel : propertyModels) {
                    if (propertyModel != null) {
                        if (!TextUtils.isEmpty(propertyModel.getIdentifier()) && propertyModel.getIdentifier().equalsIgnoreCase(identifier)) {
                            if (!v.toString().equalsIgnoreCase(propertyModel.getValue())) {
                                propertyModel.setValue(v.toString());
                                ALog.d(TAG, "identifier->" + identifier + " value->" + v);
                                ALog.d(TAG, "post eventBus TYPE_PROPERTY_CHENGE");
                                DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                                deviceCenterMessage.type = 2;
                                deviceCenterMessage.deviceData = data;
                                sendDeviceCenterMessage(deviceCenterMessage);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribes with the shared callback; onComplete only logs the outcome, so a failed
     * subscription still leaves the panel in the map.
     */
    private void createPanelDevice(String iotId) {
        if (!panelDeviceMap.containsKey(iotId)) {
            PanelDevice panelDevice = new PanelDevice(iotId);
            panelDevice.subAllEvents(devicePanleEventCallBack, new IPanelCallback() {
                @Override
                public void onComplete(boolean b, @Nullable Object o) {
                    ALog.d(TAG, "subAllEvent -> " + b + " obj->" + o);
                }
            });
            panelDeviceMap.put(iotId, panelDevice);
        }
    }

    /**
     * Same matching and change check as upDataDeviceProperty, but the message uses type 9.
     */
    public void upDataGroupProperty(String iotId, String identifier, Integer v) {
        DeviceData data = deviceDataMap.get(iotId);
        if (data == null) {
        } else {
            List<BaseDevicePropertyModel> propertyModels = data.getPropertyList();
            if (propertyModels == null || propertyModels.isEmpty()) {
            } else {
                for (BaseDevicePropertyModel propertyModel : propertyModels) {
                    if (propertyModel != null) {
                        if (!TextUtils.isEmpty(propertyModel.getIdentifier()) && propertyModel.getIdentifier().equalsIgnoreCase(identifier)) {
                            if (!v.toString().equalsIgnoreCase(propertyModel.getValue())) {
                                propertyModel.setValue(v.toString());
                                ALog.d(TAG, "identifier->" + identifier + " value->" + v);
                                ALog.d(TAG, "post eventBus TYPE_PROPERTY_CHENGE");
                                DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                                deviceCenterMessage.type = 9;
                                deviceCenterMessage.deviceData = data;
                                sendDeviceCenterMessage(deviceCenterMessage);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-mesh device stores the status and posts type 1 only when it changed. A mesh device
     * keeps its stored status, and type 1 is posted on every call. An unknown id posts nothing.
     */
    public void upDataDeviceStatus(String iotId, int status) {
        DeviceData data = deviceDataMap.get(iotId);
        boolean dataHavaChenge = false;
        if (data != null) {
            if (!isMeshDevice(data)) {
                if (data.getStatus() != status) {
                    data.setStatus(status);
                    dataHavaChenge = true;
                }
            } else {
                //Mesh设备不更新状态，直接通知
                dataHavaChenge = true;
            }
        }
        if (dataHavaChenge) {
            ALog.d(TAG, "post eventBus TYPE_STATUS_CHENGE");
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 1;
            deviceCenterMessage.deviceData = data;
            sendDeviceCenterMessage(deviceCenterMessage);
        }
    }

    /**
     * Sets the name on every device in the room and posts type 3 for each, even when the name is
     * unchanged; roomId must be non-null.
     */
    public synchronized void upDataRoomName(String roomId, String roomName) {
        if (deviceDataMap.isEmpty()) {
            return;
        }
        for (String iotId : deviceDataMap.keySet()) {
            DeviceData deviceData = deviceDataMap.get(iotId);
            if (deviceData != null && roomId.equals(deviceData.getRoomId())) {
                deviceData.setRoomName(roomName);
                DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
                deviceCenterMessage.type = 3;
                deviceCenterMessage.deviceData = deviceData;
                sendDeviceCenterMessage(deviceCenterMessage);
            }
        }
    }

    /**
     * Posts type 3 on every call for a known id, without comparing against the old nickname.
     */
    public synchronized void upDataDeviceName(String iotId, String nickName) {
        DeviceData deviceData = deviceDataMap.get(iotId);
        if (deviceData != null) {
            deviceData.setNickName(nickName);
            DeviceCenterMessage deviceCenterMessage = new DeviceCenterMessage();
            deviceCenterMessage.type = 3;
            deviceCenterMessage.deviceData = deviceData;
            sendDeviceCenterMessage(deviceCenterMessage);
        }
    }

    /**
     * Uses cached shadow props only when non-empty and CheckMeshMessage holds a message for the
     * id. Expected shape is {"data":{key:{"value":...}}}. Parse errors or missing fields return
     * null, telling the caller to use cloud values.
     */
    public List<BaseDevicePropertyModel> getLocalProperty(String iotId) {
        Log.d(TAG, "getLocalProperty() called with: iotId = [" + iotId + "]");
        String localValue = DeviceShadowMgr.getInstance().getProps(iotId);
        if (!TextUtils.isEmpty(localValue) && CheckMeshMessage.containsMessage(iotId)) {
            try {
                List<BaseDevicePropertyModel> properties = new ArrayList<>();
                JSONObject data = JSON.parseObject(localValue).getJSONObject("data");
                for (String key : data.keySet()) {
                    if (!SwitchManager.hasSwitch(key)) {
                        continue;
                    }
                    BaseDevicePropertyModel model = new BaseDevicePropertyModel();
                    model.setIdentifier(key);
                    model.setValue(data.getJSONObject(key).getString("value"));
                    properties.add(model);
                    // Only the first key recognised by SwitchManager is kept, so the list holds at
                    // most one model and is empty when no key matches.
                    break;
                }
                Log.d(TAG, "getLocalProperty,local value=[ " + localValue + " ]");
                return properties;
            } catch (Exception ignored) {
            }
        }
        Log.d(TAG, "getLocalProperty() called local props is empty,use cloud");
        return null;
    }

    /**
     * Proxy entry point for mesh scene code; it returns null for ids without a panel.
     */
    @Override
    public PanelDevice getPanleDevice(String deviceId) {
        return getPanelDeviceForIotID(deviceId);
    }

    /**
     * Posts on the UI thread so subscribers get the message there whichever thread called, such as
     * the timer or query callbacks. The DeviceData inside is the live stored object and can change
     * before delivery.
     */
    private void sendDeviceCenterMessage(final DeviceCenterMessage deviceCenterMessage) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(deviceCenterMessage);
            }
        });
    }
}
