/*
 * RecyclerView meant to sit inside another scrolling list. It lays out every row at full height
 * instead of scrolling, and it lets the outer list handle scroll gestures.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The sub-device list inside a row of the device list: it is as tall as all its rows and leaves
 * scrolling to the outer list.
 */
public class ChildRecyclerView extends RecyclerView {

    public ChildRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, flings and drags are not shared with the parent; the parent
        // scrolls alone.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size field of a MeasureSpec has 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // height that fits. AT_MOST with that limit lets the list grow to the height of all its
        // rows. The parent's height spec is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
