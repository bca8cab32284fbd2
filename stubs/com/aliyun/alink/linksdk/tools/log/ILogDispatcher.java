// Stand-in for the linksdk tools' ILogDispatcher: receives each log line (e.g. a disk cache).
package com.aliyun.alink.linksdk.tools.log;

public interface ILogDispatcher {
    void log(int level, String logType, String logData);

    void log(int level, String logType, byte[] bytes);
}
