/*
 * Draws a horizontal divider line under RecyclerView children whose view holder is a Divided,
 * starting an inset distance in from the child's left edge. Both constructors set stroke width,
 * inset and color, from arguments or from resources, then call init to set up the one Paint.
 * onDrawOver gathers every divider's endpoints into one array and draws them in a single drawLines
 * call after the children are drawn.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.component.base.R;

/**
 * 水平线  分隔线
 */

public class InsetDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint   paint = new Paint();
    private final int     inset;
    private final int     strokeWidth;
    private final int     dividerColor;

    public InsetDividerDecoration(@Dimension int strokeWidth, @Dimension int inset, @ColorInt int dividerColor) {
        this.inset = inset;
        this.strokeWidth = strokeWidth;
        this.dividerColor = dividerColor;
        init();
    }

    public InsetDividerDecoration(Context context, @Dimension int inset) {
        this.inset = inset;
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.common_divider_height);
        dividerColor = ContextCompat.getColor(context, R.color.common_divider_color);
        init();
    }

    /**
     * Must run after the three fields are assigned, because it copies them into the paint.
     */
    private void init() {
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int itemCount = parent.getChildCount();
        // With fewer than two attached children no divider is drawn at all.
        if (itemCount < 2) return;
        boolean shouldDraw = false;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Four floats per child: start x, start y, end x, end y.
        final float [] lines = new float[itemCount*4];

        for (int i = 0; i < itemCount; i ++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildViewHolder(child) instanceof Divided) {

                // No divider is drawn when this child or the one right after it is activated.
                final boolean next = i+1 < itemCount && parent.getChildAt(i+1).isActivated();
                if (!child.isActivated() && !next) {
                    shouldDraw = true;
                    lines[4*i  ] = inset + layoutManager.getDecoratedLeft(child);
                    // The line sits one stroke width above the decorated bottom and follows the
                    // child's translation, truncated to whole pixels; bottom 200, translationY 3.7
                    // and stroke 2 give y 201.
                    lines[4*i+1] = layoutManager.getDecoratedBottom(child) + (int) child.getTranslationY() - strokeWidth;
                    lines[4*i+2] = layoutManager.getDecoratedRight(child);
                    lines[4*i+3] = lines[4*i+1];
                }
            }
        }

        if (shouldDraw) canvas.drawLines(lines, paint);
    }
}
