// Stand-in for the linksdk tools' ILogger: a tagged logger made by HLoggerFactory.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
