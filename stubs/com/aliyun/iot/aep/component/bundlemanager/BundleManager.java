// Stand-in for the aep SDK's plugin bundle manager (com.aliyun.iot.aep.component.bundlemanager):
// the plugin bundle URLs the app asked to keep; clearAll() forgets them.
package com.aliyun.iot.aep.component.bundlemanager;

import java.util.LinkedHashSet;
import java.util.Set;

public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();
    private final Set<String> plugins = new LinkedHashSet<>();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlugin(String pluginUrl) {
        if (pluginUrl != null) plugins.add(pluginUrl);
    }

    public synchronized void clearAll() {
        plugins.clear();
    }
}
