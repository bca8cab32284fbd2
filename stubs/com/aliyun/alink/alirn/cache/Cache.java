// Stand-in for the React Native container SDK's plugin cache: a plugin bundle is fetched once from its
// URL (http, https or file) into the app's cache directory ("alirn/", named by the URL's hash) on a
// background thread; later asks for the same URL get the cached file.
package com.aliyun.alink.alirn.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Cache {

    private static File dir(Context context) {
        File dir = new File(context.getCacheDir(), "alirn");
        dir.mkdirs();
        return dir;
    }

    private static File file(Context context, String url) {
        return new File(dir(context), Integer.toHexString(url.hashCode()) + ".jsbundle");
    }

    /** The cached file of url, or null when it is not cached. */
    public String getCacheFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File f = file(context, url);
        return f.isFile() && f.length() > 0 ? f.getAbsolutePath() : null;
    }

    public void addPluginAsync(final Context context, final String url, final CacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = getCacheFile(context, url);
                if (path == null && url != null) {
                    path = fetch(context, url);
                }
                if (callback != null) {
                    callback.onFileReady(path);
                }
            }
        }, "alirn-cache").start();
    }

    private String fetch(Context context, String url) {
        File out = file(context, url);
        File tmp = new File(out.getPath() + ".part");
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            return tmp.length() > 0 && tmp.renameTo(out) ? out.getAbsolutePath() : null;
        } catch (Exception e) {
            tmp.delete();
            return null;
        }
    }
}
