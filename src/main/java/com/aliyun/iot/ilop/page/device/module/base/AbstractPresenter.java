/*
 * Base presenter that keeps a reference to its view between attachView and detachView and forwards
 * loading and toast requests to it. uninitPresenter detaches the view. Each forwarding method logs
 * an error instead of calling the view when none is attached, so calls made after detach are
 * dropped.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * Presenter 实现接口类
 *
 * @param <PresenterView>
 */
public abstract class AbstractPresenter<PresenterView extends IBaseView> implements IBasePresenter<PresenterView> {

    public static final String TAG = "[PageDevice]AbstractPresenter";


    /**
     * 主线程
     */
    public Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until attachView and again after detachView or uninitPresenter, so subclasses must
     * check it before use.
     */
    public PresenterView mPresenterView;


    @Override
    public void initPresenter() {
        ALog.d(TAG, "initPresenter");
    }


    @Override
    public void uninitPresenter() {
        ALog.d(TAG, "uninitPresenter");
        // Drops the view reference so a torn-down view is no longer called.
        detachView();
    }

    @Override
    public void attachView(PresenterView baseView) {
        ALog.d(TAG, "attachView baseView:" + baseView);
        this.mPresenterView = baseView;
    }

    @Override
    public void detachView() {
        ALog.d(TAG, "detachView");
        this.mPresenterView = null;
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        ALog.d(TAG, "showLoading");
        if (null != mPresenterView) {
            mPresenterView.showLoading();
        } else {
            ALog.e(TAG, "showLoading mPresenterView empty");
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        ALog.d(TAG, "hideLoading");
        if (null != mPresenterView) {
            mPresenterView.hideLoading();
        } else {
            ALog.e(TAG, "hideLoading mPresenterView empty");
        }
    }

    /**
     * 显示toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        ALog.d(TAG, "showToast msg:" + msg);
        if (null != mPresenterView) {
            mPresenterView.showToast(msg);
        } else {
            ALog.e(TAG, "showToast mPresenterView empty");
        }
    }
}
