// Stand-in for the linksdk thing model's locally authorised device record (parsed by fastjson from
// the local device list): the device id and its local status (1 online, 3 offline).
package com.aliyun.alink.linksdk.tmp.data.devdetail;

public class DevDTO {
    public String iotId;
    public int status;
}
