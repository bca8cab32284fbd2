/*
 * Plain holder whose fields mirror the appContext map keys built in Utils.
 */
package com.aliyun.iot.ilop.mc.router.data;

public class AppContext {
    public String appKey;
    public String appVersion;
    public String userId;
}
