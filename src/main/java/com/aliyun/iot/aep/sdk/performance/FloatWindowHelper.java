/*
 * Shows a draggable overlay window holding a stopwatch whose button toggles between start, which
 * records the current time, and stop, which shows the elapsed seconds. getInstance builds a single
 * instance that inflates the view and computes its window parameters once. showFloatWindow checks
 * overlay permission on API 23+, and otherwise sends the user to the settings screen. The host
 * activity must forward onActivityResult so the window appears once permission is granted. start
 * and stop act only while the view is attached, and removeFloatWindow stops the timer and detaches
 * it; WindowTouchListener moves the window by editing the shared params.
 */
package com.aliyun.iot.aep.sdk.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FloatWindowHelper {
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View windowView;
    private TextView timeView;
    /**
     * Timestamp in milliseconds of the last start or stop; the next stop measures from it.
     */
    private volatile long start;
    private DecimalFormat df;
    /**
     * isInit stays true after removal, so the same view and params are reused when the window is
     * shown again.
     */
    private volatile boolean isInit = false;
    /**
     * True between addView and removeView; start and stop do nothing while it is false.
     */
    private volatile boolean isAddWindow = false;
    private static FloatWindowHelper floatWindowHelper;
    private float mTouchStartX;//手指按下的x坐标
    private float mTouchStartY;//手指按下的y坐标
    /**
     * DOWN while a finger is down and -1 otherwise; ACTION_MOVE moves the window only in DOWN.
     */
    private int mode = -1;
    private Application application;
    /**
     * Request code for the overlay settings screen, matched again in onActivityResult.
     */
    private final int RESULT_CODE = 35;

    private static final int DOWN = 0;

    private FloatWindowHelper(Application application) {
        this.application = application;
        initWindow();
    }

    /**
     * The Application passed by the first caller is kept; arguments on later calls are ignored.
     */
    public static FloatWindowHelper getInstance(Application application) {
        if (floatWindowHelper == null) {
            synchronized (FloatWindowHelper.class) {
                if (floatWindowHelper == null) {
                    floatWindowHelper = new FloatWindowHelper(application);
                }
            }
        }
        return floatWindowHelper;
    }

    private void initWindow() {
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(application);
        params = getWindowParams();

        //加载布局
        windowView = inflater.inflate(R.layout.rn_per_float_window, null);
        windowView.setOnTouchListener(new WindowTouchListener());
        timeView = windowView.findViewById(R.id.tv_time);

        // Elapsed seconds show with at least two integer digits and three decimals, e.g. 2.5 s
        // shows as "02.500" and 65.25 s as "65.250".
        df = new DecimalFormat("00.000");

        final View btn = windowView.findViewById(R.id.btn_stop);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks a running timer: start sets it and stop clears it.
                if (v.isSelected()) {
                    stop();
                } else {
                    start();
                }
            }
        });
        isInit = true;
    }

    public void start() {
        if (isInit && isAddWindow) {
            View btn = windowView.findViewById(R.id.btn_stop);
            btn.setSelected(true);
            TextView hintView = windowView.findViewById(R.id.tv_hint);
            hintView.setText(R.string.rn_per_stop);
            start = System.currentTimeMillis();
            // Shows about "00.000", since start was just set.
            timeView.setText(df.format((System.currentTimeMillis() - start) / 1000f));
        }
    }

    public void stop() {
        if (isInit && isAddWindow) {
            View btn = windowView.findViewById(R.id.btn_stop);
            btn.setSelected(false);
            TextView hintView = windowView.findViewById(R.id.tv_hint);
            hintView.setText(R.string.rn_per_start);
            // Example: stop 2500 ms after start gives 2500 / 1000f = 2.5, shown as "02.500"; the
            // text is not updated between start and stop.
            timeView.setText(df.format((System.currentTimeMillis() - start) / 1000f));
            // Resetting start after display makes the next measurement run from this stop.
            start = System.currentTimeMillis();
        }
    }

    public void showFloatWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(application)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" + application.getPackageName()));
                // The result goes to this activity, not to this helper, so the activity must call
                // onActivityResult below.
                activity.startActivityForResult(intent, RESULT_CODE);
            } else {
                showWindow();
            }
        } else {
            showWindow();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the permission is read again directly.
        if (requestCode == RESULT_CODE && Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(application)) {
                showWindow();
            }
        }
    }

    private void showWindow() {
        if (!isInit) {
            initWindow();
        }
        if (!isAddWindow) {
            isAddWindow = true;
            TextView time = windowView.findViewById(R.id.tv_time);
            // Clears the text left from the last stop before the view is attached.
            time.setText("00.000");
            windowManager.addView(windowView, params);
        }
    }

    public void removeFloatWindow() {
        if (isAddWindow) {
            // stop runs first because it acts only while isAddWindow is still true.
            stop();
            windowManager.removeView(windowView);
        }
        isAddWindow = false;
    }

    private WindowManager.LayoutParams getWindowParams() {
        // 设置LayoutParams(全局变量）相关参数
        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

        windowManagerParams.format = PixelFormat.RGBA_8888; // 设置图片格式
        windowManagerParams.width = (int) convertDp2Px(application, 140);
        windowManagerParams.height = (int) convertDp2Px(application, 50);
        // 设置window type
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 26) {
                windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT > 24) {
                    windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves keys with the app window, and NOT_TOUCH_MODAL passes touches
        // outside this window to the windows behind it.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 设置Window flag
        // This later assignment replaces the format set above.
        windowManagerParams.format = -3;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The 140x50 dp window is placed 158 dp from the right and 77 dp from the bottom, leaving
        // 18 dp and 27 dp margins; at density 3 on a 1080 px wide screen, x = 1080 - 474 = 606.
        windowManagerParams.x = (int) (getScreenWidth(application) - convertDp2Px(application, 158));
        windowManagerParams.y = (int) (getScreenHeight(application) - convertDp2Px(application, 77));
        return windowManagerParams;
    }

    private double convertDp2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private double getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private double getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public class WindowTouchListener implements View.OnTouchListener {

        private WindowTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //根据不同的事件做处理
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = DOWN;
                    mTouchStartX = event.getRawX();
                    mTouchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DOWN) {
                        //更新浮动窗口位置参数
                        float x = event.getRawX();
                        float y = event.getRawY();
                        float mMoveStartX = x;
                        float mMoveStartY = y;
                        // The window moves by the finger's travel since the last event; e.g. raw x
                        // going from 300 to 320 adds 20 to params.x.
                        params.x = (int) (params.x + (mMoveStartX - mTouchStartX));//相对于屏幕左上角的x坐标
                        params.y = (int) (params.y + (mMoveStartY - mTouchStartY));//相对于屏幕左上角的y坐标
                        windowManager.updateViewLayout(windowView, params);//刷新显示
                        // Re-basing on each move keeps every delta incremental rather than
                        // measured from the first touch.
                        mTouchStartX = mMoveStartX;//随着手指的移动而移动
                        mTouchStartY = mMoveStartY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = -1;
                    break;
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    }
}
