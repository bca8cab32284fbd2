/*
 * Names the network types a device can use in two forms, strings like "NET_WIFI" and int codes,
 * along with keys for device data and the int states used for combo Wi-Fi provisioning.
 */
package com.aliyun.iot.component.bind;

/**
 * 设备和插件交互类型
 */

public class ILopNetTypeCodes {
    public static final String NET_TYPE_LORA = "NET_LORA";
    public static final String NET_TYPE_ZIGBEE = "NET_ZIGBEE";
    public static final String NET_TYPE_BT = "NET_BT";
    public static final String NET_TYPE_WIFI = "NET_WIFI";
    public static final String NET_TYPE_CELLULAR = "NET_CELLULAR";
    public static final String NET_TYPE_ETHERNET = "NET_ETHERNET";
    public static final String NET_TYPE_OTHER = "NET_OTHER";

    /**
     * The int codes are offsets from NET_LORA: Wi-Fi 3, ZigBee 4, BT 5, GPRS 6, Ethernet 7, other
     * 8, which leaves 1 and 2 unassigned. The int set has GPRS where the string set has CELLULAR.
     */
    public static final int NET_LORA = 0;
    public static final int NET_WIFI = NET_LORA + 3;
    public static final int NET_ZIGBEE = NET_LORA + 4;
    public static final int NET_BT = NET_LORA + 5;
    public static final int NET_GPRS = NET_LORA + 6;
    public static final int NET_ETHERNET = NET_LORA + 7;
    public static final int NET_OTHER = NET_LORA + 8;

    public static final String KEY_DEV_TYPE = "devType";
    public static final String DEV_TYPYE_BLE_SUBTYPE_3 = "ble_subtype_3"; //具有网关属性
    public static final String DEV_TYPYE_BLE_SUBTYPE_2 = "ble_subtype_2"; //SVP混合设备
    public static final String KEY_BLE_MAC = "ble_mac";
    public static final String KEY_PRODUCT_ID = "productId";


    /**
     * This is the same 0 to 3 scale that CombloAndBleQuerUtils returns and reports: 3 means Wi-Fi
     * set, 2 in progress, 1 not set and 0 not a combo device.
     */
    public static final int COMBLE_TYPE_DEF = 0;  //NO combo wifi
    public static final int COMBLE_TYPE_IS_COMBLE_WIFI_YES = COMBLE_TYPE_DEF+3; //配网信息存在
    public static final int COMBLE_TYPE_IS_COMBLE_WIFI_DOING = COMBLE_TYPE_DEF+2;// 配网信息配置中
    public static final int COMBLE_TYPE_IS_COMBLE_WIFI_NO = COMBLE_TYPE_DEF+1; // 没有配网信息


}
