/*
 * Hosts two lists of scenes, manual ones and automations, as two pages of a ViewPager. The pages
 * sit under a collapsing AppBarLayout with tabs and are wrapped in a pull-to-refresh layout. As
 * the contract's view, the fragment receives data, loading state and execution-animation requests
 * from the presenter, and routes each one by group id to one of two RefreshRecycleFragment
 * children that share that presenter. EventBus scene messages trigger a targeted row removal, a
 * tab switch or a full reload. The app bar's collapse offset decides whether pull-to-refresh is
 * allowed and drives the tab height, padding, text size, elevation and background alpha. Call
 * order matters: onCreate registers for events, onCreateView builds the views and the presenter
 * once, and onActivityCreated starts loading.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.data.model.SceneGroupId;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.CustomClickListener;
import com.aliyun.iot.ilop.page.scene.utils.ListUtils;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.StatusBarUtil;
import com.aliyun.iot.utils.view.VpSwipeRefreshLayout;
import com.aliyun.iot.widget.SceneExecutionView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter is built inside initView with this fragment as its view, not received through
 * setPresenter, so the fragment and both child pages use that one instance.
 */
public class IntelligenceFragment extends BaseFragment implements IntelligenceContract.View {
    public static final String TAG = "IntelligenceFragment";

    /**
     * EventBus delivers SceneEventMessage here by its onEvent naming convention. Only type
     * "update" is handled. Subtype "reorder" is ignored. Subtype "delete" with usable extras
     * removes one row and returns without reloading. Subtype "create" may switch tabs and then
     * still reloads. Every other subtype reloads. Any exception is printed and swallowed, and then
     * no reload happens.
     */
    public void onEvent(SceneEventMessage data) {
        ALog.d(TAG, "onEvent() called with: message = [" + data + "]");
        if (data == null ) return;
        try {
            if ("update".equals(data.type)) {
                if("reorder".equals(data.subType)){
                    //重排时不做刷新处理
                    return;
                }
                if("delete".equals(data.subType)){
                    //通知中有groupID时，直接删除当前的数据
                    Map extraData = data.extraData;
                    // Both "position" and "groupId" must be present. Otherwise, or when the group
                    // matches neither literal or the target page is null, control falls through to
                    // the full reload at the end.
                    if(extraData!=null&&extraData.containsKey("position")&&data.extraData.containsKey("groupId")){
                        String groupId = String.valueOf(data.extraData.get("groupId"));
                        // Casting the Object to int unboxes an Integer. A value of another type or
                        // a null value throws, which the outer catch swallows, so that event
                        // causes neither a removal nor a reload.
                        int position = (int) data.extraData.get("position");
                        // This branch compares with the literals "1" and "0", while the create
                        // branch uses SceneGroupId constants. Example: groupId 1 and position 3
                        // make the automation page remove item 3 and return, skipping initData.
                        if("1".equals(groupId)&&mAutoSceneFragment!=null){
                            mAutoSceneFragment.notifyItemRemoved(position);
                            return;
                        }
                        if("0".equals(groupId)&&mSceneFragment!=null){
                            mSceneFragment.notifyItemRemoved(position);
                            return;
                        }

                    }
                }
                if("create".equals(data.subType)){
                    //通知中有groupId时，直接跳到创建的场景分组中，
                    Map extraData = data.extraData;
                    if(extraData!=null&&extraData.containsKey("groupId")){
                        String groupId = String.valueOf(data.extraData.get("groupId"));
                        // The tab is switched only if it is not already checked. setCheckedTab
                        // posts its work to the UI thread, so the reload below is requested before
                        // the switch happens.
                        if(SceneGroupId.SCENE.getGroupId().equals(groupId)){
                            if(getCheckedTab()!=0){
                                ALog.d(TAG, "create scene success setCheckedTab = 0");
                                setCheckedTab(0);
                            }
                        } else if( SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
                            if(getCheckedTab()!=1){
                                ALog.d(TAG, "create automation success setCheckedTab = 1");
                                setCheckedTab(1);
                            }
                        }
                    }
                }

                // Reached for every update except reorder and a handled delete. presenter.start()
                // reloads both groups.
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflated once and kept across view recreation, so onCreateView hands back the same hierarchy
     * and initView runs only once per fragment instance.
     */
    public View mRootView = null;
    public TabLayout mTabLayout = null;
    public ViewPager mViewPager = null;
    public ImageView addSceneIV = null;


    /**
     * Built over the child fragment manager, so the two pages are nested fragments whose tags can
     * be saved and found again.
     */
    public IntelligencePageAdapter mPageAdapter = null;
    /**
     * Page for group "0". It also receives the scroll range, drag callbacks and canOperate state.
     */
    public RefreshRecycleFragment mSceneFragment = null;
    /**
     * Page for group "1". It is configured the same way as the scene page.
     */
    public RefreshRecycleFragment mAutoSceneFragment = null;
    public IntelligenceContract.Presenter mIntelligencePresenter = null;
    /**
     * Index order is relied on elsewhere. Index 0 is the scene page, which getChilViewHolder
     * searches. Index 1 is automation, matching tab positions, the title array and the current
     * pager item.
     */
    public List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * String resource ids, indexed by tab position in setTabStyle and read when the tabs are set
     * up.
     */
    public int[] mTabTitleArray = {R.string.appExtension_home_my_scene, R.string.intelligence_auto_scene};
    /**
     * Created in initView only when a context exists, and passed to the presenter. It can
     * therefore be null when the presenter is built.
     */
    public SharedPreferences mSharedPreferences = null;
    public VpSwipeRefreshLayout mSceneRefreshLayout;
    public AppBarLayout mSceneAppBarLayout;
    public LinearLayout mSceneTitlebar;
    /**
     * Pixel height of the status bar. It sizes the spacer in the title bar and caps the tab's top
     * margin in tabRooViewLayoutChenge.
     */
    public int statusBarHeight;


    /**
     * Fragment-manager tags of the two pages. onSaveInstanceState writes them and onCreateView
     * reads them back, so initView can reuse the existing child fragments instead of adding new
     * ones.
     */
    public String SCENE_TAG;
    public String AUTO_TAG;


    // 为了AppBarLayout & SwipeRefreshLayout 兼容修正滑动操作
    public int mLastAppBarOffset = Integer.MAX_VALUE;

    /**
     * Registration lasts from here to onDestroy. Events therefore follow the fragment's lifetime,
     * not its view's.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        /**
         * 本地配置
         */
        String key = "should_request_location_permission";
        String value = "1";
        // Stores this key/value pair through AConfigure every time the fragment is created.
        AConfigure.getInstance().updateSpConfig(key, value);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tags must be restored before initView runs below, because it decides between lookup and
        // creation by whether the tags are empty.
        if(savedInstanceState!=null){
            SCENE_TAG = savedInstanceState.getString("SCENE_TAG");
            AUTO_TAG = savedInstanceState.getString("AUTO_TAG");
            ALog.d(TAG, "页面恢复 SCENE_TAG="+SCENE_TAG+" AUTO_TAG="+AUTO_TAG);
        }
        // On a later onCreateView the cached root is returned without inflating again or
        // rebuilding any views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.scene_intelligence_fragment, container, false);
            initView();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter built in initView exists by then. If it were
        // still null, initData would do nothing.
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves tags only when exactly two child fragments exist, taking list position 0 as the
        // scene page and 1 as the automation page. Failures are logged and otherwise ignored.
        if(getChildFragmentManager().getFragments()!=null&&getChildFragmentManager().getFragments().size()==2){
            try{
                outState.putString("SCENE_TAG", getChildFragmentManager().getFragments().get(0).getTag());
                outState.putString("AUTO_TAG", getChildFragmentManager().getFragments().get(1).getTag());
            }catch (Exception e){
                e.printStackTrace();
                ALog.e(TAG, " 场景页面 保存数据时可能出现NULL异常。");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate, so no event reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Order matters. Views are found first, listeners are wired, and then the presenter is
     * created, because both pages need it before they are configured. The pages must exist before
     * the adapter, and the adapter must exist before the tabs are bound and styled.
     */
    private void initView() {
        //初始化控件
        mTabLayout = mRootView.findViewById(R.id.scene_home_tab_layout);
        mViewPager = mRootView.findViewById(R.id.scene_home_view_pager);
        mSceneRefreshLayout = mRootView.findViewById(R.id.scene_swipe_refresh_layout);
        addSceneIV = mRootView.findViewById(R.id.scene_fragment_add_scene);
        mSceneTitlebar = mRootView.findViewById(R.id.ll_content);
        mSceneAppBarLayout = mRootView.findViewById(R.id.scene_app_bar);
        //初始化状态栏高度
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        mSceneTitlebar.addView(view, 0);

        if (getContext() != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            mSharedPreferences = getContext().getSharedPreferences("scene_config_sp", 0);
        }

        initClickListeners();
        initListeners();
        mIntelligencePresenter = new IntelligencePresenter(
                IntelligenceRepository.getInstance(),
                this,
                mSharedPreferences);


        // On restore, the saved tag locates the existing page. If it is found and still attached,
        // it gets the same presenter, group id and scroll range that a new page would.
        if ( !TextUtils.isEmpty(SCENE_TAG)) {
            mSceneFragment = (RefreshRecycleFragment) getChildFragmentManager().findFragmentByTag(SCENE_TAG);
            if(mSceneFragment!=null&&!mSceneFragment.isDetached()){
                // 场景
                mSceneFragment.setPresenter(mIntelligencePresenter);
                mSceneFragment.setGroupId("0");
                // Before layout the app bar's total scroll range can still be 0. updateSceneData
                // pushes the current range to both pages again each time data arrives.
                mSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }
        } else {
            // 场景
            mSceneFragment = new RefreshRecycleFragment();
            mSceneFragment.setPresenter(mIntelligencePresenter);
            mSceneFragment.setGroupId("0");
            mSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
        }

        // When a tag was saved, the fragment found under it is reused. Otherwise a new automation
        // page is created and configured with group "1".
        if ( !TextUtils.isEmpty(AUTO_TAG)) {
            mAutoSceneFragment = (RefreshRecycleFragment) getChildFragmentManager().findFragmentByTag(AUTO_TAG);
            if(mAutoSceneFragment==null||mSceneFragment.isDetached()){
                mAutoSceneFragment = new RefreshRecycleFragment();
                mAutoSceneFragment.setPresenter(mIntelligencePresenter);
                mAutoSceneFragment.setGroupId("1");
                mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }else{
                //自动化
                mAutoSceneFragment.setPresenter(mIntelligencePresenter);
                mAutoSceneFragment.setGroupId("1");
                mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());
            }
        } else {
            //自动化
            mAutoSceneFragment = new RefreshRecycleFragment();
            mAutoSceneFragment.setPresenter(mIntelligencePresenter);
            mAutoSceneFragment.setGroupId("1");
            mAutoSceneFragment.setTotalScrollRange(mSceneAppBarLayout.getTotalScrollRange());

        }

        // Both pages report drags to one listener, which turns the outer pull-to-refresh off and
        // back on.
        mSceneFragment.setOnDragEventListener(mOnDragEventListener);
        mAutoSceneFragment.setOnDragEventListener(mOnDragEventListener);

        // Adding in this order makes page 0 the scenes and page 1 the automations, matching the
        // tab titles below.
        mFragmentList.add(mSceneFragment);
        mFragmentList.add(mAutoSceneFragment);

        CharSequence[] tabNameList = new CharSequence[2];
        tabNameList[0] = getResources().getText(mTabTitleArray[0]);
        tabNameList[1] = getResources().getText(mTabTitleArray[1]);

        mPageAdapter = new IntelligencePageAdapter(getChildFragmentManager(), mFragmentList, tabNameList);
        mViewPager.setAdapter(mPageAdapter);
        //ViewPager和TabLayout绑定起来
        mTabLayout.setupWithViewPager(mViewPager);

        setTabWidth(mTabLayout);
        setDisplayInSafeInset();
    }

    /**
     * Drag start always disables the outer refresh, so dragging inside a list is not taken as a
     * pull. Drag end re-enables it only when the app bar is fully expanded, meaning the last
     * offset was 0. The initial Integer.MAX_VALUE keeps it disabled until an offset has been
     * reported.
     */
    public RefreshRecycleFragment.OnDragEventListener mOnDragEventListener = new RefreshRecycleFragment.OnDragEventListener() {
        @Override
        public void onDragEnd() {
            ALog.d(TAG, "onDragEnd");
            // 只有AppBarLayout完全展开时才恢复下拉刷新
            if (mLastAppBarOffset == 0) {
                ALog.d(TAG, "setEnabled true");
                mSceneRefreshLayout.setEnabled(true);
            }
        }

        @Override
        public void onDragStart() {
            ALog.d(TAG, "onDragStart");
            mSceneRefreshLayout.setEnabled(false);
        }
    };

    private void initClickListeners() {
        //点击添加按钮，按当前tab跳转到对应的创建页面
        addSceneIV.setOnClickListener(new CustomClickListener() {
            @Override
            public void onSingleClick() {
                if (mViewPager.getCurrentItem() == 0) {
                    //跳到添加场景页面
                    Map<String, String> map = new HashMap<>();
                    map.put("pageName", "scene");
                    map.put("pageType", "add");
                    UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", map);
                    Intent intent = new Intent(getActivity(), CreateSceneActivityScene.class);
                    EmptyData data = new EmptyData();
                    data.groupId = "0";
                    intent.putExtra("CREATE_SCENE_DATA_KEY", data);
                    startActivity(intent);
                } else {
                    //跳到添加自动化页面
                    Map<String, String> map = new HashMap<>();
                    map.put("pageName", "automation");
                    map.put("pageType", "add");
                    UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", map);
                    Intent intent = new Intent(getActivity(), CreateSceneActivityScene.class);
                    EmptyData data = new EmptyData();
                    data.groupId = "1";
                    intent.putExtra("CREATE_SCENE_DATA_KEY", data);
                    startActivity(intent);
                }
            }
        });
    }




    private void initListeners() {
        mSceneRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.base.R.color.color_custom_action));
        mSceneRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ALog.d(TAG, "onRefresh() called");
                // 刷新的时候调用刷新
                mIntelligencePresenter.refreshAllScenes(1);
            }
        });

