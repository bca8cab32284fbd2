package com.aliyun.iot.ilop;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

/**
 * Base of the IoT pages' fragments: posts work to the main thread or to the pool, and tells
 * whether the fragment is still attached to a living activity.
 */
public class BaseFragment extends Fragment {

    /** The activity the fragment is attached to, kept from onAttach (null before it). */
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void postMainThread(Runnable runnable) {
        ThreadPool.MainThreadHandler.getInstance().post(runnable);
    }

    public void postSubThread(Runnable runnable) {
        ThreadPool.DefaultThreadPool.getInstance().submit(runnable);
    }

    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }
}
