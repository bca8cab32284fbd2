/*
 * Reads the stored region settings and the saved app language from SharedPreferences.
 * getStoredRegion parses the JSON stored under SP_REGION_INFO into Region with Gson. mapto then
 * copies its six endpoint and name fields into a RegionInfo2. When nothing is stored, the result
 * is an empty RegionInfo2 instead of null.
 */
package com.aliyun.iot.utils;

import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionInfo2;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.network.BaseResponse;
import com.google.gson.Gson;

public class RegionUtils {

    private static final String TAG = "RegionUtils";
    /**
     * 存储RegionInfo的SharedPreferences键
     */
    private static final String SP_REGION_INFO = "sp_region_information";

    /**
     * Gson model for the stored JSON. Its field names must match the JSON keys, or those fields
     * stay null.
     */
    public static class Region extends BaseResponse {

        public String apiGatewayEndpoint;
        public String mqttEndpoint;
        public String oaApiGatewayEndpoint;
        public String pushChannelEndpoint;
        public String regionEnglishName;
        public String regionId;

    }

    /**
     * 读取已存储的区域信息并转换为RegionInfo2
     */
    public static RegionInfo2 getStoredRegion() {
        ILog.d(TAG, "getStoredRegion");
        // The stored value is expected to be the JSON form of Region.
        String regionInfoJsonString = SpUtil.getForceString(BaseModelAppHolder.getInstance().getApplication(), SP_REGION_INFO);
        Gson gson = new Gson();
        ILog.d(TAG, "getStoredRegion:" + regionInfoJsonString);
        // Gson returns null for a null or empty string, and mapto turns that into an empty
        // RegionInfo2.
        return mapto(gson.fromJson(regionInfoJsonString, Region.class));
    }

    //将source字段变为target
    private static RegionInfo2 mapto(Region r) {
        RegionInfo2 resultRegionInfo = new RegionInfo2();
        // A missing region gives a RegionInfo2 whose fields are all null, never a null reference.
        if (r == null) return resultRegionInfo;
        resultRegionInfo.apiGatewayEndpoint = r.apiGatewayEndpoint;
        resultRegionInfo.mqttEndpoint = r.mqttEndpoint;
        resultRegionInfo.oaApiGatewayEndpoint = r.oaApiGatewayEndpoint;
        resultRegionInfo.pushChannelEndpoint = r.pushChannelEndpoint;
        resultRegionInfo.regionEnglishName = r.regionEnglishName;
        resultRegionInfo.regionId = r.regionId;
        return resultRegionInfo;
    }

    //从本地读出语言
    public static String loadAppLanguage() {
        // Mode 0 is MODE_PRIVATE. If no language was ever saved, the empty string default is
        // returned.
        SharedPreferences preferences = AApplication.getInstance().getSharedPreferences("Language", 0);
        String startLanguage = preferences.getString("language", "");
        ILog.d(TAG, "load language success, language:" + startLanguage);
        return startLanguage;
    }

}
