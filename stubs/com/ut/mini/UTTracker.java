// Stand-in for UT's UTTracker: sends one analytics hit; with no analytics server the hit is
// logged when the app enabled UT logging.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    boolean logEnabled;

    public void send(Map<String, String> hit) {
        if (hit != null && logEnabled) Log.d("UTTracker", hit.toString());
    }
}
