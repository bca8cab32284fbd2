/*
 * Decides how a device is added. It maps product net types and discovery types onto link types,
 * picks the adding, guide or provisioning page from the link type, and reads configured guide
 * strategies. The chosen DeviceInfo is kept in the shared deviceInfo field by beginWithDiscovery
 * or beginWithGuide until clear() or the next begin call, and getLinkTypeByNetType reads that
 * field for its reports. Only ALI_BLE devices are routed through Wi-Fi provisioning. Unsupported
 * inputs are reported through Logger.report and answered with false or null.
 */
package com.prilatia.smart.service.android.iot

import android.app.Activity
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.LinkType
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.prilatia.smart.service.android.iot.dto.HomeElement
import com.prilatia.smart.service.android.iot.dto.ProductInfoRes
import com.prilatia.smart.service.android.ui.vo.DeviceGuide
import com.prilatia.smart.service.framework.service.Logger
import com.prilatia.smart.service.framework.utils.ConfigCenterUtils

import kotlin.jvm.JvmStatic

object DistributeManager {
    const val TAG = "DistributeManager"
    /**
     * Last device handed to a begin method. It is null after clear() and before any begin call.
     */
    var deviceInfo: DeviceInfo? = null

    /**
     * Returns the object itself, so Java code can call it as a static getInstance() accessor.
     */
    @JvmStatic
    fun getInstance(): DistributeManager {
        return this
    }

    /**
     * Null input returns without replacing the stored device. A device whose linkType matches
     * ALI_BLE's name in any case opens add_provision. Every other linkType opens the adding page
     * directly.
     */
    fun beginWithDiscovery(deviceInfo: DeviceInfo?, activity: Activity) {
        if (deviceInfo == null) {
            return
        }
        DistributeManager.deviceInfo = deviceInfo
        if (!needWifiConfig(deviceInfo)) {
            ARouter.getInstance().build("/page/device/adding").navigation(activity)
            Logger.d("IoTDC", TAG, "goto adding with ble mesh")
        } else {
            ARouter.getInstance().build("/page/device/add_provision").navigation(activity)
            Logger.d("IoTDC", TAG, "goto provision by discover")
        }
    }

    /**
     * Guide, its deviceInfo and its guideInfo must all be non-null, or nothing is stored or
     * opened. Both routes pass guideInfo as the extra_guide parcelable. ALI_BLE devices go to
     * provisioning, all others to the guide page.
     */
    fun beginWithGuide(guide: DeviceGuide?, activity: Activity) {
        if (guide == null) {
            return
        }
        if (guide.deviceInfo == null) {
            return
        }
        if (guide.guideInfo == null) {
            return
        }

        deviceInfo = guide.deviceInfo
        if (!needWifiConfig(deviceInfo)) {
            ARouter.getInstance().build("/page/device/guide").withParcelable("extra_guide",
                guide.guideInfo).navigation(activity)
            Logger.d("IoTDC", TAG, "goto guide")
        } else {
            ARouter.getInstance().build("/page/device/add_provision").withParcelable("extra_guide",
                guide.guideInfo).navigation(activity)
            Logger.d("IoTDC", TAG, "goto provision with $guide")
        }

    }

    /**
     * Only the three link types handled in this object pass, compared ignoring case. A null or
     * empty linkType returns false with no report. Any other value is reported as unsupported.
     */
    fun checkSupportByLinkType(deviceInfo: DeviceInfo?): Boolean {
        val linkType = deviceInfo?.linkType
        if (TextUtils.isEmpty(linkType)) {
            return false
        }

        if (!LinkType.ALI_APP_MESH.getName().equals(linkType, true) &&
                !LinkType.ALI_BLE_ONLY.getName().equals(linkType, true) &&
                !LinkType.ALI_BLE.getName().equals(linkType, true)) {
            // Report errors are swallowed so the check still returns false.
            try {
                val json = JSONObject()
                json["productId"] = deviceInfo?.productId
                json["productName"] = deviceInfo?.productKey
                json["productName"] = deviceInfo?.productName
                json["mac"] = deviceInfo?.mac
                json["linkType"] = deviceInfo?.linkType
                json["msg"] = "不支持该linkType"
                Logger.report("IoTDC", "UnSupport", json.toJSONString(), null)
            } catch (e: Throwable) {
            }
            return false
        }
        return true
    }

    /**
     * True only for ALI_BLE. A null device or null linkType gives false.
     */
    @JvmStatic
    fun needWifiConfig(deviceInfo: DeviceInfo?): Boolean {
        return deviceInfo != null && LinkType.ALI_BLE.getName().equals(deviceInfo.linkType, true)
    }

    @JvmStatic
    fun isBleMeshDevice(deviceInfo: DeviceInfo?): Boolean {
        return deviceInfo != null && LinkType.ALI_APP_MESH.getName().equals(deviceInfo.linkType, true)
    }

    @JvmStatic
    fun isBleOnlyDevice(deviceInfo: DeviceInfo?): Boolean {
        return deviceInfo != null && LinkType.ALI_BLE_ONLY.getName().equals(deviceInfo.linkType, true)
    }

    /**
     * True for the ble-mesh protocol or the BLE net type, ignoring case. A null element gives
     * false because equals with a null argument is false.
     */
    @JvmStatic
    fun ignoreElementStatus(element: HomeElement?): Boolean {

        return "ble-mesh".equals(element?.protocol, true) ||
                "BLE".equals(element?.netType, true)
    }

