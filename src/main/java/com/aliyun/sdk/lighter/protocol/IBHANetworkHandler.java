/*
 * Offers a blocking request returning a String and a non-blocking one answering through
 * IBHADataCallback with a JSONObject; both take a JSONObject param.
 */
package com.aliyun.sdk.lighter.protocol;

import com.alibaba.fastjson.JSONObject;

public interface IBHANetworkHandler {
   public static final String TYPE = "type";
   public static final String API_VERSION = "apiVersion";
   public static final String URL = "url";
   public static final String METHOD = "method";
   public static final String API = "api";
   public static final String DATA = "data";


   String syncRequest(JSONObject param);
   void asyncRequest(JSONObject param, IBHADataCallback<JSONObject> callback);
}
