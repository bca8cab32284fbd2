/*
 * Decides whether to show a full-screen rating prompt, and shows it. shouldPopup reads two boolean
 * preferences, a persisted displayed flag and a test override, and calls alwaysPopup when allowed.
 * alwaysPopup sets the displayed flag first and then, only if some store intent resolves, posts
 * creation of the dialog to the main thread. The dialog's buttons either open a feedback route
 * carrying device and app version details or hand off to AppStoreHelper.letsGo, and each user
 * action is recorded through userTrack.
 */
package com.aliyun.iot.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.SpUtil;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class RatingDialog extends Dialog {

    public static final String TAG = "UserReview";
    /**
     * Preference key for the displayed flag; once alwaysPopup stores true here, shouldPopup
     * returns false unless the test flag is set.
     */
    public static final String HAS_DISPLAYED_PREFERENCES_KEY = "1599620442";
    /**
     * Kept so the feedback route is opened with the same context the dialog was built with.
     */
    public Context activityContext = null; // owner activity's context

    public RatingDialog(@NonNull Context context) {
        this(context, R.style.RatingDialog);
    }

    public RatingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.activityContext = context;
    }

    /**
     * 弹出条件判断
     */
    public static boolean shouldPopup(@NonNull Context activityContext) {
        ALog.d(TAG, "shouldPopup: ");
        // When true this bypasses the displayed flag, so the prompt can appear again on every
        // call.
        boolean test = SpUtil.getBoolean(activityContext, "test_rating_no_limit", false);

        boolean hasDisplayedBefore = SpUtil.getBoolean(activityContext, HAS_DISPLAYED_PREFERENCES_KEY, false);
        if (hasDisplayedBefore) {
            ALog.w(TAG, "<-- User review popup has already showed -->");
            ALog.w(TAG, "<-- I'm not gonna get beat by the same trick twice! -->");
        }
        if (test) {
            ALog.w(TAG, "<-- I'm not gonna get beat by the same trick twice! -->");
        }

        // Truth table: test=false with displayed=true returns false; every other combination calls
        // alwaysPopup.
        if (test || !hasDisplayedBefore) {
            return alwaysPopup(activityContext);

        }
        return false;
    }

    /**
     * 记录已弹出，并在安装了应用市场时弹出评分窗口
     */
    public static boolean alwaysPopup(@NonNull Context activityContext) {
        ALog.d(TAG, "alwaysPopup: ");
        // Written before the store check, so a device with no store still counts as displayed and
        // will not be asked again.
        SpUtil.putBoolean(activityContext, HAS_DISPLAYED_PREFERENCES_KEY, true);
        boolean hasAppStore = AppStoreHelper.hasAppStoreInstalled(activityContext, activityContext.getPackageName());
        if (hasAppStore) {
            // Posting lets callers use this from a background thread; the dialog is created and
            // shown on the main thread after this method has returned.
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                RatingDialog ratingDailog = new RatingDialog(activityContext);
                ratingDailog.show();
            });
        } else {
            ALog.w(TAG, "No App marketplace installed!");
        }
        // Returns true even when no store is installed and nothing is shown, so the result means
        // the prompt was used up, not that a dialog appeared.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow() != null) {
            // A transparent background (color 0) hides the default dialog frame so the layout
            // draws its own shape.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setContentView(R.layout.ilop_component_rating_dialog_layout);

        if(getWindow() != null) {
            // Set after setContentView so the window fills the screen instead of wrapping the
            // layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        findViews();
    }

    private void findViews() {
        ImageView image = findViewById(R.id.logo);
        if(image != null) {
            Glide.with(image).load(R.drawable.ic_rating_logo).into(image);
        }
        if(findViewById(R.id.button_close) != null) {
            findViewById(R.id.button_close).setOnClickListener(view -> {
                userTrack("close_click");
                this.dismiss();
            });
        }
        // Unlike the close button, these two are used without a null check, so the layout must
        // contain both ids.
        View feedbackButton = findViewById(R.id.button_feedback);
        View ratingButton = findViewById(R.id.button_rating);
        feedbackButton.setOnClickListener(view -> {
            userTrack("hate_click");
            try{
                Bundle bundle = new Bundle();
                bundle.putString("mobileModel", Build.MODEL);
                bundle.putString("mobileSystem", Build.VERSION.RELEASE);
                PackageInfo pInfo = getPackageInfo(view.getContext());
                if(pInfo!=null){
                    bundle.putString("appVersion", pInfo.versionName);
                }else {
                    bundle.putString("appVersion", "unknown");
                }
                // Any exception from building the bundle or opening the route is swallowed, and
                // the finally block still dismisses the dialog.
                PluginUnitUtils.OpenPluginUnit(activityContext,"link://router/feed_back_fill",bundle);
            }catch (Exception ignored){
            }finally {
                this.dismiss();
            }
        });
        ratingButton.setOnClickListener((view) -> {
            userTrack("love_click");
            try{
                // The dialog closes whether or not a store was actually opened.
                AppStoreHelper.letsGo(this.getContext(), this.getContext().getPackageName());
            }catch (Exception ignored){
            }finally {
                this.dismiss();
            }
        });
    }


    /**
     * Returns null when the lookup fails, which the feedback handler reports as the version
     * "unknown".
     */
    private PackageInfo getPackageInfo(Context activity) {
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pInfo;
    }

    @Override
    public void show() {
        super.show();
        // Recorded after super.show, so the page view is tracked only once showing has succeeded.
        userTrack("evaluation_page");
    }

    /**
     * Exceptions from tracking are swallowed so they do not break click handling or show.
     */
    private void userTrack(String key){
        try{
            UTUserTrack.record(key,new HashMap<>());
        }catch (Exception ignored){
        }
    }
}
