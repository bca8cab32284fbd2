/*
 * Prepares a hybrid page before it opens by making sure its manifest, data prefetches, images and
 * offline resources are cached, and reports progress and results to an OnLoadCompleteListenerWarp.
 * isLoaded answers synchronously from the caches alone. preload fetches whatever is missing: the
 * manifest comes from cache or a background fetch and is turned into a BHAContainerModel, then the
 * data-prefetch and offline-resource stages start side by side. Both entry points first store the
 * options in mOptions and merge the page URL's fragment query parameters into it, and every stage
 * hands that same object to onSuccess.
 */
package com.aliyun.sdk.lighter.enhance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHADataCallback;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.runtime.BHAManifestCacheManager;
import com.aliyun.sdk.lighter.runtime.BHAManifestManager;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * 资源预加载
 */

public class BHAPreloadManager {

    /**
     * The four stage weights add up to 10 + 20 + 30 + 40 = 100; each finished stage passes its own
     * weight to onLoadProgressChange, with images reported separately from data prefetch.
     */
    public static final int PROGRESS_IMAGE = 10; // 图片资源占比
    public static final int PROGRESS_MANIFEST = 20; // 资源包占比
    public static final int PROGRESS_DATA_PREFETCH = 30; // 数据预获取占比,包括图片加载
    public static final int PROGRESS_OFFLINE_RESOURCE = 40; // 离线资源占比

    public Context context;
    /**
     * Read by every callback of the current call; each isLoaded or preload call replaces it, so
     * overlapping calls on one instance see the most recent options.
     */
    public JSONObject mOptions;

    public BHAPreloadManager(Context context){
        this.context = context;
    }

