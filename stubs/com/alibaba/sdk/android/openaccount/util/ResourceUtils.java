// Stand-in for OpenAccount's ResourceUtils: the app's string resource of a name ("" if none).
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;

public class ResourceUtils {
    public static String getString(String name) {
        android.content.Context context = OpenAccountSDK.getAndroidContext();
        if (context == null) return "";
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
