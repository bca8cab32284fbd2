/*
 * Plays a one-shot reveal of a check mark: a background image is drawn over the check and slides
 * right as the animation advances. init builds a 500 ms animator from 0 to 70 that stores each
 * value in checkProgress and requests a redraw. start() runs the animator, and onDraw paints using
 * whatever checkProgress holds. Both bitmaps are rendered at the view's size on the first draw and
 * cached until clear() recycles them.
 */
package com.aliyun.iot.deviceadd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.component.R;

public class SuccessAnimationView extends View {
    /**
     * Horizontal offset in pixels of the background bitmap: 0 until the animation runs and 70 at
     * its end.
     */
    public int checkProgress = 0;
    public Bitmap mBitmap;
    public ValueAnimator valueAnimator;


    public Bitmap mBackgroundBitmap;


    public SuccessAnimationView(Context context) {
        super(context);
        init();
    }

    public SuccessAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuccessAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = getWidth();
        int h = getHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //注意，下面三行代码要用到，否在在View或者surfaceview里的canvas.drawBitmap会看不到图
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    public void clear() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
    }

    public void init() {
        // Runs once, since the repeat count is 0, over 500 ms; until start() is called, onDraw
        // keeps drawing at offset 0.
        valueAnimator = ValueAnimator.ofInt(0, 70);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the animator field rather than the callback argument; the two are the same
                // object while the field is set.
                checkProgress = (int) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });

    }

    public void start() {
        valueAnimator.start();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // Cached bitmaps are reused across frames; after clear() they are null and get rebuilt
        // here at the current view size, which must already be laid out.
        if (mBitmap == null) {
            mBitmap = drawableToBitamp(getResources().getDrawable(R.drawable.ilop_component_choose_ok_write));
        }
        if (mBackgroundBitmap == null) {
            mBackgroundBitmap = drawableToBitamp(getResources().getDrawable(R.drawable.ilop_component_device_connent_back_main_color));
            // With customization on, the customized background replaces the one just rendered.
            if (Customize.getInstance().isCustomized()) {
                mBackgroundBitmap = drawableToBitamp(getResources().getDrawable(R.drawable.ilop_component_device_connent_back_main_color_app_factory));
            }
        }
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // The background is painted after the check, so it lies on top of it. At checkProgress 35
        // it starts 35 pixels from the left, leaving that left strip of the check uncovered.
        canvas.drawBitmap(mBackgroundBitmap, checkProgress, 0, paint);

    }
}
