// Stand-in for aliuser's BaseFragment: a sign-in page fragment that inflates its layout
// (getLayoutContent), sets up its views (initViews), keeps the activity it is attached to, and
// shows toasts while that activity is alive.
package com.ali.user.mobile.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected Activity mAttachedActivity;

    public abstract int getLayoutContent();

    public void initViews(View rootView) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) mAttachedActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutContent(), container, false);
        initViews(rootView);
        return rootView;
    }

    public boolean onBackPressed() {
        return false;
    }

    protected boolean isActivityAvaiable() {
        return mAttachedActivity != null && !mAttachedActivity.isFinishing();
    }

    protected void toast(String message, int duration) {
        if (isActivityAvaiable()) Toast.makeText(mAttachedActivity, message, duration).show();
    }
}
