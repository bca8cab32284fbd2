/*
 * Reads the auth code from the GlobalConfig singleton and, using the application context, derives
 * the app key from it through the API gateway adapter.
 */
package com.aliyun.iot.utils;

import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

public class SdkFrameworkUtils {

    //根据authCode获取appKey
    public static String getAppKey(){
        String authCode =getAuthCode();
        return APIGatewayHttpAdapterImpl.getAppKey(AApplication.getInstance().getApplicationContext(),authCode);
    }

    /*获取authCode*/
    public static  String getAuthCode(){
        return GlobalConfig.getInstance().getAuthCode();
    }
}
