/*
 * Failed log entry that adds the device's product key, name, alias and icon to the detail text.
 */
package com.aliyun.iot.modules.api.intelligence.response;

public class SceneLogFailDetail extends SceneLogDetail {
    public String productKey;

    public String icon;

    public String iconColor;

    public String aliasName;

    public String deviceName;

}
