/*
 * Shows a bottom sheet asking the user to report a fault, starts FeedbackService with the feedback
 * type and device ids, and tracks progress from broadcasts. The constructor loads texts, inflates
 * the layout, wires the buttons and registers a receiver for the upload action. Each broadcast is
 * handled on the main thread by handleIntent, which moves the view between ready, uploading,
 * uploaded and error states. dismiss and cancel both unregister the receiver and stop the service.
 * display checks that the type has a title, then builds and shows the dialog from a posted
 * main-thread task.
 */
package com.aliyun.iot.feedback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.deviceadd.view.GoAnimateView;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

/**
 * 故障反馈Dialog
 */

public class FeedbackDialog extends BottomSheetDialog implements FeedbackContract.View {

    /**
     * Registered in the constructor and nulled after unregistering, so a repeated onTerminate
     * skips it.
     */
    public BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Static, so each new dialog overwrites these texts from its own context's resources.
     */
    public static String mTextUpload;
    public static String mTextUploading;
    public static String mTextRetry;
    public TextView mTitle;
    public View mButtonPositive;
    public View mButtonNegative;
    public TextView mPercentView;
    public GoAnimateView mOverlayView;

    /**
     * One of the type codes getTitle knows (101, 102, 201, 202); it picks the title and, for 201,
     * adds the device-log flag to the service intent.
     */
    public int mType;
    public String mProductKey;
    public String mIotId;
    public static final String TAG = "Feedback";

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                ThreadPool.MainThreadHandler.getInstance().post(() -> handleIntent(intent));
            }
        };
    }


    /**
     * Order matters: findViews must run before onReady, which uses the buttons, overlay, title and
     * percent view; the receiver is registered here, before the dialog is shown.
     */
    public FeedbackDialog(@NonNull Context context, int type, @Nullable String iotId, @Nullable String productKey) {
        super(context, R.style.BottomSheetDialog);
        mType = type;
        mProductKey = productKey;
        mIotId = iotId;

        mTextUpload = getContext().getResources().getText(R.string.ReportIssues).toString();
        mTextUploading = getContext().getResources().getText(R.string.reporting30).toString();
        mTextRetry = getContext().getResources().getText(R.string.rereport).toString();

        setContentView(R.layout.ilop_component_feedback_dialog_layout);
        findViews();
        registerEvents();

        onReady(false);
    }


    /**
     * Shortcut with no device ids; the service intent then carries null product_key and iot_id.
     */
    public static void display(@NonNull Context context, int type) {
        display(context, type, null, null);
    }

    private void findViews() {
        // The close button is optional in the layout, hence the null check before wiring dismiss.
        if (findViewById(R.id.button_close) != null)
            findViewById(R.id.button_close).setOnClickListener(view -> dismiss());
        mTitle = (TextView) findViewById(R.id.title);
        mButtonPositive = findViewById(R.id.button_positive);
        mButtonNegative = findViewById(R.id.button_negative);
        mPercentView = (TextView) findViewById(R.id.percent_view);

        mOverlayView = (GoAnimateView) findViewById(R.id.overlay_view);
        if (null != mOverlayView)
            mOverlayView.setVisibility(View.GONE);

        mButtonNegative.setOnClickListener(view -> dismiss());
        // Switches to uploading at 0% before starting the service, so both buttons are disabled at
        // once.
        mButtonPositive.setOnClickListener(view -> {
            onUploading(0);
            startService(view);
        });
    }


    /**
     * 返回反馈dialog顶部的title
     *
     * @param type 反馈类型
     * @return 标题，类型无效时返回 null
     */
    public static String getTitle(@NonNull Context context, int type) {
        // This null result is also the validity check for display: only 101, 102, 201 and 202
        // yield a title.
        String value = null;

        switch (type) {
            case 101:
                value = context.getString(R.string.failedToLoad);
                break;
            case 102:
                value = context.getString(R.string.indicatesWhetherThee);
                break;
            case 201:
                value = context.getString(R.string.indicatesWhetherThes);
                break;
            case 202:
                value = context.getString(R.string.FeedbackControlFailed);
                break;
        }

        return value;
    }

    @MainThread
    private void handleIntent(Intent intent) {
        // Broadcasts that arrive after the dialog is hidden are dropped.
        if (!isShowing()) {
            return;
        }

        // Extra "p" means progress, and 100 or more counts as done: 100 closes the dialog, while
        // 45 shows the uploading text with 45%. Without "p", the intent is an error whose code
        // defaults to 500.
        if (intent == null) {
            onReady(false);
        } else if (intent.hasExtra("p")) {

            int percent = intent.getIntExtra("p", 0);
            if (percent >= 100) {
                onUploaded();
            } else {
                onUploading(percent);
            }
        } else {
            int code = intent.getIntExtra("code", 500);
            String message = intent.getStringExtra("message");
            ALog.e(TAG, "onError: code" + code + "; message: " + message);
            onError(message);
        }
    }

    /**
     * Re-enables both buttons and hides the overlay; isError swaps in the failure title and retry
     * text, otherwise the type's title and the upload text.
     */
    private void onReady(boolean isError) {

        mButtonPositive.setEnabled(true);
        mButtonNegative.setEnabled(true);
        mButtonNegative.setAlpha(1f);
        mOverlayView.setVisibility(View.GONE);
        mOverlayView.setVisibility(View.GONE);

        if (isError) {
            mTitle.setText(R.string.failedToReport);
            mPercentView.setText(mTextRetry);
        } else {
            mTitle.setText(getTitle(getContext(), mType));
            mPercentView.setText(mTextUpload);
        }
    }

    /**
     * Runs from both dismiss and cancel; an IllegalArgumentException from an already-unregistered
     * receiver is ignored, and a failure to stop the service is only logged.
     */
    private void onTerminate() {
    	 ALog.d(TAG, "onTerminate: ");
        if (mBroadcastReceiver != null) {
            try {
                getContext().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                /* Never mind */
            }
        }
        try {
            Intent intent = new Intent(getContext(), FeedbackService.class);
            getContext().stopService(intent);
        } catch (Exception e) {
            ALog.e(TAG, "stopService()", e);
        }
    }


    /**
     * RN 容器加载失败时调用此方法，弹出反馈提示；同一设备只提示一次
     *
     * @param context
     * @param iotId
     * @param productKey
     */
    public static void openRNContainerFailed(@NonNull Context context, @NonNull String iotId, @Nullable String productKey) {
        // Without an iotId there is no key for the once-per-device check, so nothing is shown.
        if (TextUtils.isEmpty(iotId)) {
            ALog.e(TAG, "<-- IotId Can't be EMPTY -->");
            return;
        }
        // onClickDevicePanel returns true from the second call onward for the same iotId, so only
        // the first failure prompts; an entry evicted from the 100-entry cache allows another
        // prompt.
        if (FeedbackBehavior.getInstance().onClickDevicePanel(iotId)) {
            ALog.w(TAG, "<-- The RNContainer already showed the popup the last time it failed to open -->");
            ALog.w(TAG, "<-- Missed it and you won't meet it again! -->");
            return;
        }
        display(context, 102, iotId, productKey);
    }

    /**
     * 注册上传进度广播
     */
    private void registerEvents() {
        // Only intents with this action reach handleIntent.
        IntentFilter intentFilter = new IntentFilter("com.aliyun.iot.feedback.action.upload");
        mBroadcastReceiver = createReceiver();
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 开启日志收集服务
     *
     * @param view 按钮
     */
    private void startService(View view) {
    	// Any failure to start the service goes to onError, which returns the dialog to the retry
    	// state.
    	ALog.d(TAG, "startService: ");
        try {
            Context context = view.getContext();
            Intent intent = new Intent(context, FeedbackService.class);
            intent.setAction("com.aliyun.iot.feedback.action.upload");
            // Only type 201 adds upload_device_log; every type sends feedback_type, product_key
            // and iot_id.
            boolean isFishType = (201 == mType);
            if (isFishType) {
                intent.putExtra("upload_device_log", true);
            }
            intent.putExtra("feedback_type", mType);
            intent.putExtra("product_key", mProductKey);
            intent.putExtra("iot_id", mIotId);
            context.startService(intent);
        } catch (Exception e) {
            ALog.e(TAG, "startService: ", e);
            onError(e.getLocalizedMessage());
        }
    }


    /**
     * 处理交互事件
     */
    @Override
    public void cancel() {
        // Cleanup matches dismiss, so the receiver and service are released however the dialog
        // closes.
        super.cancel();

        ALog.d(TAG, "cancel: ");
        onTerminate();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        ALog.d(TAG, "dismiss: ");
        onTerminate();
    }

    @Override
    public void onError(String message) {

        if (mTitle != null) {
            String failedToReport = getContext().getString(R.string.failedToReport);
            if (failedToReport.contentEquals(mTitle.getText())) {
                // Report failed already
            }
        }
        // The message is not shown; the dialog only returns to its failure title and retry text.
        onReady(true);
    }

    @Override
    public void onUploaded() {
        // Clears the circle animation before the toast and dismiss, which also runs onTerminate.
        if (null != mOverlayView)
            mOverlayView.clear();//清除圆圈动画
        LinkToast.makeText(getContext(), R.string.ifTheProblem).show();
        dismiss();
    }

    @Override
    public void onUploading(int percent) {
    	ALog.d(TAG, "onUploading ---> " + percent);
        // Both action buttons are disabled during upload and the negative one is dimmed to 0.4
        // alpha.
        mButtonPositive.setEnabled(false);
        mButtonNegative.setEnabled(false);
        mButtonNegative.setAlpha(0.4f);
        mOverlayView.setVisibility(View.VISIBLE);

        String text = mTextUploading;
        try {
            // For example, text "X" with 45 gives "X 45%", where %% prints a literal percent sign;
            // if formatting fails, the plain uploading text is kept.
            text = String.format(Locale.getDefault(), "%s %d%%", mTextUploading, percent);
        } catch (Exception e) {
            // Never mind
        }

        mPercentView.setText(text);
    }


    /**
     * 显示Dialog
     *
     * @param context    context
     * @param type       反馈类型
     * @param iotId      反馈的对象iotId
     * @param productKey 反馈的对象productKey
     */
    public static void display(@NonNull Context context, int type, @Nullable String iotId, @Nullable String productKey) {

        String title = getTitle(context, type);
        // Unknown types stop here, before FeedbackService.MARK and before any dialog is built.
        if (title == null) {
            ALog.e(TAG, "<-- Invalid type: " + type + " -->");
            return;
        }
        FeedbackService.MARK();
        ALog.d(TAG, "display feedback dialog");
        ALog.d(TAG, "type= " + type);
        ALog.d(TAG, "title= " + getTitle(context, type));
        ALog.d(TAG, "iotId= " + iotId);
        ALog.d(TAG, "productKey= " + productKey);

        // A finishing Activity has no valid window token, so no dialog is attempted; non-Activity
        // contexts pass through.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            ALog.w(TAG, "display: token android.os.BinderProxy is not valid");
            return;
        }
        // The dialog is built and shown on the main thread, and a BadTokenException from a dead
        // window is logged instead of thrown.
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            try {
                new FeedbackDialog(context, type, iotId, productKey).show();
            } catch (WindowManager.BadTokenException e) {
            	ALog.e(TAG, "display: ", e);
            }
        });
    }

}
