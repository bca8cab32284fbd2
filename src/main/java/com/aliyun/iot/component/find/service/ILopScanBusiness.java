/*
 * Turns raw device sightings from two discoveries into a cloud-approved list for one listener. The
 * LAN/provisioning discovery (LocalDeviceMgr) and the BLE discovery (TmpSdk device manager) each
 * build DeviceFindData objects, drop ones already in the shared deviceFindDataList, and pass the
 * new ones to add(). add() sends devices that have a product key straight to
 * filterDeviceThroughYun. Devices without one first go through pidReturnToPk, which asks the cloud
 * to turn the product id into a key. filterDeviceThroughYun posts product key/name pairs to a
 * cloud filter API and keeps only the devices the cloud returns. notifyScanListener hands those to
 * the weakly held ILopScanCallBack on the main thread.
 */
package com.aliyun.iot.component.find.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDiscoveryFilter;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.component.find.FilterData;
import com.aliyun.iot.component.find.ScanFindCallBack;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.network.BaseApiClient;
import com.aliyun.iot.ut.ProvisionUT;
import com.aliyun.iot.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK对外接口
 */

public class ILopScanBusiness {

    //扫描回调

    public WeakReference<ILopScanCallBack> scanCallBack;
    //扫描耗费总时间,默认120s，可动态配置
    public long scanTotalTime = 2 * 60 * 1000L;
    /**
     * Shared by the LAN discovery callback, the BLE discovery callback and the cloud callbacks, so
     * the list is synchronized; iterating it in filterMeshDevice holds the list's lock.
     */
    public List<DeviceFindData> deviceFindDataList = Collections.synchronizedList(new ArrayList<DeviceFindData>());

    /**
     * The listener is held only through a WeakReference, so the caller must keep its own strong
     * reference; once it is collected, notifyScanListener silently drops results.
     */
    public void setScanCallBack(ILopScanCallBack scanCallBack) {
        this.scanCallBack = new WeakReference<ILopScanCallBack>(scanCallBack);
    }

    /**
     * The value is read when the BLE discovery task actually runs and is passed to TmpSdk as the
     * discovery duration, so set it before starting a scan.
     */
    public void setScanTotalTime(long scanTotalTime) {
        this.scanTotalTime = scanTotalTime;
    }

    //重置
    private void resetFinData() {
        ALog.d("ILopScanHelper", "resetFinData");
        // Every start method calls this first, so devices seen in an earlier scan are no longer
        // treated as duplicates and can be reported again.
        deviceFindDataList.clear();
    }


    /**
     * Copies identity, type, MAC, ids and reset flag, but not the product key or device name, and
     * only the "ble_discovered_device" extra; pidReturnToPk sets the key, and for some mesh
     * devices the name, on the copy itself.
     */
    private DeviceFindData copyDeviceFindData(DeviceFindData sData) {
        DeviceFindData deviceFindData = new DeviceFindData();
        deviceFindData.setDeviceStatus(sData.getDeviceStatus());
        deviceFindData.setId(sData.getId());
        deviceFindData.setLocal(sData.isLocal());
        deviceFindData.setNetType(sData.getNetType());
        deviceFindData.setPort(sData.getPort());
        deviceFindData.setProductId(sData.getProductId());
        deviceFindData.setType(sData.getType());
        deviceFindData.setRegIotId(sData.getRegIotId());
        deviceFindData.setIotId(sData.getIotId());
        deviceFindData.setMac(sData.getMac());
        deviceFindData.setDeviceId(sData.getDeviceId());
        deviceFindData.setModelType(sData.getModelType());
        deviceFindData.setResetFlag(sData.isResetFlag());
        deviceFindData.setDevType(sData.getDevType());
        deviceFindData.setExtraDeviceInfo("ble_discovered_device", sData.getExtraDeviceInfo("ble_discovered_device"));
        return deviceFindData;
    }