    public boolean isLoaded(String openUrl, JSONObject options) {
        mOptions = options;
        Uri uri = Uri.parse(openUrl);
        // Must run after mOptions is assigned, because it writes the page's fragment parameters
        // into that object.
        appendManifestUrlBizParams(openUrl);
        // Only a cached manifest counts; nothing is fetched here, so a cold cache reports not
        // loaded.
        String manifest = BHAManifestCacheManager.getInstance().getValidCachedContent(uri);

        if (null == manifest) {
            return false;
        }

        JSONObject jsonObject = JSON.parseObject(manifest);
        BHAContainerModel containerModel = null;
        if (jsonObject != null) {
            try{
                containerModel = JSON.toJavaObject(jsonObject, BHAContainerModel.class);
                // If conversion throws, containerModel stays null and the method returns false; if
                // only the filtering throws, the converted model is kept and checked.
                containerModel.filterValidDataPrefeches();
            }catch (Throwable e){
                BHALogUtils.loge("BHAPreloadManager","Manifest parsing exception. " + e.toString());
            }
        }
        if (containerModel == null) {
            return false;
        }

        // 检查数据预获取是否准备完毕
        if (containerModel.dataPrefetch != null && containerModel.dataPrefetch.size() > 0) {
            BHADataPrefetch dataPrefetch = new BHADataPrefetch(context, uri, containerModel.dataPrefetch,null);
            // mOptions, now enriched with the fragment parameters, goes to the prefetch cache
            // check; no completion callback is given because nothing is fetched here.
            if (!dataPrefetch.checkPrefetchCacheComplete(containerModel.dataPrefetch, mOptions)) {
                return false;
            }
        }

        // 检查离线资源是否准备完毕
        if (BHAGlobal.instance().configHandler() != null) {
            // Defaults to "true" when the key is missing, and only the exact string true enables
            // the offline check; with no config handler at all the check is skipped and the page
            // can count as loaded.
            String offlineResFlag = BHAGlobal.instance().configHandler().getConfig("tgenie_switch", "lighterOfflineResourceEnabled", "true");
            if (!TextUtils.isEmpty(offlineResFlag) && "true".equals(offlineResFlag)) {
                if (containerModel.offlineResources != null && containerModel.offlineResources.size() > 0) {
                    BHAOfflineResourceManager offlineResourceManager = BHAOfflineResourceManager.getInstance();
                    if (!offlineResourceManager.checkOfflineResourceCacheCompleted(containerModel.offlineResources)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /***
     * 资源预加载,步骤:包括图片-》数据预获取-》离线资源
     */
    public void preload(String openUrl, JSONObject options, final OnLoadCompleteListenerWarp warpLoadListener){

        mOptions = options;
        // Progress starts at 0 before any lookup, so the listener hears from this call even when
        // it later fails.
        warpLoadListener.onLoadProgressChange(0);

        final Uri uri = Uri.parse(openUrl);

        appendManifestUrlBizParams(openUrl);
        // A cache miss moves the manifest fetch to a new thread; a hit continues synchronously on
        // the calling thread.
        String manifest = BHAManifestCacheManager.getInstance().getValidCachedContent(uri);
        if(null == manifest){
            try{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String manifestStr = BHAManifestManager.getInstance().fetchManifest(uri);
                        // Model creation and all listener calls are posted to the main looper, so
                        // this branch reports on the main thread whatever thread fetched the
                        // manifest.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (manifestStr != null) {
                                    BHAContainerModel model = createContainerModel(uri, manifestStr);
                                    if (model == null) {
                                        // 40000 / B40000 covers both a manifest that cannot be
                                        // turned into a model and a fetch that returned null.
                                        warpLoadListener.onFailure(40000, "B40000");
                                        return;
                                    }

                                    // The two later stages start back to back without waiting for
                                    // each other; each reports its own progress and calls
                                    // onSuccess on its own, so the listener gets several onSuccess
                                    // calls per preload.
                                    warpLoadListener.onLoadProgressChange(PROGRESS_MANIFEST);
                                    // 数据预请求
                                    preload4DataPrefetch(uri,model,warpLoadListener);
                                    // 离线资源请求
                                    preload4OfflineResource(uri, model, warpLoadListener);
                                } else {
                                    warpLoadListener.onFailure(40000, "B40000");
                                }
                            }
                        });
                    }
                }).start();
            }catch (Throwable e){
                BHALogUtils.loge("BHAPreloadManager","new manifest parse manifest error!");
            }
        }else {
            final BHAContainerModel model = createContainerModel(uri,manifest);
            if (model == null) {
                warpLoadListener.onFailure(40000, "B40000");
                return;
            }

            warpLoadListener.onLoadProgressChange(PROGRESS_MANIFEST);
            // 数据预请求
            preload4DataPrefetch(uri,model,warpLoadListener);
            // 离线资源请求
            preload4OfflineResource(uri,model,warpLoadListener);
        }
    }

    public final BHAContainerModel createContainerModel(Uri uri,String manifest){
        JSONObject jsonObject = JSON.parseObject(manifest);
        // The parsed manifest is cached before model conversion, so a manifest that later fails to
        // convert is still stored; hosts that BHACommonUtils.isIP accepts are not cached.
        if (!BHACommonUtils.isIP(uri.getHost())) {
            BHAManifestCacheManager.getInstance().putItem(uri, jsonObject, 1);
        }

        BHAContainerModel model = null;
        if (jsonObject != null) {
            try{
                model = JSON.toJavaObject(jsonObject, BHAContainerModel.class);
                // Inside the try so that a failure here is logged, not thrown; the model already
                // converted is still returned.
                model.filterValidDataPrefeches(); // 把非法值处理掉
            } catch (Throwable e){
                BHALogUtils.loge("BHAPreloadManager","Manifest parsing exception. " + e.toString());
            }
        }
        return model;
    }

    /**
     * 把url参数添加到Options对象中
     */
    public final void appendManifestUrlBizParams(String openUrl){
        try {
            Uri uri =  Uri.parse(openUrl);
            Uri nestUri = Uri.parse(uri.getFragment());
            Set<String> querySet = nestUri.getQueryParameterNames();
            for (String key : querySet) {
                String value = nestUri.getQueryParameter(key);
                mOptions.put(key, value);
            }
        } catch (Exception e) {
            BHALogUtils.loge("BHAPreloadManager",e.getLocalizedMessage());
        }
    }

    /**
     * 图片+数据预获取
     */
    public final void preload4DataPrefetch(final Uri uri,
                                BHAContainerModel model,
                                final OnLoadCompleteListenerWarp warpLoadListener){

        // complete reports only when allFinished is true, so a partial finish produces no listener
        // call and this stage never calls onFailure.
        BHADataPrefetch dataPrefetch = new BHADataPrefetch(context, uri, model.dataPrefetch, new BHADataPrefetch.ICompleteCallback() {
            @Override
            public void complete(boolean allFinished) {
                if (allFinished) {
                    BHALogUtils.logi("BHAPreloadManager", "preload4DataPrefetch finished");
                    warpLoadListener.onLoadProgressChange(PROGRESS_DATA_PREFETCH);
                    warpLoadListener.onSuccess(mOptions);
                }
            }

            @Override
            public void handleImageLoader(String imageUrl){
                // A null image URL means there is nothing to load, so the image stage completes at
                // once.
                if(imageUrl == null) {
                    BHALogUtils.logi("BHAPreloadManager", "handleImageLoader finished, url:" + imageUrl);
                    warpLoadListener.onLoadProgressChange(PROGRESS_IMAGE);
                    warpLoadListener.onSuccess(mOptions);
                    return;
                }

                // The ImageView only serves as the target that setImageUrl requires; it is never
                // added to a layout.
                ImageView imageView = new ImageView(context);
                BHAGlobal.instance().imageLoader().setImageUrl(context, imageView, imageUrl, new IBHADataCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable output) {
                        BHALogUtils.logi("BHAPreloadManager", "handleImageLoader finished, url:" + imageUrl);
                        warpLoadListener.onLoadProgressChange(PROGRESS_IMAGE);
                        warpLoadListener.onSuccess(mOptions);
                    }

                    @Override
                    public void onFail(String error) {
                        BHALogUtils.logi("BHAPreloadManager", "handleImageLoader failed, url:" + imageUrl);
                        // A failed image load still reports image progress and onSuccess, so
                        // images never fail the preload.
                        warpLoadListener.onLoadProgressChange(PROGRESS_IMAGE);
                        warpLoadListener.onSuccess(mOptions);
                    }
                });
            }
        });

        // On a cache hit the data and image weights are both reported at once and nothing is
        // fetched.
        if (dataPrefetch.checkPrefetchCacheComplete(model.dataPrefetch, mOptions)) {
            BHALogUtils.logi("BHAPreloadManager", "checkPrefetchCacheComplete: hit cache");
            warpLoadListener.onLoadProgressChange(PROGRESS_DATA_PREFETCH);
            warpLoadListener.onLoadProgressChange(PROGRESS_IMAGE);
            warpLoadListener.onSuccess(mOptions);
        } else {
            BHALogUtils.logi("BHAPreloadManager", "checkPrefetchCacheComplete: no cache, start fetch data");
            dataPrefetch.startDataPrefeches(mOptions);
        }

    }

    /**
     * 离线资源请求
     */
    public final void preload4OfflineResource(final Uri uri,
                                   BHAContainerModel model,
                                   final OnLoadCompleteListenerWarp warpLoadListener) {

        // 离线资源预下载
        // 启动离线资源获取，是根据tgenie中配置锁来控制的，但如果如配置中没有对应项，则进行处理
        if (BHAGlobal.instance().configHandler() != null) {
            String offlineResFlag = BHAGlobal.instance().configHandler().getConfig("tgenie_switch", "lighterOfflineResourceEnabled", "true");
            // Here only an empty value or the exact string false disables the stage, which is then
            // reported complete with its full 40, and a missing config handler leaves the stage
            // enabled; isLoaded instead requires the exact string true.
            if (TextUtils.isEmpty(offlineResFlag) || "false".equals(offlineResFlag)) {
                warpLoadListener.onLoadProgressChange(PROGRESS_OFFLINE_RESOURCE);
                warpLoadListener.onSuccess(mOptions);
                return;
            }
        }

        final ArrayList<String> offlineResources = model.offlineResources;

        // Per-resource progress is 40 divided by the count, rounded down, plus one; e.g. 3
        // resources give 13 + 1 = 14 each. With no resources the full 40 stays.
        int total = PROGRESS_OFFLINE_RESOURCE;
        if(offlineResources.size() > 0){
            total = (PROGRESS_OFFLINE_RESOURCE/offlineResources.size()) + 1;
        }
        final int perProgress4OfflineResource = total;

        final BHAOfflineResourceManager offlineResourceManager = BHAOfflineResourceManager.getInstance();
        // An empty resource list counts as complete, so the full 40 is reported without any fetch.
        if (offlineResourceManager.checkOfflineResourceCacheCompleted(offlineResources)) {
            BHALogUtils.logi("BHAPreloadManager", "checkOfflineResourceCacheCompleted: hit cache");
            warpLoadListener.onLoadProgressChange(PROGRESS_OFFLINE_RESOURCE);
            warpLoadListener.onSuccess(mOptions);
        } else {
            BHALogUtils.logi("BHAPreloadManager", "checkOfflineResourceCacheCompleted: no cache, start fetch resource");
            final BHAOfflineResourceFetcher fetcher = new BHAOfflineResourceFetcher(context);
            // Once any resource is missing, every listed resource is fetched again, each on its
            // own thread, and completions arrive in no fixed order.
            for(int i=0;i<offlineResources.size();i++){

                final String resourceUrl = offlineResources.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    final String body = fetcher.requestRemoteResource(resourceUrl, null);

                        // A null or empty body counts as a failure and posts onFailure 400001 /
                        // B400001; the other downloads carry on independently.
                        if (body != null && body.length() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Saved on the main thread after the post, keyed by the URL
                                    // exactly as the manifest lists it, so later getResource calls
                                    // must use the same string.
                                    offlineResourceManager.saveResource(Uri.parse(resourceUrl), body);
                                    warpLoadListener.onLoadProgressChange(perProgress4OfflineResource);
                                    warpLoadListener.onSuccess(mOptions);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    warpLoadListener.onFailure(400001, "B400001");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

}
