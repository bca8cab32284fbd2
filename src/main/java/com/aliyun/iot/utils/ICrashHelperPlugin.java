/*
 * Plugin contract with an initialisation that takes context, id, bundle and a monitor flag, plus
 * exit and native-crash hooks.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.os.Bundle;

public interface ICrashHelperPlugin extends IBaseAdapterPlugin {
    void init(Context context, String gid, Bundle globalpros, boolean monitor);

    void onExit();

    void nativeCrash(int type);
}
