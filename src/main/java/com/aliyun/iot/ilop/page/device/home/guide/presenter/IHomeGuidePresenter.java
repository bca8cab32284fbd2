/*
 * Abstract presenter bound to IHomeGuideView that declares three home operations: counting homes,
 * adding a home and renaming one.
 */
package com.aliyun.iot.ilop.page.device.home.guide.presenter;

import com.aliyun.iot.ilop.page.device.home.guide.view.IHomeGuideView;
import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;

public abstract class IHomeGuidePresenter extends AbstractPresenter<IHomeGuideView> {

    /**
     * 获取家庭个数
     */
    public abstract void getHomeNum();

    /**
     * 添加家庭
     */
    public abstract void addHomeInfo(String name);

    public abstract void updateHomeName(String id, String groupName);
}
