/*
 * Holds the cloud API paths and their versions used to query local-group devices and the local
 * control bindings of a product key.
 */
package com.aliyun.alink.linksdk.rhythm.api;

public class APIConfig {
    /**
     * 获取 PK 列表
     */
    public static final String LOCALGROUP_DEVICE_QUERY = "/living/alcs/localgroup/device/query";
    public static final String LOCALGROUP_DEVICE_QUERY_VERSION = "1.0.0";

    /**
     * 获取 PK 的绑定关系
     */
    public static final String LOCALCONTROLINFO_GET = "/living/home/controlgroup/localcontrolinfo/get";
    public static final String LOCALCONTROLINFO_GET_VERSION = "1.0.0";
}