    /**
     * Returns without calling either callback when there is no network. Each device becomes one
     * FilterData with its product key and reset flag. Mesh devices send no name. Combo 0x03/0x04
     * and BLE enrollee devices send the MAC in preference to the device name, and all others send
     * the name in preference to the MAC. For example, a BLE enrollee with MAC "AA:BB:CC:DD:EE:FF"
     * and name "x" is sent as "AA:BB:CC:DD:EE:FF".
     */
    private void filterDeviceThroughYun(final List<DeviceFindData> localDataList, final ScanFindCallBack callBack) {
        if (!NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            return;
        }
        final List<FilterData> devices2Filter = new ArrayList<>();
        for (DeviceFindData findData : localDataList) {
            FilterData filterData = new FilterData();
            filterData.setProductKey(findData.getProductKey());
            if (meshDevice(findData)) {
                // Mesh设备deviceName字段需置为空
                ALog.d("ILopScanHelper", "mesh devices don not set devicename");
            } else if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == findData.getType()
                    || DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() == findData.getType()
                    || DiscoveryType.BLE_ENROLLEE_DEVICE.getType() == findData.getType()) {
                if (!TextUtils.isEmpty(findData.getMac())) {
                    ALog.d("ILopScanHelper", "fiter mac->" + findData.getMac());
                    filterData.setDeviceName(findData.getMac());
                } else if (!TextUtils.isEmpty(findData.getDeviceName())) {
                    ALog.d("ILopScanHelper", "fiter dn->" + findData.getDeviceName());
                    filterData.setDeviceName(findData.getDeviceName());
                }
            } else {
                if (!TextUtils.isEmpty(findData.getDeviceName())) {
                    ALog.d("ILopScanHelper", "fiter dn->" + findData.getDeviceName());
                    filterData.setDeviceName(findData.getDeviceName());
                } else if (!TextUtils.isEmpty(findData.getMac())) {
                    ALog.d("ILopScanHelper", "mac not null fiter mac->" + findData.getMac());
                    filterData.setDeviceName(findData.getMac());
                }
            }
            filterData.setReset(findData.isResetFlag());
            // Duplicate detection here relies on FilterData's equals, so two local devices mapping
            // to the same key/name pair are sent once.
            if (!devices2Filter.contains(filterData)) {
                devices2Filter.add(filterData);
            }
        }
        // If serialization throws, this empty array is kept and the request is still sent, with no
        // devices in it.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = JSON.parseArray(JSON.toJSONString(devices2Filter));
        } catch (Throwable t) {
            ALog.d("ILopScanHelper", "解析出错" + t.getMessage());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("iotDevices", jsonArray);
        // The success payload is parsed as a JSON array of DeviceFindData-shaped objects, each
        // carrying at least a product key and optionally a device name, product name, net type and
        // image.
        BaseApiClient.send("/awss/enrollee/product/filter", "1.0.8", params, new ApiDataCallBack() {
            @Override
            public void onFail(int errorCode, String s) {
                ALog.w("ILopScanHelper", "filterDeviceThroughYun onFailure" + s);
                // Both callers in this class pass an empty onScanFilterFail, so a failed filter
                // request means those devices are never reported.
                callBack.onScanFilterFail(s);
            }


            @Override
            public void onSuccess(Object data) {
                List<FilterData> filterRemoveList = new ArrayList<>();
                // A null payload still counts as success with an empty list, which
                // notifyScanListener then ignores without calling the listener.
                if (null != data) {
                    ALog.d("ILopScanHelper", data.toString());
                    //返回不为空
                    List<DeviceFindData> filterList = JSON.parseArray(data.toString(), DeviceFindData.class);
                    List<DeviceFindData> realDataList = new ArrayList<>();
                    // Collects the sent entries the cloud answered for: same product key ignoring
                    // case, and either no name was sent or the names match ignoring case.
                    for (FilterData filterData : devices2Filter) {
                        for (DeviceFindData def : filterList) {
                            String dn = filterData.getDeviceName();
                            if (filterData.getProductKey().equalsIgnoreCase(def.getProductKey())
                                    && (TextUtils.isEmpty(dn) || (dn).equalsIgnoreCase(def.getDeviceName()))) {
                                // 去除后台返回的过滤数据
                                filterRemoveList.add(filterData);
                            }
                        }
                    }

                    // A local device is kept when its product key matches a cloud entry ignoring
                    // case and any of these holds: its name is empty, names match, the cloud name
                    // equals its MAC, or it is a mesh device. For example, a local device with key
                    // "a1" and no name matches a cloud entry with key "A1". A device matching
                    // several cloud entries is appended once per match.
                    for (DeviceFindData deviceData : localDataList) {
                        for (DeviceFindData findData : filterList) {
                            if (deviceData.getProductKey().equalsIgnoreCase(findData.getProductKey()) &&
                                    (TextUtils.isEmpty(deviceData.getDeviceName())
                                            || deviceData.getDeviceName().equalsIgnoreCase(findData.getDeviceName())
                                            || (!TextUtils.isEmpty(findData.getDeviceName()) && findData.getDeviceName().equalsIgnoreCase(deviceData.getMac()))
                                            || meshDevice(deviceData))) {
                                // These setters write onto the local objects themselves. From
                                // add() these are the same instances stored in deviceFindDataList,
                                // so the shared list also gains product name, net type and image.
                                deviceData.setProductName(findData.getProductName());
                                deviceData.setNetType(findData.getNetType());
                                deviceData.setImage(findData.getImage());
                                realDataList.add(deviceData);
                            }
                        }
                    }
                    // 回调本地过滤后的数据
                    callBack.onScanFilterSuccess(realDataList);
                    for (FilterData removeData : filterRemoveList) {
                        devices2Filter.remove(removeData);
                    }
                    for (FilterData remainData : devices2Filter) {
                    }
                } else {
                    // 后台未返回数据，回调空列表
                    callBack.onScanFilterSuccess(new ArrayList<DeviceFindData>());
                }
            }
        });

    }

    /**
     * Returns true when the device is already known. An app-found BLE mesh device with a MAC,
     * checked against a non-empty list, is compared by MAC only, ignoring case. For example,
     * "aa:bb:cc:dd:ee:ff" matches a stored "AA:BB:CC:DD:EE:FF". Every other case falls back to the
     * list's contains, which uses DeviceFindData's equals.
     */
    private boolean filterMeshDevice(DeviceFindData data) {
        // Mesh设备若mac已存在，则过滤掉
        if (data.getType() == DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() && !TextUtils.isEmpty(data.getMac())
                && (null != deviceFindDataList && deviceFindDataList.size() > 0)) {
            synchronized (deviceFindDataList) {
                for (DeviceFindData dat : deviceFindDataList) {
                    if (dat != null && !TextUtils.isEmpty(dat.getMac())) {
                        if (dat.getMac().equalsIgnoreCase(data.getMac())) {
                            return true;
                        }
                    }
                }
            }
            // A mesh device whose MAC matches nothing is new, even if another entry would be equal
            // to it under equals.
            return false;
        }
        return deviceFindDataList.contains(data);
    }

    /**
     * Accepts exactly six two-digit hex groups joined by colons, in either case.
     * "a1:B2:c3:D4:e5:F6" matches; "A1-B2-C3-D4-E5-F6" or twelve bare hex digits do not. The
     * pattern is recompiled on every call.
     */
    private boolean isMac(String str) {
        String regex = "^([A-Fa-f0-9]{2}[:]){5}[A-Fa-f0-9]{2}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Treats both app-found and cloud-found BLE mesh discovery types as mesh.
     */
    private boolean meshDevice(DeviceFindData fd) {
        return (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == fd.getType() || DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == fd.getType());
    }

    /**
     * 去云端通过PID换取Pk
     */
    private void pidReturnToPk(final DeviceFindData findData) {
        // When offline nothing is requested, so the device stays in deviceFindDataList without a
        // product key and is never reported for this scan.
        if (!NetworkUtils.isNetworkConnected(AApplication.getInstance())) {
            return;
        }
        ALog.d("ILopScanHelper", "pidReturnToPk");
        Map<String, Object> param = new HashMap<>();
        param.put("productId", findData.getProductId());
        // The success payload is parsed as a JSON object whose "productKey" field holds the key.
        BaseApiClient.send("/thing/productInfo/queryProductKey", "1.1.4", param, new ApiDataCallBack() {
            @Override
            public void onFail(int errorCode, String s) {
                ALog.d("ILopScanHelper", "pidReturnToPk onFailure" + s);
            }

            @Override
            public void onSuccess(Object data) {
                String pk = "";
                // A null payload means the product id is unknown. The device is removed from the
                // shared list, so a later sighting of it is no longer treated as a duplicate.
                if (data != null) {//有productKey 参与过滤
                    JSONObject jo;
                    try {
                        jo = JSON.parseObject(data.toString());
                        pk = String.valueOf(jo.get("productKey"));
                    } catch (JSONException e) {
                        // On a parse error pk stays empty, so nothing further happens and the
                        // device remains in the shared list.
                        e.printStackTrace();
                    }
                } else {//找不到pid
                    //剔除设备扫描结果
                    deviceFindDataList.remove(findData);
                }
                if (!TextUtils.isEmpty(pk)) {
                    //从后台换取productKey 成功
                    DeviceFindData findDataCopy = copyDeviceFindData(findData);
                    findDataCopy.setProductKey(pk);
                    if (null != findData && findData.getType() == DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() && !TextUtils.isEmpty(findData.getMac())) {
                        findDataCopy.setDeviceName(findData.getDeviceName());
                    }
                    // Holds at most this one copy, so the cloud filter below runs for a single
                    // device.
                    List<DeviceFindData> datas = Collections.synchronizedList(new ArrayList<DeviceFindData>());
                    // If an equal entry already exists in the shared list, the device is only
                    // logged. Otherwise the original shared entry gets the resolved key and name,
                    // so later duplicate checks see the updated data.
                    if (!deviceFindDataList.contains(findDataCopy)) {
                        findData.setProductKey(pk);
                        findData.setDeviceName(findDataCopy.getDeviceName());
                        datas.add(findDataCopy);
                    } else {
                        ALog.e("ILopScanHelper", "pidReturnToPk contains");
                    }
                    if (datas.isEmpty()) {
                        return;
                    }

                    // Filter failures are ignored. Matches go to the listener the same way as
                    // devices that were discovered with a product key.
                    filterDeviceThroughYun(datas, new ScanFindCallBack() {
                        @Override
                        public void onScanFilterSuccess(List<DeviceFindData> datas) {
                            notifyScanListener(datas);
                        }

                        @Override
                        public void onScanFilterFail(String errorMsg) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 数据含有pk,则直接走pk过滤流程，如果没有pk，呼叫pid换取pk
     */
    public void add(List<DeviceFindData> currentFindDataList) {
        // Each call issues one productKey lookup per key-less device and, at most, one filter
        // request for all keyed devices. For example, two devices with key "p1" plus one with only
        // product id "42" cause one lookup and one filter request for the two.
        if (null == currentFindDataList || currentFindDataList.isEmpty()) {
            return;
        }
        List<DeviceFindData> dms = Collections.synchronizedList(new ArrayList<DeviceFindData>());
        List<DeviceFindData> dfds = Collections.synchronizedList(new ArrayList<DeviceFindData>());
        for (DeviceFindData deviceFindData : currentFindDataList) {
            if (TextUtils.isEmpty(deviceFindData.getProductKey())) {
                dms.add(deviceFindData);
            } else {
                dfds.add(deviceFindData);
            }
        }

        //通过PID换取PK
        for (int i = 0; i < dms.size(); i++) {
            pidReturnToPk(dms.get(i));
        }

        boolean b = dfds.isEmpty();
        if (b) {
            return;
        }
        //含有pk
        ALog.d("ILopScanHelper", "含有pk");
        filterDeviceThroughYun(dfds, new ScanFindCallBack() {
            @Override
            public void onScanFilterSuccess(List<DeviceFindData> datas) {
                notifyScanListener(datas);
            }

            @Override
            public void onScanFilterFail(String errorMsg) {
            }
        });
    }

    /**
     * 通知扫描完成
     */
    private void notifyScanListener(final List<DeviceFindData> deviceFindData) {
        // An empty or null list never reaches the listener. The weak reference is read only when
        // the posted task runs, so a listener collected in between gets nothing. The catch covers
        // only the post itself; exceptions thrown by the listener occur later on the main thread.
        if (null == deviceFindData || deviceFindData.isEmpty()) {
            ALog.d("ILopScanHelper", "notifyScanListener deviceFindData empty");
            return;
        }
        try {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ALog.d("ILopScanHelper", "notifyScanListener pre onScanFilterSuccess");
                    if (null != scanCallBack && null != scanCallBack.get()) {
                        ALog.d("ILopScanHelper", "notifyScanListener  onScanFilterSuccess");
                        scanCallBack.get().onScanFilterSuccess(deviceFindData);
                    }
                }
            });
        } catch (Exception e) {
            ALog.d("ILopScanHelper", "exception happens when call onDeviceFilterCompleted:");
            e.printStackTrace();
        }
    }

    /**
     * 启动局域网\ble扫描
     */
    public void startLocalAndBleScan(EnumSet<DiscoveryType> types) {
        // Both discoveries are submitted to the default thread pool, so this returns at once and
        // results arrive on other threads.
        ALog.d("ILopScanHelper", "startLocalAndBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        startBleScanImp();
        startLocalScanImp(types);
    }


    /**
     * 启动局域网扫描
     */
    public void startLocalScan(EnumSet<DiscoveryType> types) {
        // The reset also clears devices found by a BLE scan that may still be running.
        ALog.d("ILopScanHelper", "startLocalScan");
        resetFinData();
        startLocalScanImp(types);
    }


    /**
     * 启动蓝牙扫描
     */
    public void startBleScan() {
        // The reset also clears devices found by a LAN scan that may still be running.
        ALog.d("ILopScanHelper", "startBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        startBleScanImp();
    }


    /**
     * 停止扫描
     */
    public void stopScan() {
        // Stops both discoveries whichever one was started.
        ALog.d("ILopScanHelper", "stopScan");
        //停止局域网扫描
        stopLocalScan();
        //停止ble扫描
        stopBleScan();
    }

    // 本地局域网，ble扫描的设备加载过来
    public void startLocalAndBleScan(List<DeviceFindData> mdList,
                                     EnumSet<DiscoveryType> types) {
        // Cached devices are loaded after the reset, so when they are seen again they count as
        // already found and are not passed to add(). mdList must not be null because addAll is
        // called on it.
        ALog.d("ILopScanHelper", "startLocalAndBleScan scanTotalTime->" + scanTotalTime);
        resetFinData();
        ALog.d("ILopScanHelper", "load cach data");
        loadCachData(mdList);
        startBleScanImp();
        startLocalScanImp(types);
    }

    private void loadCachData(List<DeviceFindData> mdList) {
        deviceFindDataList.addAll(mdList);
    }


    /**
     * Runs the discovery on the default thread pool. onDeviceFound can fire several times, and
     * each batch is converted, deduplicated against the shared list, and passed to add().
     */
    private void startLocalScanImp(final EnumSet<DiscoveryType> types) {
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ALog.d("ILopScanHelper", "startOtherDeviceScan");
                LocalDeviceMgr.getInstance().startDiscovery(AApplication.getInstance(), types, null, new IDeviceDiscoveryListener() {
                    @Override
                    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfos) {
                        ALog.d("ILopScanHelper", "onDeviceFound() called with: discoveryType = [" + discoveryType + "--->" + discoveryType.getType() + "], ProductList = " + deviceInfos);
                        List<DeviceFindData> findDataList = new ArrayList<>();

                        for (DeviceInfo deviceInfo : deviceInfos) {
                            //过滤已绑定设备的广播包
                            Map<String, Object> extraInfo = deviceInfo.getExtraDeviceInfo();
                            if (extraInfo != null) {
                                Object obj = extraInfo.get("ble_fmask");
                                ALog.d("ILopScanHelper", "onDeviceFound: obj=" + obj);
                                // Only an Integer mask is checked. For example, 0x21 has bit 0x20
                                // set and is skipped as bound, while 0x01 is kept.
                                if (obj instanceof Integer) {
                                    int fMask = (int) obj;
                                    ALog.d("ILopScanHelper", "onDeviceFound: fMask = " + fMask);
                                    //fMask的0x20位表示已经绑定该设备，不需要重复添加该设备
                                    boolean isBind = ((fMask & 0x20) == 0x20);
                                    if (isBind) {
                                        ALog.d("ILopScanHelper", "onDeviceFound: isBind = true ");
                                        continue;
                                    }
                                }
                            }

                            // The analytics event is sent before the router and duplicate checks
                            // below, so those devices are still recorded there.
                            utFindDevice(deviceInfo.productKey, deviceInfo.productId, deviceInfo.mac,"", deviceInfo.deviceName, deviceInfo.devType, "");

                            DeviceFindData dateFind = new DeviceFindData();
                            dateFind.setId(deviceInfo.id);
                            dateFind.setProductId(deviceInfo.productId);
                            dateFind.setToken(deviceInfo.token);
                            ALog.d("ILopScanHelper", "onDeviceFound() =" + discoveryType.getType());
                            dateFind.setType(discoveryType.getType());
                            dateFind.setProductKey(deviceInfo.productKey);
                            dateFind.setDeviceName(deviceInfo.deviceName);
                            // Only app-found mesh devices keep the "ble_discovered_device" extra,
                            // which copyDeviceFindData later carries into copies.
                            if (discoveryType == DiscoveryType.APP_FOUND_BLE_MESH_DEVICE) {
                                dateFind.setExtraDeviceInfo("ble_discovered_device", deviceInfo.getExtraDeviceInfo("ble_discovered_device"));
                            }
                            // The MAC is stored upper-cased; a null MAC stays null.
                            String mac = deviceInfo.mac;
                            if (mac != null) {
                                mac = mac.toUpperCase();
                            }
                            dateFind.setMac(mac);
                            dateFind.setIotId(deviceInfo.iotId);
                            dateFind.setRegIotId(deviceInfo.regIotId);
                            dateFind.setDeviceId(deviceInfo.deviceId);
                            dateFind.setSubDeviceId(deviceInfo.subDeviceId);
                            dateFind.setDeviceStatus("need_bind");
                            dateFind.setDevType(deviceInfo.devType);
                            // A value that is not a Boolean makes the cast throw, and the flag is
                            // then set to false. When the key is absent, the flag keeps
                            // DeviceFindData's default.
                            if (null != deviceInfo.getExtraDeviceInfo("resetFlag")) {
                                boolean resetValue = false;
                                try {
                                    resetValue = (boolean) deviceInfo.getExtraDeviceInfo("resetFlag");
                                    ALog.d("ILopScanHelper", "resetFlag get ->" + resetValue);
                                } catch (Exception e) {
                                    ALog.d("ILopScanHelper", "resetFlag catch");
                                }
                                dateFind.setResetFlag(resetValue);
                            } else {
                                ALog.d("ILopScanHelper", "resetFlag null");
                            }
                            dateFind.addDeviceFrom = deviceInfo.addDeviceFrom;

                            //过滤丢弃路由器发现的云端设备
                            if (DiscoveryType.CLOUD_ENROLLEE_DEVICE.getType() == discoveryType.getType()
                                    && "ROUTER".equals(deviceInfo.addDeviceFrom)) {
                                ALog.d("ILopScanHelper", "filter router discover device: " + deviceInfo);
                                continue;
                            }


                            // New devices go into both the shared list and this batch. A known BLE
                            // enrollee device replaces the stored equal entry at its position but
                            // is not reported again. Other known devices are dropped.
                            if (!filterMeshDevice(dateFind)) {
                                deviceFindDataList.add(dateFind);
                                findDataList.add(dateFind);
                            } else if (dateFind.getType() == DiscoveryType.BLE_ENROLLEE_DEVICE.getType()) {
                                ALog.d("ILopScanHelper", "update ble config data");
                                int indexOfr = deviceFindDataList.indexOf(dateFind);
                                deviceFindDataList.set(indexOfr, dateFind);
                            }
                        }

                        //含有pk
                        add(findDataList);
                    }


                });

            }
        });

    }


    /**
     * Stops the LocalDeviceMgr discovery started by startLocalScanImp.
     */
    private void stopLocalScan() {
        LocalDeviceMgr.getInstance().stopDiscovery();
    }

    /**
     * Analytics are sent only while ILopScanHelper's pageName is non-empty; bssid is always passed
     * as an empty string here.
     */
    private void utFindDevice(String productKey, String productId, String mac, String bssid, String deviceName, String deviceType,String modelType) {
        String findName = ILopScanHelper.getHelper().pageName;
        if (!TextUtils.isEmpty(findName)) {
            ProvisionUT.getProvisionUT().scanDevice(findName, productKey, productId, mac, bssid, deviceName, deviceType, modelType);
        }
    }


    /**
     * Reads scanTotalTime when the pool runs this task and passes it to TmpSdk as the discovery
     * duration.
     */
    private void startBleScanImp() {
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TmpSdk.getDeviceManager().discoverDevices("scan", false, scanTotalTime, new IDiscoveryFilter() {
                    @Override
                    public boolean doFilter(DeviceBasicData product) {
                        // A product is accepted only if it is non-null, is not a Wi-Fi+BLE combo,
                        // has no breezeSubType of 2, 3, 4, 8 or 12, and has model type "2"
                        // ignoring case. For example, modelType "2" with breezeSubType 5 passes,
                        // while breezeSubType 3 fails. String.valueOf lets an Integer 3 match "3".
                        if (product != null) {
                            int netType = product.getSupportedNetType();
                            if (DevService.isDeviceWifiAndBleCombo(netType)) {
                                //combo设备不需要在此单独处理
                                ALog.d("ILopScanHelper", "is combo");
                                return false;
                            }
                            if (null != product.extraData) {
                                Map<String, Object> extraInfo = product.extraData;
                                if (extraInfo.containsKey("breezeSubType")) {
                                    String type = String.valueOf(product.extraData.get("breezeSubType"));
                                    if ("8".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type) || "12".equals(type)) {
                                        //过滤这些breeze子类型
                                        return false;
                                    }
                                }
                            }
                            return "2".equalsIgnoreCase(product.getModelType());
                        }
                        return false;
                    }
                }, new IDevListener() {
                    @Override
                    public void onSuccess(Object product, OutputParams outputParams) {
                        ALog.d("ILopScanHelper", "onDeviceFound() called with: outputParams = [" + outputParams);

                        // device_name, product_key and model_type are each read and cast to
                        // String.
                        if (null != outputParams) {
                            String deviceName = (String) outputParams.get("device_name").getValue();
                            String productKey = (String) outputParams.get("product_key").getValue();
                            String modelType = (String) outputParams.get("model_type").getValue();

                            // The BLE name is passed as the MAC argument, with an empty product
                            // id, devType "breeze" and modelType "0".
                            utFindDevice(productKey, "", deviceName,"", deviceName, "breeze", "0");
                            ALog.d("ILopScanHelper", "deviceName: " + deviceName + "pk: " + productKey + "mt: " + modelType);

                            DeviceFindData dateFind = new DeviceFindData();

                            dateFind.setProductKey(productKey);

                            ALog.d("ILopScanHelper", "isMac: " + isMac(deviceName));
                            // A MAC-shaped advertised name is stored as the MAC and the device
                            // name is left unset. For example, "A1:B2:C3:D4:E5:F6" becomes the
                            // MAC. Any other name is kept as the device name, and its MAC is
                            // looked up in TmpStorage by that name.
                            if (isMac(deviceName)) {
                                dateFind.setMac(deviceName);
                            } else {
                                String tmpMac = TmpStorage.getInstance().getMacByDn(
                                        deviceName);
                                dateFind.setDeviceName(deviceName);
                                dateFind.setMac(tmpMac);
                            }

                            dateFind.setModelType(modelType);

                            List<DeviceFindData> findDataList = new ArrayList<>();
                            // Deduplication uses DeviceFindData's equals. An already-known device
                            // yields an empty batch, and add() then returns at once.
                            if (!deviceFindDataList.contains(dateFind)) {
                                deviceFindDataList.add(dateFind);
                                findDataList.add(dateFind);
                            }
                            //边扫描边过滤
                            add(findDataList);
                        }
                    }

                    @Override
                    public void onFail(Object o, ErrorInfo errorInfo) {
                        ALog.d("ILopScanHelper", "discover device failed: " + errorInfo);
                    }
                });
            }
        });
    }

    /**
     * Stops the TmpSdk discovery started by startBleScanImp.
     */
    private void stopBleScan() {
        TmpSdk.getDeviceManager().stopDiscoverDevices();
    }


}
