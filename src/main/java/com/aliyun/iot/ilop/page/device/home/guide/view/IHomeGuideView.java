/*
 * Callbacks the home-guide presenter uses to report the home setup result and a successful rename.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

public interface IHomeGuideView extends IBaseView {
    void showHomeInfo();

    void addHomeSuccess(String mHomeId);

    void updateNameSuccess(String nickName);
}
