// Stand-in for the PHA SDK's entry point: keeps the application, the adapter and the config provider.
package com.taobao.pha.core;

import android.app.Application;
import android.content.Context;

public class PHASDK {
    private static Application application;
    private static PHAAdapter adapter;
    private static IConfigProvider configProvider = new IConfigProvider.DefaultConfigProvider();

    public static synchronized void setup(Application app, PHAAdapter phaAdapter, IConfigProvider provider) {
        application = app;
        adapter = phaAdapter;
        if (provider != null) {
            configProvider = provider;
        }
    }

    public static synchronized boolean isInitialized() {
        return adapter != null;
    }

    public static PHAAdapter adapter() {
        return adapter;
    }

    public static Context context() {
        return application;
    }

    public static IConfigProvider configProvider() {
        return configProvider;
    }
}
