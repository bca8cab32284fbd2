/*
 * Keeps downloaded web resources in a disk LRU cache keyed by the MD5 of their URL, and decides
 * which URLs qualify for offline serving. A single shared instance, created by getInstance, sizes
 * the cache from container config and finishes cache setup on a background thread. hitTest filters
 * a URL through the black list, the allowed suffixes and a list of regex rules. getResource and
 * checkExistFromDisk read by the same key that saveResource writes. The two report methods send
 * timing JSON to the global logger handler.
 */
package com.aliyun.sdk.lighter.enhance;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.cache.disk.engine.BHADiskLruCacheManager;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.BHAWorkFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 离线资源管理器
 *
 */
public class BHAOfflineResourceManager {

    public final static String TAG = "BHAOfflineResourceManager";

    /**
     * Comma-separated suffixes used when there is no config handler or reading the
     * offline_resource_url_suffix entry throws; matching is a plain endsWith, so no dot is
     * required.
     */
    public static String defaultEnableSuffix = "js,css,html";
    /**
     * Filled lazily by getBlackList from the first non-empty config value and then reused for the
     * life of the process; stays null while the config value is empty.
     */
    public static String[] blackList;

    public volatile static BHAOfflineResourceManager mInstance;

    // 资源磁盘缓存
    public BHADiskLruCacheManager mPackageCacheDistLru = null;

    /**
     * Creates and initializes the shared instance under the class lock, with a second null check
     * so concurrent first callers do not build two caches.
     */
    public static BHAOfflineResourceManager getInstance() {
        if (mInstance == null) {
            synchronized (BHAOfflineResourceManager.class) {
                if (mInstance == null) {
                    mInstance = new BHAOfflineResourceManager();
                    mInstance.init();
                }
            }
        }
        return mInstance;
    }

    /**
     * The size limit is applied before the cache's own init is handed to a new thread, so
     * getInstance returns without waiting for disk setup; lookups issued right after may run
     * before that init has finished.
     */
    public final void init() {
        mPackageCacheDistLru = new BHADiskLruCacheManager(BHAGlobal.instance().context(), "offlineResources");
        mPackageCacheDistLru.setDiskCacheSize(getOfflineResourceDiskSizeLimit());
        BHAWorkFlow.Work.make().runOnNewThread().next(new BHAWorkFlow.EndAction<Void>() {
            @Override
            public void end(Void ignore) {
                mPackageCacheDistLru.init();
            }
        }).flow();
    }

    /**
     * Returns the limit in bytes: config disk_size_limit is read as megabytes, e.g. "100" gives
     * 100 * 1024 * 1024 = 104857600. A missing or non-positive value keeps the 50 MB default, and
     * a parse error is caught, logged and also keeps the default.
     */
    public final int getOfflineResourceDiskSizeLimit() {
        int limitSize = 50 * 1024 * 1024; // 缓存上限，默认50M
        try {
            IBHAContainerConfig handler = BHAGlobal.instance().containerConfig();
            if (handler != null) {
                String val = handler.getConfig("disk_size_limit", null);
                if (val != null) {
                    int num = Integer.parseInt(val);
                    if (num > 0) {
                        limitSize = num * 1024 * 1024;
                    }
                }
            }
        } catch (Throwable err) {
            ALog.e(TAG, "Can not parse orange config.");
        }
        return limitSize;
    }


