/*
 * Grid layout manager that catches IndexOutOfBoundsException during layout, logs it, and lets a
 * flag switch off vertical scrolling without changing the orientation.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * GridLayoutManager for the device list, whose data are changed by pushes while a layout may be
 * running: an inconsistency between the adapter and the laid-out cells is logged instead of
 * crashing, and the next layout shows the current data.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public static final String TAG = "WrapContentGridLayoutManager";
    private boolean canScrollVertically = true;

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught. The half-done layout is left as it is
            // until the next layout pass, and any other exception still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ALog.e(TAG, "onLayoutChildren e=" + e);
        }
    }

    /** Lets the list stop scrolling vertically (while an item is dragged, for example). */
    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    @Override
    public boolean canScrollVertically() {
        // Both this flag and the superclass must allow scrolling. A horizontal grid stays
        // non-scrolling vertically even when the flag is true.
        return canScrollVertically && super.canScrollVertically();
    }
}
