/*
 * Linear layout manager that catches IndexOutOfBoundsException during layout, logs it, and lets a
 * flag switch off vertical scrolling without changing the orientation.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * LinearLayoutManager for the device list, whose data are changed by pushes while a layout may be
 * running: an inconsistency between the adapter and the laid-out rows is logged instead of
 * crashing, and the next layout shows the current data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public static final String TAG = "WrapContentLinearLayoutManager";
    private boolean canScrollVertically = true;

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught. The half-done layout is left until the
            // next layout pass, and other exceptions still propagate.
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
        // Both this flag and the superclass must allow it, so a horizontal list never scrolls
        // vertically whatever the flag says.
        return canScrollVertically && super.canScrollVertically();
    }
}
