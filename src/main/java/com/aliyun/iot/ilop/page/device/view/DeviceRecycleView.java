/*
 * Extends RecyclerView to report vertical finger movement to one listener, while still passing
 * every event to normal dispatch. preDownY holds the position where the press started, and downY
 * holds the last position seen. Each move reports the step since the previous event, capped at 8
 * px in either direction. On release, the overall direction since the press is reported, and the
 * tracked values are reset. onLayout and dispatchTouchEvent catch exceptions instead of letting
 * them propagate.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DeviceRecycleView extends RecyclerView {

    public final static String TAG                   = "DeviceRecycleView";
    public static final float RATIO                 = 3.0f;
    public              int   preDownY              = 0;
    public              int   downY                 = 0;

    public DeviceRecycleView(Context context) {
        super(context);
    }

    public DeviceRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int y =0;
        try {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) e.getRawY();
                    preDownY = (int) e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = (int) e.getRawY();
                    // A downY of 0 means no press is being tracked, so moves before a DOWN or
                    // after an UP are not reported.
                    if (downY != 0) {
                        int distance = (int) ((float) y - downY);
                        // Example: if the last y was 500 and the new y is 520, the step of 20 is
                        // capped to 8, and onDownListener receives 8.
                        if (distance > 0) {
                            //限制单次回调的位移
                            if (distance > 8) { distance = 8; }
                            if (listener != null) {
                                listener.onDownListener(distance);
                            }
                        } else {
                            //限制单次回调的位移
                            if (distance < -8) { distance = -8; }
                            if (listener != null) {
                                listener.onUpListener(distance);
                            }
                        }
                    }
                    // Updating downY after each move makes the reported distances step by step
                    // rather than totals from the press.
                    downY = (int) e.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    y = (int) e.getRawY();
                    // The total from press to release decides the direction; equal positions call
                    // neither callback.
                    if (y - preDownY > 0) {
                        if (listener != null) {
                            listener.onBottomUpTrend();
                        }
                    } else if (y - preDownY < 0) {
                        if (listener != null) {
                            listener.onTopUpTrend();
                        }
                    }
                    downY = 0;
                    preDownY=0;
                    size=0;
                    break;
            }
            // Tracking runs before normal dispatch, so the listener sees movement even when a
            // child handles the gesture.
            return super.dispatchTouchEvent(e);
        } catch (Exception e2) {
            // Any exception makes the event count as not handled.
            return false;
        }
    }


    public int size;

    public OnScrolledListener listener;

    public void setOnScrollListner(OnScrolledListener listener) {
        this.listener = listener;
    }

    public interface OnScrolledListener {

        void onTopUpTrend();

        void onUpListener(int distance);

        void onDownListener(int distance);

        void onBottomUpTrend();
    }
}
