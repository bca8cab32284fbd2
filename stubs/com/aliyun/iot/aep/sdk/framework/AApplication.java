// Stand-in for the aep SDK framework's AApplication: the Application base class that keeps the
// process-wide instance and the SDK's channel bus.
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

import com.aliyun.iot.aep.sdk.framework.bus.ChannelBus;

public class AApplication extends Application {
    private static AApplication instance;
    private final ChannelBus bus = new ChannelBus();

    public static AApplication getInstance() {
        return instance;
    }

    public ChannelBus getBus() {
        return bus;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
