/*
 * Prefetches page data described by a list of prefetch models through the global network handler.
 * Each usable response is cached in a disk LRU cache and passed to callers that asked for its key
 * while the request was still running. The options object is set by startDataPrefeches or
 * checkPrefetchCacheComplete: it supplies values for ${...} placeholders and receives each
 * accepted model under its prefetch key. Request counters feed ICompleteCallback.complete, which
 * reports after each answer whether every started request has answered.
 * prefetchRequestOnBackground only refreshes the cache.
 */
package com.aliyun.sdk.lighter.enhance;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.cache.disk.engine.BHADiskLruCacheManager;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.protocol.IBHADataCallback;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.protocol.IBHANetworkHandler;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.utils.BHALogUtils;
import com.aliyun.sdk.lighter.utils.BHAWorkFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BHADataPrefetch {
    public static final String TAG = "BHADataPrefetch";


    public JSONObject mOptions;

    public static final String PENDING = "pending";

    /**
     * Counts answered requests with a non-null result, including ones whose msgCode is "fail".
     */
    public int dataPrefetchSuccessCount = 0;

    /**
     * Counts requests that ended in onFail.
     */
    public int dataPrefetchFailCount = 0;

    /**
     * Counts requests started by prefetchRequest; complete(true) is passed once success plus fail
     * equals this.
     */
    public int dataPrefetchCount = 0;


    /**
     * Used only to add the page url in report().
     */
    public final Uri uri;


    public ICompleteCallback callback;

    public BHADiskLruCacheManager cacheManager;

    public ArrayList<BHAContainerModel.BHADataPrefetchModel> dataPrefetches;
    public Context context;

    /**
     * Raw responses by prefetch key, kept only until firePendingCallbacks delivers them to waiting
     * callers.
     */
    public final Map<String, JSONObject> prefetchData = new HashMap<String, JSONObject>();

    /**
     * Maps a key to PENDING from the start of its request until it answers; isPendingRequest reads
     * it.
     */
    public final Map<String, String> prefetchState = new HashMap<String, String>();

    /**
     * Callbacks registered for a key while its request is pending, fired when that request
     * answers.
     */
    public final Map<String, List<IBHADataCallback<JSONObject>>> pendingCallbacks = new HashMap<String, List<IBHADataCallback<JSONObject>>>();

    public IBHANetworkHandler networkHandler;

    public BHADataPrefetch(Context context, Uri uri, ArrayList<BHAContainerModel.BHADataPrefetchModel> dataPrefetches, ICompleteCallback callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
        this.dataPrefetches = dataPrefetches;
        this.networkHandler = BHAGlobal.instance().networkHandler();
        // Cache named "data"; its size limit is set before init runs.
        this.cacheManager = new BHADiskLruCacheManager(context, "data");
        this.cacheManager.setDiskCacheSize(this.getOfflineResourceDiskSizeLimit());
        // Cache initialisation runs on a new thread, so the constructor returns without waiting
        // for it.
        BHAWorkFlow.Work.make().runOnNewThread().next(new BHAWorkFlow.EndAction<Void>() {
            @Override
            public void end(Void value) {
                BHADataPrefetch.this.cacheManager.init();
            }
        }).flow();
    }

    /**
     * Reads "disk_size_limit" from the container config as megabytes and returns bytes: "20" gives
     * 20 * 1024 * 1024 = 20971520. A missing config or value, zero, a negative number or an
     * unparsable string falls through to the 50 MB default of 52428800 bytes.
     */
    public final int getOfflineResourceDiskSizeLimit() {
        try {
            IBHAContainerConfig containerConfig =  BHAGlobal.instance().containerConfig();
            if (containerConfig != null) {
                String size = containerConfig.getConfig("disk_size_limit", null);
                if (size != null) {
                    int size_limit = Integer.parseInt(size);
                    if (size_limit > 0) {
                        return size_limit * 1024 * 1024;
                    }
                }
            }
        } catch (Throwable t) {
            ALog.e(TAG, "Can not parse orange config.");
        }
        return 50 * 1024 * 1024;
    }

    /**
     * Stores the options first, since each request substitutes placeholders from them and a
     * successful answer writes its model into them.
     */
    public void startDataPrefeches(JSONObject mOptions) {
        this.mOptions = mOptions;
        for (int i = 0; i < dataPrefetches.size(); i++) {

            BHAContainerModel.BHADataPrefetchModel prefetch = dataPrefetches.get(i);
            if (prefetch != null) {
                this.prefetchRequest(prefetch);
            }

            // Also runs for null entries, which are reported without an "option" field even though
            // no request starts.
            this.report(prefetch);
        }

    }

    /**
     * Checks whether every prefetch has a cached response, copying each hit (its "model" part if
     * present) into the options under the prefetch key. It returns false at the first miss, and
     * earlier hits stay copied. An empty list returns true.
     */
    public boolean checkPrefetchCacheComplete(ArrayList<BHAContainerModel.BHADataPrefetchModel> dataPrefetches, JSONObject mOptions) {

        this.mOptions = mOptions;
        for (int i = 0; i < dataPrefetches.size(); i++) {
            BHAContainerModel.BHADataPrefetchModel prefetch = dataPrefetches.get(i);
            // Placeholders are substituted before the cache key is taken, the same order
            // prefetchRequest uses before it stores a response.
            handleDynamicParamsIfNeeded(prefetch.data);
            String cacheContent = getValidCachedContent(prefetch);
            if (cacheContent == null) {
                return false;
            } else {

                JSONObject result = JSON.parseObject(cacheContent);

                if (result.containsKey("model")) {
                    result = result.getJSONObject("model");
                }

                if (result != null) {
                    this.mOptions.put(prefetch.key, result);

                }

            }
        }

        return true;
    }


    /**
     * Any error from the cache read becomes null, which callers treat as a miss.
     */
    public String getValidCachedContent(BHAContainerModel.BHADataPrefetchModel prefetch) {
     try {
         String content = this.cacheManager.getContentFromDisk(prefetch.getCachedKey());
         return content;
     } catch (Throwable t) {
         return null;
     }
    }

    /**
     * Refreshes the disk cache for one prefetch without touching counters, pending state, pending
     * callbacks, the options or the completion callback.
     */
    public final void prefetchRequestOnBackground(final BHAContainerModel.BHADataPrefetchModel prefetch) {

        if (prefetch == null) {
            return;
        }
        if (this.networkHandler != null) {
            this.handleDynamicParamsIfNeeded(prefetch.data);

            JSONObject params = new JSONObject();
            params.put("api", prefetch.api);
            params.put("data", prefetch.data);
            params.put("apiVersion", prefetch.v);
            params.put("type", prefetch.type);

            this.networkHandler.asyncRequest(params, new IBHADataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // only a present msgCode other than "fail" counts as success here
                    boolean success = false;

                    if (result.containsKey("msgCode")) {
                        String msgCode = result.getString("msgCode");
                        if (msgCode == null || !msgCode.equalsIgnoreCase("fail")) {
                            success = true;
                        }
                    }

                    if (result.containsKey("model")) {
                        result = result.getJSONObject("model");
                    }

                    // Unlike prefetchRequest, a response without msgCode is not cached here.
                    if (result != null && success) {
                        BHADataPrefetch.this.cacheManager.putContentToDiskCache(prefetch.getCachedKey(), result.toJSONString());

                        JSONObject extraInfo = result.getJSONObject("extraInfo");
                        if (extraInfo != null) {
                            JSONObject background = extraInfo.getJSONObject("background");
                            if (background != null){
                                String image = background.getString("image");
                                if (image != null) {
                                    // Passes the background image url to the global image loader
                                    // with a new ImageView that nothing else holds.
                                    BHAGlobal.instance().imageLoader().setImageUrl(BHADataPrefetch.this.context,new ImageView(BHADataPrefetch.this.context), image, null);
                                }
                            }

                        }

                    }

                }

                @Override
                public void onFail(String reason) {
                    BHALogUtils.loge(TAG, "data prefetch failed: " + reason);
                }
            });


        }
    }
    public final void prefetchRequest(final BHAContainerModel.BHADataPrefetchModel prefetch) {

        if (prefetch == null) {
            return;
        }

        // Counted and marked pending before the request is sent, so isPendingRequest stays true
        // for this key until onSuccess or onFail runs.
        this.dataPrefetchCount += 1;
        final String key = prefetch.key;
        this.prefetchState.put(key, PENDING);

        if (this.networkHandler != null) {
            this.handleDynamicParamsIfNeeded(prefetch.data);

            JSONObject params = new JSONObject();
            params.put("api", prefetch.api);
            params.put("data", prefetch.data);
            params.put("apiVersion", prefetch.v);
            params.put("type", prefetch.type);

            BHALogUtils.logi("BHADataPrefetch request param: ", params.toJSONString());

            this.networkHandler.asyncRequest(params, new IBHADataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {


                    if (result == null) {
                        return;
                    }

                    // Pending callbacks receive the raw response, before "model" is unwrapped. It
                    // is stored, the pending mark is cleared and the callbacks are fired in that
                    // order, so firePendingCallbacks finds the data.
                    BHADataPrefetch.this.prefetchData.put(key, result);

                    BHADataPrefetch.this.prefetchState.remove(key);

                    BHADataPrefetch.this.firePendingCallbacks(key);

                    // Counted as success before msgCode is checked, so a "fail" answer still
                    // counts here.
                    BHADataPrefetch.this.dataPrefetchSuccessCount += 1;


                    boolean success = true;
                    // Here a missing msgCode counts as success; only a msgCode equal to "fail", in
                    // any case, rejects the result.
                    if (result.containsKey("msgCode")) {
                        String msgCode = result.getString("msgCode");
                        if (msgCode != null ) {
                            if (msgCode.equalsIgnoreCase("fail")) {
                                success = false;
                            }
                        }
                    }

                    if (result.containsKey("model")) {
                        result = result.getJSONObject("model");
                    }

                    // Only an accepted, non-null model is cached and put into the options; a
                    // rejected answer also skips handleImageLoader.
                    if (result != null && success) {
                        BHADataPrefetch.this.cacheManager.putContentToDiskCache(prefetch.getCachedKey(), result.toJSONString());

                        BHADataPrefetch.this.mOptions.put(key, result);

                        // handleImageLoader gets extraInfo.background.image when all three levels
                        // exist, otherwise null.
                        JSONObject extraInfo = result.getJSONObject("extraInfo");
                        if (extraInfo != null) {
                            JSONObject background = extraInfo.getJSONObject("background");
                            if (background != null){
                                String image = background.getString("image");
                                if (image != null) {
                                    BHADataPrefetch.this.callback.handleImageLoader(image);
                                } else {
                                    BHADataPrefetch.this.callback.handleImageLoader(null);
                                }
                            } else {
                                BHADataPrefetch.this.callback.handleImageLoader(null);
                            }
                        } else {
                            BHADataPrefetch.this.callback.handleImageLoader(null);
                        }

                    }

                    // The argument compares the number of finished requests with the number of
                    // requests started. It becomes true once every started request has answered.
                    BHADataPrefetch.this.callback.complete(BHADataPrefetch.this.dataPrefetchSuccessCount + BHADataPrefetch.this.dataPrefetchFailCount == BHADataPrefetch.this.dataPrefetchCount);

                }

                @Override
                public void onFail(String reason) {
                    // Counting the failure, clearing the mark and firing callbacks mirror
                    // onSuccess; waiting callers get onFail when no data is stored for the key.
                    BHADataPrefetch.this.dataPrefetchFailCount += 1;
                    //try to remove state
                    BHADataPrefetch.this.prefetchState.remove(key);

                    BHADataPrefetch.this.firePendingCallbacks(key);

                    // Example with three requests answering success, fail, success:
                    // complete(false), complete(false), then 2 + 1 == 3 gives complete(true).
                    BHADataPrefetch.this.callback.complete(BHADataPrefetch.this.dataPrefetchSuccessCount + BHADataPrefetch.this.dataPrefetchFailCount == BHADataPrefetch.this.dataPrefetchCount);

                    BHADataPrefetch.this.callback.handleImageLoader(null);
                    BHALogUtils.loge(TAG, "data prefetch failed: " + reason);
                }
            });
        }
    }

    /**
     * Replaces values written as ${name} in place with values from the options. "cid" and "devId"
     * (any case) are first looked up as "versionId" and "deviceId", then under their own name. A
     * placeholder with no match stays unchanged. Example: {"id":"${cid}"} with options
     * {"versionId":"7"} becomes {"id":"7"}.
     */
    public final void handleDynamicParamsIfNeeded(JSONObject data) {
        try {
            // Putting a new value for an existing key during this loop changes no map structure,
            // so iteration can continue.
            Set<String> keys = data.getInnerMap().keySet();

            for (String key : keys) {
                String value = data.getString(key);

                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    // Removes every "${" and "}", not just the outer pair.
                    String valueKey = value.replaceAll("\\$\\{", "").replaceAll("\\}", "");
                    String porpertyKey = null;

                    if (valueKey.equalsIgnoreCase("cid")) {
                        porpertyKey = "versionId";
                    }

                    if (valueKey.equalsIgnoreCase("devId")) {
                        porpertyKey = "deviceId";
                    }

                    if (porpertyKey != null && BHADataPrefetch.this.mOptions.containsKey(porpertyKey)) {
                        data.put(key, BHADataPrefetch.this.mOptions.getString(porpertyKey));
                    } else if (BHADataPrefetch.this.mOptions.containsKey(valueKey)) {
                        data.put(key, BHADataPrefetch.this.mOptions.getString(valueKey));
                    }

                }

            }
        } catch (Exception e) {
            // An error, such as null data or options still unset when a placeholder is found, is
            // logged and stops substitution for the rest of the map.
            BHALogUtils.loge(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * True only while a request that prefetchRequest started for the key has not yet answered.
     */
    public boolean isPendingRequest(String key) {

        return PENDING.equals(this.prefetchState.get(key));
    }

    /**
     * Appends rather than replaces, so a callback added twice is fired twice; the list is created
     * on first use.
     */
    public void addPendingCallback(String key, IBHADataCallback<JSONObject> callback) {
        List<IBHADataCallback<JSONObject>> pendings = this.pendingCallbacks.get(key);
        if (pendings != null) {
            pendings.add(callback);
        } else {
            pendings = new ArrayList<IBHADataCallback<JSONObject>>();
            pendings.add(callback);
            this.pendingCallbacks.put(key, pendings);
        }
    }

    /**
     * Delivers the stored response to each waiting callback, or onFail when none is stored. It
     * then drops the data and empties the list, so each response reaches its callers once. With no
     * list for the key, the stored data stays in prefetchData.
     */
    public final void firePendingCallbacks(final String key) {
        List<IBHADataCallback<JSONObject>> pendings = this.pendingCallbacks.get(key);

        if (pendings != null) {
            JSONObject data =  this.prefetchData.get(key);
            for (IBHADataCallback<JSONObject> callback : pendings) {
                if (callback == null) {
                    continue;
                }

                if (data == null) {
                    callback.onFail("The key(" + key + ") has no prefetched data.");
                } else {
                    callback.onSuccess(data);
                }
            }
            //remove the prefetched data.
            this.prefetchData.remove(key);
            pendings.clear();
        }

    }

    /**
     * Logs one success alarm per prefetch model when requests start, with the page url and the
     * model's text if present; it does not reflect the request outcome.
     */
    public final void report(BHAContainerModel.BHADataPrefetchModel prefetch) {

        BHAGlobal g = BHAGlobal.instance();
        if (g != null) {
            IBHALoggerHandler loggerHandler = g.loggerHandler();
            if (loggerHandler != null) {
                JSONObject extParam =  new JSONObject();
                if (this.uri != null) {
                    extParam.put("url", this.uri.toString());
                }

                if (prefetch != null) {
                    extParam.put("option", prefetch.toString());
                }
                loggerHandler.reportAlarmSuccess("BHA", "prefetchData", extParam.toJSONString());
            }
        }
    }

    /**
     * complete is called after each answer with whether all started requests have answered;
     * handleImageLoader receives a background image url or null.
     */
    public interface ICompleteCallback{
        public void complete(boolean complete);

        public void handleImageLoader(String url);
    }
}
