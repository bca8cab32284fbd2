/*
 * Carries an update request as a type string plus a single room id or a list of room ids.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import java.util.List;

public class UpDataDeviceListMessage {

    public String type;
    public static final String TYPE_SHARE_LIST_UPDATA = "TYPE_SHARE_LIST_UPDATA";
    public String roomId;
    public List<String> roomIds;
}
