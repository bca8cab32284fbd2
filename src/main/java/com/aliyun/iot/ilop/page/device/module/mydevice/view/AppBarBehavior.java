/*
 * Extends the app bar's coordinator behaviour so that a public edit flag can freeze the bar in
 * place. While the flag is set, nested scrolls are refused at their start, negative leftover
 * scroll is dropped, and touches on the bar itself are not handled. While it is clear, every call
 * goes to the default behaviour. The flag is read on each callback, so a change takes effect at
 * the next scroll or touch.
 */
package com.aliyun.iot.ilop.page.device.module.mydevice.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarBehavior extends AppBarLayout.Behavior {

    public static final String TAG = "AppBarBehavior";

    /**
     * Read on every callback; false by default, so the bar behaves normally until setEdit(true).
     */
    public boolean isEdit = false;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull AppBarLayout abl, @NonNull View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        ALog.d(TAG, "dyUnconsumed->" + dyUnconsumed);
        // A negative dyUnconsumed is the part of a scroll toward the top of the content that the
        // target could not use, which the default behaviour spends on expanding the bar; in edit
        // mode it is ignored, while positive leftovers still pass through.
        if (dyUnconsumed < 0 && isEdit) {
            return;
        }
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent,
                                       @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        ALog.d(TAG, "StartNested isEdit->" + isEdit);
        // Returning false keeps the bar out of this nested scroll, so the later nested callbacks
        // for this gesture are not sent to it.
        if (isEdit) {
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        // Not consuming the touch keeps the bar from being dragged directly while editing.
        if (isEdit) {
            return false;
        }
        return super.onTouchEvent(parent, child, ev);
    }
}
