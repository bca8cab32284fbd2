// Stand-in for the Breeze BLE SDK's factory (com.aliyun.iot.breeze.api.Factory). This host has no
// radio: the Breeze instance made here only keeps the configuration it is given.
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
