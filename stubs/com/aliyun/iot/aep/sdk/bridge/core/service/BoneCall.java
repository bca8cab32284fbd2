// Stand-in for the BoneKit SDK's BoneCall (one call of a JS service method).
package com.aliyun.iot.aep.sdk.bridge.core.service;

import org.json.JSONArray;

public class BoneCall {
    public String serviceId;
    public String methodName;
    public JSONArray args = new JSONArray();
    public BoneCallMode mode = BoneCallMode.SYNC;
}
