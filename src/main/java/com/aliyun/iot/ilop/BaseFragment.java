package com.aliyun.iot.ilop;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

/**
 * Base of the IoT pages' fragments: posts work to the main thread or to the pool, and tells
 * whether the fragment is still attached to a living activity.
 */
public class BaseFragment extends Fragment {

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
