/*
 * Builds a bottom-anchored, non-cancelable confirmation dialog. On confirm, it sends the
 * auto-upload-log switch to the remote API and uploads all logs plus a named WiFi log through
 * Log2Cloud. When that upload succeeds, it sends a feedback record for the device. Builder
 * collects the listeners, the log name and the device ids; the constructor inflates the layout and
 * wires the clicks, and show() sizes the window. Device ids and the auto-report choice sit in
 * static fields that the shared ossUploadCallback reads once the upload ends. The loading spinner
 * appears only after show() has received a live FragmentActivity.
 */
package com.aliyun.iot.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.logextra.upload.OSSManager;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.BetterViewAnimator;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Auto Feedback Dialog
 */
public class AutoFeedbackDialog {

    public static final String TAG = "AutoFeedbackDialog";
    public TextView mBtnCancel;
    public TextView mBtnConfirm;
    public ImageView mAutoFeedBackCheck;
    // 自动报告日志打开布局
    public LinearLayout mAutoFeedBackCheckLL;

    public AlertDialog mDialog;
    public BetterViewAnimator mViewAnimator;
    /**
     * Static, so every instance shares it; initView overwrites it from the Builder and the upload
     * callback reads it when sending feedback, so the newest dialog's ids win.
     */
    public static String mProductKey;
    public static String mIotId;
    //标记是否勾选了自动上报
    public static boolean isAutoReport;

    /**
     * Set only by show(); until then showLoading and hideLoading do nothing.
     */
    public WeakReference<Activity> activityWeakReference = null;

    public AutoFeedbackDialog(Builder builder) {
        mDialog = new AlertDialog.Builder(builder.mContext).create();

        View view = LayoutInflater.from(builder.mContext).inflate(R.layout.dialog_auto_feedback, null);
        initView(view, builder);
        // Back press and outside taps cannot close the dialog, so closing is left to the Builder's
        // cancel and confirm listeners, which receive the AlertDialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setView(view);
        mBtnConfirm.setEnabled(true);
        mBtnConfirm.setAlpha(1f);

        mDialog.getWindow().setWindowAnimations(com.aliyun.iot.link.ui.component.R.style.ActionSheetDialogAnimation);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // 0x00000000 is fully transparent ARGB, so only the inflated layout draws a background.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    private void initView(View view, Builder builder) {
        mViewAnimator = view.findViewById(R.id.view_animator);
        mBtnCancel = view.findViewById(R.id.btnCancel);
        mBtnConfirm = view.findViewById(R.id.btnUpdate);

        mAutoFeedBackCheck = (ImageView)view.findViewById(R.id.iv_auto_check);
        mAutoFeedBackCheckLL = (LinearLayout)view.findViewById(R.id.ll_check_auto_feedback);

        // The checkbox starts selected, so confirming without touching it sends status 1 and marks
        // the upload as an auto report.
        mAutoFeedBackCheck.setSelected(true);

        mBtnCancel.setOnClickListener(v -> builder.mCancelClickListener.onClick(mDialog));
        mProductKey = builder.mProductKey;
        mIotId = builder.mIotId;
        // Order on confirm: show the spinner, send the switch (1 if selected, 0 if not) with no
        // callback, start the log upload, then call the confirm listener at once, without waiting
        // for either result.
        mBtnConfirm.setOnClickListener(v -> {
            showLoading();
            //调用打开自动报告开关的接口
            if(mAutoFeedBackCheck.isSelected()){
                AutoUploadStatusApiHelper.setAutoUploadLogStatus(1, null);
            }else{
                AutoUploadStatusApiHelper.setAutoUploadLogStatus(0, null);
            }

            uploadAllLogWithDevLog(mAutoFeedBackCheck.isSelected(), builder.mWiFiLogName);
            builder.mConfirmClickListener.onClick(mDialog);

        });

        // Tapping anywhere in the row toggles the check image's selected state, which confirm
        // reads.
        mAutoFeedBackCheckLL.setOnClickListener( v->{
            mAutoFeedBackCheck.setSelected(!mAutoFeedBackCheck.isSelected());
        });
    }
    //上传所有log
    public void uploadAllLogWithDevLog(boolean autoReport,String wiFiLogName){
        // Stored statically because the shared callback picks between auto-report and
        // manual-report toasts only after the asynchronous upload returns.
        isAutoReport = autoReport;

        Log2Cloud.getInstance().uploadAllLogWithDevLog(wiFiLogName, ossUploadCallback);
    }

