// Stand-in for the Breeze BLE SDK's factory: a Breeze instance; with no radio it has nothing to
// configure.
package com.aliyun.iot.breeze.api;

import android.content.Context;

public class Factory {

    public static IBreeze createBreeze(Context context) {
        return new IBreeze() {
            @Override
            public void configure(Config config) {
            }
        };
    }
}
