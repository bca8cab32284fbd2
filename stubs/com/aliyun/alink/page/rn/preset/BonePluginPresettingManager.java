// Stand-in for the React Native container's plugin presetting manager (com.aliyun.alink.page.rn.preset):
// preset plugin bundles shipped with the app are copied once into the plugin directory
// (files/bone_preset/), each source under its own numbered file; reset() forgets them so that they are
// copied again.
package com.aliyun.alink.page.rn.preset;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BonePluginPresettingManager {
    private static BonePluginPresettingManager instance;
    private final File dir;

    private BonePluginPresettingManager(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "bone_preset");
    }

    public static synchronized BonePluginPresettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BonePluginPresettingManager(context);
        }
        return instance;
    }

    /** Copies one source's preset data; returns the file it went to. */
    public synchronized File preset(InputStream in) throws IOException {
        dir.mkdirs();
        String[] existing = dir.list();
        File out = new File(dir, "preset_" + (existing == null ? 0 : existing.length));
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        }
        return out;
    }

    public synchronized File[] getPresetFiles() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    public synchronized void reset() {
        for (File f : getPresetFiles()) {
            f.delete();
        }
    }
}
