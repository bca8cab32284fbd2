/*
 * Plain holder for a device service call: the target iotId, the service identifier and the named
 * argument values.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.Map;

public class InvokeServiceData {
    public String iotId ;
    public String identifier ;
    public Map<String, ValueWrapper> args;
}
