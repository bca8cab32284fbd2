/*
 * Vibrates once for the given number of milliseconds, choosing the API by platform level.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short vibration as feedback when a drag starts.
 */
public class VibrateUtil {

    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            // A null context, a missing vibrator service or hardware with no vibrator all return
            // without effect.
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26 (O) on. Older versions take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
