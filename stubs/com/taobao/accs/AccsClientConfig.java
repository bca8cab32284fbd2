// Stand-in for ACCS's AccsClientConfig: one push client's app key, environment and tag.
package com.taobao.accs;

public class AccsClientConfig {
    private final String appKey;
    private final int configEnv;
    private final boolean keepAlive;
    private final String tag;

    private AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        configEnv = builder.configEnv;
        keepAlive = builder.keepAlive;
        tag = builder.tag;
    }

    public String getAppKey() { return appKey; }
    public String getTag() { return tag; }

    public static class Builder {
        private String appKey;
        private int configEnv;
        private boolean keepAlive;
        private String tag = "default";

        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }
        public Builder setConfigEnv(int configEnv) { this.configEnv = configEnv; return this; }
        public Builder setKeepAlive(boolean keepAlive) { this.keepAlive = keepAlive; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }

        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.isEmpty()) throw new AccsException("appkey null");
            return new AccsClientConfig(this);
        }
    }
}
