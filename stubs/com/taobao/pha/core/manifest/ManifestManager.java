// Stand-in for the PHA SDK's ManifestManager: names a PHA app's manifest request by the URL's hash
// code. The container here loads the manifest URL itself as the app's page (see AppController), so
// nothing is fetched ahead.
package com.taobao.pha.core.manifest;

import android.net.Uri;

public class ManifestManager {
    private static final ManifestManager instance = new ManifestManager();

    public static ManifestManager instance() {
        return instance;
    }

    public int startRequestManifest(final Uri uri) {
        return uri.toString().hashCode();
    }
}