    /**
     * Height is a fraction of the display height chosen by locale country; for example, a 2000 px
     * display gives 1200 px for CN, 1600 for RU and 1400 otherwise. show() calls this after
     * setting WRAP_CONTENT, so this height replaces it.
     */
    private void setDialogHeight(AlertDialog mDialog, Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        String country = getCountry();

        // 针对不同国家不同设置不同的弹框高度比例
        if ("CN".equalsIgnoreCase(country)) {
            attributes.height = (int) (defaultDisplay.getHeight() * 0.6);
        } else if ("RU".equalsIgnoreCase(country)) {
            attributes.height = (int) (defaultDisplay.getHeight() * 0.8);
        } else {
            attributes.height = (int) (defaultDisplay.getHeight() * 0.7);
        }

        mDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Reads the app's configured locale country; any exception falls back to "EN", which lands in
     * the 0.7 height branch.
     */
    private String getCountry() {
        try {
            Locale locale = AApplication.getInstance().getResources().getConfiguration().locale;
            return locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "EN";
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The dialog must be shown before its window layout is changed; width spans the screen's full
     * pixel width, and setDialogHeight runs only while the activity reference is still live.
     */
    public void show(Builder builder, WeakReference<Activity> activityWeakReference) {
        mDialog.show();
        // Removing decor padding lets the full-width layout reach the screen edges.
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = mDialog.getWindow().getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setLayout(lp.width, lp.height);
        this.activityWeakReference = activityWeakReference;
        if (null != activityWeakReference && null != activityWeakReference.get()) {
            setDialogHeight(mDialog, activityWeakReference.get());
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Callback for the two buttons; it receives the AlertDialog so the listener can dismiss it.
     */
    public interface OnClickListener {
        void onClick(AlertDialog alertDialog);
    }

    /**
     * Auto Feedback Dialog Builder
     */
    public static class Builder {

        // 普通提示类型
        public static final int NORMAL = 1;
        // 输入类型
        public static final int INPUT = 2;
        /**
         * Both listeners must be set before create(); the click lambdas call them without a null
         * check.
         */
        public OnClickListener mCancelClickListener;
        public OnClickListener mConfirmClickListener;
        public Context mContext;
        public String mWiFiLogName;
        public String mProductKey;
        public String mIotId;
        public AtomicBoolean isAutoShowDialog = new AtomicBoolean(false);

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setAutoShow(boolean isAutoShow) {
            this.isAutoShowDialog.set(isAutoShow);
            return this;
        }

        public Builder setCancelListener(OnClickListener onClickListener) {
            this.mCancelClickListener = onClickListener;
            return this;
        }

        public Builder setConfirmListener(OnClickListener onClickListener) {
            this.mConfirmClickListener = onClickListener;
            return this;
        }

        public Builder setWiFiLogName(String wiFiLogName) {
            this.mWiFiLogName = wiFiLogName;
            return this;
        }
        public Builder setProductKey(String mProductKey) {
            this.mProductKey = mProductKey;
            return this;
        }
        public Builder setIotId(String mIotId) {
            this.mIotId = mIotId;
            return this;
        }

        /**
         * Each call builds a new dialog, and its initView overwrites the static product key and
         * iotId.
         */
        public AutoFeedbackDialog create() {
            AutoFeedbackDialog myDialog = new AutoFeedbackDialog(this);
            return myDialog;
        }
    }

    /**
     * Posts to the main thread so upload callbacks on any thread can call it; it uses the
     * application context, so it does not depend on the dialog or activity, and it logs failures
     * instead of throwing.
     */
    public static void showToast(final int resId) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context ctx = AApplication.getInstance().getApplicationContext();
                    LinkToast.makeText(ctx, ctx.getString(resId))
                            .setGravity(Gravity.CENTER)
                            .show();
                } catch (Exception e) {
                    ALog.w(TAG,"showToast e=" + e);
                }
            }
        });
    }

    /**
     * Dialog, Log上传的监听接口,上传成功之后，调用日志结果反馈接口
     */
    public OSSManager.OSSUploadCallback ossUploadCallback = new OSSManager.OSSUploadCallback() {
        // An upload failure always shows the auto-report failure toast, whatever isAutoReport
        // holds.
        @Override
        public void onUploadFailed(int i, String s) {
            hideLoading();
            ALog.d(TAG, "onUploadFailed() called with: i = [" + i + "], s = [" + s + "]");
            showToast(R.string.auto_feedback_problem_auto_report_fail);
        }

        @Override
        public void onUploadSuccess(String s, String s1) {
            ALog.d(TAG, "onUploadSuccess() called with: appLogName = [" + s + "], wifiLogName = [" + s1 + "]");
            // Second step: once the logs are stored, both returned names (app log s, WiFi log s1)
            // and the static device ids are sent as a feedback record; the spinner hides only when
            // this step ends.
            Log2Cloud.getInstance().autoProvisionFailFeedback(mIotId, mProductKey, s, s1, new DataCallBack<String>() {
                @Override
                public void onFail(int code, String message) {
                    hideLoading();
                    // isAutoReport, set on confirm, picks the toast wording for a manual report
                    // versus an auto report.
                    if (!isAutoReport) {
                        showToast(R.string.auto_feedback_problem_report_fail);
                    } else {
                        showToast(R.string.auto_feedback_problem_auto_report_fail);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    hideLoading();
                    if (!isAutoReport) {
                        showToast(R.string.auto_feedback_problem_report_success);
                    } else {
                        showToast(R.string.auto_feedback_problem_auto_report_success);
                    }
                }
            });
        }
    };

    /**
     * Needs a FragmentActivity; a cleared reference or a plain Activity skips the spinner.
     */
    public void showLoading() {
        if (null != this.activityWeakReference && this.activityWeakReference.get() instanceof FragmentActivity) {
            LoadingCompact.showLoading((FragmentActivity) this.activityWeakReference.get(), AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        }
    }

    /**
     * Guarded the same way as showLoading, so the spinner is dismissed only through the same live
     * FragmentActivity.
     */
    public void hideLoading() {
        if (null != this.activityWeakReference && this.activityWeakReference.get() instanceof FragmentActivity) {
            LoadingCompact.dismissLoading((FragmentActivity) this.activityWeakReference.get(), true);
        }
    }
}