        // AppBarLayout完全展开时才允许下拉刷新，并按折叠比例调整tab样式
        mSceneAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Repeated callbacks with an unchanged offset return early, so styling is
                // recomputed only on real changes. Refresh is allowed only at offset 0, which
                // means fully expanded.
                if (mLastAppBarOffset == verticalOffset) return;
                else {
                    mLastAppBarOffset = verticalOffset;
                    ALog.d(TAG, "addOnOffsetChangedListener onOffsetChanged verticalOffset:" + verticalOffset);
                    if (verticalOffset == 0) {
                        mSceneRefreshLayout.setEnabled(true);
                    } else {
                        mSceneRefreshLayout.setEnabled(false);
                    }
                }

                int totalScrollRange = appBarLayout.getTotalScrollRange();

                // The offset is 0 when expanded and negative when scrolled, so i is the collapsed
                // fraction from 0 to 1. Example: offset -60 with range 120 gives 0.5. A range of 0
                // would make the division NaN or infinite, so the next check forces 0.
                float i = (float) Math.abs(verticalOffset) / (float) totalScrollRange;

                if (totalScrollRange == 0) {
                    i = 0;
                }

                // Above 0.95 the fraction snaps to 1, the bar gets a 6dp elevation, and the hidden
                // pages are scrolled to top. Example: offset -115 with range 120 gives about
                // 0.958, which becomes 1. Below that threshold the elevation is removed.
                if (i > 0.95) {
                    i = 1;
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        appBarLayout.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, AApplication.getInstance().getResources().getDisplayMetrics()));
                    }

                    //移除到顶部
                    moveToChildFragmentTop();

                }else{
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        appBarLayout.setElevation(0);
                    }
                }

                tabRooViewLayoutChenge(i);

                // White background whose alpha follows the collapse. It is transparent when
                // expanded and opaque when collapsed. For i = 0.5, alpha is 127.
                appBarLayout.setBackgroundColor(Color.argb((int) (255 * i),255,255,255));
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ALog.d(TAG, "onTabSelected() called with: tab = [" + tab + "]");
                setTabStyle(tab, true);

                // Selecting the automation tab, position 1, asks the presenter to run showUpgrade.
                if (mIntelligencePresenter != null && tab != null && tab.getPosition() == 1) {
                    mIntelligencePresenter.showUpgrade();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ALog.d(TAG, "onTabUnselected() called with: tab = [" + tab + "]");
                setTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置Tab宽度
     */
    public void setTabWidth(TabLayout tabLayout) {
        // Relies on TabLayout's first child being the LinearLayout strip that holds the tab views.
        // Every tab gets zero padding and a 16dp left margin, and the last tab also gets a 16dp
        // right margin. With two tabs: (16,0,0,0) and (16,0,16,0) in dp.
        LinearLayout tl = (LinearLayout) tabLayout.getChildAt(0);
        //设置tab装饰布局的边距
        for (int j = 0; j < tl.getChildCount(); j++) {
            View tabView = tl.getChildAt(j);
            ViewCompat.setPaddingRelative(tabView, 0, 0, 0, 0);

            if (j == tl.getChildCount() - 1) {
                //最后一个设左右边距
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                mLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0);
                mLayoutParams.gravity = Gravity.LEFT;
                tabView.setLayoutParams(mLayoutParams);
            } else {
                //其余tab设左margins
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                mLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0, 0);
                mLayoutParams.gravity = Gravity.LEFT;
                tabView.setLayoutParams(mLayoutParams);

            }
            tabView.invalidate();
        }
    }

    /**
     * The null check covers any call made before initView has created the presenter, such as an
     * early event.
     */
    private void initData() {
        if (mIntelligencePresenter != null) {
            mIntelligencePresenter.start();
        }
    }

    /**
     * Scrolls every page except the visible one back to its first item, so a hidden page starts at
     * the top when switched to after the header collapses.
     */
    private void moveToChildFragmentTop() {
        ALog.d(TAG, "moveToChildFragmentTop");
        if(mFragmentList!=null&&mViewPager!=null){
            final int current = mViewPager.getCurrentItem();
            for(int i = 0 ; i<mFragmentList.size() ;i++){
                if(i != current){
                    if(mFragmentList.get(i) instanceof RefreshRecycleFragment){
                        ((RefreshRecycleFragment)mFragmentList.get(i)).moveToTop();
                    }
                }
            }

        }
    }

    /**
     * The custom tab layout is inflated on first use. Selected tabs are bold with the 333333 color
     * and the others are normal with 666666. The text is set from mTabTitleArray by the tab's
     * position.
     */
    private void setTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.scene_fragment_tablayout);
        }
        final TextView mTextView = tab.getCustomView().findViewById(R.id.scene_tablayout_name);
        mTextView.setTextColor(mTabLayout.getTabTextColors());
        if (isSelected) {
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));
        } else {
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));
        }
        mTextView.setText(mTabTitleArray[tab.getPosition()]);
    }

    /**
     * Interpolates by the collapsed fraction. Tab height goes from 53dp to 57dp, bottom padding
     * from 0 to 12dp, top margin from 0 to statusBarHeight, and text size from the max to the min
     * dimension. Example at 0.5: 55dp tall, 6dp bottom padding, half the status bar as margin.
     * Nothing is applied unless the tab layout's params are AppBarLayout.LayoutParams.
     */
    private void tabRooViewLayoutChenge(float percent) {

        final float MIN_TABHEIGHT_DP = 53;
        final float MAX_TABHEIGHT_DP = 57;
        final float MAX_PADDINBOTTOM_DP = 12;

        float tabHeightMinPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_TABHEIGHT_DP, AApplication.getInstance().getResources().getDisplayMetrics());
        float tabHeightMaxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_TABHEIGHT_DP, AApplication.getInstance().getResources().getDisplayMetrics());

        float paddingBottomMaxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_PADDINBOTTOM_DP, AApplication.getInstance().getResources().getDisplayMetrics());


        float tabHeightPx = tabHeightMinPx + (tabHeightMaxPx - tabHeightMinPx) * percent;
        float paddingBottomPx = paddingBottomMaxPx * percent;

        final float MIN_TABTEXTSIZE_PX = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_min_size);
        final float MAX_TABTEXTSIZE_PX = AApplication.getInstance().getResources().getDimension(R.dimen.user_home_tab_tv_max_size);

        com.aliyun.alink.linksdk.tools.ALog.d(TAG,"tabMinTextSize->"+MIN_TABTEXTSIZE_PX+" tabMaxTextSize->"+MAX_TABTEXTSIZE_PX);

        // The text shrinks while the bar collapses: the max size at percent 0 and the min size at
        // 1.
        float tabTextSize = MAX_TABTEXTSIZE_PX + (MIN_TABTEXTSIZE_PX - MAX_TABTEXTSIZE_PX) * percent;

        int paddingTop= (int) (statusBarHeight * percent);

        if (mTabLayout.getLayoutParams() instanceof AppBarLayout.LayoutParams) {

            com.aliyun.alink.linksdk.tools.ALog.d(TAG,"tabTextSize->"+tabTextSize);

            ///tabTextSize
            tabTextSizeChenge(tabTextSize);

            //tabHeight
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mTabLayout.getLayoutParams();
            params.height = (int) tabHeightPx;

            //BottomPadding
            mTabLayout.setPadding(0, 0, 0, (int) paddingBottomPx);

            params.gravity = Gravity.LEFT;

            com.aliyun.alink.linksdk.tools.ALog.d(TAG,"tabHeight="+tabHeightPx+" paddingtop="+paddingTop);
            params.setMargins(0,paddingTop,0,0);


            mTabLayout.setLayoutParams(params);
        }
    }

    /**
     * A tab without a custom view is first given one with the unselected style. The pixel size is
     * then applied only when the custom view's root is itself a TextView. Otherwise that tab's
     * size is left unchanged.
     */
    private void tabTextSizeChenge(float tabTextSize) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (mTabLayout.getTabAt(i).getCustomView() == null) {
                setTabStyle(mTabLayout.getTabAt(i), false);
            }

            if (mTabLayout.getTabAt(i).getCustomView() instanceof TextView) {
                TextView customView = (TextView) mTabLayout.getTabAt(i).getCustomView();
                if (customView != null) {
                    com.aliyun.alink.linksdk.tools.ALog.d(TAG,"text size chenge");
                    customView.setTextSize(TypedValue.COMPLEX_UNIT_PX,tabTextSize);
                }
            }
        }
    }

    /**
     * The refresh spinner is drawn scaled and moves from 20dp to 50dp below the top, converted to
     * pixels.
     */
    public void setDisplayInSafeInset() {
        int endAngle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int startAngle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mSceneRefreshLayout.setProgressViewOffset(true, startAngle, endAngle);
    }

    //跳转页面 select：0：场景 ；1：自动化
    @Override
    public void setCheckedTab(final int select) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mTabLayout != null && mTabLayout.getTabCount() > select && select > -1) {
                        mViewPager.setCurrentItem(select);
                        mTabLayout.getTabAt(select).select();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getCheckedTab() {
        // Returns 0 before the tab layout exists. TabLayout returns -1 when no tab is selected.
        if (mTabLayout != null) {
            return mTabLayout.getSelectedTabPosition();
        }
        return 0;
    }

    //展示loadingview
    @Override
    public void showLoading() {
        // Returns early if either page already shows its own swipe spinner, so two spinners never
        // appear at once. Otherwise the outer spinner starts on the UI thread.
        ALog.d(TAG, "showLoading() called");
        // 首页下拉中，场景列表下拉或上拉，不显示顶部进度条
        if(mSceneFragment!=null&&mSceneFragment.getSwipRefreshing()){
            return;
        }
        if(mAutoSceneFragment!=null&&mAutoSceneFragment.getSwipRefreshing()){
            return;
        }

        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSceneRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showLoading(String groupId) {

    }

    @Override
    public void hideRefresh() {
        // Posted to the UI thread and skipped when the refresh layout has not been created yet.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mSceneRefreshLayout!=null){
                    mSceneRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void dismissLoading() {


    }

    @Override
    public void hideLoading() {
        ALog.d(TAG, "hideLoading() called");
        // Stops the outer spinner on the UI thread. Unlike hideRefresh, it has no null check on
        // the layout.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSceneRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void showAlertDialog(final int rid) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LinkAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(getString(rid))
                        .setPositiveButton(
                                getString(R.string.ali_sdk_openaccount_dynamic_text_iknow),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void showToast(final String message) {
        ALog.d(TAG, "showToast() called with: message = [" + message + "]");
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is shown centred, after being posted to the UI thread.
                LinkToast.makeText(getContext(), message).setGravity(Gravity.CENTER).show();
            }
        });
    }

    /**
     * 展示场景执行动画
     *
     * @param sceneID
     */
    @Override
    public void executionSceneExecutionView(final String sceneID) {
        // Starts the row's execution animation only if getChilViewHolder finds the scene's row on
        // screen. Otherwise nothing happens.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SceneListViewHolder holder = getChilViewHolder(sceneID);

                if (holder != null && holder.execute != null) {
                    holder.execute.execute();
                }
            }
        });
    }


    //取消执行动画的执行
    @Override
    public void stopSceneExecutionView(final String sceneID, final String message) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SceneListViewHolder holder = getChilViewHolder(sceneID);
                if (holder != null && holder.execute != null) {

                    // The callback is set before stop() so the stop result is reported. With any
                    // message other than "notoast", a failed stop shows the scene_execute_fail
                    // toast. A successful stop shows nothing.
                    holder.execute.setCallback(new SceneExecutionView.AnimateCallback() {
                        @Override
                        public void onStop(boolean success) {
                            if(!"notoast".equals(message)){
                                if (!success) {
                                    String str = AApplication.getInstance().getResources().getString(R.string.scene_execute_fail);
                                    showToast(str);
                                }
                            }
                        }
                    });
                    holder.execute.stop();
                }
            }
        });
    }

    /**
     * 场景执行成功
     */
    @Override
    public void sceneExecutionSuccess(final String sceneID) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SceneListViewHolder holder = getChilViewHolder(sceneID);
                if (holder != null && holder.execute != null) {
                    holder.execute.sceneExecutionSuccess();
                }
            }
        });
    }

    /**
     * 展示设备离线提示弹窗
     *
     * @param sceneID
     */
    @Override
    public void showSceneOffOnineView(final String sceneID) {
        // Both buttons dismiss the dialog. OK also asks the presenter to fireTask for the same
        // scene, and Cancel does nothing more.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LinkAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.senen_off_device))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage("")
                        .setPositiveButton(
                                getString(R.string.component_ok),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                        mIntelligencePresenter.fireTask(sceneID);
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.component_cancel),
                                ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                                new LinkAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .create()
                        .show();
            }
        });
    }


    /**
     * Searches only the adapter of page 0, the scene list, for an Intelligence item with this id,
     * and the last match wins. The adapter position becomes a child index by subtracting the first
     * visible position. Example: item 7 with first visible 5 gives child 2. A row off screen gives
     * a null child, so null is returned.
     */
    private SceneListViewHolder getChilViewHolder(String sceneId) {
        if(mFragmentList == null || mFragmentList.get(0)==null){
            return null;
        }
        RecyclerView recyclerView = ((RefreshRecycleFragment)mFragmentList.get(0)).getmRecycleView();
        RecycleListAdapter adapter = ((RefreshRecycleFragment)mFragmentList.get(0)).getmRecycleListAdapter();

        if(recyclerView != null && null != adapter && adapter.getList()!=null && adapter.getList().size()>0){
            int pos = -1;
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (adapter.getList().get(i) instanceof Intelligence) {
                   Intelligence data = (Intelligence) adapter.getList().get(i);
                    if (data.id.equals(sceneId)) {
                        pos = i;
                    }
                }
            }
            if(pos==-1){
                return null;
            }
            View view = recyclerView.getChildAt(pos - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            if(view!=null){
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                if(childViewHolder!=null && childViewHolder instanceof SceneListViewHolder){
                   return (SceneListViewHolder) childViewHolder;
                }
            }
        }
        return null;
    }

    @Override
    public void showMoreSceneData(final IntelligenceList listData, String groupId) {
        ALog.d(TAG, "showMoreSceneData() called with: listData = [" + listData + "], groupId = [" + groupId + "]");
        // A null or empty page of extra data is ignored, so neither page changes.
        if (listData == null || ListUtils.isEmpty(listData.scenes)) {
            return;
        }
        // Routed to at most one page, chosen by comparing groupId with the SceneGroupId constants.
        if(mSceneFragment!=null&&SceneGroupId.SCENE.getGroupId().equals(groupId)){
            mSceneFragment.showMoreData(listData.scenes);
        } else if( mAutoSceneFragment!=null&&SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            mAutoSceneFragment.showMoreData(listData.scenes);
        }
    }

    @Override
    public void updateSceneData(IntelligenceList listData, String groupId) {
        ALog.d(TAG, "updateSceneData() called with: listData = [" + listData + "], groupId = [" + groupId + "]");
        // 同步滑动距离
        int totalScrollRange = mSceneAppBarLayout.getTotalScrollRange();
        mSceneFragment.setTotalScrollRange(totalScrollRange);
        mAutoSceneFragment.setTotalScrollRange(totalScrollRange);

        // A null or empty group is passed to the matching page as null, instead of as an empty
        // list.
        if (listData == null || ListUtils.isEmpty(listData.scenes)) {
            if(mSceneFragment!=null&&SceneGroupId.SCENE.getGroupId().equals(groupId)){
                mSceneFragment.updateData(null);
            }
            if(mAutoSceneFragment!=null&&SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
                mAutoSceneFragment.updateData(null);
            }
        }else{
            if(mSceneFragment!=null&&SceneGroupId.SCENE.getGroupId().equals(groupId)){
                mSceneFragment.updateData(listData.scenes);
            }
            if(mAutoSceneFragment!=null&&SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
                mAutoSceneFragment.updateData(listData.scenes);
            }
        }
    }

    @Override
    public void allLoaded(String groupId) {
        // Only the page whose group id matches is told that all items are loaded.
        if(mSceneFragment!=null&&SceneGroupId.SCENE.getGroupId().equals(groupId)){
            mSceneFragment.allLoaded();
        } else if( mAutoSceneFragment!=null&&SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            mAutoSceneFragment.allLoaded();
        }
    }

    @Override
    public void loadMoreFail(String groupId) {
        // Only the page whose group id matches is told that loading more failed.
        if(mSceneFragment!=null&&SceneGroupId.SCENE.getGroupId().equals(groupId)){
            mSceneFragment.loadMoreFail();
        } else if( mAutoSceneFragment!=null&&SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            mAutoSceneFragment.loadMoreFail();
        }
    }

    @Override
    public void updateData(LocalIntelligenceCollection listData) {
        ALog.d(TAG, "updateData() called with: listData = [" + listData + "]");
        IntelligenceList personal = null;
        IntelligenceList auto = null;
        // A null collection leaves both groups null, so both pages are sent null data.
        if (listData != null) {
            personal = listData.manual;
            auto = listData.automatic;
        }

        updateSceneData(personal, SceneGroupId.SCENE.getGroupId());
        updateSceneData(auto, SceneGroupId.AUTO_SCENE.getGroupId());
        // Re-enables operations on both pages after every update. This undoes the lock that
        // updateDataFromCache applies to cached data.
        mSceneFragment.setCanOperate(true);
        mAutoSceneFragment.setCanOperate(true);
    }

    @Override
    public void updateDataFromCache(LocalIntelligenceCollection listData, boolean hasCache) {
        // Cached data is shown through updateData. When hasCache is true both pages are then
        // locked against operations until a later updateData. Nothing here is posted to the UI
        // thread, so the caller must already be on it.
        updateData(listData);
        if (hasCache) {
            mSceneFragment.setCanOperate(false);
            mAutoSceneFragment.setCanOperate(false);
        }
        mSceneRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showToast(final int resId) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing string resource is caught and printed, so no toast appears. The
                    // lookup runs inside the posted runnable.
                    String message = getContext().getResources().getString(resId);
                    LinkToast.makeText(getContext(), message).setGravity(Gravity.CENTER).show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPresenter(IntelligenceContract.Presenter presenter) {

    }
}
