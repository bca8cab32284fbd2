/*
 * Shows a home's devices in a RecyclerView, as a two-column grid or a single-column list, and
 * handles the actions on them: tapping to open a device panel, toggling power, long-press dragging
 * to reorder, and an edit mode with a popup for rename, desktop shortcut, share and delete.
 * Subclasses supply the presenter through buildPresenter and load data in initData. The presenter
 * calls back through the HomeDeviceContract.View methods (loadDeviceList, updateDeviceItem,
 * loadMoreData, getSubDeviceListSuccess and others). Every full refresh goes through
 * loadDeviceListCheckComputingLayout, which waits while the RecyclerView is computing layout, and
 * updateDeviceList allows at most one full refresh per second. Deleting owned gateways first
 * gathers their sub-devices through one presenter request per gateway and counts the replies
 * before routing to a delete page. initFragment must run first, because it creates the views and
 * the presenter and registers the receivers that onDestroy unregisters.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.aep.sdk.shortcut.external.widget.BoneShortcutDialog;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.data.model.SceneEventMessage;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.DeviceRecycleView;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.progress_dialog.BGAProgressLoadingDialog;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.EditInputHelper;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the presenter type so that each subclass's buildPresenter can return its own
 * HomeDeviceContract.Presenter; the fragment itself is the contract's View that the presenter
 * calls back into.
 */
public abstract class AbsDeviceFragment<T extends HomeDeviceContract.Presenter> extends UserHomeTabFragment implements HomeDeviceContract.View {
    public static final String TAG = "AbsDeviceFragment";
    /**
     * Request code handed to PluginUnitUtils.OpenDevicePanel in openDevicePanel; onActivityResult
     * in this class only reacts to DELETE_REQUEST_CODE.
     */
    public static final int DEVICE_PANEL_REQUEST_CODE = 1005;
    public static final int DELETE_REQUEST_CODE = 9190;
    /**
     * Extra key under which the delete page returns the list of DeviceData it deleted.
     */
    public static final String KEY_RETURN_DELETE_DEVICE_SUCCESS = "deleteDevicesSuccess";

    /**
     * Cap on how many checked devices one confirmed delete sends; doDelDevice stops collecting at
     * the first checked device past this count and shows a toast instead.
     */
    public static final int MAX_DEVICE_LIMIT = 20;

    /**
     * Assigned in initFragment from buildPresenter and null before that, so callbacks that can
     * arrive early check it.
     */
    public T presenter;

    /**
     * Stays null until the first list reaches updateDeviceList, which builds it through
     * initAdapterAndRecView; many methods return early while it is null.
     */
    public UserHomeDeviceSectionAdapter adapter;
    public DeviceRecycleView rvDeviceDevice;

    public LinkToast mLinkToast;

    /**
     * Number of 200 ms retries already spent by loadDeviceListCheckComputingLayout; every fresh
     * refresh request resets it to 0, so each request gets its own retry budget.
     */
    public int mIteratorCount = 0;

    /**
     * Called once from initFragment, after initView and before the arguments are read and initData
     * runs.
     */
    public abstract T buildPresenter();


    /**
     * Non-null and showing only while edit mode is on: showEditPopupWindow creates it lazily and
     * dismissEditPopupWindow nulls it, and doCheckClick and onClickAll ignore input while it is
     * not showing.
     */
    public HomeListEditPopupWindow homeListEditPopupWindow;
    public BoneShortcutDialog shortcutDialog;
    public BGAProgressLoadingDialog mBgaProgressLoadingDialog;


    /**
     * Refreshed on every scroll-state change; load-more fires only when this equals the adapter's
     * last position, which is the footer view.
     */
    public int mLastVisibleItemPosition = 0;
    /**
     * True when the last onScrolled delta was positive, meaning the user was scrolling toward the
     * end of the list.
     */
    public boolean isUpSliding = false;
    /**
     * pageSize and pageNo are the fixed paging arguments, page 1 of 50, for each gateway's
     * sub-device request in getNetManDevice.
     */
    public int pageSize = 50;
    public int pageNo = 1;

    public boolean isNeedUpData = false;
    /**
     * Gates initEventBus on resume: initEventBus clears it and cleanEventBus sets it back in
     * onDestroy, so the hook runs once per created fragment.
     */
    public boolean isNeedInitEventBus = true;

    /**
     * Both values come from the fragment arguments in initFragment and stay 0 when there are no
     * arguments.
     */
    public long userHomeStartTime = 0;
    public int userHomeLoadCount = 0;

    /**
     * recodeChoiceNetManaCount is the number of gateway sub-device replies expected and
     * getSubDeviceListSuccessCount the number received; the delete flow continues once the second
     * reaches the first. For example, with two owned gateways selected the first reply returns
     * early and the second proceeds.
     */
    public int recodeChoiceNetManaCount = 0;
    public int getSubDeviceListSuccessCount = 0;

    /**
     * choiceDeviceList holds the devices picked for deletion, and allSubDeviceList gathers the
     * sub-devices from every gateway reply; getNetManDeviceCount resets both at the start of each
     * delete.
     */
    public List<DeviceData> choiceDeviceList = new ArrayList<>();
    public List<DeviceData> allSubDeviceList = new ArrayList<>();

