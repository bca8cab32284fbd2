/*
 * Shared constants for the device pages: status codes that DeviceCommonUtil.getStatus maps to
 * labels (1 and 2 get none), a success code, a log tag, a non-empty-group error code and paging
 * defaults.
 */
package com.aliyun.iot.ilop.page.device.utils;

public class DeviceConstUtils {

    public static final boolean isMocked = false;

    public static final int ONLINE = 1;
    public static final int ONLINE_LOCAL = 2;
    public static final int OFFLINE = 3;
    public static final int NONACTIVATED = 0;
    public static final int FORBIDDEN = 8;

    public static final int SUCCESS_CODE = 200;

    public static final String TAG = "[PageDevice]";

    public static final int ERROR_DEVICEGROUP_NOTEMPTY = 28603;//设备分组不为空

    public static final int DEFAULT_START_PAGE_NUMBER = 1;
    public static final int DEFAULT_PAGE_SIZE = 60;

}
