/*
 * Returns a tinted copy and leaves the input bitmap untouched; a null input gives a null result.
 */
package com.aliyun.iot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Bitmap helpers for the app's views.
 */
public class BitmapUtil {

    /**
     * A copy of the bitmap painted in the given color where it isn't transparent (icons take the
     * theme's action color this way).
     */
    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        if (inBitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        // SRC_IN draws the tint only where the bitmap has alpha, scaled by that alpha: an opaque
        // pixel turns fully to the tint, a half-transparent one becomes the tint at about half
        // alpha, and a clear one stays clear.
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }
}
