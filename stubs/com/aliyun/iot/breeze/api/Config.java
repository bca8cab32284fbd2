// Stand-in for the Breeze BLE SDK's configuration (debug mode, logging and its level).
package com.aliyun.iot.breeze.api;

public class Config {
    public final boolean debug;
    public final boolean log;
    public final int logLevel;

    private Config(Builder builder) {
        this.debug = builder.debug;
        this.log = builder.log;
        this.logLevel = builder.logLevel;
    }

    public static class Builder {
        private boolean debug;
        private boolean log;
        private int logLevel;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
