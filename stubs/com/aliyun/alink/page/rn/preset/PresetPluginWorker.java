// Stand-in for the React Native container's preset plugin worker (com.aliyun.alink.page.rn.preset): one
// source of preset plugin data (the subclass opens the stream); run() hands its data to the manager.
package com.aliyun.alink.page.rn.preset;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public abstract class PresetPluginWorker implements Runnable {
    protected Context context;
    protected BonePluginPresettingManager manager;

    public PresetPluginWorker(Context context, BonePluginPresettingManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** The preset data, or null when this source has none. */
    public abstract InputStream openPresetStream();

    @Override
    public void run() {
        InputStream in = openPresetStream();
        if (in == null) {
            return;
        }
        try {
            manager.preset(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
