/*
 * Holds one process-wide UtilsConfig whose only state is an application Context set by
 * setAppContext. The nested holder class creates the instance when getInstance first touches it,
 * and class loading makes that creation thread-safe.
 */
package com.alibaba.ailabs.tg;

import android.annotation.SuppressLint;
import android.content.Context;

public class UtilsConfig {
    public Context mContext;
    private UtilsConfig() {
    }

    public static UtilsConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * utils sdk 的初始化接口
     *
     * @param context 请确保传入的Context一定为AppContext
     */
    public void setAppContext(Context context) {
        mContext = context;
    }

    public Context getAppContext() {
        return mContext;
    }

    @SuppressLint("StaticFieldLeak")
    public static class SingletonHolder {
        public static final UtilsConfig INSTANCE = new UtilsConfig();
    }
}
