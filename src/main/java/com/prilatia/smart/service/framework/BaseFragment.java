/*
 * Base fragment with the same login helpers as BaseActivity, an empty title and an empty onClick
 * for subclasses to override, and a finish that closes the host activity.
 */
package com.prilatia.smart.service.framework;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;

/**
 * Base of the app's fragments: the login state and gate, the page title, views clicked through
 * the fragment, and the host activity's progress dialog.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The page's title where it is shown in tabs; none by default.
     */
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isLogin() {
        return Login.checkSessionValid();
    }

    public void gotoLogin() {
        Login.login(true);
    }

    /** Closes the host activity. */
    public void finish() {
        Activity activity = getActivity();
        // Skipped when detached or already finishing, so repeated calls are harmless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
