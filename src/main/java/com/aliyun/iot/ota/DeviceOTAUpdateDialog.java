/*
 * Drives a bottom-anchored, non-cancellable AlertDialog that walks the user through a device
 * firmware update. The Builder collects a context, two click listeners and the target version. The
 * constructor inflates the layout, binds its views and puts them into the idle pre-update state
 * through stopAnimation. Callers then switch states with the public methods: each one picks the
 * updating, retry or success child of the view animator, then relabels and shows or hides the two
 * buttons. show must be called to display and size the window, and showDeviceNoResponseError
 * changes nothing unless the dialog is already showing.
 */
package com.aliyun.iot.ota;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ailabs.tg.utils.NetworkUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.BetterViewAnimator;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.BreezeUtil;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class DeviceOTAUpdateDialog {
    public static final String TAG = "DeviceOTAUpdateDialog";
    public AlertDialog mDialog;

    public BetterViewAnimator mViewAnimator;
    public ImageView         mProgress;
    public ImageView         mArrowView;
    public ImageView mUpdateBgView;
    public TextView          tvOTANewVersion;
    public TextView          mTips;


    // 升级失败
    public TextView  mTvUpdateError;
    public TextView  mTvUpdateErrorTips;

    // 升级成功
    public ImageView mSuccessIcon;
    public TextView  mTvUpdateSuccess;
    public TextView  mTvUpdateSuccessTips;

    public View mBtnAnchorView;
    public LinearLayout mBtnOtaCancelParentLL;
    public TextView mBtnOtaCancel;
    public TextView mBtnOtaUpdate;

    public UpdateState mUpdatingState = UpdateState.UPDATE_PREPARE;
    public String updateVersion;

    public DeviceOTAUpdateDialog(Builder builder) {
        mDialog = new AlertDialog.Builder(builder.mContext).create();

        // Every "app-" in the string is removed, so "app-1.2.0" becomes "1.2.0". The Builder must
        // have set a version; a null version makes replace throw a NullPointerException.
        updateVersion = builder.updateVersion.replace("app-", "");

        View view = LayoutInflater.from(builder.mContext).inflate(R.layout.device_add_sdk_ota_update_dialog, null);
        // initView ends in stopAnimation, which reads updateVersion, so updateVersion has to be
        // assigned before this call.
        initView(view, builder);
        // With back-press and outside-touch cancelling off, the dialog can close only through the
        // two button listeners or dismiss().
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setView(view);

        mDialog.getWindow().setWindowAnimations(com.aliyun.iot.link.ui.component.R.style.ActionSheetDialogAnimation);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // drawn.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView(View view, Builder builder) {
        mViewAnimator = view.findViewById(R.id.view_animator);
        mProgress = view.findViewById(R.id.progress_view);
        mArrowView = view.findViewById(R.id.arrow_view);
        mUpdateBgView = view.findViewById(R.id.update_bg_view);
        tvOTANewVersion = view.findViewById(R.id.tv_ota_new_version);
        mTips = view.findViewById(R.id.tv_tips);


        mTvUpdateError = view.findViewById(R.id.tv_update_error);
        mTvUpdateErrorTips = view.findViewById(R.id.tv_update_error_tips);


        mSuccessIcon = view.findViewById(R.id.success_icon);
        mTvUpdateSuccess = view.findViewById(R.id.tv_update_success);
        mTvUpdateSuccessTips = view.findViewById(R.id.tv_update_success_tips);

        mBtnOtaCancelParentLL = view.findViewById(R.id.btn_ota_cancel_parent_ll);
        mBtnOtaCancel = view.findViewById(R.id.btn_ota_cancel);
        mBtnAnchorView = view.findViewById(R.id.btn_anchor_view);
        mBtnOtaUpdate = view.findViewById(R.id.btn_ota_update);

        // Both listeners receive the underlying AlertDialog and must have been set on the Builder,
        // otherwise a click throws a NullPointerException. The listener decides whether to
        // dismiss.
        mBtnOtaCancel.setOnClickListener(view1 -> builder.mCancelClickListener.onClick(mDialog));
        mBtnOtaUpdate.setOnClickListener(view1 -> builder.mUpdateClickListener.onClick(mDialog));

        // Puts the freshly bound views into the idle pre-update state before the dialog is first
        // shown.
        stopAnimation();
    }

    private void setDialogHeight(AlertDialog dialog, Activity mActivity){
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params= dialog.getWindow().getAttributes();
        // The height is 60% of the display height, truncated to int, so a 2000 px display gives
        // 1200 px.
        params.height= (int) (display.getHeight() * 0.6);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Toggles both the cancel button's container and the anchor view. GONE removes their space, so
     * only the update button is left in the row.
     */
    private void showOtaCancel(boolean isShow){
        if (null != mBtnOtaCancelParentLL){
            mBtnOtaCancelParentLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (null != mBtnAnchorView){
            mBtnAnchorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }


    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public enum UpdateState {
        UPDATE_PREPARE,
        UPDATING,
        UPDATE_FAIL,
        UPDATE_COMPLETE,
        UPDATE_NOT,
        /**获取升级版本*/
        UPDATE_GET_VERSION_INFO
    }

    public static class Builder {
        public static final int NORMAL = 1;
        public static final int INPUT = 2;
        public Context mContext;
        public OnClickListener mCancelClickListener;
        public OnClickListener mUpdateClickListener;
        public String updateVersion;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public DeviceOTAUpdateDialog create() {
            return new DeviceOTAUpdateDialog(this);
        }

        public Builder setCancelListener(OnClickListener listener) {
            mCancelClickListener = listener;
            return this;
        }

        public Builder setUpdateListener(OnClickListener listener) {
            mUpdateClickListener = listener;
            return this;
        }

        public Builder setUpdateVersion(String version) {
            updateVersion = version;
            return this;
        }
    }

    public interface OnClickListener {
        void onClick(AlertDialog dialog);
    }

    public static void showToast(final int resId) {
        // Posting to the main thread lets this be called from any thread. Failures such as a bad
        // resource id are logged as a warning instead of thrown.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AApplication.getInstance().getApplicationContext();
                    LinkToast.makeText(context, context.getString(resId)).setGravity(Gravity.CENTER).show();
                }catch (Exception e){
                    ALog.w(TAG,"showToast e="+e);
                }
            }
        });
    }

    /**显示获取升级错误.*/
    public void showDeviceInfoError() {
        // Used when fetching version info fails. Stopping the animation first halts the spinner
        // before the retry layout replaces the updating view, and both buttons become enabled
        // Retry/Cancel.
        com.aliyun.iot.aep.sdk.log.ALog.d(TAG,"showDeviceInfoError: ");
        stopAnimation();
        // 升级失败
        mTvUpdateError.setText(R.string.upgrade_failed);
        mTvUpdateErrorTips.setText(R.string.ota_get_info_error);
        mViewAnimator.setDisplayedChildId(R.id.retry_layout);
        showOtaCancel(true);
        mBtnOtaUpdate.setText(R.string.component_retry);
        mBtnOtaUpdate.setEnabled(true);
        mBtnOtaCancel.setText(R.string.component_cancel);
        mBtnOtaCancel.setEnabled(true);
    }

    /**显示设备断连错误并可重试升级.*/
    public void showDeviceNoResponseError() {
        // When the dialog is not visible this returns early, so no toast is shown and no view is
        // touched.
        if (!mDialog.isShowing()){
            return;
        }

        mTvUpdateError.setText(R.string.upgrade_failed);
        // The tip is chosen in this order. With Wi-Fi enabled and the network connected, a
        // disabled Breeze gives the Breeze failure tip plus a toast, and an enabled Breeze gives
        // the generic upgrade-error tip. Any other network state gives the network-exception tip
        // plus a toast.
        if (NetworkUtils.isWifiEnable(AApplication.getInstance().getApplicationContext())
                && com.aliyun.iot.utils.NetworkUtils.isNetworkConnected()){

            if (!BreezeUtil.isEnable()) {
                mTvUpdateErrorTips.setText(R.string.ota_do_update_breeze_device_fail);
                showToast(R.string.ota_do_update_breeze_device_fail);
            }else {
                mTvUpdateErrorTips.setText(R.string.ota_did_upgrade_error);
            }
        }else {
            mTvUpdateErrorTips.setText(R.string.component_network_exception);
            showToast(R.string.component_network_exception);
        }

        // The buttons are forced visible, enabled and fully opaque because earlier states may have
        // dimmed the update button to 0.3 alpha.
        mViewAnimator.setDisplayedChildId(R.id.retry_layout);
        showOtaCancel(true);
        mBtnOtaUpdate.setText(R.string.component_retry);
        mBtnOtaUpdate.setEnabled(true);
        mBtnOtaUpdate.setVisibility(View.VISIBLE);
        mBtnOtaUpdate.setAlpha(1.0f);

        mBtnOtaCancel.setText(R.string.component_cancel);
        mBtnOtaCancel.setEnabled(true);
        mBtnOtaCancel.setVisibility(View.VISIBLE);
    }

    /**显示设备是否还有新的升级.*/
    @SuppressLint("SetTextI18n")
    public void showNewVersion(String version) {
        // The success layout is reused to report that the device already runs the latest version.
        // The title reads the "latest version" string plus "V " plus the version, for example
        // "...V 1.2.0", the cancel row is hidden and the update button is relabeled as back.
        Glide.with(mSuccessIcon).load(R.drawable.ic_ota_upgrade_success).into(mSuccessIcon);
        mViewAnimator.setDisplayedChildId(R.id.success_layout);

        Context context = mTvUpdateSuccess.getContext();
        Resources resources = context.getResources();
        mTvUpdateSuccess.setText(resources.getString(R.string.the_latest_version) + "V " + version);

        showOtaCancel(false);
        mBtnOtaUpdate.setText(R.string.ali_sdk_openaccount_dynamic_text_back_message);
        mBtnOtaUpdate.setAlpha(1.0f);
    }

    @SuppressLint("SetTextI18n")
    public void setOTAUpdateVersion(String version) {
        // A null or empty version only logs an error and leaves the current title text in place.
        if (TextUtils.isEmpty(version)){
            com.aliyun.iot.aep.sdk.log.ALog.e(TAG,"setOTAUpdateVersion otaUpdateVersion is null");
            return;
        }

        Context context = tvOTANewVersion.getContext();
        Resources resources = context.getResources();
        tvOTANewVersion.setText(resources.getString(R.string.the_latest_version) + "V " + version);
    }

    /**显示正在升级获取升级版本.*/
    public void showGetVersion() {
        // Matches stopAnimation's idle visuals, but the title shows the in-progress text instead
        // of a version and the update button is dimmed to 0.3. Alpha changes only the look, not
        // whether the button takes clicks.
        if (null != mProgress) {
            mProgress.clearAnimation();
            mProgress.setVisibility(View.INVISIBLE);
        }
        if(null != mUpdateBgView) {
            mUpdateBgView.setAlpha(0.2f);
        }
        if (null != mArrowView) {
            mArrowView.setImageResource(R.drawable.ic_ota_upgrade_arrow_on);
        }
        mViewAnimator.setDisplayedChildId(R.id.updating_layout);

        Context context = tvOTANewVersion.getContext();
        Resources resources = context.getResources();
        tvOTANewVersion.setText(resources.getString(R.string.the_latest_version)
                + resources.getString(R.string.ims_in_the_process));

        mTips.setText(R.string.try_upgrading_your);

        showOtaCancel(true);
        mBtnOtaCancel.setText(R.string.no_upgrade_for);

        mBtnOtaUpdate.setText(R.string.mine_ota_pre_upgrade);
        mBtnOtaUpdate.setAlpha(0.3f);
    }

    public void show(final Builder builder, WeakReference<Activity> weakReference) {
        // The window's decor view exists only after show, so padding and size are adjusted
        // afterward. The width becomes the full screen width with wrap-content height, and if the
        // activity is still reachable, setDialogHeight then overrides the height with 60% of the
        // display.
        mDialog.show();
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setLayout(mDialog.getWindow().getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(weakReference != null && weakReference.get() != null) {
            setDialogHeight(mDialog, weakReference.get());
        }

    }

    /**升级前 设备正在升级中.*/
    public void startAnimation() {
        // Clearing any running animation first keeps repeated calls from stacking animations on
        // the progress view.
        stopAnimation();

        // The view rotates about its own center, one full turn per 500 ms. A repeat count of -1
        // repeats without end, and the linear interpolator keeps the speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                                              Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (null != mProgress) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.startAnimation(rotateAnimation);
        }
        if(null != mUpdateBgView) {
            // The background is dimmed to 0.1 while updating, against 0.2 in the idle state
            // restored by stopAnimation.
            mUpdateBgView.setAlpha(0.1f);
        }

        if (null != mArrowView) {
            mArrowView.setImageResource(R.drawable.ic_ota_upgrade_arrow_off);
        }
        mViewAnimator.setDisplayedChildId(R.id.updating_layout);
        tvOTANewVersion.setText(R.string.please_wait_patiently);
        mTips.setText(R.string.currently_preparing_for);

        showOtaCancel(true);
        mBtnOtaCancel.setText(R.string.component_cancel);

        mBtnOtaUpdate.setText(R.string.mine_ota_doing_upgrade);
        // The update button is dimmed to show an update is running, while cancel stays available
        // with the cancel label.
        mBtnOtaUpdate.setAlpha(0.3f);
    }

    /**恢复升级前的初始状态.*/
    public void stopAnimation() {
        // Restores the idle pre-update state. It runs from the constructor, from startAnimation
        // before a new spin and from showDeviceInfoError.
        if (null != mProgress) {
            mProgress.clearAnimation();
            mProgress.setVisibility(View.INVISIBLE);
        }

        if(null != mUpdateBgView) {
            mUpdateBgView.setAlpha(0.2f);
        }

        if (null != mArrowView) {
            mArrowView.setImageResource(R.drawable.ic_ota_upgrade_arrow_on);
        }
        mViewAnimator.setDisplayedChildId(R.id.updating_layout);

        Context context = tvOTANewVersion.getContext();
        Resources resources = context.getResources();
        // Uses the version with "app-" removed in the constructor, so the title reads the "latest
        // version" string followed by "V 1.2.0" for an input of "app-1.2.0".
        tvOTANewVersion.setText(resources.getString(R.string.the_latest_version) + "V " + updateVersion);
        mTips.setText(R.string.try_upgrading_your);

        showOtaCancel(true);
        mBtnOtaCancel.setText(R.string.no_upgrade_for);

        mBtnOtaUpdate.setText(R.string.mine_ota_pre_upgrade);
        mBtnOtaUpdate.setAlpha(1.0f);
    }

    /**设备升级成功.*/
    public void showSuccess() {
        // The success layout is shown with the congratulation text. The cancel row is hidden,
        // leaving a single fully opaque complete button.
        Glide.with(mSuccessIcon).load(R.drawable.ic_ota_upgrade_success).into(mSuccessIcon);
        mViewAnimator.setDisplayedChildId(R.id.success_layout);
        mTvUpdateSuccess.setText(R.string.congratulationsOnSuccessful);

        showOtaCancel(false);
        mBtnOtaUpdate.setText(R.string.account_complete);
        mBtnOtaUpdate.setAlpha(1.0f);
    }
}
