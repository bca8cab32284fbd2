/*
 * Entry point for hot-loading a bundle into an existing ReactContext. loadBundleAsync rejects a
 * context whose catalyst instance is gone. Otherwise it copies the context, instance, URLs, cache
 * holder and listener into a HotLoadRunner and submits it to the shared default thread pool.
 * ListenerNotifier wraps each listener callback with a null check and catches its exceptions, so
 * listener errors never spread into the loading code.
 */
package com.aliyun.alink.sdk.alirn;

import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;

public class HotLoader {
    private ReactContext reactContext;
    private CacheHolder cacheHolder;

    /**
     * Both arguments are required; a null fails at construction with IllegalArgumentException, so
     * later methods can use the fields without checks.
     */
    public HotLoader(final ReactContext reactContext, final CacheHolder cacheHolder) {
        if (reactContext == null) {
            throw new IllegalArgumentException("reactContext can not be null");
        }
        if (cacheHolder == null) {
            throw new IllegalArgumentException("cacheHolder can not be null");
        }
        this.reactContext = reactContext;
        this.cacheHolder = cacheHolder;
    }

    /**
     * 下载bundle并进行热更新。
     * <p>
     * 可以从任意线程调度
     *
     * @param entryUrl    bundle的入口url
     * @param pluginUrl   bundle的插件url
     * @param listener    下载及热更新的回调
     */
    public void loadBundleAsync(final String entryUrl, final String pluginUrl, HotLoadListener listener) {
        RNLogHolder.d("HotLoader", "loadBundleAsync, entryUrl=" + entryUrl);

        // Checked on the caller's thread; a destroyed instance is reported at once on that thread
        // as "invalid_react_context", and nothing is queued.
        if (!reactContext.hasActiveCatalystInstance()) {
            RNLogHolder.e("HotLoader", "catalyst instance is destroyed");
            new ListenerNotifier().notifyFailure(listener, entryUrl, "invalid_react_context", null);
            return;
        }

        HotLoadRunner runner = new HotLoadRunner();
        runner.context = reactContext;
        // The instance is captured now, so the runner keeps using this object even if the context
        // later swaps or destroys it.
        runner.catalystInstance = (CatalystInstanceImpl) reactContext.getCatalystInstance();
        runner.entryUrl = entryUrl;
        runner.pluginUrl = pluginUrl;
        runner.cacheHolder = cacheHolder;
        runner.listener = listener;
        // Returns right away; the runner's callbacks arrive on a pool thread, not on the caller's
        // thread.
        ThreadPool.DefaultThreadPool.getInstance().submit(runner);
    }

    /**
     * Stateless, so callers create a new instance for each notification.
     */
    public static class ListenerNotifier {
        public void notifyStart(HotLoadListener listener, String entryUrl) {
            if (listener == null) {
                return;
            }

            try {
                listener.onStart(entryUrl);
            } catch (Exception e) {
                RNLogHolder.e("HotLoader", "exception happen @ HotLoadListener.onStart");
                e.printStackTrace();
            }
        }

        public void notifyStartWithPath(HotLoadListener listener, String entryUrl, String path) {
            if (listener == null) {
                return;
            }

            try {
                listener.onLoadStart(entryUrl, path);
            } catch (Exception e) {
                RNLogHolder.e("HotLoader", "exception happen @ HotLoadListener.onStart");
                e.printStackTrace();
            }
        }

        public void notifySuccess(HotLoadListener listener, String entryUrl) {
            if (listener == null) {
                return;
            }

            try {
                listener.onSuccess(entryUrl);
            } catch (Exception e) {
                RNLogHolder.e("HotLoader", "exception happen @ HotLoadListener.onSuccess");
                e.printStackTrace();
            }
        }

        /**
         * The exception may be null, as with "invalid_react_context" and "download_failed".
         */
        public void notifyFailure(HotLoadListener listener, String entryUrl, String errorCode, Exception exception) {
            if (listener == null) {
                return;
            }

            try {
                listener.onFailure(entryUrl, errorCode, exception);
            } catch (Exception e) {
                RNLogHolder.e("HotLoader", "exception happen @ HotLoadListener.onFailure");
                e.printStackTrace();
            }
        }
    }

}
