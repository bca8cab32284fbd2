// Stand-in for TLog's TLogRealtimeMessenger: sends real-time log messages (none here).
package com.taobao.android.tlog.message;

public class TLogRealtimeMessenger {
}
