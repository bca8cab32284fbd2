// Stand-in for the Breeze BLE SDK's configuration (debug mode, logging and its level). There is no
// Breeze engine here to apply it, so it holds nothing.
package com.aliyun.iot.breeze.api;

public class Config {

    private Config() {
    }

    public static class Builder {

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder log(boolean log) {
            return this;
        }

        public Builder logLevel(int logLevel) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
