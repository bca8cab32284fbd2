/*
 * Factory that yields the container proxy for a given Android context.
 */
package com.aliyun.sdk.lighter.runtime;

import android.content.Context;

public interface IBHAContainerHandler {
    public IBHAContainerProxy getContainerProxy(Context context);
}
