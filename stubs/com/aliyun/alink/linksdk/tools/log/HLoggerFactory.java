// Stand-in for the linksdk tools' HLoggerFactory: makes loggers that prefix their tags and log
// through the linksdk ALog.
package com.aliyun.alink.linksdk.tools.log;

import com.aliyun.alink.linksdk.tools.ALog;

public class HLoggerFactory {
    public ILogger getInstance(final String prefix) {
        final String pre = prefix == null ? "" : prefix;
        return new ILogger() {
            @Override
            public void d(String tag, String msg) {
                ALog.d(pre + tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                ALog.i(pre + tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                ALog.w(pre + tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                ALog.e(pre + tag, msg);
            }
        };
    }
}
