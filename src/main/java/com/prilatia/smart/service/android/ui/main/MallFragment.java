/*
 * Shows the mall tab as a toolbar over a child BrowserFragment that loads AppContext.getMallUrl().
 * The browser's presenter is this fragment, so the loaded page can set the toolbar title through
 * setTitle. Arguments built from the activity extras are passed on to the browser fragment
 * unchanged.
 */
package com.prilatia.smart.service.android.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.browser.BrowserFragment;
import com.prilatia.smart.service.framework.browser.IBrowserPresenter;

public class MallFragment extends BaseFragment implements IBrowserPresenter {
    public static final String FRAGMENT_TAG = "com.tmall.prilatia.mall.fragment";
    public TextView mTvMallTitle;
    public MallFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the extras into a fresh bundle, so null extras still give the fragment an empty,
     * non-null argument bundle.
     */
    public static MallFragment newInstance(Bundle extras) {
        Bundle args = new Bundle();
        if (extras != null) {
            args.putAll(extras);
        }
        MallFragment fragment = new MallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mallToolbar = view.findViewById(R.id.mall_toolbar);
        mTvMallTitle = view.findViewById(R.id.mall_title);
        String mallRouterUrl = AppContext.getMallUrl();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // After recreation the child manager may still hold a browser fragment under this tag. It
        // is removed before a new one is added so only one instance owns the tag.
        Fragment frag = childFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (frag != null) {
            transaction.remove(frag);
        }

        BrowserFragment fragment = BrowserFragment.newInstance(mallRouterUrl, getArguments());
        fragment.setPresenter(this);
        transaction.replace(R.id.mallContainer, fragment, FRAGMENT_TAG);
        // Allowing state loss lets the commit run even after state has been saved, where a plain
        // commit would throw. In that case the transaction may not survive a later restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setTitle(String title) {
        // The browser can report a title before the view exists. Such calls are dropped rather
        // than failing.
        if (mTvMallTitle != null) {
            mTvMallTitle.setText(title);
        }
    }
}
