package com.aliyun.iot.ilop.page.device.home.detail.view;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

/**
 * 描述 家庭详情的view接口
 */
public interface IHomeDetailView extends IBaseView {
    /**
     * 获取家庭详情数据请求成功后的回调
     * @param homeData
     */
    void getHomeDetailSuccess(HomeData homeData);

    /**
     * 家庭的location数据更新成功
     * @param locationId
     * @param country
     * @param province
     * @param city
     * @param direction
     * @param road
     */
    void updateLocationSuccess(String locationId, String country, String province, String city, String direction, String road);

    /**
     * 更新家庭名字成功
     * @param name
     */
    void updateNameSuccess(String name);

    /**
     * 删除家庭成功
     * @param homeId
     */
    void deleteHomeSuccess(String homeId);
}
