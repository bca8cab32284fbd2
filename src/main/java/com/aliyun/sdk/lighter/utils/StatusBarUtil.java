package com.aliyun.sdk.lighter.utils;

/**
 * Status bar look of the container's activities: translucent, colour, light or dark icons, height.
 * The same as the app's own helper, whose static methods it hands on.
 */
public class StatusBarUtil extends com.aliyun.iot.utils.StatusBarUtil {
}
