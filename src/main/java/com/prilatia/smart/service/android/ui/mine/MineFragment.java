package com.prilatia.smart.service.android.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;

/**
 * The Me tab: entries to the message center and the about page.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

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
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mineMessageLayout).setOnClickListener(this);
        view.findViewById(R.id.mineAboutLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mineMessageLayout) {
            ARouter.getInstance().build("/page/yp/msg").navigation(getContext());
        } else if (id == R.id.mineAboutLayout) {
            ARouter.getInstance().build("/page/mine/about").navigation(getContext());
        }
    }
}
