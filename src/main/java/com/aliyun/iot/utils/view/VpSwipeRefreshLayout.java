/*
 * onInterceptTouchEvent follows each gesture from its ACTION_DOWN, keeping the start point and two
 * flags for that gesture. It either leaves a horizontal drag to the children or, once per gesture,
 * reports a pull made during a refresh; otherwise events go on to SwipeRefreshLayout.
 */
package com.aliyun.iot.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that lets a horizontal swipe through to a ViewPager inside it, and
 * tells its callback when the user pulls again while it is already refreshing.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean dragHorizontally;
    private boolean refreshPullNotified;
    private SpecialRefreshCallBack specialRefreshCallBack;

    public interface SpecialRefreshCallBack {
        void wantRefreshButIsRefresh();
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is the distance in pixels a finger may move before the movement
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSpecialRefreshCallBack(SpecialRefreshCallBack callBack) {
        specialRefreshCallBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontally = false;
                refreshPullNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal, every later move returns false without calling
                // super, so the refresh layout stays out of it.
                if (dragHorizontally) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = ev.getY() - startY;
                // A move is horizontal when it is beyond the slop and more sideways than vertical:
                // with a slop of 24, dx 30 and dy 10 is horizontal, but dx 30 and dy 40 is not.
                if (dx > touchSlop && dx > Math.abs(dy)) {
                    dragHorizontally = true;
                    return false;
                }
                // dy is signed, so only a downward pull counts. The child must be scrolled to its
                // top, and refreshPullNotified limits the callback to once per gesture.
                if (!refreshPullNotified && isRefreshing() && dy > touchSlop && !canChildScrollUp() && specialRefreshCallBack != null) {
                    refreshPullNotified = true;
                    specialRefreshCallBack.wantRefreshButIsRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontally = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
