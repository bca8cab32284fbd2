/*
 * Plain holder for a scan event: an int eventType, five int constants naming event kinds, and an
 * untyped data payload.
 */
package com.aliyun.iot.component.find.service;

public class ILopScanEventMessage {
    public int eventType; //返回类型
    public static final int SCAN_EVENT_TYPE_FIND_BACK = 1;//重新发现设备
    public static final int SCAN_EVENT_TYPE_LOOP_OVER = 2;//扫描结束
    public static final int SCAN_EVENT_TYPE_REMOVE_MAC = 3;//移除mac地址
    public static final int SCAN_EVENT_TYPE_GONE_RED_DOT = 4;//新设备出现消去小红点

    public static final int CONTROL_DEVICE_FAIL = 5;  //操作设备失败信息

    public Object data;
}
