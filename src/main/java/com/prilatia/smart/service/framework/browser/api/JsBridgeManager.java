/*
 * Registers the app's bridge plugins with WindVane under the names pages use to call them.
 */
package com.prilatia.smart.service.framework.browser.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.pha.core.devtools.WVDevTools;

public final class JsBridgeManager {

    public static final String MODULE = "JsBridgeManager";

    public static void initWvJsApiGlobal(){
        WVPluginManager.registerPlugin("WVDevTools", WVDevTools.class,true);

        WVPluginManager.registerPlugin("WVWindow", WVWindow.class,true);
        WVPluginManager.registerPlugin("WVLocation", WVLocation.class,true);


        // Pages can call Base.openWindow and WVWindow.openWindow, and both reach the same handler.
        WVPluginManager.registerAlias("Base", "openWindow", "WVWindow", "openWindow");
    }
}
