package com.prilatia.smart.service.framework;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;

/**
 * Base of the app's fragments: the login state and gate, and the host activity's progress
 * dialog.
 */
public class BaseFragment extends Fragment {

    public boolean isLogin() {
        return Login.checkSessionValid();
    }

    public void gotoLogin() {
        Login.login(true);
    }

    public void showProgress() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
    }

    public void dismissProgress() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        }
    }

    /** Closes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
