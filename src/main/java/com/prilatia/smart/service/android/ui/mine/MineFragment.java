/*
 * Shows the Me tab and sends its four rows to their targets from one click handler. onViewCreated
 * makes the fragment the listener of each row; onClick dispatches by view id to an ARouter page,
 * the feedback screen or logout. Logout ends the cloud binding and both sign-in sessions, then
 * restarts MainActivity in a new task.
 */
package com.prilatia.smart.service.android.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.framework.service.DeviceBindService;
import com.taobao.login4android.Login;

/**
 * The Me tab: entries to the message center, feedback, the about page and sign-out.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * The caller's entries are copied into a new Bundle, so adding to that bundle later does not
     * reach this fragment; null gives empty arguments.
     */
    public static MineFragment newInstance(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container only supplies layout parameters; the fragment manager attaches the view
        // itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mineMessageLayout).setOnClickListener(this);
        view.findViewById(R.id.mineFeedbackLayout).setOnClickListener(this);
        view.findViewById(R.id.mineAboutLayout).setOnClickListener(this);
        view.findViewById(R.id.mineLogoutLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mineMessageLayout) {
            // These two pages are named by path strings rather than RouterConstant, with the
            // current context passed along.
            ARouter.getInstance().build("/page/yp/msg").navigation(getContext());
        } else if (id == R.id.mineAboutLayout) {
            ARouter.getInstance().build("/page/mine/about").navigation(getContext());
        } else if (id == R.id.mineFeedbackLayout) {
            IoTApiManager.openFeedback(getContext());
        } else if (id == R.id.mineLogoutLayout) {
            logout();
        }
    }

    /**
     * The cloud binding is dropped first, as it names the user still signed in; the sign-in SDK's
     * logout then reaches LoginEventReceiver. The main screen starts over, signed out.
     */
    private void logout() {
        // The service is looked up through ARouter; when none is found the unbinding is skipped
        // and logout still goes on.
        DeviceBindService deviceBindService = ARouter.getInstance().navigation(DeviceBindService.class);
        if (deviceBindService != null) {
            deviceBindService.unbindUser();
        }
        IoTApiManager.logout();
        Login.logout();
        // requireContext throws when the fragment is detached; clearing the task leaves no screen
        // of the signed-in session that Back could return to.
        startActivity(new Intent(requireContext(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
