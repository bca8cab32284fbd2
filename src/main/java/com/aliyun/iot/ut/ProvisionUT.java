/*
 * Records provisioning-flow events under the single event name p-provision. Each public event
 * method builds a new map with pageName, a millisecond timestamp from Date.getTime and an event
 * value, adds its own fields, and passes the map through send to UTUserTrack.record. Many methods
 * also read device state at call time: Bluetooth via BluetoothAdapter, location services via
 * LocationUtil, the fine-location permission, and the phone's current Wi-Fi SSID and BSSID.
 * getProvisionUT creates one shared instance lazily.
 */
package com.aliyun.iot.ut;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.utils.LocationUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProvisionUT {
    /**
     * Shared instance, null until the first getProvisionUT call.
     */
    private static ProvisionUT provisionUT;
    private static final String EVENT_NAME = "p-provision";

    public static ProvisionUT getProvisionUT() {
        // Created on the first call and returned unchanged on every later call.
        if (provisionUT == null) {
            provisionUT = new ProvisionUT();
        }
        return provisionUT;
    }

    // 开始搜索设备
    public void startScan(String pageName) {
        Map<String, String> properties = new HashMap();
        properties.put("pageName", pageName);
        // time holds Date.getTime() as a decimal string of epoch milliseconds, taken before the
        // device checks run.
        properties.put("time", new Date().getTime() + "");
        // Each of the three checks maps true to on and false to off, using the state when this
        // method runs. Because of checkBlue's rule, a device without a Bluetooth adapter is
        // reported as ble on.
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }

        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("event", "startDiscover");
        //记录开始搜索设备时定位/蓝牙/定位权限是否已经打开

        send(properties);
    }


    //扫描到设备
    public void scanDevice(String pageName, String pk, String pid, String mac, String pn, String dn, String devType,
                           String source) {

        // source 添加设备的方式

        Map<String, String> properties = new HashMap();
        // All eight arguments are stored as given, nulls included, and this event reads no
        // Bluetooth, location or permission state.
        properties.put("pageName", pageName);
        properties.put("time", new Date().getTime() + "");
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("pn", pn);
        properties.put("dn", dn);
        properties.put("devType", devType);
        properties.put("source", source);
        properties.put("event", "findDev");
        send(properties);
    }

    //显示成功发现的设备
    public void showScanDevice(String pageName, String pk, String pid, String mac, String pn, String dn, String devType,
                               String ck) {
        // Same keys as scanDevice, except that ck replaces source and the event is showDev.
        Map<String, String> properties = new HashMap();
        properties.put("pageName", pageName);
        properties.put("time", new Date().getTime() + "");
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("pn", pn);
        properties.put("dn", dn);
        properties.put("devType", devType);
        properties.put("ck", ck);
        properties.put("event", "showDev");
        send(properties);
    }


    //点击某一个设备
    public void scanDeviceItemClick(String pageName, String pk, String pid, String mac, String pn, String dn,
                                    String devType) {
        // Same device keys as showScanDevice without ck, plus the three on/off keys read at click
        // time.
        Map<String, String> properties = new HashMap();
        properties.put("pageName", pageName);
        properties.put("time", new Date().getTime() + "");
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("pn", pn);
        properties.put("dn", dn);
        properties.put("devType", devType);
        properties.put("event", "clickFindDev");
        //加字段来确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        send(properties);
    }
    //点击手动添加
    public void clickAddManual(String pageName){
        // Carries no device fields, only pageName, time, event and the three on/off keys.
        Map<String, String> properties = new HashMap();
        properties.put("pageName", pageName);
        properties.put("time", new Date().getTime() + "");
        properties.put("event", "clickAddManual");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        send(properties);
    }


    //点击所选设备的品类
    public void clickCategory(String ck, String pck){
        Map<String, String> properties = new HashMap();
        // pageName is fixed to AddManual rather than passed in, and ck and pck are stored as
        // given.
        properties.put("pageName", "AddManual");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "clickCategory");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("ck", ck);
        properties.put("pck", pck);
        send(properties);
    }


    //Wi-Fi信息输入页
    public void clickWiFiInfo(String pk, String pid, String mac, String rssid) {
        Map<String, String> properties = new HashMap();
        // pageName is fixed to WiFiInput. rssid is the caller's value and is stored apart from the
        // ssid and bssid read from the phone below.
        properties.put("pageName", "WiFiInput");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "clickWiFiInfo");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("rssid", rssid);

        // When the Wi-Fi service or its connection info is unavailable, the helper returns null
        // and both keys are left out. Otherwise both are put as returned, possibly as empty
        // strings.
        String[] ssid_bssid = getPhoneWiFiSSIDAndBSSID();
        if (ssid_bssid != null) {
            properties.put("ssid", ssid_bssid[0]);
            properties.put("bssid", ssid_bssid[1]);
        }


        send(properties);
    }
    //选择设备重置方式页
    public void clickResetDev(String pk, String pid, String mac, String rssid,String linkType) {
        Map<String, String> properties = new HashMap();
        // Same keys as clickWiFiInfo plus linkType, under pageName resetDev.
        properties.put("pageName", "resetDev");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "clickResetDev");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("rssid", rssid);
        properties.put("linkType", linkType);

        String[] ssid_bssid = getPhoneWiFiSSIDAndBSSID();
        if (ssid_bssid != null) {
            properties.put("ssid", ssid_bssid[0]);
            properties.put("bssid", ssid_bssid[1]);
        }

        send(properties);
    }

    // 配网中
    public void provisioning(String pk, String pid, String mac, String rssid,String linkType) {
        Map<String, String> properties = new HashMap();
        // Same shape as clickResetDev, but with pageName loading and event provisioning.
        properties.put("pageName", "loading");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "provisioning");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("rssid", rssid);
        properties.put("linkType", linkType);

        String[] ssid_bssid = getPhoneWiFiSSIDAndBSSID();
        if (ssid_bssid != null) {
            properties.put("ssid", ssid_bssid[0]);
            properties.put("bssid", ssid_bssid[1]);
        }

        send(properties);
    }

    //取消配网
    public void cancelProvision(String pk, String pid, String mac, String rssid,String linkType){
        Map<String, String> properties = new HashMap();
        // Shares pageName loading and every key with provisioning; only the event value differs.
        properties.put("pageName", "loading");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "cancelProvision");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("rssid", rssid);
        properties.put("linkType", linkType);

        String[] ssid_bssid = getPhoneWiFiSSIDAndBSSID();
        if (ssid_bssid != null) {
            properties.put("ssid", ssid_bssid[0]);
            properties.put("bssid", ssid_bssid[1]);
        }

        send(properties);
    }

    // 配网结果
    public void provisionResult(String pk, String pid, String mac, String rssid,String linkType, String result) {
        Map<String, String> properties = new HashMap();
        // Same keys as provisioning under pageName bind, with result added after the Wi-Fi fields.
        properties.put("pageName", "bind");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "provisionResult");
        //加字段以确定蓝牙/定位/定位权限是否打开
        if (checkBlue()) {
            properties.put("ble", "on");
        } else {
            properties.put("ble", "off");
        }
        if (checkLocation()) {
            properties.put("location", "on");
        } else {
            properties.put("location", "off");
        }
        if (checkLocationCompetence()) {
            properties.put("locationPerm", "on");
        } else {
            properties.put("locationPerm", "off");
        }
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("rssid", rssid);
        properties.put("linkType", linkType);

        String[] ssid_bssid = getPhoneWiFiSSIDAndBSSID();
        if (ssid_bssid != null) {
            properties.put("ssid", ssid_bssid[0]);
            properties.put("bssid", ssid_bssid[1]);
        }


        properties.put("result", result);

        send(properties);
    }

    // 点击绑定
    public void clickBind(String pk, String dn, String pid, String mac, String familyId) {
        Map<String, String> properties = new HashMap();
        // Reads no device state or Wi-Fi information; familyId is stored as given.
        properties.put("pageName", "bind");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "clickBind");
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("dn", dn);
        properties.put("familyId", familyId);
        send(properties);
    }

    // 绑定结果
    public void bindResult(String pk, String dn, String pid, String mac, String familyId, String result) {
        // Carries the same keys as clickBind plus result.
        Map<String, String> properties = new HashMap();
        properties.put("pageName", "bind");
        properties.put("time", new Date().getTime() + "");

        properties.put("event", "clickBind");
        properties.put("pk", pk);
        properties.put("pid", pid);
        properties.put("mac", mac);
        properties.put("dn", dn);
        properties.put("result", result);
        properties.put("familyId", familyId);

        send(properties);
    }

    private void send(Map<String, String> properties) {
        // Returns silently for a null map; otherwise the map is recorded under EVENT_NAME.
        if (properties == null) {
            return;
        }
        UTUserTrack.record(EVENT_NAME, properties);
    }

    // 没有蓝牙适配器或蓝牙不处于关闭状态时视为打开
    private boolean checkBlue() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // Any state other than STATE_OFF counts as on, including the turning-on and
            // turning-off states.
            if (BluetoothAdapter.STATE_OFF != mBluetoothAdapter.getState()) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private boolean checkLocation() {
        // Delegates to LocationUtil with the application instance; true means location services
        // are reported as enabled.
        if (!LocationUtil.isLocationEnabled(AApplication.getInstance())) {
            return false;
        }
        return true;

    }


    private boolean checkLocationCompetence() {
        // Both branches test ACCESS_FINE_LOCATION for this package and return true only when it is
        // granted. Below API 23 the package manager is queried directly, and from 23 on
        // ContextCompat.checkSelfPermission is used. A grant of coarse location alone therefore
        // reports locationPerm off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int result = AApplication.getInstance().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, AApplication.getInstance().getPackageName());
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            // 6.0才用动态权限
            int permission = ContextCompat.checkSelfPermission(AApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (permission != PackageManager.PERMISSION_GRANTED) { // 没有权限
                return false;
            } else { // 有权限
                return true;
            }
        }
    }


    /**
     * Returns null when the Wi-Fi service or its connection info is missing. Otherwise it returns
     * a two-element array of SSID and BSSID whose entries start as empty strings.
     */
    public static String[] getPhoneWiFiSSIDAndBSSID() {
        WifiManager wifiMgr = (WifiManager) AApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();         // 取得WifiInfo对象
        if (wifiInfo == null) {
            return null;
        }
        String[] result = {"", ""};
        // Any exception inside the try is swallowed, leaving whatever entries were filled before
        // it. For example, if reading the BSSID fails, that entry stays an empty string.
        try {
            // 网络的SSID可以获取, 该接口需要权限:
            // android.permission.ACCESS_COARSE_LOCATION 或者
            // android.permission.ACCESS_FINE_LOCATION
            String originSSID = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(originSSID)) {
                // Strips the surrounding quotes from a quoted SSID. For example, "\"Home\"" has
                // length 6 and becomes substring(1, 5), which is Home. A value of exactly two
                // characters is kept unchanged.
                if (originSSID.startsWith("\"") && originSSID.length() > 2) {
                    result[0] = originSSID.substring(1, originSSID.length() - 1);
                } else {
                    // Values that do not start with a quote are stored exactly as getSSID returns
                    // them.
                    result[0] = wifiInfo.getSSID();
                }
            }
            result[1] = wifiInfo.getBSSID();
        } catch (Exception e) {
        }
        return result;
    }

}
