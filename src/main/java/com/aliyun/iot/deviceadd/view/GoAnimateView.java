/*
 * Draws a rounded card in which a second image layer sweeps across a backdrop in a loop. init
 * stacks the backdrop and a moving image in a LayerDrawable, using a customized image when
 * customization is on. It also sets up an endless ValueAnimator that shifts the moving layer's
 * horizontal bounds and requests a redraw on each update. onDraw starts the animator on its first
 * pass; on later passes it renders the layers into a bitmap the size of the view and masks it to
 * round corners before painting. clear() stops the animator and drops the drawable, after which
 * onDraw paints nothing.
 */
package com.aliyun.iot.deviceadd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.component.R;

public class GoAnimateView extends View {
    public Bitmap mBitmap;
    public Drawable[] layers;
    public LayerDrawable layerDrawable;
    public ValueAnimator valueAnimator;
    public Paint p = new Paint();

    public GoAnimateView(Context context) {
        super(context);
        init();
    }

    public GoAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //初始化图层和动画，全局变量赋值
    private void init() {
        layers = new Drawable[2];
        layers[0] = getResources().getDrawable(R.drawable.ilop_component_device_connent_back);
        layers[1] = getResources().getDrawable(R.drawable.ilop_component_animation_img);
        if (Customize.getInstance().isCustomized()) {
            layers[1] = getResources().getDrawable(R.drawable.ilop_component_animation_img_app_factory);
        }
        layers[1].setBounds(layers[1].getIntrinsicWidth(), 0, 0, layers[1].getBounds().bottom);
        layerDrawable = new LayerDrawable(layers);
        // The sweep runs from minus to plus the image's intrinsic width. With a 100-pixel image
        // the layer spans -100..0 at the start and 100..200 at the end, taking 1250 ms per pass.
        valueAnimator = ValueAnimator.ofInt(-layers[1].getIntrinsicWidth(), layers[1].getIntrinsicWidth());
        valueAnimator.setDuration(1250);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the sweep restarts until clear()
        // cancels it.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.addUpdateListener(valueAnimator -> {
            // Moves the layer only horizontally, keeping its width at the intrinsic width and its
            // current bottom; postInvalidate lets the redraw request come from the animator
            // callback.
            layers[1].setBounds(((Integer) valueAnimator.getAnimatedValue()), 0, (((Integer) valueAnimator.getAnimatedValue()) + layers[1].getIntrinsicWidth()), layers[1].getBounds().bottom);

            postInvalidate();
        });
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = getWidth();
        int h = getHeight();

        Bitmap bitmap2 = null;

        // The bitmap takes the view's current size, so the view must already be laid out.
        // Non-opaque content gets ARGB_8888 to keep alpha, and opaque content gets the smaller
        // RGB_565. The bitmap is kept in mBitmap so clear() can recycle the latest one.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        mBitmap = bitmap;
        Canvas canvas = new Canvas(mBitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        bitmap2 = mBitmap;
        return bitmap2;
    }

    /**
     * An opaque rounded rectangle is painted first, then SRC_IN keeps source pixels only where
     * that shape has alpha, so the corners stay transparent. The grey never shows, because SRC_IN
     * takes its colour from the source bitmap.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // 这个是圆角的大小。按需求自己调整
        int roundPx = pixels;

        paint.setAntiAlias(true);
        // 先画了一个带圆角的矩形
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 再把原来拍好照的图片花进去。
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundBitmap;
    }

    public void clear() {
        if (layerDrawable != null) {
            layerDrawable = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first pass only starts the animator and paints nothing; later draws take the else
        // branch. After clear() both fields are null, so nothing is drawn.
        if (valueAnimator != null && !valueAnimator.isStarted()) {
            valueAnimator.start();
        } else {
            if (layerDrawable != null) {

                Bitmap bitmap = drawableToBitamp(layerDrawable);
                // The corner radius is 28 dp converted to pixels, for example 56 px at a display
                // density of 2.0.
                canvas.drawBitmap(toRoundCorner(bitmap, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, AApplication.getInstance().getResources().getDisplayMetrics())), 0, 0, p);
            }
        }
    }
}
