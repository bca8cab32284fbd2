/*
 * Shows the devices of one room of a home in a two-column grid and lets the user switch devices,
 * open their panels or edit the room. onCreate reads the room and home id from the intent,
 * attaches a RoomDetailPresenter, and registers the EventBus handlers and the panel failure
 * receiver. It then builds the views and asks the presenter for the room's device list. The
 * presenter answers through the view contract methods, which fill the adapter, refresh single
 * rows, update the header count and switch load more on or off. Device events and taps are passed
 * back to the presenter, and onDestroy undoes the registrations made in onCreate.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.page.rn.preload.BonePluginLoadHelper;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.utils.RoomImgLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.progress_dialog.BGAProgressLoadingDialog;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.DeviceListCallback;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailInfoActivity extends BaseActivity implements RoomDetailContract.View {
    public static final String TAG = "RoomDetail";
    public static final String ROOM_DETAIL_DATA_KEY = "ROOM_DETAIL_DATA_KEY";
    public TextView titleTv;
    public TextView onlineTv;
    public ImageView detailIv;
    public BGAProgressLoadingDialog mBgaProgressLoadingDialog;
    public RoomDetailContract.Presenter presenter;
    /**
     * Room read from the intent under ROOM_DETAIL_DATA_KEY. Its id, name, image and device count
     * feed the title, list queries and the edit screen, and its name is changed in place when the
     * edit screen returns a new one.
     */
    public RoomData roomData;
    /**
     * Read from the "HOME_ID_KEY" extra and passed with the room id on every device list query and
     * to the edit screen.
     */
    public String homeId;
    public RefreshRecycleViewLayout mRefreshLayout;

    public View backBtn;
    public View moreBtn;

    public View emptyView;
    /**
     * Inflated on the first list load; until then it is null and updataHeaderView does nothing.
     */
    public View headView;

    public BonePluginLoadHelper mBoneHelper;

    public LinearLayout mContentLayout;
    public View mDeviceStartBarReplace;
    /**
     * Height of the spacer view inserted above the content, so the content starts below the
     * translucent status bar.
     */
    public int statusBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_detail_act_layout);

        //设置沉浸式状态栏
        {
            StatusBarUtil.setTranslucentStatus(this);
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                //不支持设置深色风格时，设置半透明的状态栏颜色
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        }

        // initView and initData both use roomData without a null check, so the launching intent
        // must carry the room under this key.
        roomData = getIntent().getParcelableExtra(ROOM_DETAIL_DATA_KEY);
        homeId = getIntent().getStringExtra("HOME_ID_KEY");
        presenter = new RoomDetailPresenter();
        presenter.attachView(this);
        ALog.d(TAG, "homeId->" + homeId + " roomData->" + roomData);
        // The handlers are looked up by method name, so these strings must match the handler
        // method names below.
        EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class);
        EventBus.getDefault().register(this, "onRoomUpData", RoomUpdateMessage.class);

        //添加面板打开失败的广播
        IntentFilter filter = new IntentFilter("com.ilop.open.panel.fail");
        // Unregistered in onDestroy, together with the EventBus handlers.
        LocalBroadcastManager.getInstance(RoomDetailInfoActivity.this).registerReceiver(panelRec, filter);

        // initView must run first, because the list callbacks that follow the query use
        // mRefreshLayout, which is set up there.
        initView();
        initData();
    }

    private void initData() {
        // The indicator stays on screen until hideLoading is called through the view contract.
        showLoading();
        presenter.roomDeviceListQuery(homeId, roomData.getRoomId());
    }

    private void initView() {
        mContentLayout = findViewById(R.id.room_detail_content_view);

        //预留顶部状态栏
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        mDeviceStartBarReplace = new View(this);
        LinearLayout.LayoutParams mParentLayout =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        statusBarHeight);
        mDeviceStartBarReplace.setLayoutParams(mParentLayout);

        // Index 0 places the spacer above every other child, which pushes the header image below
        // the status bar.
        mContentLayout.addView(mDeviceStartBarReplace, 0);

        //设置各view
        detailIv = findViewById(R.id.room_detail_img_iv);
        backBtn = findViewById(R.id.detail_back_btn);
        moreBtn = findViewById(R.id.detail_more_btn);
        titleTv = findViewById(R.id.room_detail_name_tv);

        //设置下拉刷新
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // The cast assumes the recycler's animator is a DefaultItemAnimator. Turning off change
        // animations stops a row from cross-fading each time notifyItemChanged refreshes one
        // device.
        DefaultItemAnimator animator = (DefaultItemAnimator) mRefreshLayout.getRecyclerView().getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRefreshLayout.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull to refresh and load more both start off; only openLoadMore turns load more on.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        mRefreshLayout.setDefaultErrorView(AApplication.getInstance().getString(R.string.component_load_error),  AApplication.getInstance().getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                // Retry restores the content view and repeats initData, so the loading indicator
                // and the list query for the same home and room run again.
                mRefreshLayout.showContentView();
                initData();
            }
        });

        //设置默认值
        titleTv.setText(roomData.getName());
        RoomImgLoadUtils.loadRoomImageBig(detailIv, roomData.getBackgroudImage());

        //添加事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen needs the home name, so the tap is ignored until the presenter
                // holds home data.
                if (presenter == null || presenter.homeDataGet() == null){
                    return;
                }
                gotoRoomEdit();
            }
        });

    }

    /**
     * Packs the room's name, image and id plus the home id and name into a bundle, then opens the
     * edit route for a result. onActivityResult only reacts to this same request code. Callers
     * check presenter.homeDataGet() first, because its name is read here.
     */
    private void gotoRoomEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("RoomName", roomData.getName());
        bundle.putString("RoomImg", roomData.getBackgroudImage());
        bundle.putString("RoomId", roomData.getRoomId());
        bundle.putString("HomeId", homeId);
        bundle.putString("HomeName", presenter.homeDataGet().getName());
        Router.getInstance().toUrlForResult(RoomDetailInfoActivity.this,
                "ilop://get_room_details", 8197, bundle);
    }

    @Override
    public void showLoading() {
        int progressColor = AApplication.getInstance().getResources().getColor(R.color.color_custom_action);
        LoadingCompact.showLoading(this, progressColor);
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }



    @Override
    public void updateDeviceItem(int pos) {
        // Presenter positions count data items only, so the header count is added. For example,
        // data item 2 with one header refreshes adapter row 3. Any exception from the refresh is
        // printed and not rethrown.
        if (null != adapter) {
            try {
                adapter.notifyItemChanged(pos+adapter.getHeaderLayoutCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void gotoActivity(Intent intent) {
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Detaches the presenter before unregistering the EventBus handlers and the panel
        // receiver.
        if (null != presenter) {
            presenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        LocalBroadcastManager.getInstance(RoomDetailInfoActivity.this).unregisterReceiver(panelRec);
    }

    /**
     * Routes each event to the presenter by its type and passes it the device's iotId with the
     * matching field. Type 1 sends the status, 2 the property list, 3 the whole device, 7 the
     * comble device type and 6 the ble scan flag. Any other type is ignored, and only types 6 and
     * 7 check deviceData for null.
     */
    public void onDeviceCenterMessageEvent(DeviceCenterMessage deviceCenterMessage) {
        int type = deviceCenterMessage.type;
        if (type == 1) {
            ALog.d(TAG, "get TYPE_STATUS_CHENGE");
            if (null != presenter) {
                presenter.updateDeviceStatus(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getStatus());
            }
        } else if (type == 2) {
            ALog.d(TAG, "get TYPE_PROPERTY_CHENGE");
            if (null != presenter) {
                presenter.updateDeviceSwitchValue(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getPropertyList());
            }
        } else if (type == 3) {
            ALog.d(TAG, "get TYPE_ALL_DATA_CHENGE");
            if (null != presenter) {
                presenter.upDataDevice(deviceCenterMessage.deviceData);
            }
        } else if (type == 7) {
            ALog.d(TAG, "get TYPE_COMBLE_TYPE_CHENGE");
            if (null != presenter && deviceCenterMessage.deviceData != null) {
                presenter.updataDeviceCombleType(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getCombleDeviceType());
            }
        } else if (type == 6) {
            ALog.d(TAG, "get TYPE_ISBLESCAN_CHENGE");
            if (null != presenter && deviceCenterMessage.deviceData != null) {
                presenter.updataDeviceBleScan(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.isBleScan());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the device center's loop check while this screen is paused; onResume starts it
        // again.
        DeviceDataCenter.getDeviceDataCenter().stopLoopCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    public void onRoomUpData(RoomUpdateMessage deviceCenterMessage) {
        // Only DEVICE_UPDATE messages re-query the device list; other room update types are
        // ignored.
        if (deviceCenterMessage.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE) {
            if (presenter != null) {
                presenter.roomDeviceListQuery(homeId, roomData.getRoomId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the edit screen opened by gotoRoomEdit returning result code 8196. The
        // title always takes the returned name. roomData and the presenter are updated only when
        // the name differs, and roomData changes first so later edits compare against the new
        // name.
        if (requestCode == 8197 && resultCode == 8196) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("RoomData");
                if (bundle != null) {
                    String RoomId = bundle.getString("RoomId");
                    String RoomName = bundle.getString("RoomName");

                    titleTv.setText(RoomName);
                    if (presenter != null) {
                        if (!RoomName.equals(roomData.getName())) {
                            roomData.setName(RoomName);
                            presenter.upDataRoomName(RoomName);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updataHeaderView(long cnt) {
        // Counts that arrive before the first list load are dropped; the header then shows
        // roomData's count, set in createHeadView.
        if (headView != null) {
            String txt = String.format(AApplication.getInstance().getString(R.string.device_devices_num), cnt);
            onlineTv.setText(txt);
        }
    }

    public RoomDetailDeviceAdapter adapter;
    /**
     * 显示设备列表
     *
     * @param deviceDataList
     */
    @Override
    public void loadRoomDeviceList(List<DeviceData> deviceDataList) {
        // The first call builds the adapter, grid, header, empty view and listeners. Later calls
        // only swap the data, so the listeners and the header are set up once.
        if (adapter == null) {
            adapter = new RoomDetailDeviceAdapter(deviceDataList);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mRefreshLayout.getRecyclerView().setLayoutManager(gridLayoutManager);

            mRefreshLayout.setAdapter(adapter);
            mRefreshLayout.getAdapter().setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {

                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                    // The lookup index is shifted by the header count before the view type is
                    // read. A fixed type spans the whole grid, which is 2 columns here; every
                    // other item takes 1.
                    int itemType = adapter.getItemViewType(i + adapter.getHeaderLayoutCount());
                    return adapter.isFix(itemType) ? gridLayoutManager.getSpanCount() : 1;
                }
            });

            //添加头布局
            createHeadView(mRefreshLayout.getRecyclerView());
            adapter.addHeaderView(headView);

            //设置一个emptyview
            createEmptyView(mRefreshLayout.getRecyclerView());
            adapter.setEmptyView(emptyView);

            //设置事件
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only taps on the action button switch a device. position is used directly as
                    // an index into the adapter data.
                    if (view.getId() == R.id.deviceActionBtn) {//如果为开关按钮，做开关的处理
                        ALog.d(TAG, "do 开关操作");

                        doSwtichClick(view, (DeviceData) RoomDetailInfoActivity.this.adapter.getData().get(position), position);
                    }
                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (RoomDetailInfoActivity.this.adapter.getData() != null && RoomDetailInfoActivity.this.adapter.getData().size() > 0) {
                        // The device opens only once the click animation ends. The bounds are
                        // checked again at that point, since setNewData may have replaced the list
                        // during the animation.
                        ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                            @Override
                            public void animationRepeat(Animation animation) {

                            }

                            @Override
                            public void animationStart(Animation animation) {

                            }

                            @Override
                            public void animationEnd(Animation animation) {
                                if (RoomDetailInfoActivity.this.adapter.getData() != null && RoomDetailInfoActivity.this.adapter.getData().size() > position) {
                                    doItemClick((DeviceData) RoomDetailInfoActivity.this.adapter.getData().get(position), position);
                                }

                            }
                        });
                    }
                }
            });
        } else {
            adapter.setNewData(deviceDataList);
        }

        // After every list load, the ids of devices with a pending upgrade are fetched. On a
        // background task they are matched case-insensitively against this list,
        // setNeedUpdate(true) is set on each match, and the whole adapter is then refreshed on the
        // UI thread. A null or empty id list leaves the flags unchanged.
        getUpdateDeviceList(new DeviceListCallback() {

            @Override
            public void getUpdateList(List<String> iotIds) {
                ALog.d(TAG, "getUpdateList: "+ JSON.toJSONString(iotIds));

                if (iotIds != null && iotIds.size() > 0) {
                    ThreadTools.submitTask(() -> {
                        for (String iotId : iotIds) {
                            for (BaseDeviceModel deviceData : deviceDataList) {
                                if (deviceData != null && !TextUtils.isEmpty(deviceData.getIotId()) && deviceData.getIotId().equalsIgnoreCase(iotId)) {
                                    ALog.d(TAG, "getUpdateList: iotId=" + iotId + "设备要升级");
                                    deviceData.setNeedUpdate(true);
                                }
                            }
                        }
                        ThreadTools.runOnUiThread(() -> {
                            adapter.notifyDataSetChanged();
                        });

                    }, true);
                }

            }

        });
    }

    /**
     * Asks the user device module for upgradable devices and gives the callback the iotId of each
     * returned object that has one; on failure the callback gets null. If getModule returns null,
     * the callback is never called. A parse error keeps the ids collected so far, so the callback
     * may get a partial list.
     */
    public void getUpdateDeviceList(DeviceListCallback callback) {
        ALog.d(TAG, "getUpdateList() called");
        IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (null != userDeviceModule) {
            userDeviceModule.deviceUpdateVersion(new ApiCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    ALog.d(TAG, "getUpdateDeviceList onFail() called with: code = [" + code + "], msg = [" + msg + "]");
                    callback.getUpdateList(null);
                }

                @Override
                public void onSuccess(Object data) {
                    List<String> iotIds = new ArrayList<>();
                    try {
                        JSONArray dataInfos = JSON.parseArray(String.valueOf(data));
                        for (Object item : dataInfos) {
                            JSONObject obj = (JSONObject) item;
                            if (obj.containsKey("iotId")) {
                                iotIds.add(obj.getString("iotId"));
                            }
                        }
                    } catch (Throwable e) {
                        ALog.d(TAG, "onSuccess: 解析出错" + e);
                    }

                    callback.getUpdateList(iotIds);
                    ALog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                }
            });
        }
    }


    @Override
    public void loadMoreEnd() {
        mRefreshLayout.loadMoreEnd();
    }

    @Override
    public void closeLoadMore() {
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(null);
    }

    @Override
    public void openLoadMore() {
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(() -> presenter.loadMoreRoomDeviceList());
    }

    @Override
    public void showErrorView(){
        mRefreshLayout.showErrorView();
    }

    /**
     * 设备面板相关
     */
    private void doSwtichClick(View v, DeviceData swtichData, int position) {
        if (NetworkUtils.isNetworkConnected()) {
            VibrateUtil.vibrate(RoomDetailInfoActivity.this, 100L);//震动100毫秒
            if (!v.isSelected()) {
                if (swtichData instanceof DeviceData) {
                    TurnOnDeviceRequest turnOnRequest = new TurnOnDeviceRequest();
                    turnOnRequest.iotId = swtichData.getIotId();
                    presenter.turnOnDevice(swtichData, turnOnRequest, position);
                }
            } else {
                if (swtichData instanceof DeviceData) {
                    TurnOffDeviceRequest turnOffRequest = new TurnOffDeviceRequest();
                    turnOffRequest.iotId = swtichData.getIotId();
                    presenter.turnOffDevice(swtichData, turnOffRequest, position);

                }
            }
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }


    /**
     * Device whose panel was last requested in doItemClick. It is set right after startDevicePanel
     * is called.
     */
    public DeviceData panelDeviceData;

    private void doItemClick(DeviceData deviceData, int position) {
        ALog.d(TAG, "单点操作");
        // Without a network, only a toast is shown and panelDeviceData keeps its previous value.
        if (NetworkUtils.isNetworkConnected()) {
            presenter.startDevicePanel(deviceData);
            panelDeviceData = deviceData;
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }


    @Override
    public void openDevicePanel(String iotId, String productKey, Bundle bundle) {
        // The presenter's bundle gets the progress flag and the iotId before the panel opens with
        // request code 1005 and the panel type string.
        bundle.putBoolean("ProgressLoadUINeeded", true);
        bundle.putString("iotId", iotId);
        PluginUnitUtils.OpenDevicePanel(RoomDetailInfoActivity.this, iotId, productKey, 1005, bundle, "device-panel-custom");
    }

    /**
     * The empty state label always shows the count template filled with 0. Its add button follows
     * the same path as the more button and opens the room edit screen once home data exists.
     */
    private void createEmptyView(ViewGroup parent) {

        emptyView = LayoutInflater.from(this).inflate(R.layout.room_detail_empty_layout, parent, false);
        TextView deviceCountTv = emptyView.findViewById(R.id.empty_lable_tv);
        String txt = String.format(AApplication.getInstance().getString(R.string.device_devices_num), 0);
        deviceCountTv.setText(txt);
        emptyView.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALog.d(TAG, "empty click");
                if (presenter == null || presenter.homeDataGet() == null){
                    return;
                }
                gotoRoomEdit();
            }
        });
    }

    /**
     * Reuses the home device section layout as the list header with both of its buttons hidden. It
     * keeps onlineTv so that updataHeaderView can rewrite the count later; the first count comes
     * from roomData.
     */
    private void createHeadView(ViewGroup parent) {
        headView = LayoutInflater.from(this).inflate(R.layout.home_device_section_layout, parent, false);
        headView.findViewById(R.id.section_block_btn).setVisibility(View.GONE);
        headView.findViewById(R.id.section_list_btn).setVisibility(View.GONE);
        onlineTv = headView.findViewById(R.id.setion_lable_tv);
        onlineTv.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.white));
        String txt = String.format(AApplication.getInstance().getString(R.string.device_devices_num), roomData.getDeviceCnt());
        onlineTv.setText(txt);
    }

    /**
     * Handles the local "com.ilop.open.panel.fail" broadcast. When the broadcast carries a
     * non-empty iotId, it shows a load error toast and opens the feedback dialog for that device;
     * broadcasts without an iotId are ignored.
     */
    public BroadcastReceiver panelRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String iotid = intent.getStringExtra("iotId");
                //打开面板失败
                if (!TextUtils.isEmpty(iotid)) {
                    //打开面板失败
                    LinkToast.makeText(AApplication.getInstance(), R.string.component_load_error).show();
                    if (context != null) {
                        FeedbackDialog.openRNContainerFailed(context, iotid, null);
                    }
                }
            }
        }
    };
}
