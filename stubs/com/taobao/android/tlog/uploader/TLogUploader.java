// Stand-in for TLog's TLogUploader: uploads log files; there is no log server here.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
