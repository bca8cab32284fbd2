/*
 * Converts any object to a Map by serialising it with Gson and parsing the text with fastjson. It
 * returns null and logs the error when either step throws. Fields that are null are dropped,
 * because Gson leaves them out by default.
 */
package com.aliyun.iot.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.ILog;
import com.google.gson.Gson;

import java.util.Map;

public class ObjectUtil {
    private final static String TAG = "ObjectUtil";

    public static Map<String,Object> objectToMap(Object obj){
        try {
            String jsonStr = (new Gson().toJson(obj));
            return  JSON.parseObject(jsonStr, Map.class);
        }catch (Exception e){
            ILog.d(TAG,e.toString());
        }
        return  null;
    }
}
