// Stand-in for the PHA SDK's ManifestManager: fetches a PHA app's manifest through the adapter's
// network handler, off the main thread, and keeps it by the URL's hash code.
package com.taobao.pha.core.manifest;

import android.net.Uri;

import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.network.INetworkHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManifestManager {
    private static final ManifestManager instance = new ManifestManager();
    private final Map<Integer, String> manifests = new ConcurrentHashMap<>();

    public static ManifestManager instance() {
        return instance;
    }

    public int startRequestManifest(final Uri uri) {
        final int hash = uri.toString().hashCode();
        final INetworkHandler handler = PHASDK.adapter() == null ? null : PHASDK.adapter().getNetworkHandler();
        if (handler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String manifest = handler.getStringSync(uri.toString(), new HashMap<String, String>());
                    if (manifest != null) {
                        manifests.put(hash, manifest);
                    }
                }
            }, "pha-manifest").start();
        }
        return hash;
    }

    public String getManifest(int hash) {
        return manifests.get(hash);
    }
}
