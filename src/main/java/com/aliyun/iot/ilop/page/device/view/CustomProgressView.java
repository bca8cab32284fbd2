/*
 * Draws a horizontal rounded progress bar. setCurrentCount stores a value out of 100, clamping
 * anything above 100, and requests a redraw. onDraw paints the full rounded track, then clips to
 * the filled fraction of the width and paints the same rounded shape in the progress colour. The
 * filled part therefore keeps the rounded left end and stops at a straight edge. onMeasure saves
 * the size into mWidth and mHeight, which drawing depends on.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressView extends View {


    public final float maxCount = 100;
    public float currentCount;
    /**
     * 内部绘制颜色
     */
    public Paint mInnerProgressPaint;
    public Paint mInnerBackgroundPaint;

    /**
     * 进度条圆角
     */
    public int round = 50;
    /**
     * 控件宽
     */
    public int mWidth;
    /**
     * 控件高
     */
    public int mHeight;

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * Rounds half away from zero; for example, 20 dip at density 2.625 gives 52.5 + 0.5, which
     * truncates to 53.
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    private void init() {
        mInnerProgressPaint = new Paint();
        mInnerBackgroundPaint = new Paint();

        //设置抗锯齿
        mInnerProgressPaint.setAntiAlias(true);
        mInnerBackgroundPaint.setAntiAlias(true);

        //画笔颜色
        String progressAlpha = "CE";
        mInnerProgressPaint.setColor(Color.parseColor("#" + progressAlpha + "E2FE"));
        String backgroundAlpha = "DE";
        mInnerBackgroundPaint.setColor(Color.parseColor("#" + backgroundAlpha + "EEFF"));

    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, a count of 40 gives 0.4, so on a 300 px wide bar the clip ends at 120 px.
        float percent = currentCount / maxCount;

        final RectF oval2 = new RectF(); //确定外侧椭圆的矩形
        oval2.left = 0; //左上角的x
        oval2.top = 0; //左上角的y
        oval2.right = mWidth; //右下角的x
        oval2.bottom = mHeight; //右下角的y
        canvas.drawRoundRect(oval2, round, round, mInnerBackgroundPaint);

        // A zero or negative count is not clamped below, but this check skips drawing the fill for
        // either.
        if (percent > 0) {
            // save and restore confine the clip to the fill, so later drawing on this canvas is
            // not cut off.
            canvas.save();
            canvas.clipRect(new RectF(0, 0, percent * mWidth, mHeight));
            final RectF oval3 = new RectF(); //确定外侧椭圆的矩形
            oval3.left = 0; //左上角的x
            oval3.top = 0; //左上角的y
            oval3.right = mWidth; //右下角的x
            oval3.bottom = mHeight; //右下角的y
            canvas.drawRoundRect(oval3, round, round, mInnerProgressPaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int realWidth = 0;
        int realHeight = 0;
        int widModel = MeasureSpec.getMode(widthMeasureSpec);
        int heiModel = MeasureSpec.getMode(heightMeasureSpec);
        int widSize = MeasureSpec.getSize(widthMeasureSpec);
        int heiSize = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED width leaves realWidth at 0, which makes the bar invisible.
        if (widModel == MeasureSpec.EXACTLY || widModel == MeasureSpec.AT_MOST) {
            realWidth = widSize;
        }
        // Any height mode except EXACTLY falls back to 20 dp.
        if (heiModel == MeasureSpec.AT_MOST || heiModel == MeasureSpec.UNSPECIFIED) {
            realHeight = dipToPx(20);
        } else {
            realHeight = heiSize;
        }
        mWidth = realWidth;
        mHeight = realHeight;
        setMeasuredDimension(realWidth, realHeight);

    }

    public void setCurrentCount(float current) {
        if (current > 100) {
            current = 100;
        }

        currentCount = current;

        // postInvalidate lets callers update progress from a thread other than the UI thread.
        postInvalidate();
    }
}
