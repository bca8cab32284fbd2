/*
 * Services come back as Object, so callers cast them to the interface they expect. getParent links
 * this proxy to another one.
 */
package com.alibaba.android.common;

import android.content.Context;

/**
 * A source of shared services (logger, thread pool ...) looked up by name, with the application
 * context they run in.
 */
public interface ServiceProxy {
    Object getService(String name);

    Context getApplicationContext();

    void setApplicationContext(Context context);

    ServiceProxy getParent();
}