    /**
     * The order matters: initView must set rvDeviceDevice before anything touches it, the
     * presenter must exist before initData loads through it, and the receivers registered here are
     * unregistered in onDestroy.
     */
    @Override
    public void initFragment() {
        initView();
        this.presenter = buildPresenter();

        Bundle userHomeBundle = this.getArguments();
        if (userHomeBundle != null) {
            userHomeStartTime = userHomeBundle.getLong("PAGE_START_TIME_KEY");
            userHomeLoadCount = userHomeBundle.getInt("PAGE_LAOD_COUNT_KEY");
            ALog.d(TAG, "userHomeStartTime=" + userHomeStartTime);
            ALog.d(TAG, "userHomeLoadCount=" + userHomeLoadCount);
        }
        initData();

        // Nickname changes broadcast inside the app are forwarded to DeviceDataCenter by
        // boneNickNameRec.
        IntentFilter boneNickNameFlt = new IntentFilter("BoneUpdateNickNameNotify");
        LocalBroadcastManager.getInstance(AApplication.getInstance()).registerReceiver(boneNickNameRec, boneNickNameFlt);

        // Panel-open failures are reported through panelRec, which shows a toast and a feedback
        // dialog.
        IntentFilter panelFilter = new IntentFilter("com.ilop.open.panel.fail");
        LocalBroadcastManager.getInstance(AApplication.getInstance()).registerReceiver(panelRec, panelFilter);

        // Any mesh status change asks for a full refresh, since updateDeviceItem(-1) means "all
        // items"; the call is moved onto the UI thread before it touches the adapter.
        MeshManager.getInstance().setStatusCallback(status -> ThreadTools.runOnUiThread(() -> updateDeviceItem(-1)));


    }

    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.device_fragment_list;
    }

    /**
     * 默认显示占格列表（1 为占格，0 为列表）
     */
    public int nowUIType = 1;

    /**
     * 11 dp converted to pixels once, from the application's display metrics, and used as the left
     * and right padding in grid mode only.
     */
    public int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, AApplication.getInstance().getResources().getDisplayMetrics());

    /**
     * Only the manager for the current mode is attached, but both fields can be non-null after a
     * switch; setCanScrollVertical updates whichever ones exist.
     */
    public WrapContentLinearLayoutManager linearLayoutManager;
    public WrapContentGridLayoutManager gridLayoutManager;

    /**
     * The item animator is removed so the frequent notifyItemChanged and notifyDataSetChanged
     * calls redraw items without RecyclerView's default change animations.
     */
    public void initView() {
        rvDeviceDevice = rootView.findViewById(R.id.rv_device_device);

        rvDeviceDevice.setItemAnimator(null);
        initRvDeviceDeviceView();

    }


    /**
     * Load-more trigger: once scrolling stops with the footer, the last adapter position, visible
     * after an upward swipe, the presenter is asked for more and scrolling is locked while a
     * request may be running.
     */
    private void initRvDeviceDeviceView() {
        rvDeviceDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while editing and while the home page refresh flag from the superclass
                // is set, so dragging or a pull-to-refresh never starts a page load.
                if (adapter.isEditor() || isUserHomeRefresh) {
                    ALog.d(TAG, "isUserHomeRefresh->" + isUserHomeRefresh);
                    return;
                }

                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Example: 30 device items plus the footer give getItemCount() 31, so the load
                // fires only when the last visible position is 30.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (mLastVisibleItemPosition + 1 == adapter.getItemCount())) {
                    if (isUpSliding && adapter != null) {
                        // onLoadMore returns true when it may start a request;
                        // setCanScrollVertical(false) also schedules the 2-second automatic unlock
                        // in case no list ever arrives.
                        boolean result = presenter.onLoadMore();
                        if (result) {
                            //可能进行网络请求
                            setCanScrollVertical(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content moved up; the idle check above only loads more
                // when this is true.
                isUpSliding = dy > 0;
            }
        });
    }

    /**
     * Runs once, on the first list update; it builds the adapter around that list, wires taps and
     * child clicks, chooses the layout from nowUIType, adds a spacer footer and enables dragging.
     */
    private void initAdapterAndRecView(List<HomeDeviceSectionData> datas) {
        adapter = new UserHomeDeviceSectionAdapter(datas);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The position is checked through safeGetDeviceSectionData, so headers, the footer
                // and stale positions do nothing.
                final HomeDeviceSectionData data = safeGetDeviceSectionData(position);

                if (data == null || data.isHeader) {
                    return;
                }

                // In edit mode a tap toggles the item's check; otherwise a click animation plays
                // and the panel opens when it ends.
                if (AbsDeviceFragment.this.adapter.isEditor()) {
                    doCheckClick((DeviceData) data.t, position);
                } else {
                    ALog.d(TAG, "onItemClick pre start animation");
                    ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                        @Override
                        public void animationStart(Animation animation) {
                            ALog.d(TAG, "Item animationStart");
                        }

                        @Override
                        public void animationEnd(Animation animation) {
                            ALog.d(TAG, "Item animationEnd");
                            // The entry and the edit flag are read again after the animation,
                            // because a refresh or a long-press drag can happen while it is
                            // playing.
                            final HomeDeviceSectionData data = safeGetDeviceSectionData(position);

                            if (data == null || data.isHeader) {
                                return;
                            }

                            if (!AbsDeviceFragment.this.adapter.isEditor()) {
                                doItemClick((DeviceData) data.t, position);
                            }
                        }

                        @Override
                        public void animationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {

                // 占格列表切换
                if ((view.getId() == R.id.section_block_btn || view.getId() == R.id.section_list_btn) && !AbsDeviceFragment.this.adapter.isEditor()) {
                    ALog.d(TAG, "do 宫格列表切换");
                    // Switching layouts is blocked in edit mode; scrolling is re-enabled
                    // afterwards in case a load-more lock was pending.
                    doBlockListChenge(view);
                    setCanScrollVertical(true);
                    return;
                }


                // 此处为开关

                if (view.getId() == R.id.deviceActionBtn) {
                    ALog.d(TAG, "do 开关操作");
                    // The toggle is refused offline, before any loading indicator is shown.
                    if (!NetworkUtils.isNetworkConnected()) {
                        AbsDeviceFragment.this.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        return;
                    }

                    final HomeDeviceSectionData data = safeGetDeviceSectionData(position);
                    if (data == null || data.t == null) {
                        return;
                    }

                    final DeviceData deviceData = (DeviceData) data.t;
                    // A device counts as mesh when its protocol matches "ble-mesh" ignoring case;
                    // only mesh toggles get an item spinner and result handling below.
                    boolean isMesh = "ble-mesh".equalsIgnoreCase(deviceData.getProtocol());
                    // The flag passed to checkPermission is true only for mesh devices that are
                    // not combo mesh. A non-empty message blocks the toggle unless the device
                    // status is 1, in which case it goes ahead anyway.
                    String msg = JurisdicteManager.checkPermission(isMesh && !deviceData.isComboMesh());

                    if (!TextUtils.isEmpty(msg)) {
                        if (deviceData.getStatus() != 1) {
                            showToast(msg);
                            return;
                        }
                    }
                    // The button's selected state is the current on state, so true here makes
                    // doSwitchClick send a turn-off request.
                    final boolean isOpen = view.isSelected();

                    if (isMesh) {
                        AbsDeviceFragment.this.adapter.showControlLoading(position);
                    }

                    doSwitchClick(deviceData, new IPanelCallback() {
                        @Override
                        public void onComplete(boolean isSuccess, @Nullable Object result) {
                            ALog.d(TAG, "swtichi is->" + isSuccess + " data:" + GsonUtils.toJson(result) + " isOpen:" + isOpen);

                            // Non-mesh results are only logged; the spinner and failure event
                            // below are for mesh devices.
                            if (!isMesh) {
                                return;
                            }

                            // On success the spinner closes with the state taken before the tap;
                            // on failure it closes without one and an ILopScanEventMessage of type
                            // 5 is posted on EventBus.
                            if (isSuccess) {
                                AbsDeviceFragment.this.adapter.closeControlLoading(position, isOpen);
                            } else {
                                AbsDeviceFragment.this.adapter.closeControlLoading(position);

                                ILopScanEventMessage message = new ILopScanEventMessage();
                                message.eventType = 5;
                                EventBus.getDefault().post(message);

                            }
                        }
                    }, isOpen);

                    //开关操作
                } else if (view.getId() == R.id.iv_device_select) {
                    //选中操作
                    ALog.d(TAG, "选中操作");
                    // Tapping the check icon toggles selection the same way as tapping the item in
                    // edit mode.
                    HomeDeviceSectionData data = safeGetDeviceSectionData(position);
                    if (data != null) {
                        doCheckClick((DeviceData) data.t, position);
                    }
                } else if (view.getId() == R.id.empty_add_btn) {
                    //空列表添加设备按钮
                    ALog.d(TAG, "empty add");
                    // The empty-list add button opens the device-add page with "dotKey" set and
                    // posts an ILopScanEventMessage of type 3.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("dotKey", true);
                    Router.getInstance().toUrl(getContext(), "page/deviceAdd", bundle);

                    ILopScanEventMessage message = new ILopScanEventMessage();
                    message.eventType = 3;
                    EventBus.getDefault().post(message);
                }

            }
        });

        // Grid mode uses two columns with side padding, and list mode uses no padding;
        // doBlockListChenge applies the same settings when the mode changes later.
        if (nowUIType == 1) {
            rvDeviceDevice.setPadding(pading, 0, pading, 0);
            gridLayoutManager = new WrapContentGridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false);
            rvDeviceDevice.setLayoutManager(gridLayoutManager);
        } else {
            rvDeviceDevice.setPadding(0, 0, 0, 0);
            linearLayoutManager = new WrapContentLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            rvDeviceDevice.setLayoutManager(linearLayoutManager);
        }


        rvDeviceDevice.setAdapter(adapter);

        // The footer is inflated without a parent, so its layout params are set explicitly to full
        // width and 60 dp high; it is the last adapter item that the load-more check looks for.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, AApplication.getInstance().getResources().getDisplayMetrics()));
        view.setLayoutParams(layoutParams);
        adapter.addFooterView(view);

        // Must run after the adapter exists, because dragging is wired through the adapter's
        // DraggableController.
        openDrag();
    }

    /**
     * Acts only when the tapped button is not already selected and the mode really changes; the
     * adapter is set again after setUiType so the items are laid out afresh under the new manager.
     */
    private void doBlockListChenge(View v) {
        if (v.getId() == R.id.section_block_btn && !v.isSelected() && nowUIType != 1) {
            //切换成占格布局
            nowUIType = 1;
            rvDeviceDevice.setPadding(pading, 0, pading, 0);
            gridLayoutManager = new WrapContentGridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false);
            rvDeviceDevice.setLayoutManager(gridLayoutManager);
            adapter.setUiType(nowUIType);
            rvDeviceDevice.setAdapter(adapter);
        } else if (v.getId() == R.id.section_list_btn && !v.isSelected() && nowUIType != 0) {
            //切换成列表布局
            nowUIType = 0;
            rvDeviceDevice.setPadding(0, 0, 0, 0);
            linearLayoutManager = new WrapContentLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            rvDeviceDevice.setLayoutManager(linearLayoutManager);
            adapter.setUiType(nowUIType);
            rvDeviceDevice.setAdapter(adapter);
        }
    }

    /**
     * The device whose panel was last requested from doItemClick.
     */
    public DeviceData panelDeviceData;
    /**
     * Time of the last updateDeviceList pass, used for the one-second throttle; it is updated even
     * when the refresh is only deferred.
     */
    public long startRefreshTime;

    /**
     * Deferred full refresh posted by updateDeviceList; it is removed before each repost, so at
     * most one is ever pending.
     */
    private final Runnable pendingListRefresh = () -> {
        mIteratorCount = 0;
        loadDeviceListCheckComputingLayout();
    };

    /**
     * Asks the presenter to open the panel only when the network is up, and remembers which device
     * it was.
     */
    private void doItemClick(DeviceData deviceData, int position) {
        ALog.d(TAG, "doItemClick");

        if (NetworkUtils.isNetworkConnected()) {
            presenter.startDevicePanel(deviceData);
            panelDeviceData = deviceData;
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * The bundle comes from the presenter and must be non-null; it is given the loading-UI flag
     * and the iotId before the panel opens with DEVICE_PANEL_REQUEST_CODE.
     */
    @Override
    public void openDevicePanel(String iotid, String productkey, Bundle bundle) {
        bundle.putBoolean("ProgressLoadUINeeded", true);
        bundle.putString("iotId", iotid);
        PluginUnitUtils.OpenDevicePanel(getActivity(), iotid, productkey, DEVICE_PANEL_REQUEST_CODE, bundle, "device-panel-custom");
    }


    /**
     * Opens the fixed "/page/share/adduser" plugin path with the given bundle.
     */
    @Override
    public void openPlugin(String pluginUri, Bundle bundle) {
        PluginUnitUtils.OpenPluginUnit(activity, "/page/share/adduser", bundle);
    }

    @Override
    public void gotoActivity(Intent intent) {
        startActivity(intent);
    }


    @Override
    public void refresh() {
        notifyRecyclerView();
    }

    /**
     * Resets the layout retry budget so the new list gets a full set of retries.
     */
    @Override
    public void loadDeviceList(List<HomeDeviceSectionData> datas) {
        mIteratorCount = 0;
        updateDeviceList(datas);
    }

    /**
     * Runs on the UI thread. The first call builds the adapter from datas; later calls refresh at
     * once when the last pass was over a second ago, and otherwise defer. For example, calls at 0
     * ms, 400 ms and 700 ms give an immediate refresh, then one pending refresh moved from 1400 ms
     * to 1700 ms, because each call pushes startRefreshTime forward.
     */
    private void updateDeviceList(List<HomeDeviceSectionData> datas) {
        try {
            ThreadTools.runOnUiThread(() -> {
                if (adapter == null) {
                    ALog.i("notifyDataSetChanged", "adapter == null notifyDataSetChanged2");
                    initAdapterAndRecView(datas);
                    setCanScrollVertical(true);
                } else if (System.currentTimeMillis() - startRefreshTime > 1000) {
                    // 距上次刷新超过 1 秒才刷新整个列表
                    loadDeviceListCheckComputingLayout();
                } else {
                    rvDeviceDevice.removeCallbacks(pendingListRefresh);
                    rvDeviceDevice.postDelayed(pendingListRefresh, 1000);
                }
                startRefreshTime = System.currentTimeMillis();
            });
        } catch (Throwable e) {
            ALog.e("notifyDataSetChanged", "e=" + e.getMessage());
        }
    }

    /**
     * 暴露给外部刷新recycleView的方法
     */

    public void notifyRecyclerView() {
        // Resets the retry budget and runs a full refresh; exceptions during the refresh are
        // caught and logged.
        try {
            mIteratorCount = 0;
            loadDeviceListCheckComputingLayout();
        } catch (Exception e) {
            Log.d(TAG, "loadMoreData: ex =" + e.getMessage());
        }
    }

    /**
     * Notifying the adapter while the RecyclerView is computing layout is refused by RecyclerView,
     * so the refresh is retried every 200 ms. The retries that run see counts 0 to 10, which is 11
     * retries or about 2.2 seconds, and after that the refresh is dropped.
     */
    private void loadDeviceListCheckComputingLayout() {
        if (rvDeviceDevice.isComputingLayout()) {
            rvDeviceDevice.postDelayed(() -> {
                if (mIteratorCount <= 10) {
                    loadDeviceListCheckComputingLayout();
                    // The count is raised after the recursive call, which only posts the next
                    // retry, so it is already raised when that retry checks it.
                    mIteratorCount = mIteratorCount + 1;
                    ALog.e("notifyDataSetChanged", "loadDeviceList: isComputingLayout = false");
                }
            }, 200);
        } else {
            ALog.d("notifyDataSetChanged", "loadDeviceList: isComputingLayout = true");
            // The adapter notification itself is posted, so it runs on the next frame rather than
            // inside this call.
            notifyDataSetChanged();
            //若更新列表后，有的item被删掉，需要将editPopupWindow按钮文字状态更改正确.
            // A refused delete dismisses the popup but stays in edit mode, so the popup is checked.
            if (adapter.isEditor() && homeListEditPopupWindow != null) {
                editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
            }
            // Unlocks scrolling locked by onLoadMore or onRefresh now that data has been applied.
            setCanScrollVertical(true);
        }
    }

    /**
     * Posting to the RecyclerView delays notifyDataSetChanged until the current frame's work is
     * done.
     */
    private void notifyDataSetChanged() {
        rvDeviceDevice.post(() ->
            adapter.notifyDataSetChanged()
        );
    }


    /**
     * Returns null with no adapter, a negative position such as RecyclerView's -1, or one past the
     * end; for example, with 5 entries position 5 gives null.
     */
    public HomeDeviceSectionData safeGetDeviceSectionData(int position) {
        if (adapter == null || adapter.getData() == null || position < 0 || position >= adapter.getData().size()) {
            return null;
        }
        return (HomeDeviceSectionData) adapter.getData().get(position);
    }


    /**
     * Works only while the edit popup is showing. Virtual devices toggle at once; other devices
     * first have their combo type queried, and the toggle runs on the UI thread once the query
     * succeeds or fails.
     */
    private void doCheckClick(final DeviceData currentData, final int position) {
        ALog.d(TAG, "doCheckClick");
        if (homeListEditPopupWindow == null || !homeListEditPopupWindow.isShowing()) {
            return;
        }

        if (adapter == null) {
            return;
        }
        //虚拟设备直接更新选中状态，否则先查询组合设备类型
        if (DeviceCommonUtil.isVirtual(currentData.getThingType())) {
            updataCheck(currentData, position);
        } else {
            CombloAndBleQuerUtils.getInstance().querDeviceIsComble(currentData.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                @Override
                public void querSuccess(final int combleType, String sourceData) {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The combo type is written into the presenter's list at the adapter
                            // position, which relies on the presenter list and the adapter
                            // positions lining up; header entries and entries whose t is null are
                            // skipped.
                            List<HomeDeviceSectionData> deviceSectionDataList = presenter.deviceListGet();
                            if (deviceSectionDataList.size() > position) {
                                if (!deviceSectionDataList.get(position).isHeader) {
                                    if (deviceSectionDataList.get(position).t != null) {
                                        deviceSectionDataList.get(position).t.setCombleDeviceType(combleType);
                                    }
                                }
                            }
                            // The check toggles whether or not the type could be stored, so a tap
                            // is never lost.
                            updataCheck(currentData, position);
                        }
                    });

                }

                @Override
                public void querFail() {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed query still toggles the check, only without a combo type
                            // stored.
                            updataCheck(currentData, position);
                        }
                    });
                }
            });

        }
    }


    /**
     * Flips the check flag and redraws only that item, passing a payload so the adapter can bind
     * just the change; the popup buttons are then recomputed from the new selection.
     */
    private void updataCheck(DeviceData data, int position) {
        //采用 notifyItemChanged 的方式刷新单项数据
        if (!data.isCheck()) {
            data.setCheck(true);
            ALog.d(TAG, "doCheckClick position:" + position);
            rvDeviceDevice.post(() ->
                adapter.notifyItemChanged(position, "payload_check")
            );
        } else {
            data.setCheck(false);
            ALog.d(TAG, "doCheckClick position:" + position);

            rvDeviceDevice.post(() ->
                adapter.notifyItemChanged(position, "payload_dicheck")
            );
        }
        editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
    }

    /**
     * The field is nulled on dismissal, so the next showEditPopupWindow builds a fresh popup and
     * listener.
     */
    private void dismissEditPopupWindow() {
        if (homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
            homeListEditPopupWindow.dismiss();
            homeListEditPopupWindow = null;
        }
    }

    /**
     * Leaves edit mode: closes the popup, restores the app bar, and sets a dark status bar, or a
     * translucent black one when setStatusBarDarkTheme returns false. It then clears the edit flag
     * and all checks, and posts one scene "update" event when a delete has set
     * isNeedUpdataHomeScene. It does not redraw the list itself.
     */
    public void onClickFinish() {
        dismissEditPopupWindow();

        ALog.e(TAG, "完成");
        setAppBarColor(0);
        //状态栏颜色透明 状态栏字体颜色黑色
        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
            //颜色是透明黑色
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
        adapter.setEditor(false);
        resetCheck();
        if (isNeedUpdataHomeScene) {
            isNeedUpdataHomeScene = false;
            SceneEventMessage message = new SceneEventMessage();
            message.type = "update";
            message.message = "edit scene";
            message.subType = null;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Sets the check flag on every non-header entry of the presenter's list, then recomputes the
     * popup buttons and runs a full refresh so every checkbox redraws; it does nothing unless the
     * edit popup is showing.
     */
    public void onClickAll(boolean isAll) {
        ALog.e(TAG, "全选");

        if (adapter == null || homeListEditPopupWindow == null || !homeListEditPopupWindow.isShowing()) {
            return;
        }
        if (isAll) {
            for (HomeDeviceSectionData baseSectionEntity : (List<HomeDeviceSectionData>) presenter.deviceListGet()) {
                if (!baseSectionEntity.isHeader) {
                    DeviceData data = baseSectionEntity.t;
                    if (data != null) {
                        data.setCheck(isAll);
                    }
                }
            }
        } else {
            for (HomeDeviceSectionData baseSectionEntity : (List<HomeDeviceSectionData>) presenter.deviceListGet()) {
                if (!baseSectionEntity.isHeader) {
                    DeviceData data = baseSectionEntity.t;
                    if (data != null) {
                        data.setCheck(isAll);
                    }
                }
            }
        }
        editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
        Log.d("notifyDataSetChanged", "editPopupWindowBtnEnChenge: ");

        notifyRecyclerView();
    }

    /**
     * 改变编辑时按钮的可用状态
     * 删除
     * 重命名
     * 共享
     * listData   adapter 中选中的data
     */
    public void editPopupWindowBtnEnChenge(List<DeviceData> listData) {

        // Requires homeListEditPopupWindow to be non-null; an empty or null selection disables
        // every button.
        if (listData == null || listData.isEmpty()) {
            homeListEditPopupWindow.enabledAll(false);
        } else {

            // Rename and desktop shortcut are offered only for exactly one selected device.
            if (listData.size() > 1) {
                homeListEditPopupWindow.enabledReName(false);
                homeListEditPopupWindow.enabledTable(false);
            } else {
                homeListEditPopupWindow.enabledReName(true);
                homeListEditPopupWindow.enabledTable(true);
            }

            // Share stays enabled only when every selected device passes. The loop stops with
            // false at the first device that is shared, is NET_BT but not "ble-mesh", or has combo
            // type 1 or 2. For example, an owned device followed by a shared one ends with share
            // disabled.
            boolean hasSubDevice = false;
            for (int i = 0; i < listData.size(); i++) {
                DeviceData deviceData = listData.get(i);
                if ("SHARED".equals(deviceData.getMyRole())) {
                    hasSubDevice = false;
                    break;
                } else if ("NET_BT".equalsIgnoreCase(deviceData.getNetType()) && !"ble-mesh".equals(deviceData.getProtocol())) {
                    hasSubDevice = false;
                    break;
                } else if (deviceData.getCombleDeviceType() == 1 || deviceData.getCombleDeviceType() == 2) {
                    hasSubDevice = false;
                    break;
                } else {
                    hasSubDevice = true;
                }
            }
            homeListEditPopupWindow.enabledShare(hasSubDevice);
            // Delete is enabled for any non-empty selection.
            homeListEditPopupWindow.enabledDel(true);
        }
    }


    /**
     * A successful return from the delete page with a non-empty list removes those devices through
     * the presenter and ends edit mode through delDeviceSuccess; any other return for that code,
     * while the popup is still showing, only recomputes the buttons for the current checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle res = data.getExtras();
            List<DeviceData> deleteDevicesSuccess = (List<DeviceData>) res.get(KEY_RETURN_DELETE_DEVICE_SUCCESS);
            //删除选中的设备
            if (null != deleteDevicesSuccess && !deleteDevicesSuccess.isEmpty() && presenter != null) {
                presenter.removeDevice(deleteDevicesSuccess);
                delDeviceSuccess();
            }
        } else if (requestCode == DELETE_REQUEST_CODE && adapter != null && homeListEditPopupWindow != null && homeListEditPopupWindow.isShowing()) {
            editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
        }
    }

    /**
     * Runs on the activity's UI thread and so needs getActivity() to be non-null; any dialog still
     * showing is dismissed before a new one is built for this product key.
     */
    @Override
    public void showShortcutDialog(String productkey, BoneShortcut shortCut) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(shortcutDialog != null && shortcutDialog.isShowing()){
                    shortcutDialog.dismiss();
                }
                shortcutDialog = new BoneShortcutDialog(getActivity());
                shortcutDialog.showDialog(productkey, shortCut,
                        AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
            }
        });
    }

    @Override
    public void showToast(String msg) {
        // Toasts only while the fragment is added, because getContext() is null once it is
        // detached.
        if (this.isAdded()) {
            LinkToast.makeText(getContext(), msg).show();
        }
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {
        // Skipped when detached or without an activity; the loading is dismissed later in
        // getSubDeviceListSuccess and getSubDeviceListFail.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        LoadingCompact.showLoading(getActivity(), AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    /**
     * Only 0 < start < count produces a partial range update, passing start and count as given;
     * any other pair, for example start 0 or start 50 with count 20, falls back to a full refresh.
     * Scrolling is unlocked in both cases.
     */
    @Override
    public void loadMoreData(int start, int count) {
        ALog.i("notifyDataSetChanged", "loadMoreData notifyDataSetChanged3");
        if (start > 0 && start < count) {
            rvDeviceDevice.post(() ->
                adapter.notifyItemRangeChanged(start, count)
            );
        } else {
            notifyRecyclerView();
        }
        setCanScrollVertical(true);
    }

    /**
     * A negative position means a full refresh. Otherwise only an item currently on screen is
     * redrawn; items off screen pick up new data when they are bound again while scrolling. An
     * unrecognised layout manager falls back to a full refresh.
     */
    @Override
    public void updateDeviceItem(int position) {
        try {
            if (adapter != null) {
                if (position < 0) {
                    notifyRecyclerView();
                    ALog.e(TAG, "刷新全部视图");
                    return;
                }

                RecyclerView.LayoutManager layoutManager = rvDeviceDevice.getLayoutManager();
                if (layoutManager instanceof WrapContentGridLayoutManager) {
                    WrapContentGridLayoutManager gridLayoutManager = (WrapContentGridLayoutManager) layoutManager;
                    int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    if (position <= lastItemPosition && position >= firstItemPosition) {
                        ALog.e(TAG, "updateDeviceItem viewPosition:" + position);
                        rvDeviceDevice.post(() ->
                            adapter.notifyItemChanged(position)
                        );
                    }
                } else if (layoutManager instanceof WrapContentLinearLayoutManager) {
                    WrapContentLinearLayoutManager linearLayoutManager = (WrapContentLinearLayoutManager) layoutManager;
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (position <= lastItemPosition && position >= firstItemPosition) {
                        ALog.e(TAG, "updateDeviceItem viewPosition:" + position);
                        rvDeviceDevice.post(() ->
                            adapter.notifyItemChanged(position)
                        );
                    }
                } else {
                    notifyRecyclerView();
                    ALog.e(TAG, "layoutManager null");
                }
            }
        } catch (Exception e) {
            ALog.e(TAG, "updateDeviceItem crash e" + e);
            e.printStackTrace();
        }

    }

    @Override
    public void renameSuccess() {
        // Marks the data as changed and redraws the list so the new name shows.
        isNeedUpData = true;
        Log.d("notifyDataSetChanged", "renameSuccess: ");
        notifyRecyclerView();

    }

    /**
     * The order matters: the scene flag is set before onClickFinish, which consumes it to post the
     * scene update. The home page is then told edit mode ended, the delete-limit toast is
     * cancelled, and the list reloads through initData.
     */
    @Override
    public void delDeviceSuccess() {
        isNeedUpData = true;
        isNeedUpdataHomeScene = true;
        onClickFinish();
        UserHomeFragment.upEdit(getActivity(), false);
        if (mLinkToast != null) {
            mLinkToast.cancel();
        }
        initData();
    }

    /**
     * Creates the popup once per edit session and routes its four buttons to the matching actions;
     * the shortcut button is hidden when BoneShortcutHelper reports shortcuts unsupported, and the
     * button states are set for the current selection.
     */
    private void showEditPopupWindow() {
        if (homeListEditPopupWindow == null) {
            homeListEditPopupWindow = new HomeListEditPopupWindow(getContext());
            homeListEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListener() {
                @Override
                public void reNameBtnClick() {
                    doReNameDevice();
                }

                @Override
                public void tableBtnClick() {
                    doCreateTable();
                }

                @Override
                public void shareBtnClick() {
                    doShareDevice();
                }

                @Override
                public void delBtnClick() {
                    doDelDevice();
                }
            });
        }

        if (!BoneShortcutHelper.getInstance().isSupported(AApplication.getInstance())) {
            ALog.d(TAG, "not supported");
            homeListEditPopupWindow.setTableShow(false);
        }
        homeListEditPopupWindow.show(rootView);
        editPopupWindowBtnEnChenge(adapter.getAllCheckedDeviceList());
    }



    /**
     * 重命名
     */
    private void doReNameDevice() {
        // Rename needs exactly one checked device; any other count returns silently.
        if (adapter == null || adapter.getAllCheckedDeviceList().size() != 1) {
            ALog.d(TAG, "rename error ");
            return;
        }
        final DeviceData device = adapter.getAllCheckedDeviceList().get(0);

        // The input starts with the nickname, or with the product name when the nickname is empty.
        String hintStr = TextUtils.isEmpty(device.getNickName()) ? device.getProductName() : device.getNickName();
        final LinkAlertDialog renameDialog = new LinkAlertDialog.Builder(getContext())
                .setType(2)
                .setTitle(getResources().getString(R.string.home_remrk_name))
                .setInputHint("")
                .setInput(hintStr)
                .setPositiveButton(getString(R.string.component_save), AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                String input = dialog.getInputText();
                                dialog.dismiss();
                                // The dialog closes before validation, so empty input only
                                // produces a centred toast; an unchanged name sends no request.
                                if (activity != null && TextUtils.isEmpty(input)) {
                                    LinkToast.makeText(activity, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                                    return;
                                }
                                if (input.equals(device.getNickName())) {
                                    ALog.d(TAG, "old name equals");
                                } else {
                                    presenter.deviceRename(device, input);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.component_cancel), AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .create();
        // Input is capped at 60 characters, and EditInputHelper filters block emoji and the
        // characters it treats as special.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(60),
                EditInputHelper.getInputFilterProhibitEmoji(), EditInputHelper.getInputFilterProhibitSP()};
        renameDialog.getInputEt().setFilters(filters);
        renameDialog.show();
    }




    /**
     * 共享
     */
    private void doShareDevice() {
        // Shares every checked device in one presenter call.
        if (adapter != null && adapter.getAllCheckedDeviceList().size() > 0) {
            presenter.deviceShareList(adapter.getAllCheckedDeviceList());
        }
    }

    /**
     * 创建桌面图标
     */
    private void doCreateTable() {
        // Passes the checked list; the button is enabled only when exactly one device is selected.
        ALog.d(TAG, "doCreateTable");
        if (presenter != null) {
            presenter.createTabl(adapter.getAllCheckedDeviceList());
        }
    }

    /**
     * 删除
     */
    @SuppressLint("StringFormatInvalid")
    private void doDelDevice() {
        // Shows a confirmation first. On confirm it collects the checked non-header entries in
        // adapter order, up to MAX_DEVICE_LIMIT, so 25 checked devices send the first 20 and show
        // the limit toast.
        if (adapter == null) {
            return;
        }

        final List<HomeDeviceSectionData> list = adapter.getData();
        if (list.size() <= 0) {
            return;
        }

        LinkBottomDialog dialog = new LinkBottomDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.device_comfirm_delete))
                .setPositiveButton(getResources().getString(R.string.component_ok),
                        new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();

                                final List<DeviceData> deviceDatas = new ArrayList<>();

                                boolean out = false;
                                for (HomeDeviceSectionData data : list) {
                                    if (data.isHeader) {
                                        continue;
                                    }

                                    if (data.t != null && data.t.isCheck()) {
                                        // 一次最多删除 MAX_DEVICE_LIMIT 个设备
                                        if (deviceDatas.size() >= MAX_DEVICE_LIMIT) {
                                            out = true;
                                            break;
                                        }
                                        deviceDatas.add((DeviceData) data.t);
                                    }
                                }
                                if (out) {
                                    ALog.i(TAG, "begin toast max 20d evices");
                                    mLinkToast = LinkToast.makeText(getContext(), getString(R.string.max_number_of_devices_can_be_deleted_at_a_time, String.valueOf(MAX_DEVICE_LIMIT)));
                                    mLinkToast.show();
                                }

                                // getNetManDeviceCount must run first, because it resets the
                                // counters and stores the selection that getSubDeviceListSuccess
                                // reads; when no owned gateway is selected, the presenter deletes
                                // directly.
                                if (getNetManDeviceCount(deviceDatas) > 0) {
                                    showLoading();
                                    getNetManDevice(deviceDatas);
                                } else {
                                    presenter.delDeviceList(deviceDatas);
                                }

                            }
                        }).setNegativeButton(getResources().getString(R.string.component_cancel),
                        new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                .create();

        dialog.show();

    }


    /**
     * Sends one sub-device request per owned gateway, meaning node type "GATEWAY" and a role other
     * than "SHARED", each with page 1 of 50 and a new empty accumulator list.
     */
    private void getNetManDevice(List<DeviceData> choiceDeviceList) {
        if (choiceDeviceList == null) {
            return;
        }

        for (int i = 0; i < choiceDeviceList.size(); i++) {
            if ("GATEWAY".equals(choiceDeviceList.get(i).getNodeType()) && !"SHARED".equals(choiceDeviceList.get(i).getMyRole())) {
                presenter.getSubDeviceList(choiceDeviceList.get(i), pageNo, pageSize, new ArrayList<DeviceData>());
            }
        }
    }

    /**
     * Clears the previous selection and sub-device lists, adopts the new list as choiceDeviceList,
     * and counts the owned gateways with the same rule getNetManDevice uses, storing the count as
     * the number of replies to wait for.
     */
    private int getNetManDeviceCount(List<DeviceData> choiceDeviceList) {
        this.choiceDeviceList.clear();
        this.allSubDeviceList.clear();
        this.choiceDeviceList = choiceDeviceList;
        recodeChoiceNetManaCount = 0;
        getSubDeviceListSuccessCount = 0;
        int managerCount = 0;
        for (int i = 0; i < choiceDeviceList.size(); i++) {
            if ("GATEWAY".equals(choiceDeviceList.get(i).getNodeType()) && !"SHARED".equals(choiceDeviceList.get(i).getMyRole())) {
                managerCount += 1;
            }
        }
        recodeChoiceNetManaCount = managerCount;
        return managerCount;
    }

    /**
     * Each reply dismisses the loading, is counted and appends its sub-devices. Only the reply
     * that brings the count up to the number of gateways goes on: it drops sub-devices already in
     * the selection, then either opens the delete page for a result or deletes directly when none
     * remain. Example: two gateways returning 3 and 0 sub-devices continue after the second reply,
     * with 3 candidates.
     */
    @Override
    public void getSubDeviceListSuccess(List<DeviceData> homeDeviceList) {
        LoadingCompact.dismissLoading(getActivity(), true);
        getSubDeviceListSuccessCount += 1;
        if (choiceDeviceList != null && !choiceDeviceList.isEmpty()) {
            if (null != homeDeviceList && !homeDeviceList.isEmpty()) {
                ALog.d(TAG, "返回的HomeDevices 不为空");
                allSubDeviceList.addAll(homeDeviceList);
            }
            if (recodeChoiceNetManaCount == 0 || getSubDeviceListSuccessCount == 0 || getSubDeviceListSuccessCount < recodeChoiceNetManaCount) {
                return;
            }

            // The filter edits allSubDeviceList in place and returns that same list, or null.
            List<DeviceData> subDeviceList = filterAlreadyChoiceSubDevice(choiceDeviceList, allSubDeviceList);


            if (subDeviceList != null && !subDeviceList.isEmpty()) {
                Bundle bundle = new Bundle();
                // Both lists travel as Serializable, so the delete page receives the selection and
                // the remaining sub-devices together with the current home id.
                bundle.putSerializable("device_list", (Serializable) choiceDeviceList);
                bundle.putSerializable("sub_device_list", (Serializable) subDeviceList);
                if (presenter != null) {
                    bundle.putString("home_id", presenter.userSelectHomeIdGet());
                }
                Router.getInstance().toUrlForResult(getActivity(), "ilop://delete", DELETE_REQUEST_CODE, bundle);
            } else {
                ALog.d(TAG, "所有的子设备都被过滤完了");
                presenter.delDeviceList(choiceDeviceList);
            }
        }
    }

    /**
     * Removes from orizList, in place, every sub-device whose iotId equals that of a chosen
     * device, then flags the first survivor with setFirstSubData(true). It returns null when
     * either list is null or empty, and otherwise the same list object, which may be empty.
     */
    private List<DeviceData> filterAlreadyChoiceSubDevice(List<DeviceData> choiceList, List<DeviceData> orizList) {

        if (choiceList == null || orizList == null || choiceList.isEmpty() || orizList.isEmpty()) {
            return null;
        }

        Iterator<DeviceData> subIterator = orizList.iterator();
        while (subIterator.hasNext()) {
            BaseDeviceModel subDevice = subIterator.next();
            Iterator<DeviceData> it = choiceList.iterator();
            while (it.hasNext()) {
                BaseDeviceModel choiceDevice = it.next();
                if (subDevice != null && choiceDevice != null && subDevice.getIotId().equals(choiceDevice.getIotId())) {
                    subIterator.remove();
                    break;
                }
            }
        }
        if (!orizList.isEmpty() && orizList.get(0) != null) {
            orizList.get(0).setFirstSubData(true);
        }
        return orizList;
    }

    @Override
    public void getSubDeviceListFail() {
        // The counters are left as they are; the next delete resets them in getNetManDeviceCount.
        LoadingCompact.dismissLoading(getActivity(), true);
        showToast("load subDevice fail");
    }


    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.ilop_laucher_tab_device);
    }

    @Override
    public void dissmissEditDialog() {
        dismissEditPopupWindow();
    }
    /**
     * Set by delDeviceSuccess and cleared by onClickFinish once it has posted the scene update.
     */
    public boolean isNeedUpdataHomeScene = false;

    @Override
    public void onEditFinish() {
        // The data-set notification is posted, so it runs after onClickFinish has cleared edit
        // mode and the checks.
        notifyRecyclerView();
        onClickFinish();
    }

    @Override
    public void onSelectAll() {
        // Same path as the popup's select-all with isAll true.
        onClickAll(true);
    }

    @Override
    public void moveToTop() {
        if (rvDeviceDevice != null) {
            // Posted so the scroll happens after any pending layout, and skipped when the adapter
            // is missing or empty.
            rvDeviceDevice.post(() -> {
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    rvDeviceDevice.scrollToPosition(0);
                }
            });
        }
    }

    private void eventBusRegister() {
        // Called on every resume; initEventBus runs only while the flag is set, which is at the
        // first resume and again after cleanEventBus.
        if (isNeedInitEventBus) {
            initEventBus();
        }
    }

    public void initEventBus() {
        // Clears the flag and logs, so later resumes skip it.
        isNeedInitEventBus = false;
        ALog.d("EventMessage", "initEventBus");
    }


    /**
     * Registered through LocalBroadcastManager in initFragment; it passes the nickname and iotId
     * extras to DeviceDataCenter.
     */
    public BroadcastReceiver boneNickNameRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //keys: "BoneUpdateNickNameNotify"
            //vals: "nickName","iotId"
            if (intent.getAction().equals("BoneUpdateNickNameNotify")) {
                String nickName = intent.getStringExtra("nickName");
                String iotId = intent.getStringExtra("iotId");
                ALog.d(TAG, "get bone nick Name chenge nickName->" + nickName + " iotId->" + iotId);
                DeviceDataCenter.getDeviceDataCenter().upDataDeviceName(iotId, nickName);
            }
        }
    };

    public BroadcastReceiver panelRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored without an iotId extra; with one, the toast shows, and the feedback dialog
            // follows only when a context is available.
            if (null == intent || TextUtils.isEmpty(intent.getStringExtra("iotId"))) {
                return;
            }

            LinkToast.makeText(AApplication.getInstance(), R.string.component_load_error).show();

            if (null == context) {
                return;
            }
            FeedbackDialog.openRNContainerFailed(context, intent.getStringExtra("iotId"), null);
        }
    };


    @Override
    public void onDestroy() {
        // Cancels a pending scroll unlock so it cannot run after the views are gone.
        timeoutHandler.removeCallbacks(mRun);

        LocalBroadcastManager.getInstance(AApplication.getInstance()).unregisterReceiver(boneNickNameRec);
        LocalBroadcastManager.getInstance(AApplication.getInstance()).unregisterReceiver(panelRec);
        cleanEventBus();

        // When destroyed mid-edit, the popup, checks and edit flag are cleared so shared device
        // data is not left checked.
        if (adapter != null && adapter.isEditor()) {
            dismissEditPopupWindow();
            resetCheck();
            adapter.setEditor(false);
            notifyRecyclerView();
        }
        if (presenter != null) {
            // Detaches the view from the presenter so its callbacks stop reaching this fragment.
            presenter.detachView();
        }

        if (null != mBgaProgressLoadingDialog && mBgaProgressLoadingDialog.isShowing()) {
            mBgaProgressLoadingDialog.hide();
            mBgaProgressLoadingDialog = null;
        }

        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            shortcutDialog.dismiss();
            shortcutDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Vibrates for 100 ms, then sends a turn-on request when the device is currently off and a
     * turn-off request otherwise; the callback goes to the presenter unchanged.
     */
    private void doSwitchClick(DeviceData deviceData, IPanelCallback callback, boolean isOpen) {
        VibrateUtil.vibrate(getActivity(), 100L);
        if (!isOpen) {
            //打开
            TurnOnDeviceRequest request = new TurnOnDeviceRequest();
            request.iotId = deviceData.getIotId();
            presenter.turnOnDevice(request, callback);
        } else {
            //关闭
            TurnOffDeviceRequest request = new TurnOffDeviceRequest();
            request.iotId = deviceData.getIotId();
            presenter.turnOffDevice(request, callback);
        }
    }

    /**
     * Clears the check flag on every non-header entry of the presenter's list; callers redraw the
     * list afterwards if needed.
     */
    private void resetCheck() {
        if (presenter.deviceListGet() != null) {
            for (HomeDeviceSectionData baseSectionEntity : (List<HomeDeviceSectionData>) presenter.deviceListGet()) {
                if (!baseSectionEntity.isHeader) {
                    DeviceData data = baseSectionEntity.t;
                    if (data != null) {
                        data.setCheck(false);
                    }
                }
            }
        }
    }

    private void cleanEventBus() {
        ALog.d("EventMessage", "cleanEventBus");
        // Unregisters this fragment from EventBus and re-arms the flag, so initEventBus runs again
        // if the fragment is resumed later.
        EventBus.getDefault().unregister(this);
        isNeedInitEventBus = true;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment; mRun is the 2-second scroll unlock scheduled by setCanScrollVertical.
     */
    public Handler timeoutHandler = new Handler();
    public Runnable mRun = new Runnable() {
        @Override
        public void run() {
            setCanScrollVertical(true);
        }
    };

    /**
     * Dragging doubles as the long-press entry to edit mode. Drag start checks the item and turns
     * on edit mode, and drag end reports the new position to the presenter and reloads the item's
     * edit animation.
     */
    private void openDrag() {
        DraggableController draggableController = adapter.getDraggableController();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                //屏蔽掉区域标题可拖动效果
                final List<HomeDeviceSectionData> data = adapter.getData();
                // With fewer than two entries nothing can move, so no movement flags are returned.
                if (data == null || data.size() < 2) {
                    return makeMovementFlags(0, 0);
                }
                int pos = viewHolder.getAdapterPosition();
                final HomeDeviceSectionData item = adapter.getItem(pos);
                // Headers and entries whose t is null never move; the grid allows four drag
                // directions, the list only up and down, and swiping is never enabled.
                if (item == null || item.isHeader || item.t == null) {
                    return makeMovementFlags(0, 0);
                } else {
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        return makeMovementFlags(dragFlag, 0);
                    } else {
                        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        return makeMovementFlags(dragFlag, 0);
                    }
                }
            }
        };

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvDeviceDevice);
        draggableController.enableDragItem(itemTouchHelper);
        draggableController.setOnItemDragListener(new OnItemDragListener() {
            // Adapter position where the current drag began, compared with the drop position in
            // onItemDragEnd.
            public int start = -1;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // -1 is RecyclerView's "no position" value.
                if (pos == -1) {
                    return;
                }
                if (adapter == null || adapter.getData() == null || adapter.getData().size() <= pos) {
                    return;
                }
                start = pos;
                if (viewHolder.itemView != null && viewHolder.itemView.getAnimation() != null) {
                    // Any running edit animation is cleared so the item can follow the finger.
                    viewHolder.itemView.clearAnimation();
                }
                HomeDeviceSectionData data = safeGetDeviceSectionData(start);
                // Starting a drag enters edit mode only when not refreshing and not already
                // editing; while editing, the drag only reorders.
                if (data == null || data.isHeader || isUserHomeRefresh || adapter.isEditor()) {
                    return;
                }

                if (data.t == null) {
                    return;
                }
                final String iotId = data.t.getIotId();
                CombloAndBleQuerUtils.getInstance().querDeviceIsComble(iotId, new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                    @Override
                    public void querSuccess(int combleType, String sourceData) {

                    }

                    @Override
                    public void querFail() {

                    }
                });
                // Checks the dragged device and switches on edit mode.
                doItemLongClick(data.t);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // When the item landed somewhere new, its edit animation is reloaded and its new
                // index is sent to the presenter.
                if (start != pos && pos != -1) {
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() > pos) {
                        if (viewHolder.itemView != null && viewHolder.itemView.getAnimation() == null) {
                            if (nowUIType == 1) {
                                ItemEditAnimLoadUtils.loadBlockItemEditAnim(pos, viewHolder.itemView);
                            } else {
                                ItemEditAnimLoadUtils.loadListItemEditAnim(pos, viewHolder.itemView);
                            }
                        }

                        HomeDeviceSectionData data = adapter.getItem(pos);
                        if (data == null) {
                            return;
                        }
                        if (data.t instanceof DeviceData) {
                            String iotId = ((DeviceData) data.t).getIotId();

                            // The index arithmetic treats the list as one header, the shared
                            // devices, and then, when any are shared, a second header followed by
                            // the home devices.
                            if ("SHARED".equals(((DeviceData) data.t).getMyRole())) {
                                //对分享设备重新排序
                                int shareToPos = pos - 1;
                                ALog.d(TAG, "share drag end toPos->" + shareToPos);
                                presenter.userShareDevcieReorder(iotId, shareToPos);
                            } else {
                                //对家庭设备重新排序
                                int removeShareSize = presenter.shareTotleCountGet();
                                // Example: with 2 shared devices at positions 1 and 2 and home
                                // devices from position 4, a home device dropped at 5 gives 5 - 1
                                // - 2 - 1 = 1, the second home device; a shared device dropped at
                                // 2 gives 1.
                                int finalHomePos = pos - 1;
                                if (removeShareSize != 0)
                                    finalHomePos = finalHomePos - presenter.shareTotleCountGet() - 1;

                                // homeID comes from the superclass and is updated by onRefresh.
                                presenter.homeDevcieReorder(homeID, iotId, finalHomePos);
                                ALog.d(TAG, "device drag end toPos->" + finalHomePos);

                            }
                        }
                        return;
                    }
                }
                // For a drop at the same place, or on an invalid entry, the edit animation is
                // still reloaded for any valid position.
                if (pos != -1) {
                    if (viewHolder.itemView != null && viewHolder.itemView.getAnimation() == null) {
                        if (nowUIType == 1) {
                            ItemEditAnimLoadUtils.loadBlockItemEditAnim(pos, viewHolder.itemView);
                        } else {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, viewHolder.itemView);
                        }
                    }
                }
            }
        });

    }

    /**
     * Removes the drag listener and disables item dragging on the adapter's controller.
     */
    private void closeDrag() {
        DraggableController draggableController = adapter.getDraggableController();
        draggableController.setOnItemDragListener(null);
        draggableController.disableDragItem();
    }

    /**
     * Checks the dragged device, turns on the adapter's edit flag, then styles the app bar, shows
     * the popup and tells the home page that edit mode began. When the list is busy the redraw is
     * skipped, and the check shows at the next bind.
     */
    private void doItemLongClick(DeviceData entity) {
        ALog.d(TAG, "长按操作");
        entity.setCheck(true);
        adapter.setEditor(true);
        if (canUpdateRecycleView()) { //只有recycleview 是空闲状态且无滚动的时候调用 notifyDataSetChanged
            notifyDataSetChanged();
        }
        setAppBarColorWhite();
        showEditPopupWindow();
        UserHomeFragment.upEdit(getActivity(), true);
        //边拖动边编辑状态
        ALog.d("EventMessage", "send open edit message ");
    }


    /**
     * Applies to every layout manager that exists. Locking schedules mRun to unlock after 2
     * seconds, and unlocking does not cancel it, so a lock from onRefresh lifts either when data
     * arrives or at the 2-second mark.
     */
    public void setCanScrollVertical(boolean canScrollVertical) {
        if (linearLayoutManager != null) {
            linearLayoutManager.setCanScrollVertically(canScrollVertical);
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.setCanScrollVertically(canScrollVertical);
        }
        Log.e(TAG, "setCanScrollVertical: canScrollVertical=" + canScrollVertical);
        if (!canScrollVertical) {
            // 禁止滚动后 2 秒自动恢复
            timeoutHandler.postDelayed(mRun, 2000);
        }
    }

    /**
     * 拖动是否可以刷新 rvView
     *
     * @return 可以刷新返回 true
     */
    public boolean canUpdateRecycleView() {
        // A missing view, a layout in progress, or any dragging or settling scroll all count as
        // busy.
        if (rvDeviceDevice == null) {
            return false;
        }
        if (rvDeviceDevice.isComputingLayout()) {
            return false;
        }
        int state = rvDeviceDevice.getScrollState();
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the one-time EventBus hook on each resume; cleanEventBus re-arms it in onDestroy.
        eventBusRegister();
    }

    @Override
    public void onRefresh(String homeId) {
        // Scrolling stays locked until the reloaded list unlocks it or the 2-second timeout does;
        // an empty homeId keeps the current home.
        setCanScrollVertical(false);
        if (!TextUtils.isEmpty(homeId)) {
            if (!homeId.equals(this.homeID)) {
                this.homeID = homeId;
            }
        }
        initData();
    }

    /**
     * Loads the list through the presenter; it is called from initFragment, delDeviceSuccess and
     * onRefresh.
     */
    public abstract void initData();

    public abstract void refreshData();

    @Override
    public void fragmentReLoad() {
        super.fragmentReLoad();
        // Reattaches this view to the presenter and redraws, because onDestroy detaches it.
        if (presenter != null) {
            presenter.attachView(this);
            notifyRecyclerView();
        }
    }
}
