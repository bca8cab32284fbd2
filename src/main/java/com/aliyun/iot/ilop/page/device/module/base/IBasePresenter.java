/*
 * Lifecycle contract for presenters: init, uninit, and attaching or detaching a view.
 */
package com.aliyun.iot.ilop.page.device.module.base;

/**
 * Presenter 父接口类
 *
 * @param <PresenterView>
 */
public interface IBasePresenter<PresenterView> {

    void initPresenter();

    void uninitPresenter();

    void attachView(PresenterView baseView);

    void detachView();
}
