/*
 * Declares a static OpenPluginUnit taking an activity, a bundle string, a request code and a
 * Bundle; its body is empty, so calls have no effect.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.app.Activity;
import android.os.Bundle;

public class PluginUnitUtils {

    public static void OpenPluginUnit(Activity currentActivity,
                               String bundle, int requestCode, Bundle pluginBundle) {
    }

}
