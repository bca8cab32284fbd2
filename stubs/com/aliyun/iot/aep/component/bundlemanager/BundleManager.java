// Stand-in for the aep SDK's plugin bundle manager (com.aliyun.iot.aep.component.bundlemanager):
// told which plugin bundles to keep and when to forget them all; nothing here reads the list, so
// it keeps none.
package com.aliyun.iot.aep.component.bundlemanager;

public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public void addPlugin(String pluginUrl) {
    }

    public void clearAll() {
    }
}
