/*
 * Runs the four remote operations of the home detail screen through the HomeManagerModel
 * singleton: load details, rename, change location and delete. Each method first asks the view to
 * show loading and then starts the model call with an ApiCallBack. In both callbacks it hides
 * loading and reports the outcome, but only while the inherited mPresenterView is non-null, so a
 * callback that arrives with no view set does nothing. Rename, location and delete report back the
 * values the caller passed in, while the detail load parses the response into a HomeData.
 */
package com.aliyun.iot.ilop.page.device.home.detail.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;

/**
 * 描述 详情的presenter实现类
 */
public class HomeDetailPresenter extends IHomeDetailPresenter {

    /**
     * 删除家庭的数据请求
     */
    @Override
    public void deleteHomeData(final String homeId) {
        if (this.mPresenterView != null) {
            this.mPresenterView.showLoading();
        }
        // homeId is final so the success callback can hand the same id to deleteHomeSuccess, which
        // the activity uses for its result and its EventBus message.
        HomeManagerModel.getInstance().deleteHomeData(homeId, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The failure code and message from the callback are ignored here, and a fixed
                    // localized string is read through the application instance's resources.
                    mPresenterView.showToast(AApplication.getInstance().getResources().getString(R.string.home_delete_group_fail));
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.deleteHomeSuccess(homeId);
                }
            }
        });
    }

    /**
     * 获取家庭的详情数据请求
     */
    @Override
    public void getHomeDetailInfo(String homeId) {
        if (this.mPresenterView != null) {
            this.mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().getHomeDetailInfo(homeId, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // A failed load switches the view to its error state rather than showing a
                    // toast, so the user gets the retry action wired up by the activity.
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // When the response object is null, loading is hidden but neither content nor
                    // the error view is shown, and the screen keeps whatever it showed before.
                    if (o != null) {
                        // The response is converted with toString and parsed by fastjson into
                        // HomeData, so it must be JSON text whose keys match HomeData's
                        // properties.
                        HomeData homeData = JSON.parseObject(o.toString(), HomeData.class);
                        mPresenterView.getHomeDetailSuccess(homeData);
                    }
                }
            }
        });
    }

    /**
     * 更新家庭的所在地的数据请求。
     *
     * @param homeId
     * @param locationId
     * @param country
     * @param province
     * @param city
     * @param direction
     * @param road
     */
    @Override
    public void updateHomeLocation(String homeId, final String locationId, final String country, final String province, final String city, final String direction, final String road) {
        if (this.mPresenterView != null) {
            this.mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().updateHomeLocation(homeId, locationId, country, province, city, direction, road, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // Unlike delete, the message string from the failure callback is shown to the
                    // user as it is.
                    mPresenterView.showToast(s);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The view receives the requested values from the method's final parameters,
                    // not values read from the response object o.
                    mPresenterView.updateLocationSuccess(locationId, country, province, city, direction, road);
                }
            }
        });
    }

    /**
     * 更新家庭的名字的数据请求。
     *
     * @param home
     * @param name
     */
    @Override
    public void updateHomeName(String home, final String name) {
        if (this.mPresenterView != null) {
            this.mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().updateHomeName(home, name, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(s);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The view gets the requested name, so the screen shows exactly what the user
                    // typed once the call succeeds.
                    mPresenterView.updateNameSuccess(name);
                }
            }
        });
    }
}
