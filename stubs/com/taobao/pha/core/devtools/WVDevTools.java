// Stand-in for the PHA SDK's WVDevTools JS API. The remote dev tools are not part of this build, so
// it handles no action (the bridge then answers HY_NO_HANDLER).
package com.taobao.pha.core.devtools;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVDevTools extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        return false;
    }
}
