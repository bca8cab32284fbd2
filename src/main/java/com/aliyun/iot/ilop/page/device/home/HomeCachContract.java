/*
 * Contract for saving or clearing a user's selected home under a storage name.
 */
package com.aliyun.iot.ilop.page.device.home;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;

public interface HomeCachContract {

    public void saveOrUpDataUserSelectHome(String pkn, HomeData homeData);


}
