/*
 * Contract for the home-management presenter, bound to IHomeManagerView: it loads the home list
 * and adds a home by name.
 */
package com.aliyun.iot.ilop.page.device.home.manager.presenter;

import com.aliyun.iot.ilop.page.device.home.manager.view.IHomeManagerView;
import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;

public abstract class IHomeManagerPresenter extends AbstractPresenter<IHomeManagerView> {
    public abstract void showHomeListInfo();
    public abstract void addHomeInfo(String name);
}
