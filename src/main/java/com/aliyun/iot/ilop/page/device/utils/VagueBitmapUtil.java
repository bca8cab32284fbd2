/*
 * Builds a small blurred-looking background bitmap and records the state needed to decide when it
 * must be rebuilt. setViewBackground fills a 20x20 bitmap with a base colour, lays white at alpha
 * depth over it, and reads back the blended colour. It then draws that colour onto a fresh bitmap
 * as a left-to-right gradient from alpha 99 to 255. The base colour depends on whether the scene
 * count is positive and whether the display is tall, which isAllScreenDevice works out once and
 * caches in static flags. judgeModifyVague compares a new scene count with the sceneNum saved by
 * the last build.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;

public class VagueBitmapUtil {

    public static Bitmap vagueBitmap;
    public static int vagueStartAlpha = 99;
    public static int vagueStopAlpha = 255;
    public static int vagueBitmapWidth = 20;
    public static int vagueBitmaphight = 20;

    public static final String TAG = "VagueBitmapUtil";
    public static int sceneNum = -1;

    /**
     * Set on the first call and never cleared, so the screen check runs at most once per process
     * unless these fields are reset from outside.
     */
    public static volatile boolean mHasCheckAllScreen;
    public static volatile boolean mIsAllScreenDevice;

    /**
     * 判断是否是全面屏
     */
    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before any check, so the early API return and a null WindowManager both
        // leave a cached false result.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full physical display size, including areas taken by system
            // bars.
            display.getRealSize(point);
            float width, height;
            // Sorting into short and long sides makes the ratio the same in portrait and
            // landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Worked example: 1080x2160 gives 2160/1080 = 2.0, so the device counts as tall;
            // 1080x1920 gives about 1.78, so it does not.
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }


    public static Bitmap setViewBackground(int depth, int scene) {
        try {
            Paint paint = new Paint();
            // Saved before anything that can throw, so even a failed build updates the count that
            // judgeModifyVague compares against.
            sceneNum = scene;
            int defaultColor = AApplication.getInstance().getResources()
                .getColor(R.color.device_color_NoHaveScene);
            if (isAllScreenDevice(AApplication.getInstance().getApplicationContext())) {

                defaultColor = AApplication.getInstance().getResources()
                    .getColor(R.color.device_color_NoHaveScene_FullScreen);

            }

            int costomColor = defaultColor;
            // Only a positive count selects the HaveScene colours; zero or a negative count keeps
            // the NoHaveScene colour chosen above.
            if (sceneNum > 0) {
                if (isAllScreenDevice(AApplication.getInstance().getApplicationContext())) {
                    costomColor = AApplication.getInstance().getResources()
                        .getColor(R.color.device_color_HaveScene_FullScreen);
                } else {
                    costomColor = AApplication.getInstance().getResources()
                        .getColor(R.color.device_color_HaveScene);
                }
            }
            vagueBitmap = Bitmap
                .createBitmap(vagueBitmapWidth, vagueBitmaphight, Bitmap.Config.ARGB_8888);
            paint.setColor(costomColor);
            Canvas canvas = new Canvas(vagueBitmap);
            // 纯色背景
            canvas.drawRect(0, 0, vagueBitmapWidth, vagueBitmaphight, paint);
            // depth is the alpha of the white layer, so a larger depth lightens the base colour
            // more.
            paint.setColor(Color.argb(depth, 255, 255, 255));
            // 半透明的上层背景
            canvas.drawRect(0, 0, vagueBitmapWidth, vagueBitmaphight, paint);

            int x = 0;
            int y = 0;
            // Both rectangles cover the whole bitmap, so any pixel holds the same blend; only its
            // red, green and blue are kept, and its alpha is dropped.
            int color = vagueBitmap.getPixel(x, y);

            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);

            // 从左到右，从半透明到不透明的渐变
            LinearGradient linearGradient = new LinearGradient(0, 0, vagueBitmapWidth, 0,
                new int[]{
                    Color.argb(vagueStartAlpha, red, green, blue),
                    Color.argb(vagueStopAlpha, red, green, blue)},
                null, Shader.TileMode.CLAMP);

            // The shader runs from x 0 to the bitmap width, and CLAMP holds the end colours past
            // either edge.
            Paint linearPaint = new Paint();
            linearPaint.setShader(linearGradient);
            // A new transparent bitmap replaces the sampled one, so the gradient's partial alpha
            // is not drawn over the opaque blend.
            vagueBitmap = Bitmap
                .createBitmap(vagueBitmapWidth, vagueBitmaphight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(vagueBitmap);
            // 画出渐变的背景
            canvas1.drawRect(0, 0, vagueBitmapWidth, vagueBitmaphight, linearPaint);
        } catch (Exception e) {
            // On any exception the caller gets null, while vagueBitmap keeps whatever it last
            // held.
            ILog.e(TAG, e.getMessage());
            return null;
        }
        return vagueBitmap;
    }


    /**
     * Returns true when the count crosses between zero and positive, or when no background has
     * been built yet. For example, if the saved count is 3, a new value of 5 returns false and 0
     * returns true. A negative scene with a saved count of zero or more returns false.
     */
    public static boolean judgeModifyVague(int scene) {
        if (scene == 0 && sceneNum > 0) {
            return true;
        }
        if (scene > 0 && sceneNum == 0) {
            return true;
        }
        // 尚未生成过背景
        if (sceneNum < 0) {
            return true;
        }

        return false;
    }


}
