package com.aliyun.iot.ilop.page.scene.base;

import android.content.Context;

/**
 * description MVP View 基类
 */
public interface BaseView<T> {

    /**
     * T is the presenter type the view is bound to.
     */
    void setPresenter(T presenter);

    void showToast(String msg);

    /**
     * 显示页面加载条 , 与 dismissLoading 成对出现
     */
    void showLoading();

    /**
     * 显示页面加载条 , 与 dismissLoading 成对出现
     *
     * @param msg msg
     */
    void showLoading(String msg);

    /**
     * 隐藏页面加载条
     */
    void dismissLoading();

    /**
     * May return null when the implementation has no activity yet.
     */
    Context getContext();
}
