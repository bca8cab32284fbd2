// Stand-in for the linksdk thing model's resource helper: reads a raw device model / mocked
// response from one of the app's raw resources (null when it cannot be read).
package com.aliyun.alink.linksdk.tmp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResHelper {
    public static String getRawDeviceModel(Context context, int rawResId) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
