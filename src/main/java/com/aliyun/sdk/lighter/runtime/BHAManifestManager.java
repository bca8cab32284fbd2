/*
 * Keeps the web-app manifests that pages load in memory and builds manifest locations from page
 * URIs. loadManifest builds a BHAManifest, from content cached at the derived manifest URI when
 * BHAManifestCacheManager has any and otherwise from the page and app-manifest string. It stores
 * the manifest under its own hashCode and returns that int as a handle. Callers later pass the
 * handle to getManifest and finally to onDestroy, which removes the entry and tears it down.
 * fetchManifest and parseManifestUri are static helpers for a synchronous network fetch of the
 * manifest.
 */
package com.aliyun.sdk.lighter.runtime;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;

import java.util.HashMap;
import java.util.Map;

public class BHAManifestManager {

    public static final String TAG = "BHAManifestManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile BHAManifestManager instance;

    /**
     * Keyed by each manifest's hashCode, as returned from loadManifest; entries stay until
     * onDestroy is called with the same key. A plain HashMap, so it has no locking of its own.
     */
    public final Map<Integer, BHAManifest> manifestMap = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: only the first caller that sees null takes the class lock, and the
     * second null check inside stops two threads from each creating an instance.
     */
    public static BHAManifestManager getInstance() {
        if (instance == null) {
            synchronized (BHAManifestManager.class) {
                if (instance == null) {
                    instance = new BHAManifestManager();
                }
            }
        }
        return instance;
    }

    public BHAManifest getManifest(int key) {
        return manifestMap.get(key);
    }

    @UiThread
    public int loadManifest(Uri pageUri, String appManifest) {
        return loadManifest(pageUri,appManifest,false);
    }

    /**
     * Returns 0 for a null page URI, so 0 means that no manifest was stored. forceLoad and
     * appManifest do not affect the cached path.
     */
    public int loadManifest(Uri pageUri, String appManifest, boolean forceLoad) {
        if(pageUri == null) return 0;
        // cache update
        BHAManifestCacheManager cacheManager = BHAManifestCacheManager.getInstance();
        if(cacheManager != null){
            Uri manifestUri = parseManifestUri(pageUri);
            String cachedManifest = cacheManager.getValidCachedContent(manifestUri);
            // A valid cached copy wins: the manifest is set up from the cached text and the
            // network-backed constructor below is not reached.
            if(cachedManifest != null){
                BHAManifest newCacheManifest = new BHAManifest(mainHandler,pageUri);
                newCacheManifest.setup(pageUri,cachedManifest);
                int key = newCacheManifest.hashCode();
                manifestMap.put(key,newCacheManifest);
                return key;
            }
        }
        // No cache manager or no valid cached content, so the manifest is built from the page URI
        // and the app-manifest string.
        BHAManifest newManifest = new BHAManifest(pageUri, appManifest, false, mainHandler , false);
        int key = newManifest.hashCode();
        manifestMap.put(key,newManifest);
        return key;
    }

    /**
     * Removing before calling onDestroy means a second call with the same key finds nothing and
     * does nothing.
     */
    public void onDestroy(int key) {
        BHAManifest manifest = manifestMap.remove(key);
        if (manifest != null) {
            manifest.onDestroy();
        }
    }

    /**
     * Reports a "manifestRequest" success alarm with the page URL when a logger is set, then
     * blocks on the network handler's syncRequest for the derived manifest URI. Returns null for a
     * null page URI.
     */
    public static String fetchManifest(Uri pageUri) {
        if (pageUri == null) return null;
        Uri manifestUri = null;
        String pageUrl = pageUri.toString();

        if( BHAGlobal.instance() != null ){
            IBHALoggerHandler loggerHandler = BHAGlobal.instance().loggerHandler();
            if(loggerHandler != null){
                JSONObject logData = new JSONObject();
                logData.put("url", pageUrl);
                loggerHandler.reportAlarmSuccess("BHA","manifestRequest",logData.toJSONString());
            }
        }

        manifestUri = parseManifestUri(pageUri);
        JSONObject requestData = new JSONObject();
        requestData.put("url", manifestUri);

        return BHAGlobal.instance().networkHandler().syncRequest(requestData);
    }

    /**
     * Returns null unless the path contains both "offlineapp" and "source". The manifest URL is
     * cut from the full page URL right after the app folder.
     */
    public static Uri parseManifestUri(Uri pageUri){
        Uri manifestUri;
        String manifestUrl = null;
        String pageUrl = pageUri.toString();
        String path = pageUri.getPath();
        if(path.contains("offlineapp") && path.contains("source")){
            //简单处理兼容offline的app id
            String []paths = path.replaceFirst("offlineapp","#############").replaceFirst("source","#############").split("#############");
            if(paths.length == 3){
                String segment = paths[1];
                // Splitting the middle piece "/abc/" on "/" gives ["", "abc"], so index 1 is the
                // folder. A middle piece with no folder leaves manifestUrl null.
                String []segments = segment.split("\\/");
                if(segments.length > 1){
                    String folder = segments[1];
                    // For a page whose URL ends "/offlineapp/abc/source/index.html", the text up
                    // to and including the first "abc" is kept, giving
                    // ".../offlineapp/abc/manifest.json".
                    manifestUrl = pageUrl.substring(0,pageUrl.indexOf(folder)+folder.length()).concat("/manifest.json");
                }
            }
        }
        manifestUri = manifestUrl != null ? Uri.parse(manifestUrl) : null;
        return manifestUri;
    }
}
