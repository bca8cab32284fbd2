/*
 * Background job that loads a plugin JS bundle into a running React Native catalyst instance. It
 * asks the cache to add the plugin, then blocks for up to 30 seconds on a future until the cache
 * callback supplies a file path. It checks that the file is usable, loads the script, and reports
 * each stage through HotLoader.ListenerNotifier and Monitor events. Failures are recorded as an
 * error code and an exception, and reported once after the try block. HotLoader fills the public
 * fields before submitting the job.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.iot.sdk.tools.Monitor;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.common.futures.SimpleSettableFuture;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class HotLoadRunner implements Runnable {
    /**
     * These public fields are set by HotLoader.loadBundleAsync before the runner is submitted;
     * none are checked for null here.
     */
    public Context context;
    public CatalystInstanceImpl catalystInstance;
    public String entryUrl;
    public String pluginUrl;
    public CacheHolder cacheHolder;
    public HotLoadListener listener;

    public HotLoadRunner() {
    }

    @Override
    public void run() {
        RNLogHolder.d("HotLoadRunner", "onBundleLoadStart");

        // A null errorCode after the try block means success; every branch and catch assigns both
        // variables before the final check.
        String errorCode;
        Exception errorObject;
        try {
            new HotLoader.ListenerNotifier().notifyStart(listener, entryUrl);

            RNLogHolder.d("HotLoadRunner", "getCachedFilePath:get bundle from cache for : " + entryUrl);
            HashMap<String, String> dmMap = new HashMap<String, String>();

            dmMap.put("message", String.format(Locale.US, "preloading base instance load business js start"));
            Monitor.d("BoneBusinessStart", dmMap);

            // The future carries the result of the cache's asynchronous callback over to this
            // worker thread.
            final SimpleSettableFuture<String> future = new SimpleSettableFuture<String>();

            final Cache cache = cacheHolder.getCache();
            // The callback ignores its path argument and looks up the cached file for entryUrl
            // instead, so the plugin becoming ready yields the entry bundle's cached path.
            cache.addPluginAsync(context, pluginUrl, new CacheCallback() {
                @Override
                public void onFileReady(String path) {
                    String cachePath = cache.getCacheFile(context, entryUrl);
                    future.set(cachePath);
                }
            });

            // Blocks this pool thread for at most 30 seconds; if the callback never fires, a
            // TimeoutException leads to the "timeout" error.
            String filePath = future.get(30, TimeUnit.SECONDS);
            RNLogHolder.d("HotLoadRunner", "getCachedFilePath: bundle file path from cache : " + filePath);
            // A missing, empty or unreadable file is reported as "download_failed" with no
            // exception object.
            if (!isValidBundleFile(filePath)) {
                errorCode = "download_failed";
                errorObject = null;
            } else {
                Map<String, String> excuseData = new HashMap<>();
                excuseData.put("message", String.format(Locale.US, "preloading base instance load business js 、pluginUrl = %s 、 size = %d ", pluginUrl,new File(filePath).length()));
                excuseData.put("url", pluginUrl);
                excuseData.put("size", "" + new File(filePath).length());
                Monitor.d("BoneBundleBizCache", excuseData);

                new HotLoader.ListenerNotifier().notifyStartWithPath(listener, entryUrl, filePath);

                // The script loads synchronously on this worker thread into the catalyst instance
                // captured when the job was submitted.
                JSBundleLoader loader = JSBundleLoader.createFileLoader(filePath);
                loader.loadScript(catalystInstance);

                // Success is reported only after loadScript returns; if it throws, the general
                // catch reports "runtime_exception" instead.
                new HotLoader.ListenerNotifier().notifySuccess(listener, entryUrl);

                Map<String, String> excuseDataEnd = new HashMap<>();
                excuseDataEnd.put("message", String.format(Locale.US, "preloading base instance load business js end"));
                excuseDataEnd.put("url", pluginUrl);
                excuseDataEnd.put("size", "" + new File(filePath).length());
                Monitor.d("BoneBundleBizEnd", excuseDataEnd);

                errorCode = null;
                errorObject = null;
            }
        } catch (TimeoutException e) {
            RNLogHolder.e("HotLoadRunner", "get bundle file failed:" + e.getMessage());
            e.printStackTrace();

            errorCode = "timeout";
            errorObject = e;
            Map<String, String> excuseData = new HashMap<>();
            excuseData.put("message", String.format(Locale.US, "load bundle file failed: %s", e.getMessage()));
            Monitor.e("BoneBundleBizError", excuseData);

        } catch (Exception e) {
            // Catches everything else, including interruption or execution failure of the future
            // and errors from loadScript.
            RNLogHolder.e("HotLoadRunner", "load bundle file failed:" + e.getMessage());
            e.printStackTrace();

            errorCode = "runtime_exception";
            errorObject = e;
            Map<String, String> excuseData = new HashMap<>();
            excuseData.put("message", String.format(Locale.US, "load bundle file failed: %s", e.getMessage()));
            Monitor.e("BoneBundleBizError", excuseData);

        } finally {
            RNLogHolder.d("HotLoadRunner", "onBundleLoadCompleted");
        }

        // The failure callback fires after the finally log line, at most once per run, and never
        // after a success callback.
        if (errorCode != null) {
            new HotLoader.ListenerNotifier().notifyFailure(listener, entryUrl, errorCode, errorObject);
        }
    }

    /**
     * A path counts as valid only if it names a readable regular file longer than 0 bytes; an
     * empty path or a SecurityException gives false.
     */
    private static boolean isValidBundleFile(String filePath) {
        boolean isValid = false;
        if (TextUtils.isEmpty(filePath)) {
            return isValid;
        }

        try {
            File bundleFile = new File(filePath);
            isValid = bundleFile.isFile() &&
                    bundleFile.canRead() &&
                    bundleFile.exists() &&
                    bundleFile.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return isValid;
        }

        return isValid;
    }
}
