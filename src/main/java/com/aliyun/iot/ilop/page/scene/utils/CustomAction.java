/*
 * Throttles a navigation bar item action: invoke passes a tap on to the subclass's onClick only
 * when more than timeInterval milliseconds have passed since the last tap it let through, and
 * drops the rest with a debug log.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.view.View;

import com.aliyun.iot.link.ui.component.nav.UIBarItem;

public abstract class CustomAction implements UIBarItem.Action {
    /**
     * Default gap of 1000 ms, replaced by the one-argument constructor.
     */
    public long timeInterval = 1000L;
    public long mLastClickTime;

    public CustomAction(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public CustomAction() {
    }

    @Override
    public void invoke(View view) {
        long nowTime = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first tap always passes; with 1000 ms, taps at t and
        // t+800 give one onClick, and a third at t+1001 passes because dropped taps do not move
        // the window.
        if (nowTime - mLastClickTime > timeInterval) {
            onClick(view);
            // Set only after onClick returns, so an exception thrown from onClick leaves the
            // window unchanged.
            mLastClickTime = nowTime;
        } else {
            ALog.d("CustomAction", "do not click me");
        }
    }

    /**
     * Called when a click event has occurred.
     *
     * @param v The view that was clicked.
     */
    public abstract void onClick(View v);
}
