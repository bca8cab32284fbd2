// Stand-in for the Breeze BLE SDK's factory: a Breeze instance that keeps its configuration.
package com.aliyun.iot.breeze.api;

import android.content.Context;

public class Factory {

    public static IBreeze createBreeze(Context context) {
        return new IBreeze() {
            private Config config;

            @Override
            public void configure(Config config) {
                this.config = config;
            }
        };
    }
}
