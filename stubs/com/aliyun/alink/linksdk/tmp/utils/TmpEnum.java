// Stand-in for the linksdk thing model's enums (channel strategy, QoS, net types, shadow update, Wi-Fi status).
package com.aliyun.alink.linksdk.tmp.utils;

import java.util.List;

public class TmpEnum {
    public enum ChannelStrategy {
        LOCAL_CHANNEL_FIRST, CLOUD_CHANNEL_ONLY, LOCAL_CHANNEL_ONLY, CLOUD_CHANNEL_FIRST
    }

    public enum QoSLevel {
        QoS_NON, QoS_CON
    }

    public enum DeviceNetType {
        NET_WIFI(1), NET_CELLULAR(2), NET_ETHERNET(4), NET_BT(8), NET_OTHER(16);

        private final int value;

        DeviceNetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The bit set of the net type names in the list ("NET_WIFI", "NET_BT" ...). */
        public static int formatDeviceNetType(List list) {
            int bits = 0;
            if (list != null) {
                for (Object o : list) {
                    for (DeviceNetType t : values()) {
                        if (o != null && t.name().equalsIgnoreCase(o.toString())) {
                            bits |= t.value;
                        }
                    }
                }
            }
            return bits;
        }
    }

    public enum DeviceShadowUpdateType {
        UPDATE_OPTION_ALL_TYPE, UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS, UPDATE_OPTION_PROPS, UPDATE_OPTION_TSL
    }

    public enum DeviceWifiStatus {
        DeviceWifiStatus_NotSet(0), DeviceWifiStatus_Setting(1), DeviceWifiStatus_Set(2);

        private final int value;

        DeviceWifiStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