    // 检查URL是否包括支持的suffix
    public static boolean enableURLWithSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String suffix = getURLSuffix();
        String[] suffixes = suffix.split(",");
        for (String str : suffixes) {
            if (url.endsWith(str)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取URL后缀
     */
    public static String getURLSuffix() {
        // Falls back to defaultEnableSuffix when there is no config handler and when reading
        // throws; whatever a present handler returns is used as is.
        String suffix = defaultEnableSuffix;
        try {
            IBHAContainerConfig handler = BHAGlobal.instance().containerConfig();
            if (handler != null) {
                suffix = handler.getConfig("offline_resource_url_suffix", defaultEnableSuffix);
            }
        } catch (Throwable err) {
            ALog.e(TAG, "Get URL suffix config failed. " + err.toString());
            suffix = defaultEnableSuffix;
        }
        return suffix;
    }

    /**
     * 是否在url黑名单中
     * @return true url在黑名单中
     */
    public final boolean isMatchBlackList(String url) {
        // Empty or null URLs never count as black-listed. Entries match as plain substrings
        // anywhere in the URL, so the entry /debug/ blocks every URL containing that path segment.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String[] list = getBlackList();
        if (list != null) {
            for (String item: list) {
                if (url.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String[] getBlackList() {
        // Config is consulted only while blackList is null, so a non-empty value, once split, is
        // never re-read; an empty value leaves the field null and is looked up again on the next
        // call.
        if (blackList == null) {
            try {
                IBHAContainerConfig handler = BHAGlobal.instance().containerConfig();
                if (handler != null) {
                    String val = handler.getConfig("offline_resource_black_list", "");
                    if (!TextUtils.isEmpty(val)) {
                        blackList = val.split(",");
                    }
                }
            } catch (Throwable err) {
                ALog.e(TAG, "Get black list from orange fail.");
            }
        }
        return blackList;
    }


    /**
     * Every listed URL must be present for true; the loop stops at the first miss, and an empty
     * list yields true. Headers and fetcher play no part in an existence check, so null is passed
     * for both.
     */
    public boolean checkOfflineResourceCacheCompleted(ArrayList<String> uris) {
        for (int i = 0; i < uris.size(); i++) {
            if (!checkExistFromDisk(Uri.parse(uris.get(i)), null, null)) {
                return false;
            }
        }

        return true;
    }
    public boolean checkExistFromDisk(Uri uri, Map<String, String> headers, IResourceFetcher fetcher) {
        // Reports false instead of throwing when the cache was never created, in the same way
        // getResource returns null.
        if ((uri == null) || (mPackageCacheDistLru == null)) {
            return false;
        }

        String url = uri.toString();
        // Content from getResourceFromThirdParty counts as present without touching the disk.
        String fakeContent = getResourceFromThirdParty(url);
        if (fakeContent != null) {
            return true;
        }

        // The MD5 key comes from the full URL string, the same derivation saveResource uses, so
        // query strings and fragments must match exactly for a hit.
        String key = BHACommonUtils.getMD5CacheKey(url);
        return mPackageCacheDistLru.checkExistFromDisk(key);
    }

    /**
     * 根据 Uri 获取离线资源
     */
    public String getResource(Uri uri, Map<String, String> headers, IResourceFetcher fetcher) {
        if ((uri == null) || (mPackageCacheDistLru == null)) {
            return null;
        }

        String url = uri.toString();
        String fakeContent = getResourceFromThirdParty(url);
        if (fakeContent != null) {
            return fakeContent;
        }

        String key = BHACommonUtils.getMD5CacheKey(url);
        // A miss on disk yields null; headers and fetcher are not used in this lookup.
        if (mPackageCacheDistLru.checkExistFromDisk(key)) {
            return mPackageCacheDistLru.getContentFromDisk(key);
        }

        return null;
    }

    public boolean saveResource(Uri uri, String content) {
        // Null URI or content is rejected. Otherwise true only means the body was handed to
        // _setResourceBody, which just logs when the cache was never created.
        if ((uri == null) || content == null) {
            return false;
        }

        String key = BHACommonUtils.getMD5CacheKey(uri.toString());
        _setResourceBody(key, content);
        return true;
    }

    /**
     * Takes an already computed key, so a caller must pass the MD5 of the URL string for
     * getResource to find the entry later.
     */
    public final void _setResourceBody(final String md5, final String body) {
        if (mPackageCacheDistLru != null) {
            mPackageCacheDistLru.putContentToDiskCache(md5, body);
        } else {
            Log.e("BHAOfflineResource", "Cannot save web resource, for cacheDiskLru is not inited.");
        }
    }

    /**
     * 获取离线资源失败报警
     */
    public void reportAlarmFail(String url, long costTime, String errorCode, String errorDesc) {
        IBHALoggerHandler handler = BHAGlobal.instance().loggerHandler();
        if (handler != null) {
            // The payload is a JSON object with url and timeCost; if serialization throws or
            // yields empty text, no report is sent.
            JSONObject log = new JSONObject();
            log.put("url", url);
            log.put("timeCost", costTime);
            String content = null;
            try {
                content = log.toJSONString();
            }catch (Throwable err) {

            }
            if(!TextUtils.isEmpty(content)) {
                handler.reportAlarmFail("BHA", "offlineResource", content, errorCode, errorDesc);
            }

        }
    }

    /**
     * 获取离线资源成功报警
     */
    public void reportAlarmSuccess(String url, long costTime, int hitType) {
        IBHALoggerHandler handler = BHAGlobal.instance().loggerHandler();
        if (handler != null) {
            // Same payload and skip rule as the failure report, plus hitType passed through
            // unchanged.
            JSONObject log = new JSONObject();
            log.put("url", url);
            log.put("timeCost", costTime);
            log.put("hitType", hitType);
            String content = null;
            try {
                content = log.toJSONString();
            }catch (Throwable err) {

            }
            if(!TextUtils.isEmpty(content)) {
                handler.reportAlarmSuccess("BHA", "offlineResource", content);
            }

        }

    }

    /**
     * 检查是否满足正则规则列表
     */
    public boolean hitTest(Uri uri, List<Pattern> rules) {
        if (uri == null) {
            return false;
        }

        // rules 为空，则不拦截
        if (rules.isEmpty()) {
            return false;
        }

        // 对 url 进行规则匹配
        String url = uri.toString();
        // The black list is checked before suffixes and rules, so a black-listed URL is refused
        // even when a rule would match it.
        if (isMatchBlackList(url)) {
            return false;
        }

        if (!enableURLWithSuffix(url)) {
            return false;
        }

        for (int i = 0; i < rules.size(); ++i) {
            Pattern cur = rules.get(i);
            if (cur != null && cur.matcher(url).find()) {
                Log.d("BHAOfflineResource", "Match rule " + url);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null as written, so both lookups above fall through to the disk cache.
     */
    public final String getResourceFromThirdParty(String url) {
        return null;
    }

    /**
     * 调用获取资源
     */
    public interface IResourceFetcher {
        String getResourceFromThirdParty(String url);
        String fetch(String url, Map<String, String> headers);
    }
}
