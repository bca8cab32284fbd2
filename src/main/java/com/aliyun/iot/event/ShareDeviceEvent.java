/*
 * Holds a single int shareType; the constants give its agree (1) and refuse (2) values.
 */
package com.aliyun.iot.event;

/**
 * 用于响应同意和拒绝分享事件
 */
public class ShareDeviceEvent {

    public static final int SHARE_TYPE_AGREE = 1;
    public static final int SHARE_TYPE_REFUSE = 2;

    /* share type
        1: Agree
        2: Refuse
    */
    public int shareType;
}
