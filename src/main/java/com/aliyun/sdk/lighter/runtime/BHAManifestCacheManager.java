/*
 * Process-wide cache of manifests keyed by address string, with a cache-state integer for each
 * entry. putItem writes both maps and a file holding the state, a newline and the manifest JSON.
 * When memory has no entry, getValidCachedContent falls back to reading that file, then answers
 * only if the state equals BHA_MANIFEST_CACHE_TYPE_VALID. All public methods synchronize on the
 * single instance.
 */
package com.aliyun.sdk.lighter.runtime;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Manifests by their address, each with its cache state (BHAManifest.BHA_MANIFEST_CACHE_TYPE_*):
 * kept in memory and, once the container has a context, in files under its cache directory so that
 * they outlive the process. Only a VALID manifest is handed out.
 */
public class BHAManifestCacheManager {
    private static final String TAG = "BHAManifestCacheManager";
    private static final BHAManifestCacheManager instance = new BHAManifestCacheManager();
    private final Map<String, String> contents = new HashMap<>();
    private final Map<String, Integer> types = new HashMap<>();

    public static BHAManifestCacheManager getInstance() {
        return instance;
    }

    public synchronized void putItem(Uri uri, JSONObject manifest, int type) {
        if (uri == null || manifest == null) {
            return;
        }
        String key = uri.toString();
        String content = manifest.toJSONString();
        contents.put(key, content);
        types.put(key, type);
        // Without a context, file() returns null and the manifest is kept in memory only.
        File file = file(key);
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Format is the state in decimal, a newline, then the JSON, e.g. "2\n{...}" for
                // state 2. load splits the text at the first newline.
                out.write((type + "\n" + content).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                BHALogUtils.loge(TAG, "write manifest cache failed: " + e);
            }
        }
    }

    /** The cached manifest of the address when its state is VALID, else null. */
    public synchronized String getValidCachedContent(Uri uri) {
        if (uri == null) {
            return null;
        }
        String key = uri.toString();
        // Only the first miss reads the disk; after that the loaded pair is served from memory. A
        // missing or unreadable file leaves no entry, so later calls try the file again.
        if (!contents.containsKey(key)) {
            load(key);
        }
        Integer type = types.get(key);
        // The null check comes first so that a missing state is never unboxed.
        if (type == null || type != BHAManifest.BHA_MANIFEST_CACHE_TYPE_VALID) {
            return null;
        }
        return contents.get(key);
    }

    private void load(String key) {
        File file = file(key);
        if (file == null || !file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Loops because one read may return fewer bytes than asked for. A file that turns out
            // shorter stops at end of stream, and only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(bytes, 0, read, StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // A file with no newline, or one that starts with the newline, is ignored. A state
            // that is not a number is caught and logged.
            if (newline > 0) {
                types.put(key, Integer.parseInt(text.substring(0, newline)));
                contents.put(key, text.substring(newline + 1));
            }
        } catch (IOException | NumberFormatException e) {
            BHALogUtils.loge(TAG, "read manifest cache failed: " + e);
        }
    }

    private File file(String key) {
        Context context = BHAGlobal.instance().context();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "bha_manifest");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file name is the hex form of the address string's hashCode plus ".json", so a given
        // address maps to the same file in every process.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".json");
    }
}
