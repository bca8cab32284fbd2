// Stand-in for TLog's TLogDataStatistics: counts the log SDK's events.
package com.taobao.tlog.adapter;

import android.content.Context;

public class TLogDataStatistics {
    private final Context context;
    private int count;

    public TLogDataStatistics(Context context) {
        this.context = context;
    }

    public synchronized void count() {
        count++;
    }

    public synchronized int getCount() {
        return count;
    }
}
