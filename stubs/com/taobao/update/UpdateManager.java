// Stand-in for the update SDK's UpdateManager (AUS app update). There is no update server here:
// a check (at start when autoStart is set, after delayedStartTime) finds the installed version
// is the latest, so nothing is downloaded or shown.
package com.taobao.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private Config config;
    private int checkCount;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(final Config config, boolean enableUpdate) {
        this.config = config;
        if (enableUpdate && config != null && config.autoStart) {
            new Handler(Looper.getMainLooper()).postDelayed(this::checkUpdate, Math.max(0, config.delayedStartTime));
        }
    }

    public Config getConfig() {
        return config;
    }

    public synchronized void checkUpdate() {
        checkCount++;
        Log.d("UpdateManager", "no update for group " + (config == null ? "" : config.group));
    }

    public synchronized int getCheckCount() {
        return checkCount;
    }
}
