/*
 * View contract of the home manager page, implemented by HomeManagerActivity and driven by its
 * presenter.
 */
package com.aliyun.iot.ilop.page.device.home.manager.view;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

/**
 * View of the home manager page: the list of the user's homes.
 */
public interface IHomeManagerView extends IBaseView {

    /**
     * Replaces the whole list shown with this one.
     */
    void showHomeListView(List<HomeData> homeDataList);

    /**
     * Appends one newly created home to the list shown.
     */
    void addHomeList(HomeData homeData);
}
