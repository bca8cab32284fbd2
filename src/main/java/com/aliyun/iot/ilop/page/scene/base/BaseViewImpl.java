/*
 * Implements the page view calls for an activity. Toasts are shown centered, and the loading
 * indicator is shown and dismissed through LoadingCompact on the UI thread. Both loading calls
 * cast the activity, so it must be a FragmentActivity. setPresenter does nothing.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

/**
 * description 页面View 基类
 */
public class BaseViewImpl implements BaseView {

    public Activity mActivity;

    public BaseViewImpl(Activity activity) {
        mActivity = activity;

    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void showToast(final String msg) {
        LinkToast.makeText(mActivity, msg).setGravity(Gravity.CENTER).show();
    }

    /**
     * 显示页面加载条 , 与 dismissLoading 成对出现
     */
    @Override
    public void showLoading() {
        // The no-argument form passes an empty message, but showLoading(String) does not use the
        // message either way.
        String msg = "";
        showLoading(msg);
    }

    /**
     * 显示页面加载条 , 与 dismissLoading 成对出现
     *
     * @param msg msg
     */
    @Override
    public void showLoading(String msg) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tints the indicator with the color_custom_action color.
                LoadingCompact.showLoading((FragmentActivity) mActivity, ContextCompat.getColor(mActivity, R.color.color_custom_action));
            }
        });
    }

    @Override
    public void dismissLoading() {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal while the activity is finishing, which is the case when
                // SceneBaseActivity calls this from onDestroy during a normal close.
                if (!mActivity.isFinishing()) {
                    LoadingCompact.dismissLoading((FragmentActivity) mActivity);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return mActivity;
    }
}
