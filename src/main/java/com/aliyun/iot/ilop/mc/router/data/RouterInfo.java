/*
 * Route lookup result for one device: product key, device id, target url, runtime details, route
 * type and an ext string. checkIsDefault matches routerType exactly against default, and a null
 * routerType gives false.
 */
package com.aliyun.iot.ilop.mc.router.data;

import android.text.TextUtils;

public class RouterInfo {
    public String productKey;
    public String deviceId;
    public String url;
    public String runtime;     // 运行时
    public String runtimeVersion;   // 运行时版本
    public String routerType; // 路由类型，标识该路由信息是是否是默认的
    public String ext;

    /**
     * 判断是否是默认路由
     */
    public boolean checkIsDefault() {
        //和routerType = default一致
        return TextUtils.equals(routerType, "default");
    }

    /**
     * deviceId and runtimeVersion may be empty; url, runtime and productKey must each be non-null
     * and non-empty.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(runtime)
                && !TextUtils.isEmpty(productKey);
    }

    /**
     * Same productKey_deviceId form as Utils.convertRouterInfoToKey, e.g. a1_d1.
     */
    public String getKey(){
        return productKey+"_"+deviceId;
    }

    @Override
    public String toString() {
        return "RouterInfo{" +
                "productKey='" + productKey + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", url='" + url + '\'' +
                ", runtime='" + runtime + '\'' +
                ", runtimeVersion='" + runtimeVersion + '\'' +
                ", routerType='" + routerType + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
