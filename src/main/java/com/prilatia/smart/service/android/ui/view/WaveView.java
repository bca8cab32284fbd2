/*
 * Draws ripple circles that grow from the view's center and fade out. start posts a runnable that
 * adds a Circle every mSpeed milliseconds while running, and each Circle derives its radius and
 * alpha from the time since it was created. onDraw draws the live circles, drops expired ones and
 * redraws about every 16 ms while any remain. stop ends creation but lets existing circles finish,
 * whereas stopImmediately also clears them.
 */
package com.prilatia.smart.service.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    /**
     * The duration of animation.
     */
    private long mDuration = 3000;
    /**
     * The initial radius of the inner circle.
     */
    private float mInitialRadius;
    /**
     * The max radius of animation.
     */
    private float mMaxRadius;
    /**
     * is Running
     */
    private boolean mIsRunning;
    /**
     * Milliseconds between two created circles, used both as the repost delay and as the minimum
     * gap checked in newCircle.
     */
    private int mSpeed = 1000;
    /**
     * The time the last circle was created.
     */
    private long mLastCreateTime;

    /**
     * The list of Circle.
     */
    private final List<Circle> mCircleList = new ArrayList<>();

    /**
     * Reposts itself only while running, so after stop the chain ends at its next run.
     */
    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };
    /**
     * Set by setMaxRadius so that onSizeChanged no longer overrides an explicit radius.
     */
    private boolean mMaxRadiusSet;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public class Circle {

        /**
         * The time of create circle.
         */
        public final long mCreateTime;

        Circle() {
            mCreateTime = System.currentTimeMillis();
        }

        /**
         * Alpha falls from 30 toward 0 as the radius moves from initial to max; halfway, with the
         * linear interpolator, it is 30 - 0.5 * 30 = 15.
         */
        public int getAlpha() {
            float percent = (getCurrentRadius() - mInitialRadius) /
                    (mMaxRadius - mInitialRadius);
            return (int) (30.0f - mInterpolator.getInterpolation(percent) * 30.0f);
        }

        /**
         * Progress is elapsed time over mDuration, shaped by the interpolator. With an initial
         * radius of 20, a max of 100 and a duration of 3000, a linear circle that is 1500 ms old
         * has radius 20 + 0.5 * 80 = 60.
         */
        public float getCurrentRadius() {
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }
    }

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Defaults the max radius to half the smaller side, so a 200 by 300 view gets 100.
        if (!mMaxRadiusSet) {
            mMaxRadius = Math.min(w, h) * 0.5f;
        }
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }


    public void setInitialRadius(float radius) {
        this.mInitialRadius = radius;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setMaxRadius(float radius) {
        mMaxRadius = radius;
        mMaxRadiusSet = true;
    }

    /**
     * Set the interval in milliseconds between two created circles.
     *
     * @param speed The interval. default 1000
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * A null interpolator falls back to linear, so the circle math always has an interpolator to
     * call.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;

        if (interpolator == null) {
            this.mInterpolator = new LinearInterpolator();
        }
    }

    /**
     * Guarded by mIsRunning, so repeated calls while running do not queue extra creation
     * runnables.
     */
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            post(mCreateCircle);
        }
    }

    public void stop() {
        mIsRunning = false;
    }

    public void stopImmediately() {
        mIsRunning = false;
        mCircleList.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Iterator<Circle> iterator = mCircleList.iterator(); iterator.hasNext(); ) {
            Circle circle = iterator.next();
            float radius = circle.getCurrentRadius();
            // A circle lives for mDuration ms from creation. Older ones are removed through the
            // iterator, which allows removal during the loop.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha());
                canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, mPaint);
            } else {
                iterator.remove();
            }
        }
        // Redraws stay scheduled only while circles remain, so after stop the view stops redrawing
        // once the last circle expires.
        if (mCircleList.size() > 0) {
            postInvalidateDelayed(16);
        }
    }

    private void newCircle() {
        long time = System.currentTimeMillis();
        // Skips creation when less than mSpeed ms have passed. This keeps one circle per interval
        // even if two creation runnables are queued, as when start follows stop before the old
        // runnable has run.
        if (time - mLastCreateTime < mSpeed) {
            return;
        }
        Circle circle = new Circle();
        mCircleList.add(circle);
        invalidate();
        mLastCreateTime = time;
    }
}
