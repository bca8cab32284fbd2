// Stand-in for the AUS uploader's dependency: the context and environment uploads run with.
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    private final Context context;
    private final UploaderEnvironmentImpl2 environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this.context = context;
        this.environment = environment;
    }
}
