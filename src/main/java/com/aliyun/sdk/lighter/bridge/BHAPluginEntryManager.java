/*
 * Gives one web view plugin instances that are created lazily, and forwards activity results and
 * destruction to them. getEntry looks up the class registered in BHAPluginManager, creates it,
 * initializes it with this manager's context and web view, and caches it by name. The later
 * lifecycle calls reach only plugins that were already created. All access to the map is
 * synchronized on the manager.
 */
package com.aliyun.sdk.lighter.bridge;

import android.content.Context;
import android.content.Intent;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS API objects of one web view: each registered plugin is made (and initialized for the web
 * view) the first time the page calls it, then kept until the web view goes.
 */
public class BHAPluginEntryManager {
    private static final String TAG = "BHAPluginEntryManager";
    private final Context context;
    private final IBHAWebView webView;
    private final Map<String, Object> entries = new HashMap<>();

    public BHAPluginEntryManager(Context context, IBHAWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /** The page's instance of the named plugin; null when no plugin has that name. */
    public synchronized Object getEntry(String name) {
        Object entry = entries.get(name);
        if (entry != null) {
            return entry;
        }
        // A missing or failing plugin is not cached, so each later call for that name repeats the
        // lookup or the creation.
        Class<? extends BHAJSApiPlugin> clazz = BHAPluginManager.getPluginClass(name);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. Any exception here, including one thrown by
            // initialize, is logged and reported as null.
            BHAJSApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            entries.put(name, plugin);
            return plugin;
        } catch (Exception e) {
            ALog.e(TAG, "create plugin " + name + " failed: " + e);
            return null;
        }
    }

    /**
     * Copies the plugins under the lock, so the loops that call into them hold no lock while the
     * plugins run.
     */
    private synchronized List<BHAJSApiPlugin> plugins() {
        List<BHAJSApiPlugin> list = new ArrayList<>();
        for (Object entry : entries.values()) {
            if (entry instanceof BHAJSApiPlugin) {
                list.add((BHAJSApiPlugin) entry);
            }
        }
        return list;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (BHAJSApiPlugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onDestroy() {
        for (BHAJSApiPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
        synchronized (this) {
            entries.clear();
        }
    }
}
