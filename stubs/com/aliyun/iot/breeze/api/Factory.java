// Stand-in for the Breeze BLE SDK's factory: one engine per process; this host has no radio, so the
// engine only keeps the configuration it is given.
package com.aliyun.iot.breeze.api;

import android.content.Context;

public class Factory {
    private static Engine engine;

    public static synchronized IBreeze createBreeze(Context context) {
        if (engine == null) {
            engine = new Engine();
        }
        return engine;
    }

    static class Engine implements IBreeze {
        private volatile Config config;

        @Override
        public void configure(Config config) {
            this.config = config;
        }
    }
}
