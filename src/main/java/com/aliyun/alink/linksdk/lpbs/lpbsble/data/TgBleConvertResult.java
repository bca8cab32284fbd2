/*
 * Holds the message id, product key, sub-device id and parameters as public strings.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble.data;

public class TgBleConvertResult {
    public String msgId;
    public String productKey;
    public String subDeviceId;
    public String parameters;
}
