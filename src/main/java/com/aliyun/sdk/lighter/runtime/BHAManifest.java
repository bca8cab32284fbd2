/*
 * Loads an app manifest on a worker thread and hands the parsed BHAContainerModel to a callback on
 * mainHandler's thread. init serves a still-valid cached copy if there is one and refreshes the
 * cache on a separate thread; otherwise it fetches the manifest directly. It then parses the
 * manifest, records timing marks and error codes, and posts onManifestCallback. A callback
 * registered before the result arrives is stored and called later; one registered after is called
 * at once with the stored model. Manifests from hosts that are not IP addresses are written back
 * to the cache.
 */
package com.aliyun.sdk.lighter.runtime;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.BHAThreadPoolExecutorFactory;

public class BHAManifest {

    public static String TAG = "BHAManifest";
    /**
     * Cache states. The constructor marks the manifest EXPIRED when its caller reports an expired
     * cached copy, and every cache write in init stores VALID.
     */
    public static final int BHA_MANIFEST_CACHE_TYPE_INVALID = 0;
    public static final int BHA_MANIFEST_CACHE_TYPE_VALID = 1;
    public static final int BHA_MANIFEST_CACHE_TYPE_EXPIRED = 2;

    public long mCreateTime;
    public final String containerType = "miniapp";
    public final Uri mUri;
    public boolean mIsFromCache;
    public BHAContainerModel mContainerModel;
    public boolean mHasLoadedManifest;
    public IManifestDataCallback mManifestCallback;
    public final Handler mainHandler;
    public JSONObject mPackageResources;
    /**
     * Defaults to 600 and is replaced by the container config's expire time when the manifest came
     * from a preload.
     */
    public double manifestExpiredTime = 600;

    /**
     * Stays -1 unless loading fails: 2 means the fetched text did not parse as JSON, 5 means the
     * JSON did not convert to a model.
     */
    public int errorCode = -1;
    public String errorMSG;

    public long manifestStartLoad;
    public long manifestFinishedLoad;
    public long manifestParseStart;
    public long manifestParseEnd;
    public boolean isOfflineResource = false;
    public int manifestCacheType = BHA_MANIFEST_CACHE_TYPE_INVALID;

    /**
     * Preload path: marks the manifest as coming from cache and starts loading immediately.
     */
    public BHAManifest(final Uri uri, final String data, boolean preloadManifest, Handler mainHandler, boolean manifestCacheExpired) {
        this.mainHandler = mainHandler;
        mIsFromCache = preloadManifest;
        mUri = uri;
        if (manifestCacheExpired) {
            manifestCacheType = BHA_MANIFEST_CACHE_TYPE_EXPIRED;
        }
        init(uri, null, data, preloadManifest);
    }

    /**
     * Does not start loading; a later setup call does that.
     */
    public BHAManifest(Handler mainHandler, Uri uri) {
        this.mainHandler = mainHandler;
        this.mUri = uri;
    }

    public void setup(final Uri uri, String token) {
        ALog.i(TAG, "[Performance] Manifest.setup for: " + uri + "\nCurrent time: " + System.currentTimeMillis());
        init(uri, token, null, false);
    }

