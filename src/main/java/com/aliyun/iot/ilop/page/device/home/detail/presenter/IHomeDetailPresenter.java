package com.aliyun.iot.ilop.page.device.home.detail.presenter;

import com.aliyun.iot.ilop.page.device.home.detail.view.IHomeDetailView;
import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;

/**
 * 描述 家庭详情的presenter抽象类
 */
public abstract class IHomeDetailPresenter extends AbstractPresenter<IHomeDetailView> {
    /**
     * 获取家庭的详情数据请求
     * @param homeId
     */
    public abstract void getHomeDetailInfo(String homeId);

    /**
     * 更新家庭的所在地的数据请求。
     * @param home
     * @param locationId
     * @param country
     * @param province
     * @param city
     * @param direction
     * @param road
     */
    public abstract void updateHomeLocation(String home,String locationId,String country,String province,String city,String direction,String road);

    /**
     * 更新家庭的名字的数据请求。
     * @param home
     * @param name
     */
    public abstract void updateHomeName(String home,String name);

    /**
     * 删除家庭的数据请求
     * @param homeId
     */
    public abstract void deleteHomeData(String homeId);
}
