/*
 * A base activity for scene pages. It forwards the BaseView calls to a BaseViewImpl created in
 * onCreate, which setBaseView can replace. The back key first asks mAFragmentManager to pop its
 * own page stack and uses the default handling only when nothing was popped.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;

/**
 * description 场景页面 Activity 基类
 * 主要规范了返回键的行为, 使得Activity 拥有页面管理的能力
 */
@SuppressLint("Registered")
public class SceneBaseActivity extends BaseActivity implements BaseView, ResourceProvider {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Must be set before the first back press, because onBackPressed calls it without a null
     * check.
     */
    public AFManager mAFragmentManager;

    public BaseView mBaseView;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseView = new BaseViewImpl(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator that is still showing when the page goes away.
        mBaseView.dismissLoading();
    }

    @Override
    public void setPresenter(Object presenter) {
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
    public void onBackPressed() {
        if (mAFragmentManager.popBackStack()) {
            return;
        }
        super.onBackPressed();
    }

}
