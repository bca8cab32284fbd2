/*
 * Resizes an activity's content view when the soft keyboard opens or closes. A global-layout
 * listener on the first child of android.R.id.content runs on each layout pass. It compares the
 * visible window bottom with the root view height, then sets that child's layout height and calls
 * the optional show/hide and update callbacks. Instances are created through the assistActivity
 * factories.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    /**
     * The constructor casts android.R.id.content to FrameLayout and this child's layout params to
     * FrameLayout.LayoutParams, so the activity layout must satisfy both casts.
     */
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * contentHeight is taken once, on the first layout pass. It is the height restored whenever
     * the keyboard is judged hidden.
     */
    private boolean isfirst=true;
    private int contentHeight;
    private OnUpdatekeyBoardListener onUpdatekeyBoardListener;
    private OnUpdateGlobalLayoutListener mOnUpdateGlobalLayoutListener;
    /**
     * Extra margin in dp added to the visible frame bottom; the default of 10 becomes 30 px at
     * density 3.
     */
    private int otherComputeUsableHeight=10;
    private int statusBarHeight;
    private SoftHideKeyBoardUtil(final Activity activity, OnUpdatekeyBoardListener onUpdatekeyBoardListener) {
        this.onUpdatekeyBoardListener=onUpdatekeyBoardListener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst =false;
                }
                // The update callback runs on every layout pass, before keyboard detection and
                // whether or not anything changed.
                if (mOnUpdateGlobalLayoutListener != null) {
                    mOnUpdateGlobalLayoutListener.update();
                }
                possiblyResizeChildOfContent(activity.getApplicationContext());
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static SoftHideKeyBoardUtil assistActivity(Activity activity){
        return new SoftHideKeyBoardUtil(activity,null);
    }

    public static SoftHideKeyBoardUtil assistActivity(Activity activity,OnUpdatekeyBoardListener onUpdatekeyBoardListener) {
        return new SoftHideKeyBoardUtil(activity, onUpdatekeyBoardListener);
    }

    private void possiblyResizeChildOfContent(Context context) {
        int usableHeightNow = computeUsableHeight(context);
        // Only a change in usable height is acted on. The layout pass caused by requestLayout
        // below then sees the same value and stops here.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            int height;
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // Root 1920 and usable 1000 give a difference of 920, above 480, so the child height
            // becomes 1000, plus statusBarHeight on KitKat and later.
            if (heightDifference > (rootViewHeight / 4)) {
                if (onUpdatekeyBoardListener != null) {
                    onUpdatekeyBoardListener.show();
                }
                // keyboard probably just became visible

                height = rootViewHeight - heightDifference;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    frameLayoutParams.height =  height+statusBarHeight;
                } else {
                    frameLayoutParams.height = height;
                }

            } else {
                if (onUpdatekeyBoardListener != null) {
                    onUpdatekeyBoardListener.hide();
                }
                // keyboard probably just become hidden
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            // Recorded only after a change, so the next comparison is against the height just
            // applied.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Context context) {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Visible frame bottom in px, plus otherComputeUsableHeight converted from dp with the
        // display metrics.
        return (r.bottom + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, otherComputeUsableHeight, context.getResources().getDisplayMetrics()));
    }

    public OnUpdatekeyBoardListener getOnUpdatekeyBoardListener() {
        return onUpdatekeyBoardListener;
    }

    public void setOnUpdatekeyBoardListener(OnUpdatekeyBoardListener onUpdatekeyBoardListener) {
        this.onUpdatekeyBoardListener = onUpdatekeyBoardListener;
    }

    public OnUpdateGlobalLayoutListener getmOnUpdateGlobalLayoutListener() {
        return mOnUpdateGlobalLayoutListener;
    }

    public void setmOnUpdateGlobalLayoutListener(OnUpdateGlobalLayoutListener mOnUpdateGlobalLayoutListener) {
        this.mOnUpdateGlobalLayoutListener = mOnUpdateGlobalLayoutListener;
    }

    public int getOtherComputeUsableHeight() {
        return otherComputeUsableHeight;
    }

    /**
     * Read on each layout pass, so a new value takes effect on the next one.
     */
    public void setOtherComputeUsableHeight(int otherComputeUsableHeight) {
        this.otherComputeUsableHeight = otherComputeUsableHeight;
    }

    /**
     * show is called for every height change that leaves more than a quarter of the root hidden,
     * so it can fire several times while the keyboard stays open.
     */
    public interface OnUpdatekeyBoardListener {
        void hide();
        void show();
    }


    public interface OnUpdateGlobalLayoutListener {
        void update();
    }
}
