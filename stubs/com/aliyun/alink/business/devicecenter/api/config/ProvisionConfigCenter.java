// Stands in for the device-center SDK's ProvisionConfigCenter: holds the app context and the
// provisioning options that device adding reads.
package com.aliyun.alink.business.devicecenter.api.config;

import android.content.Context;

public class ProvisionConfigCenter {
    private static final ProvisionConfigCenter INSTANCE = new ProvisionConfigCenter();
    private Context context;
    private ProvisionConfigParams params = new ProvisionConfigParams();

    public static ProvisionConfigCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setProvisionConfiguration(ProvisionConfigParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    public Context getContext() {
        return context;
    }

    public ProvisionConfigParams getProvisionConfiguration() {
        return params;
    }
}