    /**
     * Example: "net_wifi" maps to ALI_BLE, which needWifiConfig then sends to provisioning;
     * "NET_BT" maps to ALI_APP_MESH and "BLE" to ALI_BLE_ONLY. Null or any other value is reported
     * and returns null.
     */
    @JvmStatic
    fun getLinkTypeByNetType(netType: String?): LinkType? {
        if ("NET_WIFI".equals(netType, true)) {
            return LinkType.ALI_BLE
        } else if ("NET_BT".equals(netType, true)) {
            return LinkType.ALI_APP_MESH
        } else if ("BLE".equals(netType, true)) {
            return LinkType.ALI_BLE_ONLY
        } else {
            try {
                val json = JSONObject()
                // These fields are read from the stored deviceInfo field, not from the argument,
                // and are null when no device is stored.
                json["productId"] = deviceInfo?.productId
                json["productName"] = deviceInfo?.productKey
                json["productName"] = deviceInfo?.productName
                json["mac"] = deviceInfo?.mac
                json["netType"] = netType
                json["msg"] = "不支持该netType"
                Logger.report("IoTDC", "UnSupport", json.toJSONString(), null)
            } catch (e: Throwable) {
            }
            return null
        }
    }

    @JvmStatic
    fun getLinkType(type: DiscoveryType?, deviceInfo: DeviceInfo): LinkType? {
        if (DiscoveryType.BLE_ENROLLEE_DEVICE == type) {
            if ("ble_subtype_12".equals(deviceInfo.devType, true)){
                return LinkType.ALI_BLE
            }
        }else if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE == type) {
            return LinkType.ALI_APP_MESH
        } else if (DiscoveryType.BLE_ONLY_DEVICE == type) {
            return LinkType.ALI_BLE_ONLY
        }
        try {
            val json = JSONObject()
            json["productId"] = deviceInfo?.productId
            json["productName"] = deviceInfo?.productKey
            json["productName"] = deviceInfo?.productName
            json["devType"] = deviceInfo?.devType
            json["mac"] = deviceInfo?.mac
            json["discoveryType"] = type
            json["msg"] = "不支持该discoveryType"
            Logger.report("IoTDC", "UnSupport", json.toJSONString(), null)
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * 获取配网策略
     */
    @JvmStatic
    fun getStrategy(deviceInfo: DeviceInfo?): String? {
        // Each link type reads its own config key, passing the listed default string. A link type
        // outside the three returns null without logging.
        if (deviceInfo == null || deviceInfo.linkType == null) {
            Logger.d("IoTDC", TAG, "getStrategy failed. linkType is null")
            return null
        }
        if (LinkType.ALI_APP_MESH.getName().equals(deviceInfo.linkType, true)) {
            return ConfigCenterUtils.getConfig("config_ble_mesh_guide_strategy", "ble mesh")
        } else if (LinkType.ALI_BLE_ONLY.getName().equals(deviceInfo.linkType, true)) {
            return ConfigCenterUtils.getConfig("config_ble_only_guide_strategy", "smart config")
        } else if (LinkType.ALI_BLE.getName().equals(deviceInfo.linkType, true)) {
            return ConfigCenterUtils.getConfig("config_guide_strategy", "ble config")
        }
        return null
    }

    @JvmStatic
    fun convertToDeviceInfo(res: ProductInfoRes?): DeviceInfo? {
        // A DeviceInfo is built only from a non-empty productKey and a non-zero categoryId.
        if (res == null || TextUtils.isEmpty(res.productKey) || res.categoryId == 0L) {
            return null
        }
        val deviceInfo = DeviceInfo()
        deviceInfo.categoryId = res.categoryId.toString()
        deviceInfo.categoryKey = res.categoryKey
        deviceInfo.netType = res.netType
        deviceInfo.categoryName = res.categoryName
        deviceInfo.image = res.image

        deviceInfo.productName = res.name
        deviceInfo.productKey = res.productKey
        deviceInfo.productId = res.productId
        // Product keys configured as BLE-only overwrite res.netType with BLE, changing the
        // caller's object. deviceInfo.netType was copied earlier and keeps the original value;
        // only linkType reflects the override.
        if (isOnlyBlePk(res.productKey)) {
            res.netType = "BLE"
        }
        val linkType = getLinkTypeByNetType(res.netType)
        Logger.d("IoTDC", TAG, "netType[${res.netType ?: "null"}] => linkType[${linkType ?: "null"}]")
        // An unmapped netType leaves linkType unset, and checkSupportByLinkType would then return
        // false for this device.
        if (linkType != null) {
            deviceInfo.linkType = linkType.getName()
        }
        return deviceInfo
    }

    fun isOnlyBlePk(pk: String): Boolean {
        if (TextUtils.isEmpty(pk)) {
            return false
        }

        // The config value is read as one text of comma-separated keys and tested with a substring
        // check. That is why an empty pk is rejected first, since an empty string is contained in
        // any text.
        val onlyBlePks = ConfigCenterUtils.getConfig("config_ble_only_pk",
            "a1UyEADRdUG,a1sRjCTrumd")
        if (!TextUtils.isEmpty(onlyBlePks)){
            return onlyBlePks.contains(pk)
        }else{
            return false
        }
    }

    /**
     * Drops the stored device; only a later begin call sets it again.
     */
    fun clear() {
        deviceInfo = null
    }

}
