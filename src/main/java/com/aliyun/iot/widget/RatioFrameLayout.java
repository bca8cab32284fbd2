/*
 * A FrameLayout that sizes itself from a width-to-height ratio, RATIO, or from a fixed pixel size
 * ratioW by ratioH, then measures its children to that same exact size. The values come from XML
 * attributes at construction or from the setters, and each setter requests a new layout. The
 * sizing rule in onMeasure depends on which dimensions the parent fixed exactly.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.component.base.R;

public class RatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height: 2 means twice as wide as tall.
     */
    private float RATIO = 1f; //默认为1：1

    private int ratioW;
    private int ratioH;

    private static final String TAG = "RatioFrameLayout";

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
        initView(context,null);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public void setRatioWAndH(int ratioW, int ratioH) {
        this.ratioH = ratioH;
        this.ratioW = ratioW;
        requestLayout();
    }

    private void initView(Context context, AttributeSet attrs) {
        ratioW = 0;
        ratioH = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
            RATIO = a.getFloat(R.styleable.RatioFrameLayout_ratioFrameLayoutRATIO, 1f);
            // The dimensions are read in pixels and truncated; 0 means no fixed size.
            ratioW = (int) a.getDimension(R.styleable.RatioFrameLayout_ratioFrameLayoutW, 0);
            ratioH = (int) a.getDimension(R.styleable.RatioFrameLayout_ratioFrameLayoutH, 0);
        }
    }

    /**
     * 设置宽高比
     */
    public void setRATIO(float RATIO) {
        this.RATIO = RATIO;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            ALog.d(TAG, "onMeasure RATIO->" + RATIO);
            int w;
            int h;

            int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

            // A fixed size is used only when both values are set and neither exceeds the available
            // height; otherwise the ratio is fitted to the shorter side.
            if (screenHeight >= ratioW && screenHeight >= ratioH && ratioW != 0 && ratioH != 0) {
                w = ratioW;
                h = ratioH;
            } else {
                // With 1080 x 1920 and RATIO 1.5 the width is shorter, so w = 1080 and h = 720;
                // with 1920 x 1080 and the same ratio, h = 1080 and w = 1620.
                if (screenWidth < screenHeight) {
                    w = screenWidth;
                    h = (int) (w / RATIO);
                } else {
                    h = screenHeight;
                    w = (int) (h * RATIO);
                }
            }
            ALog.d(TAG, "onMeasure w->" + w + " h->" + h);
            measureViewAndChild(w, h);
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int h = (int) (size / RATIO);
            measureViewAndChild(size, h);
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int w = (int) (size * RATIO);
            measureViewAndChild(w, size);
        } else {
            // Neither side is fixed, so plain FrameLayout measurement applies and the ratio is
            // ignored.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 测量自己和子View
     */
    private void measureViewAndChild(int w, int h) {
        // Each child is measured with exact specs so it is offered the full w by h.
        // setMeasuredDimension must be called before onMeasure returns, or the framework throws.
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChildren(widthMeasureSpec1, heightMeasureSpec1);
        }
        setMeasuredDimension(w, h);
    }

}
