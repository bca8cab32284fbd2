// Stand-in for the AUS uploader's global settings: the context, the app key of each environment
// index (0 online, 1 pre-release, 2 daily) and the dependency in use.
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

import com.uploader.portal.UploaderDependencyImpl;

public class UploaderGlobal {
    private static Context context;
    private static final SparseArray<String> elements = new SparseArray<>();
    private static UploaderDependencyImpl dependency;

    public static synchronized void setContext(Context appContext) {
        context = appContext;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized void putElement(int environment, String appKey) {
        elements.put(environment, appKey);
    }

    public static synchronized String getElement(int environment) {
        return elements.get(environment);
    }

    public static synchronized void putDependency(UploaderDependencyImpl uploaderDependency) {
        dependency = uploaderDependency;
    }
}
