// Stand-in for UT's UTTracker: sends one analytics hit; with no analytics server the hits are
// kept in memory (the most recent ones) and logged when the app enabled UT logging.
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private static final int MAX_KEPT = 200;
    private final List<Map<String, String>> sent = new ArrayList<>();
    boolean logEnabled;

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) return;
        if (sent.size() >= MAX_KEPT) sent.remove(0);
        sent.add(new HashMap<>(hit));
        if (logEnabled) Log.d("UTTracker", hit.toString());
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sent);
    }
}
