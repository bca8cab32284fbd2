// Stand-in for TLog's TLogInitializer: the log SDK's settings (level, identity, uploader and
// message sender), set through its builder.
package com.taobao.tao.log;

import android.app.Application;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.message.TLogRealtimeMessenger;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tlog.adapter.TLogDataStatistics;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    private LogLevel logLevel = LogLevel.D;
    private String namePrefix;
    private String processName;
    private String appKey;
    private String appVersion;
    private String userNick;
    private String utdid;
    private String appId;
    private String packageName;
    private String rsaPublicKey;
    private boolean debugMode;
    private boolean initialized;
    private Application application;
    private TLogUploader logUploader;
    private TLogMessage messageSender;
    private TLogRealtimeMessenger realtimeMessenger;
    private TLogDataStatistics statistics;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUserNick(String nick) {
        userNick = nick;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublicKey = key;
    }

    public void setLogUploader(TLogUploader uploader) {
        logUploader = uploader;
    }

    public void setMessageSender(TLogMessage sender) {
        messageSender = sender;
    }

    public Builder builder(Application application, LogLevel level, String namePrefix, String processName, String appKey, String appVersion) {
        return new Builder(application, level, namePrefix, processName, appKey, appVersion);
    }

    public class Builder {
        private Builder(Application app, LogLevel level, String prefix, String process, String key, String version) {
            application = app;
            logLevel = level != null ? level : LogLevel.D;
            namePrefix = prefix;
            processName = process;
            appKey = key;
            appVersion = version;
        }

        public Builder setApplication(Application app) { application = app; return this; }
        public Builder setDebugMode(boolean debug) { debugMode = debug; return this; }
        public Builder setSecurityKey(String key) { return this; }
        public Builder setUserNick(String nick) { userNick = nick; return this; }
        public Builder setUtdid(String id) { utdid = id; return this; }
        public Builder setAppId(String id) { appId = id; return this; }
        public Builder setProcessName(String name) { processName = name; return this; }
        public Builder setPackageName(String name) { packageName = name; return this; }
        public Builder setTLogStatistics(TLogDataStatistics data) { statistics = data; return this; }
        public Builder setRealTimeMessageSender(TLogRealtimeMessenger messenger) { realtimeMessenger = messenger; return this; }
        public Builder enableLogIntercept(boolean intercept, boolean interceptMain) { return this; }

        /**
         * This only marks the SDK as initialised. Unlike TLog, which starts writing its log files
         * here, no file is opened. The uploader, messenger and statistics stored above are never
         * used, and setSecurityKey and enableLogIntercept drop their arguments.
         */
        public void init() {
            initialized = true;
        }
    }
}
