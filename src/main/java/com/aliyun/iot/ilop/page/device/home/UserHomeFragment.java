/*
 * Runs a home screen made of a collapsing app bar, which holds the selected home's name, a weather
 * strip, an add-device button with a red dot and a horizontal scene list, above a tab pager of
 * three child fragments for all devices, rooms and groups. onCreateView builds UserHomePresenter,
 * hands it the weather and scene presenters, attaches the view and calls selectHomeQuery. The
 * presenter then calls back into the view methods here, such as showHome, showTabs,
 * showOrUpDataHomeWeather, upDataUserHomeScene and stopRefreshing. Edit mode is stored in the
 * presenter and read from here, and the app bar's scroll offset drives pull-to-refresh, the bar's
 * background alpha and the tab strip's size. EventBus subscriptions are registered once on resume
 * and removed on destroy.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.ilop.page.device.home.alltab.AllDeviceTabFragment;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.scene.HomeScenePresenter;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomListFragment;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherPresenter;
import com.aliyun.iot.ilop.page.device.module.adapter.DeviceSceneItemAdapter;
import com.aliyun.iot.ilop.page.device.module.mydevice.view.AppBarBehavior;
import com.aliyun.iot.ilop.page.device.utils.MeshDeviceHelper;
import com.aliyun.iot.ilop.page.device.view.TabViewPager;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.ScreenTools;
import com.aliyun.iot.utils.SpUtil;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.view.VpSwipeRefreshLayout;
import com.aliyun.iot.widget.SceneExecutionView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserHomeFragment extends BaseFragment implements UserHomeContract.View, HomeWeatherContract.View, HomeSceneContract.View {
    public static final String TAG = "UserHomeFragment";
    public static final String EVENT_TAG = "EventMessage";
    public static final String PAGE_LAOD_COUNT_KEY = "PAGE_LAOD_COUNT_KEY";
    public static final String PAGE_START_TIME_KEY = "PAGE_START_TIME_KEY";
    /**
     * Bundle key that createTabFragment uses to pass the selected home's id to each of the three
     * tab fragments.
     */
    public static final String HOME_ID_KEY = "HOME_ID_KEY";
    public LinearLayout device_page_home_top_title_view;//头部布局
    public TextView device_page_home_home_name_tv;//当前房间名称
    public ImageView device_page_home_name_img;//当前房间切换按钮（更多按钮）


    public View device_page_home_weather_view;//天气布局
    public View weather_view;//有当前城市天气布局
    public TextView device_page_home_weather_tv;//当前天气描述
    public ImageView device_page_home_weather_iv;//天气图片
    public View device_page_home_no_weather_view;//隐藏天气布局
    public TextView device_page_home_no_weather_tv;//隐藏天气布局描述
    public ImageView mAddDevice;//添加设备
    public View dotView;

    public VpSwipeRefreshLayout refrresh;

    public AppBarLayout appBarLayout;
    /**
     * Starts at Integer.MAX_VALUE so the first offset the app bar reports, which is 0 or negative,
     * never equals it and is always processed by the offset listener.
     */
    public int mLastAppBarOffset = Integer.MAX_VALUE;
    /**
     * Offset captured the first time the offset listener runs while editing and re-applied on
     * every later offset change to hold the bar still; 0 means nothing has been captured yet.
     */
    public int mEditAppBarOffset = 0;
    /**
     * Pixel height of the status bar. Used for the spacer view, the tab strip's top margin when
     * collapsed, and the pager's top in edit mode.
     */
    public int statusBarHeight;

    public View rlTitleEditor;
    public View mDeviceAll;
    public ImageView mDeviceAllIv;
    public View mDeviceFinish;
    public ImageView mDeviceFinishIv;
    public RecyclerView mRecycle;

    public TabLayout mTab;
    public TabViewPager tabViewPager;
    /**
     * Fixed order: index 0 all devices, 1 rooms, 2 groups. Other code depends on these indexes,
     * such as onPageSelected(0), showGroup's setCurrentItem(2) and the tab-0 check for scan event
     * 5.
     */
    public List<Fragment> tabFragmens;
    public UserHomeTabAdapter tabAdapter;
    public FrameLayout llTab;
    public View tabMargView;

    public UserHomeContract.Presenter presenter;
    public HomeWeatherContract.Presenter weatherPresenter;
    public HomeSceneContract.Presenter homeScenePresenter;

    /**
     * Stays true from onCreateView until the first onPause, and while true onResume skips
     * refreshDevice.
     */
    public boolean isFirstLoad;//第一次不自动下拉刷新
    public DeviceSceneItemAdapter sceneAdapter;
    public int totalScrollRange;
    public AppBarBehavior appBarBehavior;
    /**
     * Makes the global layout listener cap the home name width only once for each created view.
     */
    public boolean isNeedMaxWidth = true;
    /**
     * True means the handlers are not registered with EventBus; initEventBus clears it and
     * cleanEventBus sets it again, so registration happens at most once between the two.
     */
    public boolean isNeedInitEventBus = true;
    /**
     * Bound to the main looper, so the delayed app bar expansion in upDataEditView runs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the add-device page is opened. While it is true onILopScanEventMessage ignores
     * every scan event, and onResume clears it again.
     */
    public boolean isOpenAddDevice = false;
    //lopsdk和dataplatfrom本接口失败code
    public int requestFailCode;
    /**
     * Unregisters this fragment from EventBus and re-arms isNeedInitEventBus so a later
     * initEventBus registers the handlers again.
     */
    private void cleanEventBus() {
        ALog.d(EVENT_TAG, "首页关闭了EventBus 接收");
        isNeedInitEventBus = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds three new tab fragments and stores them in tabFragmens in page order. All three share
     * one Bundle that holds the selected home id. When no home is selected they get no arguments
     * at all, and the failure is only logged.
     */
    private void createTabFragment() {
        tabFragmens = new ArrayList<>();
        Fragment allDevice = new AllDeviceTabFragment();
        Fragment room = new RoomListFragment();
        Fragment group = new GroupListFragment();
        // homeselectGet is called twice, so both calls are expected to return the same home.
        if (null != presenter.homeselectGet()) {
            String sHomeId = presenter.homeselectGet().getHomeId();
            Bundle roomBundle = new Bundle();
            roomBundle.putString(UserHomeFragment.HOME_ID_KEY, sHomeId);
            allDevice.setArguments(roomBundle);
            room.setArguments(roomBundle);
            group.setArguments(roomBundle);
        } else {
            ALog.d(TAG, "homeselectGet->null");
        }
        // Adding order defines the pager index of each page and must match the indexes used
        // elsewhere in this class.
        tabFragmens.add(allDevice);
        tabFragmens.add(room);
        tabFragmens.add(group);
    }

    /**
     * initView wires listeners that read presenter, but they only fire after this method has
     * assigned it. The weather and scene presenters are given to the main presenter before
     * attachView and selectHomeQuery start the first query.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ALog.d(TAG, "onCreateView");
        View view = inflater.inflate(com.aliyun.iot.ilop.page.device.R.layout.device_page_home_fragment_layout, container, false);
        initView(view);
        // These fields are reset here because the fragment instance can outlive its view.
        isFirstLoad = true;
        isNeedMaxWidth = true;
        // With a null adapter, showTabs takes its rebuild branch when tabFragmens survived from an
        // earlier view, so the old pages are replaced by new ones bound to the new pager.
        tabAdapter = null;
        //初始化presenter
        presenter = new UserHomePresenter();
        presenter.initPresenter();
        weatherPresenter = new HomeWeatherPresenter(this);
        homeScenePresenter = new HomeScenePresenter(this);
        presenter.addWeatherPresenter(weatherPresenter);
        presenter.addScenePresenter(homeScenePresenter);
        // The spinner shows from the very first query and keeps going until the presenter calls
        // stopRefreshing.
        refrresh.setRefreshing(true);
        //加载家列表
        presenter.attachView(this);
        presenter.selectHomeQuery();
        return view;
    }

    /**
     * Finds all views, adds a status-bar spacer, and runs the init helpers that attach listeners
     * to them. It must run before any presenter callback touches these fields.
     */
    private void initView(View rootView) {
        ALog.d(TAG, "initView");
        LinearLayout llContent = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.ll_content);
        //状态栏高度
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // The spacer has the height of the status bar and goes in at index 0 of ll_content, so the
        // content below starts under the status bar.
        View statusBarView = new View(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(linearParams);
        llContent.addView(statusBarView, 0);

        device_page_home_top_title_view = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_top_title_view);
        device_page_home_home_name_tv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_home_name_tv);
        device_page_home_name_img = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_name_img);
        device_page_home_weather_view = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_weather_view);
        weather_view = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.weather_view);
        device_page_home_weather_tv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_weather_tv);
        device_page_home_weather_iv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_weather_iv);
        device_page_home_no_weather_view = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_no_weather_view);
        device_page_home_no_weather_tv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_page_home_no_weather_tv);
        mAddDevice = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_add);
        dotView = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.view_dot);
        refrresh = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.srl_refresh);
        appBarLayout = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.app_bar);
        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses.
        // Scrolling the parent by its negation keeps the image moving with the bar: an offset of
        // -120 scrolls the frame's content up by 120px.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 天气图片随 AppBar 偏移滚动
                ((FrameLayout) device_page_home_weather_iv.getParent()).scrollTo(0, -verticalOffset);
            }
        });
        rlTitleEditor = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.rl_title_editor);
        mDeviceAll = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_all_tv);
        mDeviceAllIv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_all_iv);
        mDeviceFinish = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_finish_tv);
        mDeviceFinishIv = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.device_finish_iv);
        mRecycle = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.rv_device_scene);
        llTab = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.ll_tab);
        mTab = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.tabDeviceGroup);
        tabMargView = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.tabMargView);
        tabViewPager = rootView.findViewById(com.aliyun.iot.ilop.page.device.R.id.vp_device_page);
        // Runs on each layout pass but acts only while isNeedMaxWidth is true, once the widths are
        // measured. isAdded guards getResources.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isNeedMaxWidth && isAdded()) {
                    // Name width = title row width - arrow width - 7dp. Example: 900px - 60px -
                    // 21px (7dp at density 3) = 819px.
                    int maxTextWidth = device_page_home_top_title_view.getWidth() - device_page_home_name_img.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
                    device_page_home_home_name_tv.setMaxWidth(maxTextWidth);
                    isNeedMaxWidth = false;
                }
            }
        });
        //init view
        initAppBarView();
        initRefrresh();
        initHomeTitleView();
        initWeather();
        initTabView();
        initEditView();
    }

    /**
     * Select-all and finish both act on the page shown now. Select-all only reaches pages that are
     * UserHomeTabFragment.
     */
    private void initEditView() {
        mDeviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentItem indexes tabFragmens directly, which relies on the pager's pages
                // being in the list's order.
                if (tabViewPager != null && tabFragmens != null) {
                    Fragment fragment = tabFragmens.get(tabViewPager.getCurrentItem());
                    if (fragment instanceof UserHomeTabFragment) {
                        ((UserHomeTabFragment) fragment).onSelectAll();
                    }
                }
            }
        });
        mDeviceFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFinish();
            }
        });
    }

    /**
     * Tells the current page to finish editing, then clears edit mode in the presenter and
     * restores the header through upDataEditView(false). Used by the finish button and by onBack.
     */
    private void editFinish() {
        if (tabViewPager != null && tabFragmens != null) {
            Fragment fragment = tabFragmens.get(tabViewPager.getCurrentItem());
            if (fragment != null && fragment instanceof UserHomeTabFragment) {
                ((UserHomeTabFragment) fragment).onEditFinish();
            }
        }
        upDataEditView(false);
    }

    /**
     * Selected and unselected tabs swap style through setTabStyle. A reselected tab needs no
     * change.
     */
    private void initTabView() {
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * When a customized build hides "setting_temperature", the whole weather area is removed and
     * no click handler is attached. Otherwise a tap opens city selection with request code 17, and
     * onActivityResult handles the returned result.
     */
    private void initWeather() {
        if (Customize.getInstance().isCustomized() && !Customize.getInstance().isVisible("setting_temperature")) {
            device_page_home_weather_view.setVisibility(View.GONE);
            return;
        }
        device_page_home_weather_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when one of the two weather sub-views shows. After hideHomeWeather has
                // hidden both, a tap on the area does nothing.
                if (weather_view.getVisibility() == View.VISIBLE || device_page_home_no_weather_view.getVisibility() == View.VISIBLE) {
                    //跳转家地址设置
                    ALog.d(TAG, "跳转家地址设置");
                    if (isAdded()) {
                        Router.getInstance().toUrlForResult(getActivity(), "https://com.aliyun.iot.ilop/page/scene/selectCity", 17,null);
                    }
                }
            }
        });
    }

    /**
     * Replaces the app bar's layout params with ones that carry a new AppBarBehavior, so the
     * offset can be set directly from here when entering edit mode and while the bar is pinned
     * during editing.
     */
    private void initAppBarView() {
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        appBarBehavior = new AppBarBehavior();
        layoutParams.setBehavior(appBarBehavior);
        appBarLayout.setLayoutParams(layoutParams);
        //监听状态变换
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Each new offset updates refresh enablement, shadow, tab strip size and background
            // alpha, and re-pins the bar while editing. Repeated offsets, and offsets that arrive
            // after the fragment is gone, return early.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (isFragmentGone()) {
                    return;
                }
                if (mLastAppBarOffset == offset) {
                    return;
                }
                mLastAppBarOffset = offset;
                // Pull-to-refresh only works when the bar is fully expanded (offset 0) and edit
                // mode is off.
                if (offset == 0 && !presenter.editStateGet()) {
                    refrresh.setEnabled(true);
                } else {
                    refrresh.setEnabled(false);
                }
                totalScrollRange = appBarLayout.getTotalScrollRange();
                // Collapse ratio from 0 (expanded) to 1 (collapsed). Example: offset -150 with a
                // range of 300 gives 0.5.
                float vRatio = (float) Math.abs(offset) / (float) totalScrollRange;
                // With a scroll range of 0 the division above yields NaN or infinity, so the ratio
                // is forced to 0.
                if (totalScrollRange == 0) {
                    vRatio = 0;
                }
                ALog.d(TAG, "totalScrollRange->" + totalScrollRange);
                // A ratio above 0.95 snaps to 1, so the strip reaches its fully collapsed size and
                // the bar becomes opaque (0.96 gives alpha 255). A 6dp shadow is added, and the
                // other tab pages are scrolled back to their tops.
                if (vRatio > 0.95) {
                    vRatio = 1;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, AApplication.getInstance().getResources().getDisplayMetrics()));
                    }
                    //滑动置顶
                    moveToChildFragmentTop();
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(0);
                    }
                }
                tabRooViewLayoutChenge(vRatio);
                // White background whose alpha follows the ratio: 0 when expanded is transparent,
                // and 0.5 gives alpha 127.
                int color = Color.argb((int) (vRatio * 255), 255, 255, 255);
                appBarLayout.setBackgroundColor(color);
                // The first offset seen in edit mode is kept and forced back onto the behavior
                // each time, so the bar stays where editing found it.
                if (isEdit()) {
                    if (mEditAppBarOffset == 0) {
                        mEditAppBarOffset = mLastAppBarOffset;
                    }
                    appBarBehavior.setTopAndBottomOffset(mEditAppBarOffset);
                }
            }
        });
    }

    /**
     * The spinner starts 20dp down and settles at 50dp, scaling as it appears. Both refresh paths
     * mark the child tabs as refreshing before the home query starts.
     */
    private void initRefrresh() {
        int progressTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int progressStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        refrresh.setProgressViewOffset(true, progressStart, progressTop);
        refrresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        refrresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新：通知tabfragment刷新并重新查询家
                upChildRefresh(true);
                presenter.selectHomeQuery();
            }
        });
        // Callback from VpSwipeRefreshLayout. It repeats the normal refresh steps, showing the
        // spinner explicitly, but only when a presenter exists and reports that it can refresh.
        refrresh.setSpecialRefreshCallBack(new VpSwipeRefreshLayout.SpecialRefreshCallBack() {
            @Override
            public void wantRefreshButIsRefresh() {
                if (null != presenter && presenter.canRefresh()) {
                    upChildRefresh(true);
                    refrresh.setRefreshing(true);
                    presenter.selectHomeQuery();
                }
            }
        });
    }

    /**
     * The add button, home name and arrow all depend on the presenter's selected home. Name and
     * arrow share the same logic: open the home picker when there is a selected home and a
     * non-empty home list, otherwise route to the home list page.
     */
    private void initHomeTitleView() {
        mAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected home the add button does nothing.
                if (presenter.hasUserHomeSelect()) {
                    isOpenAddDevice = true;
                    // The loop scan is stopped and isOpenAddDevice is set before the page opens,
                    // so scan events stop updating the dot until onResume.
                    ILopScanHelper.getHelper().stopLoopScan();
                    // Passes the current dot state to the add-device page under "dotKey", then
                    // hides the dot locally.
                    boolean isShowDot = dotView.getVisibility() == View.VISIBLE ? true : false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("dotKey", isShowDot);
                    ALog.d(TAG, "dotKey->" + isShowDot);
                    Router.getInstance().toUrl(getActivity(), "page/deviceAdd", bundle);
                    refreshRedDot(false);
                }
            }
        });
        device_page_home_home_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.homeselectGet() != null && presenter.homeListGet() != null && presenter.homeListGet().size() > 0) {
                    showChengeHomeView(presenter.homeListGet(), presenter.homeselectGet().getHomeId());
                } else {
                    Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
                }
            }
        });
        device_page_home_name_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.homeselectGet() != null && presenter.homeListGet() != null && presenter.homeListGet().size() > 0) {
                    showChengeHomeView(presenter.homeListGet(), presenter.homeselectGet().getHomeId());
                } else {
                    Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
                }
            }
        });
    }

    /**
     * The first call builds the adapter over tabFragmens and binds the tabs and page listener.
     * Later calls only notify the existing adapter. showTabs sets tabFragmens before each call.
     */
    private void loadFragment() {
        if (tabAdapter == null) {
            tabAdapter = new UserHomeTabAdapter(getChildFragmentManager(), tabFragmens);
            tabViewPager.setAdapter(tabAdapter);
            tabViewPager.setCurrentItem(0);
            tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    //i 代表到的是哪个界面 是设备界面的话 重新刷新一下
                    Log.d(TAG, "onPageSelected() called with: i = [" + i + "]");
                    // Returning to the all-devices page (index 0) reloads its device data.
                    if (i == 0) {
                        refreshDevice();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Tab views exist only after setupWithViewPager, so setTabWidth must run after it.
            mTab.setupWithViewPager(tabViewPager, false);
            setTabWidth(mTab);
            tabViewPager.setScroll(true);
            // A limit of 2 with three pages keeps all pages created, so loops over tabFragmens
            // reach fragments that have views.
            tabViewPager.setOffscreenPageLimit(2);
        } else {
            ALog.d(TAG, "tabAdapter not null do notify");
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches the two sub-presenters and then the main one. Each is null-checked.
     */
    private void presenterDetachView() {
        if (weatherPresenter != null) {
            weatherPresenter.detachView();
        }
        if (homeScenePresenter != null) {
            homeScenePresenter.detachView();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Clears isOpenAddDevice so scan events update the dot again, and registers for events. After
     * the first pause, it reloads devices when the all-devices page is the current one.
     */
    @Override
    public void onResume() {
        super.onResume();
        ALog.d(TAG, "onResume");
        isOpenAddDevice = false;
        initEventBus();
        if (tabViewPager != null && tabViewPager.getCurrentItem() == 0 && !isFirstLoad) {
            refreshDevice();
        }
    }

    /**
     * Registers three handlers by method name and event class. The strings must match the public
     * method names below, and the flag keeps registration from being repeated.
     */
    private void initEventBus() {
        if (isNeedInitEventBus) {
            isNeedInitEventBus = false;
            ALog.d(EVENT_TAG, "首页开启了EventBus 接收");
            EventBus.getDefault().register(this, "onRefreshSceneEvent", SceneEventMessage.class);
            EventBus.getDefault().register(this, "onHomeUpdateMessageEvent", HomeUpdateMessage.class);
            EventBus.getDefault().register(this, "onILopScanEventMessage", ILopScanEventMessage.class);
        }
    }

    /**
     * Becoming visible again reloads the all-devices data whatever page is current, unlike
     * onResume, which checks for page 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged() called with: hidden = [" + hidden + "]");
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshDevice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ALog.d(TAG, "onPause");
        // From now on onResume treats a return to this fragment as a reload case.
        isFirstLoad = false;
    }

    @Override
    public void onDestroy() {
        // Presenters are detached and events unregistered before the mesh receiver from onStart is
        // removed. A lingering edit state in the presenter is then cleared.
        presenterDetachView();
        cleanEventBus();
        MeshDeviceHelper.unRegisterReceiver(getContext());
        if (presenter != null) {
            if (presenter.editStateGet()) {
                presenter.upDataEditState(false);
            }
        }
        super.onDestroy();
        ALog.d(TAG, "onDestroy");
    }

    /**
     * While editing, back leaves edit mode and is consumed. Otherwise the base class decides.
     */
    @Override
    public boolean onBack() {
        if (presenter != null && presenter.editStateGet()) {
            editFinish();
            return true;
        } else {
            return super.onBack();
        }
    }

    /**
     * Edit state is read from the presenter, and is false before the presenter exists.
     */
    public boolean isEdit() {
        if (presenter != null) {
            return presenter.editStateGet();
        }
        return false;
    }

    /**
     * Two independent checks. "update" reloads the scene list of the selected home. "register"
     * re-runs the home query only if onFail earlier stored code -1.
     */
    public void onRefreshSceneEvent(SceneEventMessage message) {
        if (message != null && message.type.equalsIgnoreCase("update")) {
            if (presenter != null && presenter.hasUserHomeSelect() && presenter.homeselectGet() != null) {
                ALog.d(EVENT_TAG, "首页");
                presenter.userHomeSceneListQuery(presenter.homeselectGet().getHomeId());
            }
        }
        if (message != null && message.type.equalsIgnoreCase("register")) {
            if (requestFailCode == -1) {
                ALog.d(EVENT_TAG, "所有类注册完成");
                presenter.selectHomeQuery();
            }
        }
    }

    /**
     * Routes a home change to the matching presenter update by type: rename, location, add or
     * delete. Location updates are skipped in customized builds.
     */
    public void onHomeUpdateMessageEvent(HomeUpdateMessage message) {
        if (message != null) {
            if (message.getType() == HomeUpdateMessage.TYPE.NAME) {
                ALog.d(EVENT_TAG, "首页收到了家修改了名称");
                if (presenter != null) {
                    presenter.homeUpDataForName(message.getHomeId(), message.getHomeName());
                }
            } else if (message.getType() == HomeUpdateMessage.TYPE.LOCATION) {
                ALog.d(EVENT_TAG, "首页收到了家更新来地址");
                if (presenter != null && !Customize.getInstance().isCustomized()) {
                    presenter.homeUpDataForLocation(message.getHomeId(), message.getLocationId());
                }
            } else if (message.getType() == HomeUpdateMessage.TYPE.ADD) {
                ALog.d(EVENT_TAG, "首页收到了创建家");
                if (presenter != null) {
                    presenter.homeUpDataForAdd(message.getHomeId(), message.getHomeName());
                }
            } else if (message.getType() == HomeUpdateMessage.TYPE.DELETE) {
                ALog.d(EVENT_TAG, "首页收到了删除家");
                if (presenter != null) {
                    presenter.homeUpDataForDel(message.getHomeId());
                }
            }
        }
    }

    /**
     * The red dot follows the scan helper's device list. Types 2 and 3 set it to whether the list
     * is non-empty. Type 1 can only turn it on, when the list is non-empty and the dot is hidden.
     * Type 5 shows the control-fail dialog only while the fragment is attached and tab 0 is
     * selected. Every type is ignored while isOpenAddDevice is true.
     */
    public void onILopScanEventMessage(ILopScanEventMessage message) {
        ALog.d(EVENT_TAG, "onILopScanEventMessage type->" + message.eventType);
        if (!isOpenAddDevice) {
            if (message.eventType == 2) {
                if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0) {
                    ALog.d(TAG, "scanDeviceSize!=0");
                    refreshRedDot(true);
                } else {
                    ALog.d(TAG, "scanDeviceSize==0");
                    refreshRedDot(false);
                }
            } else if (message.eventType == 1) {
                // Type 1 never hides the dot, so a list that empties only clears it through types
                // 2 or 3.
                if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0 && dotView.getVisibility() == View.GONE) {
                    ALog.d(TAG, "updata dot");
                    refreshRedDot(true);
                }
            } else if (message.eventType == 3) {
                //扫码到单个信息 从mac列表移除的时候
                if (ILopScanHelper.getHelper().getiLopScanDeviceData() != null && ILopScanHelper.getHelper().getiLopScanDeviceData().size() > 0) {
                    ALog.d(TAG, "remove mac updata dot true");
                    refreshRedDot(true);
                } else {
                    ALog.d(TAG, "remove mac updata dot false");
                    refreshRedDot(false);
                }
            } else if (message.eventType == 5) {
                // The context, activity, finishing and attached checks keep the dialog from
                // opening on a detached or finishing screen.
                if (null != getContext() && null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    //判断当前选中tab 是不是在首页 .
                    if (mTab != null && mTab.getSelectedTabPosition() == 0) {
                        DeviceAddManager.getInstance().showControlFailDevice(getContext());
                    }
                }
            }
        }
    }

    /**
     * Ends both the main spinner and each tab page's refresh flag.
     */
    @Override
    public void stopRefreshing() {
        ALog.d(TAG, "stopRefreshing");
        refrresh.setRefreshing(false);
        upChildRefresh(false);
    }

    /**
     * Switches to the home with the given id if the presenter's home list has it. The scan runs
     * over the whole list, so the last match wins. An unknown id or an empty list changes nothing.
     */
    public void refreshPage(String homeId) {
        if (presenter != null && null != presenter.homeListGet() && presenter.homeListGet().size() > 0) {
            HomeData home = null;
            for (HomeData data : presenter.homeListGet()) {
                if (data.getHomeId().equals(homeId)) {
                    home = data;
                }
            }
            // The spinner and the child refresh flags are set before userHomeChenge, mirroring a
            // switch made from the picker.
            if (home != null) {
                if (refrresh != null && !refrresh.isRefreshing()) {
                    refrresh.setRefreshing(true);
                }
                upChildRefresh(true);
                presenter.userHomeChenge(home);
            }
        }
    }

    /**
     * 刷新设备tab
     */
    private void refreshDevice() {
        // Does nothing before the tabs are built. Otherwise the mesh cache is cleared first and
        // only the all-devices page reloads.
        if (tabFragmens != null) {
            //清空Mesh缓存
            MeshDeviceHelper.removeAllMeshDevices();
            for (Fragment f : tabFragmens) {
                if (f instanceof AllDeviceTabFragment) {
                    ((AllDeviceTabFragment) f).refreshData();
                }
            }
        }
    }

    /**
     * Shows or hides the dot on the add button.
     */
    @Override
    public void refreshRedDot(boolean isShow) {
        dotView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The mesh executor and receiver start in onStart. The executor stops in onStop and the
     * receiver is unregistered in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        ALog.d(TAG, "startScheduledExecutor");
        MeshDeviceHelper.startScheduledExecutor();
        MeshDeviceHelper.registerReceiver(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        ALog.d(TAG, "closeScheduledExecutor");
        MeshDeviceHelper.closeScheduledExecutor();
    }

    /**
     * Only code -1 with the message "module is null" is handled. That failure is stored in
     * requestFailCode, and the spinner and child refresh flags stay on until a "register" scene
     * event retries the query. Any other failure is ignored here.
     */
    @Override
    public void onFail(int code, String msg) {
        if (code == -1 && msg.equals("module is null")) {
            requestFailCode = code;
            refrresh.setRefreshing(true);
            upChildRefresh(true);
        }
    }

    @Override
    public void viewDataReset() {
        ALog.d(TAG, "viewDataReset");
    }

    @Override
    public void showNoHomeList() {

    }

    /**
     * Shows the selected home's name, which the global layout listener width-caps once.
     */
    @Override
    public void showHome(HomeData defaultHome) {
        device_page_home_home_name_tv.setText(defaultHome.getName());
    }

    /**
     * Marks weather as loaded and shows the prompt to set a location, hiding the weather text and
     * image.
     */
    @Override
    public void showHomeNoLocation() {
        presenter.upDataWeatherLoadStatus(true);
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.VISIBLE);
        device_page_home_no_weather_tv.setText(AApplication.getInstance().getApplicationContext().getString(com.aliyun.iot.ilop.page.device.R.string.device_weather_get_location));
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    @Override
    public void showTabs() {
        // The first call builds and attaches the tabs. After a new view the kept tabs, still held
        // by the child manager, are removed and new ones attached to the new pager. Later calls
        // refresh the tabs with the current home.
        if (tabFragmens == null) {
            createTabFragment();
            loadFragment();
        } else if (tabAdapter == null) {
            // commitNow removes the old pages synchronously, so the child manager no longer holds
            // them when the new adapter attaches new instances.
            FragmentTransaction removeTabs = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : tabFragmens) {
                removeTabs.remove(fragment);
            }
            removeTabs.commitNow();
            createTabFragment();
            loadFragment();
        } else {
            onRefreshTabFragment();
        }
    }

    /**
     * After a home switch, clears the mesh cache and gives every tab page the new home id before
     * asking it to refresh. presenter.homeselectGet() must be non-null here.
     */
    @Override
    public void homeChenge() {
        if (tabFragmens != null) {
            //清空Mesh缓存
            MeshDeviceHelper.removeAllMeshDevices();
            for (Fragment fragment : tabFragmens) {
                if (fragment instanceof UserHomeTabFragment) {
                    ((UserHomeTabFragment) fragment).homeChenge(presenter.homeselectGet().getHomeId());
                    ((UserHomeTabFragment) fragment).onRefresh(presenter.homeselectGet().getHomeId());
                }
            }
        }
    }

    /**
     * Builds "<weather> <temp><unit>", plus "  |  <label> <quality>" when air quality exists, and
     * colors its parts with spans. Empty weather text instead shows the no-weather prompt.
     */
    @Override
    public void showOrUpDataHomeWeather(GetHomeWeaterResponse weaterData) {
        // Weather counts as loaded on every path through this method, including the empty-text
        // branch.
        presenter.upDataWeatherLoadStatus(true);
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(weaterData.getWeatherText()) == false) {
            sb.append(weaterData.getWeatherText());
            int weatherTextLength = weaterData.getWeatherText().length();
            sb.append(" ");
            int temLength;
            //按当前用户的默认温度单位显示
            if (OpenAccountSDK.getService(OpenAccountService.class) != null && OpenAccountSDK.getService(OpenAccountService.class).getSession() != null) {
                String userId = OpenAccountSDK.getService(OpenAccountService.class).getSession().getUserId();
                //这个键值对存储当前用户选择的默认温度单位，"2"表示华氏度
                String tempUnit = SpUtil.getForceString(AApplication.getInstance(), userId + "|temUnit");
                // Any stored value other than "2", and the case with no logged-in session, falls
                // back to Celsius.
                if ("2".equals(tempUnit)) {
                    sb.append(weaterData.getFahrenheitTemperature());
                    sb.append("℉");
                    temLength = Float.toString(weaterData.getFahrenheitTemperature()).length();
                } else {
                    //当前为摄氏度
                    sb.append(weaterData.getCentigradeTemperature());
                    sb.append("℃");
                    temLength = Float.toString(weaterData.getCentigradeTemperature()).length();
                }
            } else {
                sb.append(weaterData.getCentigradeTemperature());
                sb.append("℃");
                temLength = Float.toString(weaterData.getCentigradeTemperature()).length();
            }
            // temLength counts the temperature text plus one character for the unit sign. Example:
            // "23.5" gives 4 + 1 = 5.
            temLength = temLength + 1;
            //有室外空气质量信息
            int qualityLength = 0;
            int spaceLength = 0;
            // The separator "  |  " is 5 characters. qualityLength counts the label, the space
            // after it and the quality text, matching what is appended.
            if (!TextUtils.isEmpty(weaterData.getAirQuality())) {
                spaceLength = 5;
                sb.append("  |  ");
                sb.append(getResources().getString(com.aliyun.iot.ilop.page.device.R.string.device_outdoorair));
                sb.append(" ");
                sb.append(weaterData.getAirQuality());
                qualityLength = getResources().getString(com.aliyun.iot.ilop.page.device.R.string.device_outdoorair).length() + weaterData.getAirQuality().length() + 1;
            }
            SpannableString spannableString = new SpannableString(sb.toString());
            StyleSpan tem = new StyleSpan(Typeface.NORMAL);
            // The first span covers weather text, the space, temperature and unit. Example: "Sunny
            // 23.5℃" gives 5 + 1 + 5 = 11.
            int temEnd = weatherTextLength + 1 + temLength;
            spannableString.setSpan(tem, 0, temEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan temForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.aliyun.iot.ilop.page.device.R.color.component_color_999999));
            spannableString.setSpan(temForegroundColorSpan, 0, temEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator gets a lighter grey from temEnd to temEnd + 5, and temEnd then moves
            // past it so the quality span starts right after.
            if (spaceLength != 0) {
                ForegroundColorSpan spaceForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.aliyun.iot.ilop.page.device.R.color.component_color_CCCCCC));
                spannableString.setSpan(spaceForegroundColorSpan, temEnd, temEnd + spaceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                temEnd += spaceLength;
            }
            if (qualityLength != 0) {
                StyleSpan quality = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(quality, temEnd, temEnd + qualityLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan qualityForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.aliyun.iot.ilop.page.device.R.color.component_color_999999));
                spannableString.setSpan(qualityForegroundColorSpan, temEnd, temEnd + qualityLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // -1 marks an unknown weather type. In that case, and when the type is null, the image
            // view is left as it was.
            int resourceImg = -1;
            if (null != weaterData.getWeatherType()) {
                switch (weaterData.getWeatherType()) {
                    case "SUNNY":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_sunny;
                        break;
                    case "HAZY_SUNSHINE":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_hazy_sunshine;
                        break;
                    case "CLOUDY":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_cloudy;
                        break;
                    case "CLOUDY_NIGHT":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_cloudy_night;
                        break;
                    case "SHOWERS":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_showers;
                        break;
                    case "RAIN_AND_SNOW":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_rain_and_showers;
                        break;
                    case "CLEAR_NIGHT":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_clear_night;
                        break;
                    case "FLURRIES":
                        resourceImg = com.aliyun.iot.ilop.page.device.R.drawable.weather_flurries;
                        break;
                }
                if (resourceImg != -1) {
                    int screenWidth = ScreenTools.getScreenWidth(getActivity());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeResource fills outWidth and outHeight in options. Only these are used,
                    // to size the view.
                    BitmapFactory.decodeResource(getResources(), resourceImg, options);
                    // Height scales the image to screen width, keeping its aspect ratio. Example:
                    // a 750×400 image on a 1080px screen gets 1080 × 400/750 = 576px.
                    int newHeight = (int) (screenWidth * ((float) options.outHeight / options.outWidth));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, newHeight);
                    device_page_home_weather_iv.setLayoutParams(layoutParams);
                    device_page_home_weather_iv.setVisibility(View.VISIBLE);
                    device_page_home_weather_iv.setBackgroundResource(resourceImg);
                }
            }
            device_page_home_weather_tv.setText(spannableString);
            weather_view.setVisibility(View.VISIBLE);
            device_page_home_no_weather_view.setVisibility(View.GONE);
        } else {
            // An empty weather text is treated as a location with no weather data.
            showLocationNotWeather();
        }
    }

    /**
     * Hides text, prompt and image. The weather area itself stays, but its click handler ignores
     * taps while both sub-views are hidden.
     */
    @Override
    public void hideHomeWeather() {
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.GONE);
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    /**
     * Marks weather as loaded and shows the no-weather-info prompt, hiding the image.
     */
    @Override
    public void showLocationNotWeather() {
        presenter.upDataWeatherLoadStatus(true);
        weather_view.setVisibility(View.GONE);
        device_page_home_no_weather_view.setVisibility(View.VISIBLE);
        device_page_home_no_weather_tv.setText(AApplication.getInstance().getApplicationContext().getString(com.aliyun.iot.ilop.page.device.R.string.device_weather_no_info));
        device_page_home_weather_iv.setVisibility(View.GONE);
    }

    @Override
    public void goToHomeLocationSetting() {
    }

    /**
     * Finds the scene item's holder by adapter position. An item scrolled off screen gets no
     * success animation.
     */
    @Override
    public void sceneExecuteSuccess(int position) {
        DeviceSceneItemAdapter.DeviceItemViewHolder viewHolder = this.getChildVivewHolder(position);
        SceneExecutionView view;
        if (viewHolder != null && (view = viewHolder.ivDeviceExceute) != null) {
            view.sceneExecutionSuccess();
        }
    }

    /**
     * Starts the item's animation, blocks clicks on it until the animation callback's onStop, and
     * then asks the presenter to run the scene.
     */
    @Override
    public void executeScene(String sceneId, int adapterPosition) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
            // Child index = adapter position - first visible position. Example: position 5 with
            // item 3 first visible gives child 2.
            View view = mRecycle.getChildAt(adapterPosition - layoutManager.findFirstVisibleItemPosition());
            RecyclerView.ViewHolder viewHolder = mRecycle.getChildViewHolder(view);
            if (viewHolder != null && viewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                DeviceSceneItemAdapter.DeviceItemViewHolder viewHolder_ = (DeviceSceneItemAdapter.DeviceItemViewHolder) viewHolder;
                if (viewHolder_.ivDeviceExceute != null) {
                    viewHolder_.itemView.setClickable(false);
                    viewHolder_.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(this, adapterPosition));
                    ALog.d(TAG, "execute");
                    viewHolder_.ivDeviceExceute.execute();
                }
            }
            // Any exception in the lookup above is caught below, and then this call is skipped
            // because it comes after the lookup.
            presenter.executeScene(sceneId, adapterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an adapter position to its on-screen holder. Returns null when the item is not laid out
     * or its holder has another type.
     */
    private DeviceSceneItemAdapter.DeviceItemViewHolder getChildVivewHolder(int sitionIndex) {
        if (mRecycle != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
            View view = mRecycle.getChildAt(sitionIndex - layoutManager.findFirstVisibleItemPosition());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = mRecycle.getChildViewHolder(view);
                if (viewHolder != null && viewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                    return (DeviceSceneItemAdapter.DeviceItemViewHolder) viewHolder;
                }
            }
        }
        return null;
    }

    /**
     * Code 429 gives the callback an empty message, so onStop shows no toast. Other codes carry
     * the failure text. The new callback is set before stop() is called.
     */
    @Override
    public void sceneExecuteFail(int code, int sitionIndex) {
        DeviceSceneItemAdapter.DeviceItemViewHolder viewHolder = this.getChildVivewHolder(sitionIndex);
        SceneExecutionView view;
        if (viewHolder != null && (view = viewHolder.ivDeviceExceute) != null) {
            if (code == 429) {
                view.setCallback(new ExecuteSceneAnimateCallBack(this, sitionIndex, ""));
            } else {
                view.setCallback(new ExecuteSceneAnimateCallBack(this, sitionIndex, AApplication.getInstance().getResources().getString(com.aliyun.iot.ilop.page.device.R.string.scene_execute_fail)));
            }
            viewHolder.ivDeviceExceute.stop();
        }
    }

    /**
     * Asks before running a scene that has offline devices. OK re-enters executeScene, and cancel
     * only closes the dialog, which cannot be dismissed by back or by touching outside.
     */
    @Override
    public void showSceneOffOnineView(final String sceneId, final int position) {
        LinkAlertDialog.Builder bulder = new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(com.aliyun.iot.ilop.page.device.R.string.senen_off_device))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("");
        bulder.setPositiveButton(getString(com.aliyun.iot.ilop.page.device.R.string.component_ok), ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.page.device.R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
                executeScene(sceneId, position);
            }
        }).setNegativeButton(getString(com.aliyun.iot.ilop.page.device.R.string.component_cancel), ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.page.device.R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();

            }
        })
                .create()
                .show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * activity comes from BaseFragment. The toast appears only while the fragment is resumed and
     * added.
     */
    @Override
    public void showToast(String text) {
        if (activity != null && isResumed() && isAdded()) {
            LinkToast.makeText(activity, text)
                .setGravity(Gravity.CENTER)
                .show();
        }
    }

    @Override
    public void showErrorView() {

    }


    /**
     * A failed load only marks scene loading done and leaves the list, margin view and visibility
     * as they were. On success tabMargView shows when the list is empty.
     */
    @Override
    public void upDataUserHomeScene(List<Intelligence> list, boolean isSucceed) {
        if (!isSucceed) {
            presenter.upDataSceneLoadStatus(true);
            return;
        }
        if (list == null || list.isEmpty()) {
            tabMargView.setVisibility(View.VISIBLE);
        } else {
            tabMargView.setVisibility(View.GONE);
        }
        if (sceneAdapter == null) {
            // The adapter is created once. Its click handler repeats executeScene's steps using
            // UserHomeFragment.this, and later loads only swap the data.
            sceneAdapter = new DeviceSceneItemAdapter((intelligence, position) -> {
                if (null != mRecycle) {
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
                        View view = mRecycle.getChildAt(position - layoutManager.findFirstVisibleItemPosition());
                        RecyclerView.ViewHolder viewHolder = mRecycle.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                            DeviceSceneItemAdapter.DeviceItemViewHolder viewHolder_ = (DeviceSceneItemAdapter.DeviceItemViewHolder) viewHolder;
                            if (viewHolder_.ivDeviceExceute != null) {
                                viewHolder_.itemView.setClickable(false);
                                viewHolder_.ivDeviceExceute.setCallback(new ExecuteSceneAnimateCallBack(UserHomeFragment.this, position));
                                ALog.d(TAG, "execute");
                                viewHolder_.ivDeviceExceute.execute();
                            }
                        }
                        presenter.executeScene(intelligence.id, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Scenes scroll horizontally.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycle.setLayoutManager(layoutManager);
            sceneAdapter.setDatas(list);
            mRecycle.setAdapter(sceneAdapter);
        } else {
            sceneAdapter.setDatas(list);
            sceneAdapter.notifyDataSetChanged();
        }
        // The list view is shown or hidden only when its visibility differs from what the list
        // size needs.
        if (list.size() > 0 && mRecycle.getVisibility() == View.GONE) {
            mRecycle.setVisibility(View.VISIBLE);
        } else if (list.size() == 0 && mRecycle.getVisibility() == View.VISIBLE) {
            mRecycle.setVisibility(View.GONE);
        }
        presenter.upDataSceneLoadStatus(true);
    }

    /**
     * Only acts once the tabs are built: refreshes every page, then jumps to index 2, the groups
     * page.
     */
    public void showGroup() {
        if (tabAdapter != null) {
            onRefreshTabFragment();
            tabViewPager.setCurrentItem(2);
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showChengeHomeView(List<HomeData> homeList, String checkHomeID) {
        // Nothing is shown for an empty selected id or an empty home list.
        if (TextUtils.isEmpty(checkHomeID) || homeList == null || homeList.size() <= 0)
            return;
        UserHomeSelectPopupWindow hourseListPopupWindow = new UserHomeSelectPopupWindow(getActivity(), homeList, checkHomeID, new UserHomeSelectPopupWindow.DialogItemClickCallBack() {
            @Override
            public void homeItemClick(int index) {
                // Picking the home that is already selected does nothing. Any other pick shows the
                // spinner, flags the children and switches the home.
                if (!homeList.get(index).getHomeId().equals(checkHomeID)) {
                    ILog.d(TAG, "切换家--->" + homeList.get(index).getHomeId());
                    if (refrresh != null && !refrresh.isRefreshing()) {
                        refrresh.setRefreshing(true);
                    }
                    upChildRefresh(true);
                    presenter.userHomeChenge(homeList.get(index));
                }
            }

            @Override
            public void goHomeManagerClick() {
                Router.getInstance().toUrl(getActivity(), "ilop://hourselist");
            }
        });
        hourseListPopupWindow.showTabMorePopupWindow(device_page_home_top_title_view);
    }

    /**
     * The presenter's edit state is set first, since the offset listener and onBack read it.
     * Entering collapses the bar and pins the pager below the status bar. Leaving expands the bar
     * 800ms later. In both cases tab clicks are enabled only outside editing.
     */
    public void upDataEditView(boolean isEdit) {
        ALog.d(TAG, "DeviceFragment onClickLongIsEdit isEdit:" + isEdit);
        presenter.upDataEditState(isEdit);
        if (isEdit) {
            rlTitleEditor.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mDeviceFinishIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.page.device.R.color.color_custom_action)));
                mDeviceAllIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(com.aliyun.iot.ilop.page.device.R.color.color_custom_action)));
            }
            // Offsetting the behavior by the bar's full height moves the bar out of view.
            appBarBehavior.setTopAndBottomOffset(-appBarLayout.getHeight());
            //tab悬置
            float tabMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, AApplication.getInstance().getResources().getDisplayMetrics());
            // Pager top = status bar + 57dp. Example: 72px status bar at density 3 gives 72 + 171
            // = 243px.
            int top = (int) (statusBarHeight + tabMargin);
            ALog.d(TAG, "top->" + top);
            tabViewPager.setTop(top);
            tabViewPager.setScroll(false);
            refrresh.setEnabled(false);
        } else {
            // Pull-to-refresh is not re-enabled here. The offset listener turns it on again once
            // the bar reports offset 0 outside edit mode.
            rlTitleEditor.setVisibility(View.GONE);
            handler.postDelayed(() -> {
                appBarLayout.setExpanded(true);
            }, 800);
            tabViewPager.setScroll(true);
            // Pages other than the current one scroll back to their tops.
            moveToChildFragmentTop();
        }
        // The TabLayout's first child is the strip that holds one view per tab.
        LinearLayout tab = (LinearLayout) mTab.getChildAt(0);
        for (int i = 0; i < tab.getChildCount(); i++) {
            View tabView = tab.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(!isEdit);
            }
        }
    }

    /**
     * Lazily gives the tab the custom layout, then sets bold dark text for the selected tab and
     * regular grey text otherwise. The title comes from tabAdapter, which must already exist.
     */
    private void setTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(com.aliyun.iot.ilop.page.device.R.layout.device_fragment_tablayout);
        }
        TextView tabName = tab.getCustomView().findViewById(com.aliyun.iot.ilop.page.device.R.id.device_tablayout_name);
        tabName.setTextColor(mTab.getTabTextColors());
        if (isSelect) {
            tabName.setTypeface(Typeface.DEFAULT_BOLD);
            tabName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), com.aliyun.iot.ilop.page.device.R.color.component_color_333333));
        } else {
            tabName.setTypeface(Typeface.DEFAULT);
            tabName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), com.aliyun.iot.ilop.page.device.R.color.component_color_666666));
        }
        tabName.setText(tabAdapter.getPageTitle(tab.getPosition()));
    }

    /**
     * Asks every tab page to refresh for the selected home, passing an empty id when no home is
     * selected.
     */
    private void onRefreshTabFragment() {
        if (tabFragmens != null) {
            String homeId = "";
            if (presenter.homeselectGet() != null) {
                homeId = presenter.homeselectGet().getHomeId();
            }
            for (Fragment fragment : tabFragmens) {
                if (fragment instanceof UserHomeTabFragment) {
                    ((UserHomeTabFragment) fragment).onRefresh(homeId);
                }
            }
        }
    }

    /**
     * Scrolls every page except the current one to its top, so the page being viewed keeps its
     * position.
     */
    private void moveToChildFragmentTop() {
        ALog.d(TAG, "moveToChildFragmentTop");
        if (tabFragmens != null) {
            if (tabViewPager != null) {
                int currItem = tabViewPager.getCurrentItem();
                for (int i = 0; i < tabFragmens.size(); i++) {
                    if (i != currItem && tabFragmens.get(i) instanceof UserHomeTabFragment) {
                        ((UserHomeTabFragment) tabFragmens.get(i)).moveToTop();
                    }
                }
            }
        }
    }

    /**
     * Passes the refresh flag to every page that is a UserHomeTabFragment.
     */
    private void upChildRefresh(boolean isRefresh) {
        if (tabFragmens != null) {
            for (Fragment fragment : tabFragmens) {
                if (fragment instanceof UserHomeTabFragment) {
                    ((UserHomeTabFragment) fragment).setUserHomeRefresh(isRefresh);
                }
            }
        }
    }

    private void tabRooViewLayoutChenge(float vRatio) {
        // tab高度按滚动比例从53dp过渡到57dp
        float tabHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, AApplication.getInstance().getResources().getDisplayMetrics());
        float tabMaxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, AApplication.getInstance().getResources().getDisplayMetrics());
        float bottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, AApplication.getInstance().getResources().getDisplayMetrics());
        // Linear steps driven by the collapse ratio: height 53dp→57dp and bottom padding 0→12dp.
        // Example at density 3 with ratio 0.5: 159 + 12×0.5 = 165px high with 18px padding.
        tabHeight = tabHeight + (tabMaxHeight - tabHeight) * vRatio;
        bottomPadding = bottomPadding * vRatio;

        float tabMinTextSize = AApplication.getInstance().getResources().getDimension(com.aliyun.iot.ilop.page.device.R.dimen.user_home_tab_tv_min_size);
        float tabMaxTextSize = AApplication.getInstance().getResources().getDimension(com.aliyun.iot.ilop.page.device.R.dimen.user_home_tab_tv_max_size);

        ALog.d(TAG, "tabMinTextSize->" + tabMinTextSize + " tabMaxTextSize->" + tabMaxTextSize);

        // Text shrinks from the max to the min size as the bar collapses, while the top margin
        // grows from 0 to the full status bar height.
        float tabTextSize = tabMaxTextSize + (tabMinTextSize - tabMaxTextSize) * vRatio;
        int paddingTop = (int) (statusBarHeight * vRatio);
        // Nothing changes unless the strip's params are AppBarLayout params.
        if (llTab.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            ALog.d(TAG, "tabTextSize->" + tabTextSize);
            tabTextSizeChenge(tabTextSize);
            AppBarLayout.LayoutParams toolParams = (AppBarLayout.LayoutParams) llTab.getLayoutParams();
            toolParams.height = (int) tabHeight;
            llTab.setPadding(0, 0, 0, (int) bottomPadding);
            ALog.d(TAG, "tabHeight=" + tabHeight + " paddingtop=" + paddingTop);
            toolParams.setMargins(0, paddingTop, 0, 0);
            llTab.setLayoutParams(toolParams);
        }
    }

    /**
     * Applies the text size in pixels to each tab, first giving a tab its custom view through
     * setTabStyle if it has none.
     */
    private void tabTextSizeChenge(float tabTextSize) {
        for (int i = 0; i < mTab.getTabCount(); i++) {
            if (mTab.getTabAt(i).getCustomView() == null) {
                setTabStyle(mTab.getTabAt(i), false);
            }
            // The size is set only when the custom view itself is a TextView. Otherwise the tab
            // keeps its size.
            if ((mTab.getTabAt(i).getCustomView() instanceof TextView)) {
                TextView tv = (TextView) mTab.getTabAt(i).getCustomView();
                if (tv != null) {
                    ALog.d(TAG, "text size chenge");
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                }
            }
        }
    }

    /**
     * Static way in for other screens: finds this fragment by the tag "TAB_PAGE_HOUSE" in the
     * activity's fragment manager and switches edit mode. Any missing link along the way makes it
     * do nothing.
     */
    public static void upEdit(FragmentActivity activity, boolean isEdit) {
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                Fragment fragment = manager.findFragmentByTag("TAB_PAGE_HOUSE");
                if (fragment != null && fragment instanceof UserHomeFragment) {
                    ((UserHomeFragment) fragment).upDataEditView(isEdit);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 17 is the city selection started from the weather area. Missing extras become empty
        // strings before the location update for the selected home.
        if (requestCode == 17 && data != null) {
            String locationId = data.getStringExtra("locationId") == null ? "" : data.getStringExtra("locationId");
            String countryName = data.getStringExtra("countryName") == null ? "" : data.getStringExtra("countryName");
            String administrativeArea = data.getStringExtra("administrativeAreaName") == null ? "" : data.getStringExtra("administrativeAreaName");
            String locationName = data.getStringExtra("locationName") == null ? "" : data.getStringExtra("locationName");
            if (presenter != null && presenter.homeselectGet() != null) {
                if (refrresh != null && !refrresh.isRefreshing()) {
                    refrresh.setRefreshing(true);
                }
                presenter.updateHomeLocation(presenter.homeselectGet().getHomeId(), locationId, countryName, administrativeArea, locationName, null, null);
            }
        } else {
            ALog.d(TAG, "requestCode=" + requestCode);
            // Every other result goes to the adapter's item for the current page, provided that
            // index is within the adapter's count. Exceptions from this are caught.
            if (tabViewPager != null && tabAdapter != null && tabAdapter.getCount() > 0) {
                int currItem = tabViewPager.getCurrentItem();
                if (tabAdapter.getCount() > currItem) {
                    try {
                        Fragment fragment = tabAdapter.getItem(currItem);
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Animation callback for one scene item. It re-enables clicks on the item when the animation
     * stops, and may show a toast.
     */
    public static class ExecuteSceneAnimateCallBack implements SceneExecutionView.AnimateCallback {
        /**
         * A weak reference lets the animation hold this callback without keeping the fragment
         * itself reachable.
         */
        public WeakReference<UserHomeFragment> userHomeFragmentWeakReference;
        /**
         * Adapter position of the scene item, mapped back to an on-screen holder when the
         * animation stops.
         */
        public int position;
        /**
         * Toast text. It stays null with the two-argument constructor, and is empty for code 429.
         * In both cases no toast is shown.
         */
        public String message;

        public ExecuteSceneAnimateCallBack(UserHomeFragment userHomeFragment, int position, String message) {
            this.message = message;
            this.userHomeFragmentWeakReference = new WeakReference<>(userHomeFragment);
            this.position = position;
        }

        public ExecuteSceneAnimateCallBack(UserHomeFragment userHomeFragment, int position) {
            this.userHomeFragmentWeakReference = new WeakReference<>(userHomeFragment);
            this.position = position;
        }

        public ExecuteSceneAnimateCallBack(WeakReference<UserHomeFragment> userHomeFragmentWeakReference, int position, String message) {
            this.message = message;
            this.userHomeFragmentWeakReference = userHomeFragmentWeakReference;
            this.position = position;
        }

        /**
         * Clicks come back if the item is still on screen. A toast shows only when a message is
         * set and the stop did not follow a full circle. A full circle clears the message instead.
         */
        @Override
        public void onStop(boolean isOneCircleComplete) {
            RecyclerView.ViewHolder holder_ = this.getChildVivewHolder();
            if (holder_ != null) {
                if (holder_.itemView != null) {
                    holder_.itemView.setClickable(true);
                }
            }
            if (userHomeFragmentWeakReference != null) {
                UserHomeFragment userHomeFragment = userHomeFragmentWeakReference.get();
                if (userHomeFragment != null && !TextUtils.isEmpty(message)) {
                    if (isOneCircleComplete) {
                        message = null;
                    } else {
                        userHomeFragment.showToast(message);
                    }
                }
            }
        }

        private DeviceSceneItemAdapter.DeviceItemViewHolder getChildVivewHolder() {
            if (this.userHomeFragmentWeakReference != null && this.userHomeFragmentWeakReference.get() != null && this.userHomeFragmentWeakReference.get().mRecycle != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.userHomeFragmentWeakReference.get().mRecycle.getLayoutManager();
                // Same mapping as the fragment's lookup: child index = position - first visible
                // position. Off-screen items give null.
                View view = this.userHomeFragmentWeakReference.get().mRecycle.getChildAt(this.position - layoutManager.findFirstVisibleItemPosition());
                if (view != null) {
                    RecyclerView.ViewHolder viewHolder = this.userHomeFragmentWeakReference.get().mRecycle.getChildViewHolder(view);
                    if (viewHolder != null && viewHolder instanceof DeviceSceneItemAdapter.DeviceItemViewHolder) {
                        DeviceSceneItemAdapter.DeviceItemViewHolder viewHolder_ = (DeviceSceneItemAdapter.DeviceItemViewHolder) viewHolder;
                        return viewHolder_;
                    }
                }
            }
            return null;

        }
    }

    /**
     * Gives each tab 8dp start and end padding. The first tab gets an extra 8dp left margin and
     * the last an 8dp right margin.
     */
    public void setTabWidth(TabLayout tabLayout) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // 设置间隔
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewCompat.setPaddingRelative(tabView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
            // The last tab is checked first, so with a single tab it gets only the right margin.
            if (i == tabStrip.getChildCount() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
                tabView.setLayoutParams(params);
            } else if (i == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, 0, 0);
                tabView.setLayoutParams(params);
            }
            tabView.invalidate();
        }
    }
}
