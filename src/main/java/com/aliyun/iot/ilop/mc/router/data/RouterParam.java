/*
 * Input for one route lookup: the device, a cdn environment and an ext map. getRequestParam sends
 * the first three and leaves ext out.
 */
package com.aliyun.iot.ilop.mc.router.data;

import java.util.HashMap;
import java.util.Map;

public class RouterParam {
    public String productKey;        //设备产品key
    public String deviceId;          //设备id
    public Map<String, String> ext;
    public String cdnEnv = "release";//cdn环境，默认为release

    /**
     * cdnEnv is taken as given, so passing null replaces the release default.
     */
    public RouterParam(String productKey, String deviceId, String cdnEnv) {
        this.productKey = productKey;
        this.deviceId = deviceId;
        this.cdnEnv = cdnEnv;
    }

    public RouterParam() {
    }

    public Map<String, String> getRequestParam() {
        Map<String, String> param = new HashMap<>();
        param.put("productKey", productKey);
        param.put("deviceId", deviceId);
        param.put("cdnEnv", cdnEnv);
        return param;
    }

    /**
     * Includes cdnEnv, e.g. a1, d1 and release give a1_d1_release, unlike the two-part key from
     * Utils.
     */
    public String getKey(){
        return this.productKey+"_"+this.deviceId+"_"+this.cdnEnv;

    }

}
