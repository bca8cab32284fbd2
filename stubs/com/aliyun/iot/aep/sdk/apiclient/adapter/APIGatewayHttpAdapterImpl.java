// Stand-in for the aep apiclient's API gateway HTTP adapter: keeps the app key index and hands out
// the app key the in-process cloud accepts.
package com.aliyun.iot.aep.sdk.apiclient.adapter;

import android.content.Context;

public class APIGatewayHttpAdapterImpl {
    private static int appKeyGetIndex;

    public static void setAppKeyGetIndex(int index) {
        appKeyGetIndex = index;
    }

    public static String getAppKey(Context context, String authCode) {
        return com.aliyun.iot.cloudstub.Cloud.APP_KEY_PREFIX + appKeyGetIndex;
    }
}