    /**
     * Returns without work on a null uri. All fetching and parsing happen in a scheduled task, so
     * the result only reaches callers through the posted callback.
     */
    public final void init(final Uri uri, String token, final String data, final boolean isFromCache) {
        if (uri == null) {
            return;
        }
        BHAThreadPoolExecutorFactory.submitScheduledTask(new Runnable() {
            @Override
            public void run() {
                manifestStartLoad = SystemClock.uptimeMillis();
                String content = BHAManifestCacheManager.getInstance().getValidCachedContent(uri);
                if (content != null) {
                    // Serve the cached manifest now and refresh the cache in the background
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject obj = null;
                            try {
                                String manifestRes = BHAManifestManager.getInstance().fetchManifest(uri);
                                obj = JSON.parseObject(manifestRes);
                            } catch (Throwable throwable) {
                                Log.e(TAG, "background manifest refresh error!");
                            }
                            // The refreshed copy is cached only for named hosts, the same rule
                            // applied after parsing below.
                            if (!BHACommonUtils.isIP(uri.getHost())) {
                                BHAManifestCacheManager.getInstance().putItem(uri, obj, BHA_MANIFEST_CACHE_TYPE_VALID);
                            }
                        }
                    }).start();
                } else {
                    content = BHAManifestManager.fetchManifest(uri);
                }
                JSONObject o = null;
                try {
                    // A parse failure leaves o null, so no model is built and the callback below
                    // still runs, receiving null.
                    o = JSON.parseObject(content);
                } catch (Throwable throwable) {
                    Log.e(TAG, "new manifest parse manifest error!");
                    errorCode = 2;
                    errorMSG = "manifest parse error";
                }

                BHAContainerModel model = null;
                if (o != null) {
                    // Fetch end and parse start share one timestamp, so load time is
                    // manifestFinishedLoad minus manifestStartLoad and parse time is
                    // manifestParseEnd minus manifestParseStart.
                    manifestFinishedLoad = manifestParseStart = SystemClock.uptimeMillis();
                    try {
                        model = JSON.toJavaObject(o, BHAContainerModel.class);
                        model.filterValidDataPrefeches();
                        manifestParseEnd = SystemClock.uptimeMillis();
                        // Any non-empty offline_resources list marks the manifest as having
                        // offline resources.
                        isOfflineResource = model.offlineResources != null && model.offlineResources.size() > 0;
                    } catch (Throwable e) {
                        Log.e(TAG, "Manifest parsing exception. " + e.toString());
                        errorCode = 5;
                        errorMSG = "Manifest parsing exception. ";
                    }
                }
                final BHAContainerModel finalContainerModel = model;
                // Posted whether or not parsing succeeded, so a waiting callback always hears
                // back. manifestParseEnd is stamped again on the handler thread, which adds the
                // posting delay to the measured parse time.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        manifestParseEnd = SystemClock.uptimeMillis();
                        onManifestCallback(uri, finalContainerModel);
                    }
                });

                // Only a manifest that converted to a model is cached, and the cache stores the
                // raw JSON object rather than the model.
                if (model != null) {
                    if (!BHACommonUtils.isIP(uri.getHost())) {
                        BHAManifestCacheManager.getInstance().putItem(uri, o, BHA_MANIFEST_CACHE_TYPE_VALID);
                    }
                }
            }
        });
    }

    /**
     * Stores the model and marks the manifest loaded before notifying, so a callback registered
     * later through setManifestCallbackInternal is answered at once with this model. For a
     * preloaded manifest it also takes the expiry time from the container config.
     */
    public void onManifestCallback(@NonNull Uri uri, @Nullable BHAContainerModel manifestModel) {
        mCreateTime = SystemClock.uptimeMillis();
        if (mIsFromCache) {
            mContainerModel = manifestModel;
            mHasLoadedManifest = true;
            IBHAContainerConfig containerConfig = BHAGlobal.instance().containerConfig();
            if (containerConfig != null) {
                manifestExpiredTime = containerConfig.manifestExpireTime();
            }
        }

        mContainerModel = manifestModel;
        mHasLoadedManifest = true;
        if (mManifestCallback != null) {
            mManifestCallback.onManifestDataCallback(manifestModel);
        } else {
            mContainerModel = manifestModel;
            mHasLoadedManifest = true;
        }

        if (manifestModel != null) {
            // Keeps package_resources for getMatchedPackageResourceValue. With no model, or no
            // such object, mPackageResources keeps its earlier value.
            if (manifestModel.packageResources instanceof JSONObject) {
                mPackageResources = manifestModel.packageResources;
            }
        }
    }

    /**
     * Off the main looper, registration is posted to mainHandler. When mainHandler belongs to the
     * main looper, this makes registration run on the same thread that delivers results, so it
     * cannot interleave with onManifestCallback.
     */
    public void setManifestCallback(final IManifestDataCallback manifestCallback) {
        boolean isOnMainThread = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isOnMainThread = true;
        }
        if (isOnMainThread) {
            setManifestCallbackInternal(manifestCallback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setManifestCallbackInternal(manifestCallback);
                }
            });
        }
    }

    public final void setManifestCallbackInternal(final IManifestDataCallback manifestCallback) {
        // If nothing has loaded yet, the callback is kept for onManifestCallback to call.
        // Otherwise the stored model is delivered now, and it may be null after a failed load.
        if (!mHasLoadedManifest && mContainerModel == null) {
            mManifestCallback = manifestCallback;
        } else {
            if (manifestCallback != null) {
                manifestCallback.onManifestDataCallback(mContainerModel);
                // A manifest that did not come from a preload hands its model out once. After
                // clearing, mHasLoadedManifest stays true, so a later registration receives null.
                if (!mIsFromCache) {
                    mContainerModel = null;
                }
            }
        }
    }

    public BHAContainerModel getContainerModel() {
        return mContainerModel;
    }

    public boolean isDataPrefetchEnabled() {
        IBHAContainerConfig containerConfig = BHAGlobal.instance().containerConfig();
        if (containerConfig != null) {
            // Prefetching is on unless the config sets enable_data_prefetches to anything other
            // than "true"; with no container config it is off.
            String enableDataPreloadStatus = containerConfig.getConfig("enable_data_prefetches", "true");
            return "true".equals(enableDataPreloadStatus);
        }
        return false;
    }

    public String getContainerType() {
        return containerType;
    }

    public Uri getUri() {
        return mUri;
    }

    public void onDestroy() {
        ALog.d(TAG, "manifest destroy");
    }

    /**
     * Returns null when no package resources were loaded or the key is absent; otherwise returns
     * the value as a string.
     */
    public String getMatchedPackageResourceValue(String key) {
        if (mPackageResources == null) {
            return null;
        }
        if (mPackageResources.containsKey(key)) {
            return mPackageResources.getString(key);
        }
        return null;
    }


    public interface IManifestDataCallback {

        void onManifestDataCallback(BHAContainerModel result);
    }
}
