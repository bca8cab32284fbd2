/*
 * Keeps the user's list of homes and the selected home, loads them through HomeManagerModel, and
 * drives the weather and scene presenters attached to it. selectHomeQuery clears the two load
 * flags and requests the list. HomeListDataCallBack then wraps each result as HomeData, picks the
 * home marked current (or the first one), caches that choice for a logged-in session, shows it on
 * the UI thread and queries its weather and scenes. The two sub-presenters report back through
 * upDataWeatherLoadStatus and upDataSceneLoadStatus, and the view's refresh indicator stops only
 * once both flags are true. The rename, location, add and delete handlers edit the list in place
 * and keep userSelectHome pointing at the matching item.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.utils.UserHomeCachHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserHomePresenter implements UserHomeContract.Presenter {
    public static final String TAG = "UserHomePresenter";
    public HomeSceneContract.Presenter homeScenePresenter;
    public HomeWeatherContract.Presenter homeWeatherPresenter;
    /**
     * Held weakly so the presenter does not keep the view alive; code here checks both the
     * reference and view.get() for null before calling the view.
     */
    public WeakReference<UserHomeContract.View> view;
    /**
     * Null until the first accepted list response or homeUpDataForAdd. The rename, location and
     * delete handlers expect it to be set.
     */
    public List<HomeData> userHomeList;
    /**
     * The home whose weather and scenes are shown. It is picked from the list response, replaced
     * by userHomeChenge or deletion, and cached per user when a session exists.
     */
    public HomeData userSelectHome;
    /**
     * 家获取
     */
    public HomeListDataCallBack homeListDataCallBack;
    /**
     * 天气获取状态
     */
    public boolean weatherLoadOver;
    /**
     * 场景列表获取状态
     */
    public boolean sceneLoadOver;

    /**
     * Only stored and returned here, through upDataEditState and editStateGet.
     */
    public boolean mIsEdit = false;


    /**
     * Both flags start false, so canRefresh reports false until both sub-presenters have reported.
     */
    public UserHomePresenter() {
        weatherLoadOver = false;
        sceneLoadOver = false;
    }


    @Override
    public void initPresenter() {
    }

    @Override
    public void uninitPresenter() {

    }

    @Override
    public void attachView(UserHomeContract.View tileView) {
        // A null view is ignored, and any earlier reference stays in place.
        if (null != tileView) {
            this.view = new WeakReference<>(tileView);
        }
    }

    @Override
    public void detachView() {
        // clear() empties the weak reference but keeps the wrapper, so later view.get() checks see
        // null instead of a stale view.
        if (this.view != null && this.view.get() != null) {
            this.view.clear();
        }
    }

    @Override
    public void addWeatherPresenter(HomeWeatherContract.Presenter homeWeatherPresenter) {
        this.homeWeatherPresenter = homeWeatherPresenter;
    }

    @Override
    public void addScenePresenter(HomeSceneContract.Presenter homeScenePresenter) {
        this.homeScenePresenter = homeScenePresenter;
    }


    /**
     * 选择家进行数据的请求
     */
    @Override
    public void selectHomeQuery() {
        // The flags are reset first, so canRefresh stays false and the indicator keeps running
        // until this load's weather and scene results arrive.
        statusReset();
        homeListQuery();
    }




    @Override
    public void executeScene(String id, int adapterPosition) {
        if (this.homeScenePresenter != null) {
            homeScenePresenter.executeScene(id, adapterPosition);
        }
    }

    @Override
    public void homeUpDataForName(String homeId, String newName) {
        // Stops at the first home with this id; an unknown id changes nothing. A match needs
        // userSelectHome to be set, and only a match on the selected home redraws the view.
        for (HomeData dataBean : userHomeList) {
            if (dataBean.getHomeId().equals(homeId)) {
                dataBean.setName(newName);
                if (homeId.equals(userSelectHome.getHomeId())) {
                    this.userSelectHome = dataBean;
                    if (this.view != null && this.view.get() != null)
                        this.view.get().showHome(userSelectHome);
                }
                break;
            }
        }
    }

    @Override
    public void homeUpDataForLocation(String homeId, String locationId) {
        // Sets locationId on the matching home. Weather is reloaded only when that home is the
        // selected one, using its new location.
        for (HomeData dataBean : userHomeList) {
            if (dataBean.getHomeId().equals(homeId)) {
                dataBean.setLocationId(locationId);
                if (homeId.equals(userSelectHome.getHomeId())) {
                    this.userSelectHome = dataBean;
                    if (homeWeatherPresenter != null)
                        homeWeatherPresenter.homeWeatherQuery(userSelectHome.getLocationId());
                }
                break;
            }
        }
    }

    @Override
    public void homeUpDataForDel(String homeId) {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would raise ConcurrentModificationException. Only the first match is removed.
        Iterator<HomeData> iterator = userHomeList.iterator();
        while (iterator.hasNext()) {
            HomeData dataBean = iterator.next();
            if (dataBean.getHomeId().equals(homeId)) {
                iterator.remove();
                break;
            }
        }
        // Assumes userSelectHome is set. If the deleted home was selected, selection moves to the
        // first remaining home; with none left here (the cloud may hold homes made elsewhere since
        // the list was read), the list is read again.
        if (userSelectHome.getHomeId().equals(homeId)) {
            if (userHomeList.isEmpty()) {
                selectHomeQuery();
                return;
            }
            this.userSelectHome = userHomeList.get(0);
            userHomeChenge(userSelectHome);
        }
    }

    @Override
    public void homeUpDataForAdd(String homeId, String homeName) {
        // Creates the list when no list response has arrived yet. The new home, which has only an
        // id and a name, is appended and at once made the selected home.
        if (userHomeList == null) {
            userHomeList = new ArrayList<>();
        }
        HomeData homeData = new HomeData();
        homeData.setHomeId(homeId);
        homeData.setName(homeName);
        userHomeList.add(homeData);
        userHomeChenge(homeData);
    }

    @Override
    public void updateHomeLocation(String homeId, String locationId, String cityName, String countryName, String language,
                                   String longitude, String latitude) {
        // Only the selected home gets its local locationId changed and its weather reloaded right
        // away. Clearing weatherLoadOver makes refresh wait for that result. The cloud update is
        // then sent for any home, and its result is ignored.
        if (userSelectHome != null && userSelectHome.getHomeId().equals(homeId)) {
            userSelectHome.setLocationId(locationId);
            weatherLoadOver = false;
            homeWeatherPresenter.homeWeatherQuery(locationId);
        }
        HomeManagerModel.getInstance().updateHomeLocation(homeId, locationId, cityName, countryName, language, longitude, latitude, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    @Override
    public HomeData homeselectGet() {
        // The in-memory selection wins. Before any list has loaded, a logged-in session with a
        // cached id gets a new HomeData holding only that id, with no name or location. Otherwise
        // the result is null.
        if (userSelectHome != null) {
            return userSelectHome;
        }
        if (LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null && OpenAccountSDK.getService(OpenAccountService.class).getSession() != null) {
            if (!TextUtils.isEmpty(UserHomeCachHelper.userSelectHomeId())) {
                HomeData cachedHome = new HomeData();
                cachedHome.setHomeId(UserHomeCachHelper.userSelectHomeId());
                return cachedHome;
            }
        }

        return null;
    }

    @Override
    public List<HomeData> homeListGet() {
        return userHomeList;
    }

    @Override
    public boolean hasUserHomeSelect() {
        // True only when a selection exists and it carries the current-home flag, set by the list
        // response or by homeListCurrentHomeReset.
        return (userSelectHome != null && userSelectHome.isCurrentHome());
    }

    @Override
    public void upDataEditState(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }

    @Override
    public boolean editStateGet() {
        return mIsEdit;
    }

    /**
     * 家列表数据的请求
     */
    private void homeListQuery() {
        // Created once and reused, so its isFirst and lastHomeDatas state lasts across refreshes.
        if (null == this.homeListDataCallBack) {
            this.homeListDataCallBack = new HomeListDataCallBack();
        }
        // Emptying lastHomeDatas means the first success of this load is always shown, not
        // compared with the previous load's list.
        this.homeListDataCallBack.lastHomeDatas.clear();
        // Only while isFirst holds is a request of type 3 sent before the type 0 one. Both answer
        // the same callback, so whichever success comes second is compared with the first.
        if (homeListDataCallBack.isFirst)
            getHomeListData(this.homeListDataCallBack, 3);
        getHomeListData(this.homeListDataCallBack, 0);

    }

    private void getHomeListData(HomeListDataCallBack dataCallBack, int requestType) {
        HomeManagerModel.getInstance().getHomeListData2(dataCallBack, requestType);
    }


    /**
     * Weather counts as already done when Customize reports a customized build with option 10001
     * not enabled. Scenes always start as pending.
     */
    private void statusReset() {
        if (Customize.getInstance().isCustomized() && !Customize.getInstance().isEnable(10001))
            weatherLoadOver = true;
        else weatherLoadOver = false;
        sceneLoadOver = false;
    }

    /**
     * Used when there is nothing left to load for, so that refresh is not blocked.
     */
    private void statusToTrue() {
        weatherLoadOver = true;
        sceneLoadOver = true;
    }

    private void stopViewRefreshing() {
        // Needs both flags, so whichever sub-presenter reports last is the one that stops the
        // indicator.
        if (weatherLoadOver && sceneLoadOver && this.view != null && this.view.get() != null) {
            this.view.get().stopRefreshing();
        }
    }

    /**
     * Receives every list response from homeListQuery. lastHomeDatas holds the list already
     * accepted in the current load, and isFirst is cleared once a response has been fully handled.
     */
    public class HomeListDataCallBack extends ApiCallBack<HomeListQueryResponse> {
        public List<HomeData> lastHomeDatas = new ArrayList<>();
        public boolean isFirst = true;

        @Override
        public void onFail(int code, String msg) {
            ALog.e(TAG, "数据请求失败，code: " + code + ", msg：" + msg);
            // If this load has already shown a list, a later failure keeps that list and skips all
            // failure handling, including clearing isFirst.
            if (lastHomeDatas != null && !lastHomeDatas.isEmpty()) {
                ALog.e(TAG, "第一次请求到数据了，但是第二次网络请求失败，所以保留本地数据");
                return;
            } else {
                // On the very first response a failure only reaches view.onFail. On later loads it
                // also marks both flags done, then reloads weather and scenes for a kept
                // selection, or resets both sub-presenters when there is none.
                if (!isFirst) {
                    statusToTrue();
                    if (UserHomePresenter.this.userSelectHome != null) {
                        userHomeWeatherQuery(userSelectHome.getLocationId());
                        userHomeSceneListQuery(userSelectHome.getHomeId());
                    } else {
                        if (UserHomePresenter.this.homeWeatherPresenter != null)
                            homeWeatherPresenter.showLocationNotWeather();
                        if (UserHomePresenter.this.homeScenePresenter != null)
                            homeScenePresenter.homeSceneReset();
                    }
                    // onSuccess passes code 0 for a null response, so that case, like any failure
                    // with code 0, also shows the network error toast before refreshing stops.
                    if (code != 0) {
                        if (null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get()) {
                            UserHomePresenter.this.view.get().stopRefreshing();
                        }
                    } else {
                        if (null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get()) {
                            ALog.d(TAG, "toast component_network_exception code->" + code + " msg->" + msg);
                            UserHomePresenter.this.view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                            UserHomePresenter.this.view.get().stopRefreshing();
                        }
                    }
                }
                if (UserHomePresenter.this.view != null && UserHomePresenter.this.view.get() != null) {
                    UserHomePresenter.this.view.get().onFail(code, msg);
                }
            }
            isFirst = false;
        }

        @Override
        public void onSuccess(HomeListQueryResponse data) {
            ALog.d(TAG, "数据请求成功");
            if (data != null) {
                // Each HomeModel is wrapped in a HomeData. A null data list gives an empty list,
                // which goes to the no-homes branch.
                List<HomeModel> d = data.getData();
                List<HomeData> homeDatas = new ArrayList<>();
                if (d != null) {
                    for (HomeModel homeData : d) {
                        homeDatas.add(new HomeData(homeData));
                    }
                }
                if (homeDatas.size() > 0) {
                    if (lastHomeDatas.isEmpty()) {
                        lastHomeDatas.addAll(homeDatas);
                    } else {
                        // Equal size plus containsAll means the same homes by HomeData.equals. For
                        // example, an earlier [A,B] and a new [B,A] give 2 == 2 and containsAll
                        // true, so the repeat is dropped without touching the UI or the flags.
                        if (lastHomeDatas.containsAll(homeDatas) && homeDatas.size() == lastHomeDatas.size()) {
                            ALog.d(TAG, "本地保存的最新输数据与云端数据一致不进行ui刷新");
                            return;
                        } else {
                            lastHomeDatas.clear();
                            lastHomeDatas.addAll(homeDatas);
                        }
                    }
                    // Takes the first home the cloud marks current. If a previous selection had a
                    // different id, the view data is reset before switching. With no home marked,
                    // the first home is used.
                    boolean temp = false;
                    for (HomeData homeData : homeDatas) {
                        if (homeData.isCurrentHome()) {
                            if (UserHomePresenter.this.userSelectHome != null && !userSelectHome.getHomeId().equals(homeData.getHomeId()) && null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get())
                                view.get().viewDataReset();
                            UserHomePresenter.this.userSelectHome = homeData;
                            temp = true;
                            break;
                        }
                    }
                    if (!temp) UserHomePresenter.this.userSelectHome = homeDatas.get(0);
                    if (userHomeList == null) {

                        userHomeList = new ArrayList<>();
                    }
                    // The existing list object is cleared and refilled, so anyone holding the list
                    // from homeListGet sees the new content.
                    userHomeList.clear();
                    userHomeList.addAll(lastHomeDatas);

                    // The selection is cached under the session's user id only while a login
                    // session exists.
                    if (LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null && OpenAccountSDK.getService(OpenAccountService.class).getSession() != null) {
                        HomeCachImp.getHomeCachImp().saveOrUpDataUserSelectHome(OpenAccountSDK.getService(OpenAccountService.class).getSession().getUserId(), userSelectHome);
                    }
                    // showHome and showTabs touch views, so they are posted to the UI thread. The
                    // weather and scene queries below start without waiting for them.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (UserHomePresenter.this.view != null && UserHomePresenter.this.view.get() != null) {
                                UserHomePresenter.this.view.get().showHome(userSelectHome);
                                UserHomePresenter.this.view.get().showTabs();
                            }
                        }
                    });

                    //执行家切换时的信息查询（天气、场景）
                    userHomeWeatherQuery(userSelectHome.getLocationId());
                    userHomeSceneListQuery(userSelectHome.getHomeId());
                } else {
                    // An empty list ends loading: both flags are set true, refresh stops and the
                    // no-home view is shown. userSelectHome and userHomeList keep their earlier
                    // values.
                    ALog.e(TAG, "无家列表");
                    statusToTrue();
                    if (null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get()) {
                        view.get().stopRefreshing();
                        view.get().showNoHomeList();
                    }
                }
            } else {
                ALog.e(TAG, "无家列表 data=null");
                // A null response is handled as a failure with code 0.
                onFail(0, null);
            }
            isFirst = false;
        }
    }

    /**
     * Posts a SceneEventMessage of type update on the default EventBus. userHomeChenge sends it on
     * every home switch.
     */
    private void sendUpDateScene() {
        SceneEventMessage sceneEventMessage = new SceneEventMessage();
        sceneEventMessage.type = "update";
        sceneEventMessage.message = "edit scene";
        sceneEventMessage.subType = null;
        EventBus.getDefault().post(sceneEventMessage);
    }

    /**
     * Switching marks only the new home current in the list and clears the view's data before the
     * new selection is stored and cached. Scenes are not queried directly here; subscribers get
     * the update event instead.
     */
    @Override
    public void userHomeChenge(HomeData home) {
        homeListCurrentHomeReset(home.getHomeId());
        if (null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get()) {
            UserHomePresenter.this.view.get().viewDataReset();
        }
        this.userSelectHome = home;
        if (LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null && OpenAccountSDK.getService(OpenAccountService.class).getSession() != null) {
            HomeCachImp.getHomeCachImp().saveOrUpDataUserSelectHome(OpenAccountSDK.getService(OpenAccountService.class).getSession().getUserId(), userSelectHome);
        }
        // This type 1 list request's result is ignored, so the local list is not refreshed by it.
        HomeManagerModel.getInstance().getHomeListData2(new ApiCallBack<HomeListQueryResponse>() {
            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onSuccess(HomeListQueryResponse homeListQueryResponse) {

            }
        }, 1);
        // statusReset and then userHomeReset leave the flags false, apart from the weather
        // exception in statusReset or a missing sub-presenter, until the new home's results come
        // back.
        statusReset();
        userHomeReset();
        userProfileUpdate(userSelectHome.getHomeId());
        userHomeWeatherQuery(userSelectHome.getLocationId());
        sendUpDateScene();
        if (null != UserHomePresenter.this.view && null != UserHomePresenter.this.view.get()) {
            UserHomePresenter.this.view.get().homeChenge();
        }
    }

    @Override
    public void userHomeWeatherQuery(String locationID) {
        // In a customized build no weather query is made and weather is marked done at once, which
        // stops refreshing if scenes are already done.
        if (!Customize.getInstance().isCustomized()) {
            if (this.homeWeatherPresenter != null) {
                this.homeWeatherPresenter.homeWeatherQuery(locationID);
            }
        } else {
            upDataWeatherLoadStatus(true);
        }
    }

    @Override
    public void userHomeSceneListQuery(String homeId) {
        if (this.homeScenePresenter != null) {
            this.homeScenePresenter.homeSceneQuery(homeId);
        }
    }

    @Override
    public void upDataWeatherLoadStatus(boolean status) {
        this.weatherLoadOver = status;
        ALog.d(TAG, "weatherLoadOver=" + weatherLoadOver);
        stopViewRefreshing();
    }

    @Override
    public void upDataSceneLoadStatus(boolean status) {
        this.sceneLoadOver = status;
        ALog.d(TAG, "upDataSceneLoadStatus=" + sceneLoadOver);
        stopViewRefreshing();
    }

    @Override
    public boolean canRefresh() {
        return weatherLoadOver && sceneLoadOver;
    }

    /**
     * Each flag is cleared only when its presenter exists, so a missing presenter leaves its flag
     * as statusReset set it.
     */
    private void userHomeReset() {
        if (this.homeWeatherPresenter != null) {
            homeWeatherPresenter.homeWeatherReset();
            weatherLoadOver = false;
        }

        if (this.homeScenePresenter != null) {
            homeScenePresenter.homeSceneReset();
            sceneLoadOver = false;
        }
        if (this.view != null && this.view.get() != null) {
            this.view.get().showHome(userSelectHome);
        }

    }

    @Override
    public void userProfileUpdate(String homeId) {
        // The result of the cloud switch is only logged. The local selection has already changed
        // whatever the outcome.
        HomeManagerModel.getInstance().userProfileUpdate(homeId, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {

                ILog.d(TAG, "家切换失败");
            }

            @Override
            public void onSuccess(Object o) {
                ILog.d(TAG, "家切换成功");
            }
        });
    }

    /**
     * 家列表current重置
     */
    private void homeListCurrentHomeReset(String homeId) {
        // Sets currentHome on each home whose id ends with homeId and clears it on the rest. A
        // null or empty list is skipped.
        if (userHomeList != null && userHomeList.size() > 0) {
            for (HomeData homeData : userHomeList) {
                if (homeData.getHomeId().endsWith(homeId)) {
                    homeData.setCurrentHome(true);
                } else {
                    homeData.setCurrentHome(false);
                }
            }
        }
    }

    private RoomData buildTabRoom(String id) {
        RoomData roomData = new RoomData();
        roomData.setRoomId(id);
        return roomData;
    }

    @Override
    public void checkSceneOffOnine(String migrationId, int mode) {
        if (this.homeScenePresenter != null) {
            this.homeScenePresenter.checkSceneOffOnine(migrationId, mode);
        }
    }
}
