/*
 * Presenter for the home-management screen. It loads the home list and adds homes through the
 * HomeManagerModel singleton, and reports to the attached view. One HomeListDataCallBack is reused
 * across refreshes, and its lastHomeDatas cache is what the view receives. Each call shows loading
 * first, and every outcome hides it, except a successful add whose response is null. Any view call
 * is skipped when no view is attached.
 */
package com.aliyun.iot.ilop.page.device.home.manager.presenter;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.manager.view.IHomeManagerView;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

public class HomeManagerPresenter extends IHomeManagerPresenter {
    /**
     * Created lazily on the first refresh and then reused, so its cache lives as long as this
     * presenter.
     */
    public HomeListDataCallBack homeListDataCallBack;

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    @Override
    public void showHomeListInfo() {
        if (this.mPresenterView != null)
            this.mPresenterView.showLoading();

        if (homeListDataCallBack == null) {
            homeListDataCallBack = new HomeListDataCallBack();
        }
        // The stale cache is cleared before each request, so a failed reload leaves it empty.
        homeListDataCallBack.lastHomeDatas.clear();
        // Only page 0 is ever requested.
        getHomeListData(homeListDataCallBack, 0);
    }

    @Override
    public void addHomeInfo(String name) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        final String homeName = name;

        HomeManagerModel.getInstance().addHomeInfo(name, new ApiCallBack<AddHomeResponse>() {
            @Override
            public void onFail(int code, String msg) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(AddHomeResponse data) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    if (data != null) {
                        String homeId = data.getHomeId();
                        // A missing or empty id goes to the failure path, which hides loading
                        // again and shows a toast.
                        if (!TextUtils.isEmpty(homeId)) {
                            HomeData homeData = new HomeData();
                            homeData.setName(homeName);
                            homeData.setHomeId(homeId);
                            // The room count is a fixed value, not one read from the response.
                            homeData.setRoomCnt(6);
                            mPresenterView.addHomeList(homeData);
                        } else {
                            onFail(0, "home id null");
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns the list response into HomeData and hands the live cache list to the view. Any null
     * response or null list is treated as failure code 1009.
     */
    public class HomeListDataCallBack extends ApiCallBack<HomeListQueryResponse> {
        //最后一次缓存的家列表数据
        public List<HomeData> lastHomeDatas = new ArrayList<>();

        //请求失败
        @Override
        public void onFail(int code, String msg) {
            ALog.e("[PageDevice]AbstractPresenter", "数据请求失败");
            if (mPresenterView != null) {
                mPresenterView.hideLoading();
                mPresenterView.showErrorView();
            }
        }

        //请求成功,2种情况：有数据，无数据
        @Override
        public void onSuccess(HomeListQueryResponse data) {
            ALog.e("[PageDevice]AbstractPresenter", "数据请求成功");
            if (data != null) {
                List<HomeModel> homeListData = data.getData();
                //有数据
                if (homeListData != null) {
                    // The cache is replaced, not appended to, so the view sees only the latest
                    // response.
                    lastHomeDatas.clear();
                    List<HomeData> itemList = new ArrayList<>();
                    for (HomeModel itemModel : homeListData) {
                        itemList.add(new HomeData(itemModel));
                    }
                    lastHomeDatas.addAll(itemList);

                    if (mPresenterView != null) {
                        // The view receives the cache instance itself, which the next
                        // showHomeListInfo clears.
                        mPresenterView.showHomeListView(lastHomeDatas);
                    }
                } else {
                    onFail(1009, "未知异常");
                }
            } else {
                //客户端特殊处理
                onFail(1009, "未知异常");
            }
        }
    }

    /**
     * Uses the paged list query, getHomeListData2, with the given page number.
     */
    private void getHomeListData(HomeListDataCallBack callBack, int pageNo) {
        HomeManagerModel mdl = HomeManagerModel.getInstance();
        mdl.getHomeListData2(callBack, pageNo);
    }
}
