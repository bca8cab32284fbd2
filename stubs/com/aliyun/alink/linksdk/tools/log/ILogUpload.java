// Stand-in for the linksdk tools' ILogUpload: sends logs to the cloud.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogUpload {
    void realTimeUpload(int logLevel, String moduleName, String log);

    void fileUpload(String filePath, String moduleName);
}
