/*
 * A base fragment for scene pages that sit on the AFragment page stack, with a presenter of type
 * T. onAttach captures the activity and wraps it in a BaseViewImpl that handles toasts, loading
 * and getContext. onCreateView inflates getLayoutId, wires the top bar's back action, runs the
 * doSomeDefaultSetting hook and then the subclass's initView, and sets a white status bar. On
 * detach, loading is dismissed and the presenter is marked dead. The back action and getAFManager
 * expect the host to be a SceneBaseActivity.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.StatusBarUtil;

/**
 * description 场景页面 Fragment 基类
 */
public abstract class SceneBaseFragment<T extends BasePresenter> extends AFragment implements BaseView<T>, ResourceProvider {

    /**
     * Set in onCreateView to the simple name of the runtime subclass.
     */
    public String TAG;

    public BaseView mBaseView;

    public Activity mActivity;

    public UINavigationBar mTopBar;

    public View mView;

    public T mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        // Inflated without a parent, and kept as the value getView returns.
        mView = inflater.inflate(getLayoutId(), null);
        // Runs before initView so subclasses can add items to getTopBar, as SendMessageFragment
        // does.
        $initTopBar();
        doSomeDefaultSetting();
        initView(mView);
        // A clickable root consumes touches on the page so they do not pass through to views
        // behind it.
        mView.setClickable(true);
        setAppBarColorWhite();
        return mView;
    }

    @NonNull
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setAppBarColor(int colorId) {
        StatusBarUtil.setStatusBarColor(getMActivity(), colorId);
    }

    @Override
    public void setAppBarColorWhite() {
        StatusBarUtil.setStatusBarColor(getMActivity(), ContextCompat.getColor(getMActivity(), com.aliyun.iot.ilop.component.base.R.color.color_white));
        boolean success = StatusBarUtil.setStatusBarDarkTheme(getMActivity(), true);
        if (!success) {
            // 无法设置深色状态栏文字时改用半透明黑色状态栏
            StatusBarUtil.setStatusBarColor(getMActivity(), 0x55000000);
        }
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public UINavigationBar getTopBar() {
        return mTopBar;
    }

    public void $initTopBar() {
        mTopBar = mView.findViewById(R.id.top_bar);
        // Layouts without a top_bar view get no back action, and getTopBar returns null for them.
        if (mTopBar != null) {
            mTopBar.setNavigationBackAction(new UIBarItem.Action() {
                @Override
                public void invoke(View view) {
                    // getAFManager throws when the host is not a SceneBaseActivity, so the else
                    // branch runs only when that activity's manager is null.
                    if (getAFManager() != null) {
                        getAFManager().popBackStack();
                    } else {
                        getFragmentManager().popBackStack();  // 兼容旧的Fragment
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // mBaseView exists only from here on, so showToast, the loading calls and getContext work
        // only after attach.
        mBaseView = new BaseViewImpl(mActivity);
    }

    @Override
    public void onDetach() {
        mBaseView.dismissLoading();
        if (mPresenter != null) {  // 标记该Presenter已经销毁
            mPresenter.die();
        }
        super.onDetach();
    }

    public void doSomeDefaultSetting() {
    }

    public abstract void initView(View rootView);

    public abstract int getLayoutId();

    @Override
    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    public void setBaseView(BaseView baseView) {
        mBaseView = baseView;
    }

    @Override
    public void showToast(String msg) {
        mBaseView.showToast(msg);
    }


    @Override
    public void showLoading() {
        mBaseView.showLoading();
    }

    @Override
    public void showLoading(String msg) {
        mBaseView.showLoading(msg);
    }

    @Override
    public void dismissLoading() {
        mBaseView.dismissLoading();
    }

    @Override
    public Context getContext() {
        return mBaseView.getContext();
    }


    /**
     * Returns the host activity's page manager, which is null if the activity never set it; any
     * other host type throws.
     */
    public AFManager getAFManager() {
        if (mActivity instanceof SceneBaseActivity) {
            SceneBaseActivity rootActivity = (SceneBaseActivity) mActivity;
            return rootActivity.mAFragmentManager;
        } else {
            throw new RuntimeException("root not instance of SceneBaseActivity");
        }
    }

    @Override
    public int getColor(int id) {
        // Resolves colors through the attached activity, so the fragment must be attached first.
        return ContextCompat.getColor(mActivity, id);
    }

}
