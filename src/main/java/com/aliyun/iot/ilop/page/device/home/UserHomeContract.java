/*
 * Model-view-presenter contract for the home page: the View receives what the Presenter decides to
 * show, and the Presenter holds home, scene, weather and edit state and runs the related queries
 * and updates.
 */
package com.aliyun.iot.ilop.page.device.home;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

public interface UserHomeContract {

    /**
     * View callbacks cover showing a home or the home picker, the no-home state, reset, failure,
     * the end of refreshing, a home change and the red dot.
     */
    interface View  extends IBaseView {

        void showHome(HomeData homeData);

        void showChengeHomeView(List<HomeData> homeDatas, String homeid);

        void showTabs();

        void showNoHomeList();

        void viewDataReset();

        void onFail(int i, String s);


        void stopRefreshing();

        void homeChenge();

        void refreshRedDot(boolean isMessage);
    }

    /**
     * Presenter operations that add, delete, rename, relocate and switch homes, and that query the
     * selected home, its scenes and its weather.
     */
    interface Presenter  extends IBasePresenter<View> {

         List<HomeData> homeListGet();

         HomeData homeselectGet();

        void homeUpDataForAdd(String homeName, String regionCode);

        void updateHomeLocation(String name, String country, String province, String city,String district,String lat,String lon);

        void homeUpDataForDel(String homeid);

        void homeUpDataForLocation(String location,String regionCode);

        void homeUpDataForName(String homeName,String homeid);

        void selectHomeQuery();

        void userHomeChenge(HomeData homeData);

        /**
         * Flags for scene loading, weather loading and edit mode; editStateGet reads back the edit
         * flag.
         */
        void upDataSceneLoadStatus(boolean homeSceneLoadStatus);
        void upDataWeatherLoadStatus(boolean homeWeatherLoadStatus);
        void upDataEditState(boolean editState);

        /**
         * The list position goes along with the scene id, so the View can update that row.
         */
        void executeScene(String sceneid,int position);

        /**
         * Weather and scene presenters are attached to this presenter rather than created inside
         * it.
         */
        void addWeatherPresenter(HomeWeatherContract.Presenter weatherPresenter);
        void addScenePresenter(HomeSceneContract.Presenter scenePresenter);

        boolean hasUserHomeSelect();

        boolean canRefresh();

        boolean editStateGet();

        void checkSceneOffOnine(String sceneId,int position);

        void userHomeSceneListQuery(String homeid);

        void userHomeWeatherQuery(String homeId);

        void userProfileUpdate(String nickName);
    }

}
