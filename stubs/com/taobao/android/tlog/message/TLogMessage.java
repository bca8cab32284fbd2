// Stand-in for TLog's TLogMessage: sends TLog's messages over the push channel (none here).
package com.taobao.android.tlog.message;

public class TLogMessage {
}
