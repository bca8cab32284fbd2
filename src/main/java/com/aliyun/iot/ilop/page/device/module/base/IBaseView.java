/*
 * Actions a presenter can ask its view to perform.
 */
package com.aliyun.iot.ilop.page.device.module.base;

public interface IBaseView {

    void showToast(String msg);

    void showErrorView();

    void hideLoading();

    void showLoading();

}
