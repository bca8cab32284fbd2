/*
 * Records, when initEnv runs, whether ReflectUtils finds the IoTAPIClient class; hasApiClient
 * returns that flag, which stays false until initEnv has run and found it.
 */
package com.aliyun.iot.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 需要用到的依赖
 * @hide
 */
public class IntelligenceDepUtils {
    /**
     * 是否有apiclient
     */
    private static AtomicBoolean hasApiClientAB = new AtomicBoolean(false);

    /**
     * 初始化环境
     */
    public static void initEnv(){
        try {
            if(ReflectUtils.hasClass("com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient")){
                hasApiClientAB.set(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static boolean hasApiClient(){
        return hasApiClientAB.get();
    }
}
