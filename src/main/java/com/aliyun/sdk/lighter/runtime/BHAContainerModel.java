/*
 * Holds a parsed manifest, mapping its snake_case JSON keys onto public fields that keep defaults
 * when a key is absent: empty lists, a splash timeout of 5000 and auto-close on. Nested models
 * describe icons and data-prefetch requests, and each prefetch request builds its own cache key.
 * After conversion, callers run filterValidDataPrefeches so that only prefetch entries for the
 * configured API gateway remain.
 */
package com.aliyun.sdk.lighter.runtime;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BHAContainerModel implements Serializable {

    public static final String TAG = "BHAContainerModel";

    public String title;

    @JSONField(name = "appid")
    public String appId;

    @JSONField(name = "appName")
    public String appName;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "expires")
    public String expires;

    /**
     * A null maxAge is written out as 0 on serialization instead of being left out.
     */
    @JSONField(name = "max_age", serialzeFeatures = {SerializerFeature.WriteNullNumberAsZero})
    public Integer maxAge;

    @JSONField(name = "nsr_script")
    public String nsrScript;

    @JSONField(name = "package_resources")
    public JSONObject packageResources;

    @JSONField(name = "cache_query_params")
    public JSONArray cacheQueryParams;

    @JSONField(name = "data_prefetch")
    public ArrayList<BHADataPrefetchModel> dataPrefetch = new ArrayList<>();

    @JSONField(name = "icons")
    public ArrayList<BHAIconModel> icons = new ArrayList<>();

    @JSONField(name = "splash_view_timeout")
    public int splashViewTimeout = 5000;

    @JSONField(name = "splash_view_auto_close")
    public boolean splashViewClose = true;

    @JSONField(name = "offline_resources")
    public ArrayList<String> offlineResources = new ArrayList<>();

    public static class BHAIconModel implements Serializable {
        public String src;
        public String sizes;
        public String type;
    }

    public static class BHADataPrefetchModel implements Serializable {
        // 整体的版本号
        @JSONField(name = "v")
        public String v;

        @JSONField(name = "prefetch_type")
        public String type;

        // 缓存的KEY，根据这个KEY值，查找缓存值并配合接口逻辑处理
        @JSONField(name = "key")
        public String key;

        // 请求需要的数据
        @JSONField(name = "data")
        public JSONObject data;

        // 请求的API名称
        @JSONField(name = "api")
        public String api;

        // 请求的header
        @JSONField(name = "ext_headers")
        public JSONObject header;

        /**
         * With request data present, the MD5 cache key of the data's JSON text is appended to key,
         * so two requests that share key but differ in data get separate entries. With no data,
         * key is returned unchanged.
         */
        public String getCachedKey() {
            if (data != null) {
                return key.concat(BHACommonUtils.getMD5CacheKey(data.toJSONString()));
            }
            return key;
        }
    }

    /**
     * Builds a new list and replaces dataPrefetch with it, rather than removing entries in place.
     * Entries keep their order and stay only if their type matches the gateway name ignoring case.
     * For example, with gateway "X", entries typed "x" and "Y" leave only the "x" one.
     */
    public void filterValidDataPrefeches() {
        ArrayList<BHADataPrefetchModel> actualDataPrefetchList = new ArrayList<>();
        for (int i = 0; i < dataPrefetch.size(); i++) {
            BHADataPrefetchModel model = dataPrefetch.get(i);
            if (model.type.equalsIgnoreCase(BHAEnvironment.getApiGateWay())) {
                actualDataPrefetchList.add(model);
            }
        }
        dataPrefetch = actualDataPrefetchList;
    }
}
