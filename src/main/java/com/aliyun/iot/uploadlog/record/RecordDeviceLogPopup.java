/*
 * Shows a floating recording indicator over other apps and handles its submit and delete buttons.
 * getInstance keeps one shared popup and points it at the latest Activity. init() must run after
 * that, because it builds the float view, registers a receiver for system-dialog closes on the
 * Application, loads an animated icon and adds the view to the window. Submitting removes the
 * overlay, unregisters the receiver and opens UploadLogActivity. Deleting asks for confirmation
 * before stopping and clearing the recording through RecordDeviceLogManager.
 */
package com.aliyun.iot.uploadlog.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.uploadlog.RecordDeviceLogManager;
import com.aliyun.iot.uploadlog.UploadLogActivity;
import com.aliyun.iot.utils.ScreenTools;
import com.bumptech.glide.Glide;

public class RecordDeviceLogPopup implements View.OnClickListener {
    public static final String TAG = "RecordDeviceLogPopup";

    public InnerReceiver recevier;
    public IntentFilter mIntentFilter;

    public static RecordDeviceLogPopup recordDeviceLogPopup;
    public RecordDeviceLogFloatView view;
    public WindowManager.LayoutParams wmParams;

    /**
     * When false, submit first routes to the home URL, and delete restarts the current activity
     * before showing the dialog.
     */
    public static boolean isHomePage = true;

    public static final String GIF_IMAGE = "https://img.alicdn.com/imgextra/i1/O1CN01YvaefG26UceIasX1A_!!6000000007665-1-tps-208-208.gif";

    public TextView submitTv;
    public ImageView recodeIv;
    public ImageView deleteIv;
    public Activity mCtx;
    public WindowManager manager;
    /**
     * Bound to the main looper, so the delayed delete dialog is built on the UI thread. Any
     * message, whatever its what value, shows the dialog.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            deleteRecordDialog();

        }
    };

    /**
     * Confirming the cancel removes the overlay, stops recording with true, clears the manager and
     * unregisters the receiver; the other button only dismisses. It shows on whichever Activity
     * was last passed to getInstance.
     */
    private void deleteRecordDialog() {


        new LinkAlertDialog.Builder(mCtx)
                .setTitle(mCtx.getResources().getString(R.string.analysis_feedbak_cancel_check))
                .setMessage(mCtx.getResources().getString(R.string.analysis_feedbak_cancel_tip))
                .setNegativeButton(mCtx.getResources().getString(R.string.analysis_feedbak_cancel_confirm),
                        ContextCompat.getColor(mCtx, R.color.component_color_666666),
                        (dialog) -> {
                            dialog.dismiss();
                            removeView();
                            RecordDeviceLogManager.getInstance().stop(true);
                            RecordDeviceLogManager.getInstance().clear();
                            unresgister();
                        }).setPositiveButton(mCtx.getResources().getString(R.string.analysis_feedbak_continue_report),
                ContextCompat.getColor(mCtx, R.color.color_custom_action),
                (dialog) -> dialog.dismiss()).
                create().
                show();
    }


    public RecordDeviceLogFloatView getView() {
        return view;
    }

    /**
     * Creates the single instance on the first call. Every call replaces mCtx with the given
     * Activity, so the popup works against the most recent caller.
     */
    public static RecordDeviceLogPopup getInstance(Activity ctx) {

        synchronized (RecordDeviceLogPopup.class) {
            if (recordDeviceLogPopup == null) {
                recordDeviceLogPopup = new RecordDeviceLogPopup();
            }

            recordDeviceLogPopup.mCtx = ctx;

            return recordDeviceLogPopup;

        }
    }

    /**
     * Acts on ACTION_CLOSE_SYSTEM_DIALOGS only when its reason extra is homekey or recentapps.
     * Other reasons and a missing extra are ignored.
     */
    public class InnerReceiver extends BroadcastReceiver {

        public final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action=" + action);
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //点击 短按 Home键
                        Log.d(TAG, "onReceive: 短按home键");
                        setVisible(View.GONE);
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        //点击 长按 Home键
                        Log.d(TAG, "onReceive: 长按home键");
                        setVisible(View.GONE);
                    }
                }

            }

        }
    }

    public void setVisible(int visible) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Returns early without a context. The home route is fired before UploadLogActivity is
        // started, so the upload screen is the later of the two launches.
        if (id == R.id.tv_submit) {
            if (mCtx == null) {
                return;
            }
            //指定页面的时候则不去回首页面
            if (!isHomePage) {
                //打开首页
                Router.getInstance().toUrl(mCtx, "livinglink://living.aliyun.com");
            }

            removeView();
            unresgister();

            Intent intent = new Intent(mCtx, UploadLogActivity.class);
            intent.putExtra("is_complete_upload_log", true);
            mCtx.startActivity(intent);

        } else if (id == R.id.iv_delete) {
            if (!isHomePage) {
                //删除录制任务
                //重新启动页面

                mCtx.startActivity(mCtx.getIntent());

                // Restarts the current activity with its own intent, then waits 1000 ms before
                // showing the delete dialog on the main thread.
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                deleteRecordDialog();
            }
        }
    }

    /**
     * Does nothing until init() has set manager.
     */
    public void removeView() {
        if (manager != null) {
            manager.removeView(view);
        }
    }

    /**
     * Wires both buttons to this listener. The receiver is registered and the GIF loaded only when
     * mCtx is set.
     */
    private void init(View view) {
        submitTv = view.findViewById(R.id.tv_submit);
        recodeIv = view.findViewById(R.id.iv_icon);
        deleteIv = view.findViewById(R.id.iv_delete);

        deleteIv.setOnClickListener(this);
        submitTv.setOnClickListener(this);


        mIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        recevier = new InnerReceiver();

        if (mCtx != null) {
            Log.d(TAG, "registerReceiver ");
            mCtx.getApplication().registerReceiver(recevier, mIntentFilter);
            Glide.with(mCtx.getApplicationContext())
                    .asGif()
                    .load(GIF_IMAGE)
                    .into(recodeIv);
        }


    }

    /**
     * Requires mCtx to be set through getInstance. Its Application must be a BaseApplication,
     * since the params come from getWmParams.
     */
    public void init() {

        view = new RecordDeviceLogFloatView(mCtx);
        init(view);
        manager = (WindowManager) (mCtx
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        wmParams = ((BaseApplication) (mCtx.getApplication())).getWmParams();
        // From Android O an overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = 1;
        // Not focusable and not touch-modal, so touches outside the popup and key input go to the
        // app underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Asks for the navigation bar to be hidden in immersive mode while this window is shown.
        wmParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        wmParams.gravity = Gravity.TOP;
        wmParams.height = ScreenTools.convertDp2Px(mCtx, 106);
        // 显示的起始位置
        wmParams.x = 0;
        // Starts at x 0, 150 dp above the bottom of the screen, and the popup itself is 106 dp
        // tall.
        wmParams.y = ScreenTools.getScreenHeight(mCtx) - ScreenTools.convertDp2Px(mCtx, 150);


        //获取WindowManager service  然后将视图添加到WindowManager 中去
        manager.addView(view, wmParams);
    }


    /**
     * unregisterReceiver throws when the receiver is not registered, for example on a second call.
     * The exception is logged and swallowed, so repeated cleanup does not crash.
     */
    private void unresgister() {
        Log.d(TAG, "unresgister: ");
        try {
            mCtx.getApplication().unregisterReceiver(recevier);
        } catch (Exception e) {
            Log.d(TAG, "unresgister: " + e.getMessage());
        }
    }
}
