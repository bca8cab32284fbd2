// Stand-in for the device-center SDK's provisioning settings holder.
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

    /**
     * Only stored: this stub never reads these settings, unlike the SDK's provisioning.
     */
    public void setProvisionConfiguration(ProvisionConfigParams params) {
        if (params != null) {
            this.params = params;
        }
    }
}
