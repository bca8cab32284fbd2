package com.prilatia.smart.service.android.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.event.LoginActionEvent;
import com.taobao.login4android.Login;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Me tab: the signed-in user's nick, the message center, feedback, about, and logout.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    public TextView mNick;
    public View mLogout;

    public static MineFragment newInstance(Bundle extras) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNick = view.findViewById(R.id.mineNick);
        mLogout = view.findViewById(R.id.mineLogout);
        view.findViewById(R.id.mineMessageLayout).setOnClickListener(this);
        view.findViewById(R.id.mineFeedback).setOnClickListener(this);
        view.findViewById(R.id.mineAboutLayout).setOnClickListener(this);
        mLogout.setOnClickListener(this);
        EventBus.getDefault().register(this);
        updateUser();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final void updateUser() {
        if (mNick == null) {
            return;
        }
        String nick = Login.getDisplayNick();
        boolean login = isLogin();
        mNick.setText(login && !TextUtils.isEmpty(nick) ? nick : getString(R.string.mine_not_login));
        mLogout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAction(LoginActionEvent event) {
        updateUser();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mineMessageLayout) {
            ARouter.getInstance().build(RouterConstant.PAGE_YP_MESSAGE).navigation(getContext());
        } else if (id == R.id.mineFeedback) {
            IoTApiManager.openFeedback(requireContext());
        } else if (id == R.id.mineAboutLayout) {
            ARouter.getInstance().build(RouterConstant.PAGE_MINE_ABOUT).navigation(getContext());
        } else if (id == R.id.mineLogout) {
            IoTApiManager.logout();
            Login.logout();
        }
    }
}
