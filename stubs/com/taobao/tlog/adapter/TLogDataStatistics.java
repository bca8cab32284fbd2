// Stand-in for TLog's TLogDataStatistics (the log SDK's event counts; nothing counts here).
package com.taobao.tlog.adapter;

import android.content.Context;

public class TLogDataStatistics {
    public TLogDataStatistics(Context context) {
    }
}
