/*
 * Plugin contract declaring initialisation and start hooks, patch query-and-load, and an exit
 * call, with no implementation here.
 */
package com.aliyun.iot.utils;

import android.app.Application;

public interface IHotFixPlugin extends IBaseAdapterPlugin {
    public void initUT(Application app);

    public void initSophix(Application app, boolean isDebug);

    public void queryAndLoadNewPatch();

    public void startUT();

    public void crashApiExit();
}
