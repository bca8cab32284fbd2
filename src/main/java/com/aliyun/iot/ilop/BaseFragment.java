/*
 * Base fragment that reports whether its host activity is still usable, keeps that activity in a
 * field from onAttach, offers an onBack hook that subclasses override, and colours the status bar
 * through StatusBarUtil.
 */
package com.aliyun.iot.ilop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.utils.StatusBarUtil;

/**
 * Base of the IoT pages' fragments: posts work to the main thread or to the pool, and tells
 * whether the fragment is still attached to a living activity.
 */
public class BaseFragment extends Fragment {

    /**
     * Callbacks that arrive after the page has gone should check this before touching
     * getActivity().
     */
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    /**
     * True once this page no longer shows (detached, removed, or its activity is going away).
     */
    public boolean isFragmentGone() {
        // Also true while the view is not created yet, because getView() is null then.
        return !isActivityAlive() || isDetached() || isRemoving() || getView() == null;
    }

    /**
     * The activity this fragment is attached to; set on attach.
     */
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Called when this page is shown again because the page above it closed; true when handled.
     */
    public boolean onBack() {
        return false;
    }

    /**
     * Does nothing useful before attach, because getActivity() is null then.
     */
    public void setAppBarColor(int color) {
        StatusBarUtil.setStatusBarColor(getActivity(), color);
    }

    public void setAppBarColorWhite() {
        StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
        // When the dark status-bar icons cannot be set, white icons would vanish on the white bar.
        // The bar is then tinted a translucent black (ARGB with alpha 0x55), so the icons stay
        // visible.
        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
    }
}
