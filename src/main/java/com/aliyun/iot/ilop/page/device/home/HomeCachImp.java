/*
 * Keeps the selected home in shared preferences and in UserHomeCachHelper.homeID, through one
 * shared instance.
 */
package com.aliyun.iot.ilop.page.device.home;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.UserHomeCachHelper;

public class HomeCachImp implements HomeCachContract {

    public static HomeCachImp homeCachImp;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static HomeCachImp getHomeCachImp(){
        if (homeCachImp == null){
            homeCachImp = new HomeCachImp();
        }
        return homeCachImp;
    }

    @Override
    public void saveOrUpDataUserSelectHome(String spName, HomeData homeData) {
        if (homeData != null){
            UserHomeCachHelper.homeID = homeData.getHomeId();
            // The whole home is stored as a fastjson JSON string.
            SpUtil.putForceString(AApplication.getInstance(),spName + "|homeData",JSON.toJSONString(homeData));
            SpUtil.putForceString(AApplication.getInstance(),spName + "|homeId", homeData.getHomeId());
            SpUtil.putForceString(AApplication.getInstance(),"selectHomeId", homeData.getHomeId());
        }else {
            UserHomeCachHelper.homeID = "";
            SpUtil.putForceString(AApplication.getInstance(),spName + "|homeData","");
            SpUtil.putForceString(AApplication.getInstance(),spName + "|homeId", "");
        }
    }
}
