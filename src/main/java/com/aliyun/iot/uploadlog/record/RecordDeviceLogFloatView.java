/*
 * A draggable overlay view that inflates the upload-log popup layout into itself and moves its own
 * window as the finger moves. The constructor fetches the WindowManager and the layout params from
 * BaseApplication before inflating. Touch handling rewrites those params' x and y and pushes them
 * with updateViewLayout, so the view must already be in the window when dragged.
 */
package com.aliyun.iot.uploadlog.record;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.ilop.component.R;

public class RecordDeviceLogFloatView extends FrameLayout {
    public final WindowManager wm;
    public WindowManager.LayoutParams wmParams;

    public RecordDeviceLogFloatView(@NonNull Context context) {
        this(context, null);
    }

    public void init(Context ctx) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.popup_upload_log, null, false);
        addView(contentView);
    }

    public float mTouchStartX;
    public float mTouchStartY;
    public float x;
    public float y;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates, with y shifted up by 150 pixels.
        x = event.getRawX();
        y = event.getRawY() - 150;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view, subtracted later so the view keeps its
                // place under the finger instead of jumping.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                Log.i("startP", "startX" + mTouchStartX + "====startY"
                        + mTouchStartY);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }
        // Consumes every event, so the rest of the drag gesture keeps coming to this view.
        return true;
    }

    public RecordDeviceLogFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordDeviceLogFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = ((BaseApplication) getContext().getApplicationContext()).getWmParams();

        init(context);
    }

    private void updateViewPosition() {
        // Example: a raw touch at (300, 800) gives y 650; with a down offset of (20, 30) the
        // window moves to (280, 620).
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        Log.d("wmParams", "wmParams.y: " + wmParams.y + "；y=" + y+";mTouchStartY="+mTouchStartY);
        wm.updateViewLayout(this, wmParams);  //刷新显示
    }

}
