/*
 * Delegate that receives AbsApplication's lifecycle callbacks and reports process facts. Its
 * onCreate installs the plugins returned by getAppPlugs, so overrides must call super.
 */
package com.alibaba.ailabs.tg.app;

import androidx.annotation.CallSuper;

import com.alibaba.ailabs.tg.utils.ObjectUtils;

public abstract class AbsApplicationProxy {
    public AbsApplication mApplication;

    public AbsApplicationProxy(AbsApplication app) {
        this.mApplication = app;
    }

    public AbsApplication getApplication() {
        return mApplication;
    }

    @CallSuper
    public void onCreate() {
        initAppPlugs();
    }

    public abstract void onTerminate();

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract int getProcessFlag();

    public abstract boolean isMainProcess();

    public abstract IAppPlug[] getAppPlugs();

    /**
     * 初始化插件
     */
    public final void initAppPlugs() {
        // Each plugin receives the owning application, in array order; the loop is skipped when
        // ObjectUtils reports the array empty.
        IAppPlug[] appPlugs = getAppPlugs();
        if (ObjectUtils.isEmpty(appPlugs)) {
            return;
        }
        for (IAppPlug appPlug : appPlugs) {
            appPlug.plugin(getApplication());
        }
    }
}
