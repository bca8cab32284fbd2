/*
 * Extends RecyclerView and always measures its height with AT_MOST and a very large bound, so the
 * list grows to fit all its items. setRefreshHeight forces a redraw and a new layout after the
 * content changes.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义recyclerview
 */
public class MaxRecyclerView extends RecyclerView {
    public MaxRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by 2 keeps the size within MeasureSpec's size bits, so the mode bits are
        // not overwritten.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
    public void setRefreshHeight(){
        invalidate();
        requestLayout();
    }
}
