// Stand-in for the AUS uploader's environment: which app key (by environment index) uploads use.
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
