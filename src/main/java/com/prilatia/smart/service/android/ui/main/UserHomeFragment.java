/*
 * Drives the user's home screen: a collapsing header that shows the current home's name,
 * pull-to-refresh, and a tabbed pager of devices, rooms and groups built by UserHomePagerAdapter.
 * A login signal from UserHomeViewModel, or a logged-in state found in onViewCreated, reaches
 * onLoginSuccess, which starts the spinner and asks the view model for all homes. The home-list
 * observer stops the spinner, picks the current home, shows its name and calls showRoomFragment so
 * the pager counts its pages again. Later pulls either post a PageRefreshEvent to the open tab or,
 * while no current home is known, fetch the homes again. The app bar offset fades the header in
 * and out and turns the pull off unless the bar is fully expanded.
 */
package com.prilatia.smart.service.android.ui.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.utils.view.VpSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.event.PageRefreshEvent;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.HomeInfo;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建由头部和选项卡切换的
 */
public class UserHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "UserHomeFragment";

    public View mHomeInfoLayout;

    public VpSwipeRefreshLayout mRefreshLayout;

    public TextView mTvHomeName;

    public TabLayout mTabLayout;

    public UserHomePagerAdapter mHomePagerAdapter;

    public UserHomeViewModel mViewModel;

    /**
     * Copies the caller's bundle into a fresh one, so a null bundle still leaves the fragment with
     * empty, non-null arguments.
     */
    public static UserHomeFragment newInstance(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null)
            args.putAll(bundle);
        UserHomeFragment fragment = new UserHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to this fragment, so the view model, its EventBus registration
        // and its running home request last as long as the fragment, not just its view.
        mViewModel = new ViewModelProvider(this).get(UserHomeViewModel.class);

        // 监听登录成功
        mViewModel.getLoginLD().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // The Boolean is not read; the view model only ever posts true here, and each post
                // starts a fresh home load.
                onLoginSuccess();
            }
        });

        // 监听数据
        mViewModel.getHomeListLD().observe(this, new ResultObserver<List<HomeInfo>>() {

            @Override
            public void onChanged(ResultData<List<HomeInfo>> result) {
                // Stops the spinner for every result, success or failure, before the superclass
                // handles the result.
                setRefreshing(false);
                super.onChanged(result);
            }

            @Override
            public void onSuccess(List<HomeInfo> homeInfoList) {
                if (homeInfoList == null){
                    ToastUtils.show("家信息获取失败, 请稍后重试");
                    return;
                }
                // 选中当前家
                HomeInfo selected = mViewModel.selected(homeInfoList);
                // selected returns the home it stored earlier when no entry in this list is
                // flagged current, so null here means no home has ever been flagged.
                if (selected == null){
                    ToastUtils.show("设置当前家失败, 请稍后重试");
                    return;
                }
                // showRoomFragment only calls notifyDataSetChanged; selected has just stored the
                // current home id, so for a logged-in user getItemCount now reports 3 pages
                // instead of 1.
                mTvHomeName.setText(selected.getName());
                // 展示房间选择页
                mHomePagerAdapter.showRoomFragment();
            }

            @Override
            public void onError(Throwable e) {
                // 获取家失败
                String commonMsg = IoTResponseUtils.getCommonMsg(e, "家信息获取失败, 请稍后重试");
                ToastUtils.show(commonMsg);
            }
        });
    }

    /**
     * Does nothing until onViewCreated has set the refresh layout.
     */
    public void setRefreshing(boolean refresh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void onRefresh() {
        // Without login, the pull is stopped and disabled. The app bar listener also keeps it
        // disabled, so only onLoginSuccess turns it back on.
        if (mViewModel == null || !isLogin()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(false);
            }
            return;
        }
        // 已登录且已选择了当前家
        if (mViewModel.getCurrentHome() != null && !TextUtils.isEmpty(IoTApiManager.getInstance().getCurrentHomeId())) {
            PageRefreshEvent refreshEvent = new PageRefreshEvent(mTabLayout.getSelectedTabPosition());
            EventBus.getDefault().post(refreshEvent);
            // The group page (index 2) takes no PageRefreshEvent: it reloads through its own
            // onRefresh, and nothing of it stops this spinner.
            if (refreshEvent.pageIndex == 2 && mHomePagerAdapter.getGroupFragment() != null) {
                mHomePagerAdapter.getGroupFragment().onRefresh(IoTApiManager.getInstance().getCurrentHomeId());
                setRefreshing(false);
            }
            return;
        }
        // 请求所有的家
        mViewModel.fetchAllHome();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeInfoLayout = view.findViewById(R.id.homeInfoLayout);
        mRefreshLayout = view.findViewById(R.id.homeRefreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = view.findViewById(R.id.homeAppBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Maps how far the bar has collapsed to 0..1, for example offset -150 with a
                // scroll range of 300 gives 0.5: the bar turns white at alpha (int)(255 * 0.5) =
                // 127 and the header fades to 0.5; the clamps hold the value in range.
                float alpha = Math.abs(offset * 1.0f) / appBarLayout.getTotalScrollRange();
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                appBarLayout.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * alpha)));
                if (mHomeInfoLayout != null) {
                    mHomeInfoLayout.setAlpha(1 - alpha);
                }
                if (mRefreshLayout != null) {
                    // Any collapse stops a running spinner, and the pull is enabled only at offset
                    // 0 and when logged in, so scrolling the collapsed content is not taken as a
                    // refresh.
                    if (offset < 0) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mRefreshLayout.setEnabled(isLogin() && offset >= 0);
                }
            }
        });
        mTvHomeName = view.findViewById(R.id.tvHomeName);

        // Both clicks go to this fragment's onClick below, which checks login before it navigates.
        view.findViewById(R.id.barItemAdd).setOnClickListener(this);
        view.findViewById(R.id.barItemRoomMrg).setOnClickListener(this);

        ViewPager2 viewPager = view.findViewById(R.id.homeViewPager);
        // With three pages, a limit of 3 keeps every page created while any one is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setUserInputEnabled(true);
        // The pages belong to this fragment's child fragment manager, and the adapter's getters
        // look them up there by tag.
        mHomePagerAdapter = new UserHomePagerAdapter(getChildFragmentManager(), getLifecycle());
        viewPager.setAdapter(mHomePagerAdapter);

        mTabLayout = view.findViewById(R.id.homeTabLayout);
        // Tab titles come from the adapter, which falls back to fixed titles for pages that have
        // not been created yet.
        new TabLayoutMediator(mTabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if (mHomePagerAdapter != null) {
                    tab.setText(mHomePagerAdapter.getPageTitle(position));
                }
            }
        }).attach();

        // 安装自定义视图
        installTabCustomView();

        // Restyles a tab as it gains or loses selection; a reselect changes nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabLayoutItem(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabLayoutItem(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Logged in already, so loading starts at once; otherwise the pull stays off until the
        // login signal arrives.
        if (isLogin()) {
            onLoginSuccess();
        } else {
            mRefreshLayout.setEnabled(false);
        }
    }

    public final void onLoginSuccess() {
        // Needs both the view and the view model. A login signal that comes before onViewCreated
        // does nothing here, and onViewCreated's own isLogin check starts the load instead.
        if (mRefreshLayout == null || mViewModel == null) {
            return;
        }
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(true);
        mViewModel.fetchAllHome();
    }


    /**
     * 安装自定义视图
     */
    public final void installTabCustomView() {
        if (mTabLayout == null) {
            return;
        }
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View customView = tab.getCustomView();
            if (customView == null) {
                // Only tabs without a custom view get the item layout, so calling this again does
                // not replace existing tab views.
                tab.setCustomView(R.layout.layout_user_home_tablaout_item);
            }
        }

        // 初始化选中效果
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        // With no tab selected the position is -1, getTabAt returns null, and updateTabLayoutItem
        // returns without doing anything.
        TabLayout.Tab selectedTab = mTabLayout.getTabAt(selectedTabPosition);
        updateTabLayoutItem(selectedTab, true);
    }

    /**
     * 更新选中自动义选中效果
     *
     * @param tab 目标
     */
    public final void updateTabLayoutItem(@Nullable TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }
        View tabCustomView = tab.getCustomView();
        // Only a custom view whose root is a TextView is restyled: selected tabs get 21sp bold in
        // the base color, others 18sp normal in the sub color.
        if (selected) {
            if (tabCustomView instanceof TextView) {
                TextView tabTv = (TextView) tabCustomView;
                tabTv.setTextSize(21);
                tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTv.setTextColor(getResources().getColor(R.color.text_base_color));
            }
        } else {
            if (tabCustomView instanceof TextView) {
                TextView tabTv = (TextView) tabCustomView;
                tabTv.setTextSize(18);
                tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTv.setTextColor(getResources().getColor(R.color.text_sub_color));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Adding a device and managing rooms both need a login; without one, a dialog offers the
        // way to the login page instead of navigating.
        final int id = v.getId();
        // 添加操作
        if (id == R.id.barItemAdd) {
            if (!isLogin()) {
                showLoginDialog("设备绑定需要先进行登录\r\n是否前往登录");
                return;
            }
            ARouter.getInstance()
                    .build("/page/device/find")
                    .navigation(getContext());
        }
        // 房间管理操作
        else if (id == R.id.barItemRoomMrg) {
            if (!isLogin()) {
                showLoginDialog("房间管理需要先进行登录\r\n是否前往登录");
                return;
            }
            ARouter.getInstance()
                    .build("/page/room/mgr")
                    .navigation(getContext());
        }
    }

    /**
     * The positive button calls gotoLogin; the negative button has no listener, so it only closes
     * the dialog.
     */
    public final void showLoginDialog(String title) {
        new CommonDialog.Builder()
                .setTitle(title)
                .setPositive("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoLogin();
                    }
                })
                .setNegative("再看看", null)
                .build()
                .show(getChildFragmentManager(), "user_home_login_dialog");
    }


    /**
     * Returns true when it used the back press to end edit mode on the group tab (position 2);
     * false leaves the back press to the caller.
     */
    public boolean onBack() {
        if (mTabLayout.getSelectedTabPosition() == 2 && mHomePagerAdapter.getGroupFragment().isEditor) {
            mHomePagerAdapter.getGroupFragment().onEditFinish();
            return true;
        }
        return false;
    }

}
