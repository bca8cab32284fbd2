/*
 * A bottom-anchored screen for creating a room in the home whose id arrives in the intent, letting
 * the user pick and order devices for it. onCreate sizes the window, wires the views and asks the
 * presenter for the home info; the presenter answers through loadUserDeviceList, which fills the
 * "not added" list and a sub-device-to-gateway map. Taps move devices between mAddDeviceDataList
 * and mNotAddDeviceDataList, sometimes after a confirmation dialog, and a gateway carries its
 * sub-devices along. Long-press drags reorder the added list. The OK button hands the added list,
 * in its current order, to the presenter, and the result callbacks finish the screen and post a
 * room-update event.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.UserHomeCachHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 创建房间的Activity
 */
public class RoomCreateActivity extends BaseActivity implements RoomCreateContract.View {

    public static final String CREATE_ROOM_HOME_ID_KEY = "CREATE_ROOM_HOME_ID_KEY";

    public static final String CREATE_ROOM_HOME_NAME_KEY = "CREATE_ROOM_HOME_NAME_KEY";

    /**
     * Shows both lists; the callbacks here map adapter position p in 1..mAddDeviceDataList.size()
     * to added-list index p-1, so position 0 is never part of the added list.
     */
    public RoomCreateAdapter adapter;

    /**
     * Devices picked for the new room, in the order they will be sent to presenter.createRoom;
     * drags reorder this list in place.
     */
    public List<DeviceData> mAddDeviceDataList = new ArrayList<>();
    /**
     * Devices not yet picked; loadUserDeviceList replaces this reference with the list the
     * presenter delivers.
     */
    public List<DeviceData> mNotAddDeviceDataList = new ArrayList<>();

    /**
     * Maps each sub-device iotId to its gateway's DeviceData, rebuilt by loadUserDeviceList; a hit
     * means the device is tied to a gateway and cannot be moved on its own.
     */
    public Map<String, DeviceData> deviceMap = new HashMap<>();

    public RoomCreateContract.Presenter presenter;

    public RecyclerView deviceListView;
    public View createCleanBtn;
    public View createOkBtn;

    public ImageView mRoomOK;

    public LinkStatusView mLinkStatusView;

    public static final String TAG = "RoomCreate";

    /**
     * Id of the home the room is created in, read from CREATE_ROOM_HOME_ID_KEY; compared against
     * each device's home id to decide whether a move needs confirmation.
     */
    public String mHomeId;

    /**
     * Drag-to-reorder for the added section only; swiping is given no direction flags, so onSwiped
     * is empty.
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only adapter positions 1..size of the added list can be dragged; the header position
            // 0 and every not-added row get no movement flags.
            if (viewHolder == null || mAddDeviceDataList.size()<=0 || viewHolder.getAdapterPosition()<=0 || viewHolder.getAdapterPosition()>mAddDeviceDataList.size()) {
                return makeMovementFlags(0, 0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder fromViewHolder, @NonNull RecyclerView.ViewHolder toViewHolder) {
            int fromPosition = fromViewHolder.getAdapterPosition();
            int toPosition = toViewHolder.getAdapterPosition();
            // Both ends must fall inside the added section, so a drag can never carry a device
            // across into the not-added rows.
            if (mAddDeviceDataList.size()<=0 || fromPosition<=0 || fromPosition>mAddDeviceDataList.size()
                    || toPosition<=0 || toPosition>mAddDeviceDataList.size()) {
                return false;
            }
            // Shifts the item by adjacent swaps rather than one swap so the rows in between slide
            // by one; for example from 1 to 3 swaps indices (0,1) then (1,2), moving index 0 to
            // index 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition - 1;i < toPosition - 1;i++) {
                    Collections.swap(mAddDeviceDataList, i, i+1);
                }
            } else {
                for (int i = fromPosition - 1;i > toPosition - 1;i--) {
                    Collections.swap(mAddDeviceDataList, i, i-1);
                }
            }
            // Only the moved row is animated here; the full rebind waits until the drag ends in
            // onSelectedChanged.
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With fewer than two added devices there is nothing to reorder, so long-press drag is
            // switched off.
            if (mAddDeviceDataList.size() < 2) {
                return false;
            }
            return super.isLongPressDragEnabled();
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Vibrates for 70 ms when a drag or swipe state starts; on return to idle the adapter
            // is rebound with both lists so the rows reflect the reordered data.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The window drops its decor padding and spans the full width, with a height of 93% of the
        // screen anchored to the bottom; for a 2000 px tall screen that gives 1860 px.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        ALog.d(TAG, "height->" + height);

        attributes.height = (int) (height * 0.93);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        this.setContentView(R.layout.room_create_activity_layout);

        // Must be read before initView and the presenter query, since the click listeners and
        // querHomeInfo both use mHomeId.
        mHomeId = getIntent().getStringExtra(CREATE_ROOM_HOME_ID_KEY);

        initView();

        presenter = new RoomCreatePresenter();
        presenter.attachView(this);
        presenter.querHomeInfo(mHomeId);
    }

    private void initView() {

        createCleanBtn = this.findViewById(R.id.room_create_clean_btn);
        createOkBtn = this.findViewById(R.id.room_create_ok_btn);
        mLinkStatusView = this.findViewById(R.id.create_room_link_view);
        mRoomOK = this.findViewById(R.id.iv_room_ok);
        // setImageTintList exists only from API 21, so older devices keep the untinted icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRoomOK.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        createCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomCreateActivity.this.finish();
            }
        });

        createOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCreateRoom();
            }
        });

        // The error view's retry repeats the same home query as onCreate.
        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        //@formatter:off
        mLinkStatusView.setDefaultErrorView(
                R.string.component_load_error,
                R.string.component_retry,
                new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        //重试。
                        presenter.querHomeInfo(mHomeId);
                    }
                });
        //@formatter:on
        mLinkStatusView.setEnabled(false);
        deviceListView = this.findViewById(R.id.create_room_device_list);
        adapter = new RoomCreateAdapter(mAddDeviceDataList, mNotAddDeviceDataList);
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.setAdapter(adapter);

        itemTouchHelper.attachToRecyclerView(deviceListView);
        adapter.setOnItemClickListener(new RoomCreateAdapter.OnItemClickListener() {

            @Override
            public void addItemListener(View v, int position) {
                if (position > -1) {
                    // position indexes mNotAddDeviceDataList; three outcomes follow: a sub-device
                    // of a gateway from another home gets the blocking gateway dialog, a device
                    // already in another home or in a room gets the confirm dialog, and anything
                    // else is moved at once.
                    DeviceData data = mNotAddDeviceDataList.get(position);
                    if (deviceMap.get(data.getIotId()) != null && !mHomeId.equals(data.getHomeId())) {
                        showDeviceGateWayDialog(deviceMap.get(data.getIotId()), presenter.homeDataGet().getName());
                    }  else if((!TextUtils.isEmpty(data.getHomeId()) && !mHomeId.equals(data.getHomeId()))
                            || !TextUtils.isEmpty(data.getRoomId())){
                        showDeviceListDialog(position);
                    } else {
                        //这里添加子设备。
                        mNotAddDeviceDataList.remove(position);
                        mAddDeviceDataList.add(data);
                        // Reached only when the device's home id is empty or equal to mHomeId; for
                        // a gateway whose home id is empty, its sub-devices still in the not-added
                        // list follow it into the added list.
                        if (data.getNodeType().equals("GATEWAY") && !mHomeId.equals(data.getHomeId())) {
                            List<String> subDeviceIotIdList = data.getSubDeviceIotIdList();
                            if (subDeviceIotIdList != null) {
                                for (String subDeviceIotId : subDeviceIotIdList) {
                                    for (DeviceData notAddDeviceData:mNotAddDeviceDataList) {
                                        if (subDeviceIotId.equals(notAddDeviceData.getIotId())) {
                                            // Removing inside the for-each and breaking right away
                                            // keeps the iterator from advancing over a changed
                                            // list, which would throw
                                            // ConcurrentModificationException; each sub-device id
                                            // moves at most one entry.
                                            mNotAddDeviceDataList.remove(notAddDeviceData);
                                            mAddDeviceDataList.add(notAddDeviceData);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    }

                }
            }

            @Override
            public void onDeleteItem(View v, int position) {
                if (position > -1) {
                    // position indexes mAddDeviceDataList; a sub-device tied to a gateway from
                    // another home cannot be taken out alone and gets the gateway dialog with the
                    // device's home name.
                    DeviceData data = mAddDeviceDataList.get(position);
                    if (deviceMap.get(data.getIotId()) != null && !mHomeId.equals(data.getHomeId())) {
                        showDeviceGateWayDialog(deviceMap.get(data.getIotId()), data.getHomeName());
                    } else {
                        // Sub-devices are pushed to the front of the not-added list first and the
                        // gateway last, so the gateway ends up on top; subs S1, S2 under gateway G
                        // give [G, S2, S1, ...].
                        if (!mHomeId.equals(data.getHomeId()) && data.getNodeType().equals("GATEWAY")) {
                            List<String> subDeviceIotIdList = data.getSubDeviceIotIdList();
                            if (subDeviceIotIdList != null) {
                                for (String subDeviceIotId : subDeviceIotIdList) {
                                    for (DeviceData addDeviceData:mAddDeviceDataList) {
                                        if (subDeviceIotId.equals(addDeviceData.getIotId())) {
                                            mAddDeviceDataList.remove(addDeviceData);
                                            mNotAddDeviceDataList.add(0, addDeviceData);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        mAddDeviceDataList.remove(data);
                        mNotAddDeviceDataList.add(0, data);
                        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    }
                }
            }
        });
    }

    private void doCreateRoom() {
        if (adapter != null) {
            // The room name comes from the adapter; an empty name only shows a toast and sends
            // nothing.
            String roomName = adapter.getRoomName();
            if (TextUtils.isEmpty(roomName)) {
                showToast(AApplication.getInstance().getString(R.string.enter_room_name));
            } else {
                presenter.createRoom(roomName, mAddDeviceDataList);
            }
        }
    }

    @Override
    public void createRoomSuccess() {
        // Finishes first, then posts the room-update event so other screens reload their rooms.
        RoomCreateActivity.this.finish();
        ALog.d(TAG, "createRoomSuccess");
        sendRoomCreateSuccess();
    }

    @Override
    public void createRoomFail(boolean isCreate) {
        ALog.d(TAG, "createRoomFail isCreate->" + isCreate);
        // The update event is still posted when isCreate is true; the screen closes either way.
        if (isCreate) {
            sendRoomCreateSuccess();
        }
        RoomCreateActivity.this.finish();
    }

    /**
     * Posts a RoomUpdateMessage of type ROOM_UPDATE on the default EventBus; both result callbacks
     * go through here.
     */
    private void sendRoomCreateSuccess() {
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        EventBus.getDefault().post(message);
    }

    @Override
    public void loadUserDeviceList(List<DeviceData> deviceDataList) {

        // Drops entries whose category key is "Scene" when their home id differs from the user's
        // selected home id from UserHomeCachHelper; entries in that home, or null entries, are
        // kept.
        if (deviceDataList != null && deviceDataList.size()>0) {
            Iterator<DeviceData> iterator = deviceDataList.iterator();
            while (iterator.hasNext()) {
                DeviceData deviceData = iterator.next();
                if(deviceData!=null
                        && !TextUtils.equals(UserHomeCachHelper.userSelectHomeId(), deviceData.getHomeId())){
                    if(TextUtils.equals(deviceData.getCategoryKey(), "Scene")){
                        com.aliyun.iot.aep.sdk.log.ALog.i(TAG, "del iotid:"+deviceData.getIotId() + " categoryKey:"+deviceData.getCategoryKey());
                        iterator.remove();
                    }
                }
            }
        }

        mLinkStatusView.showContentView();
        // Replaces the list reference, so the click listeners and dialogs, which read the field,
        // work on the new list from here on.
        mNotAddDeviceDataList = deviceDataList;
        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
        // An empty or null list shows an empty selection and leaves deviceMap as it was.
        if (deviceDataList == null || deviceDataList.size() == 0) {
            return;
        }
        deviceMap.clear();
        // Each gateway's sub-device ids map to that gateway; if an id is listed under two
        // gateways, the one met later in the list wins.
        for (DeviceData deviceData:deviceDataList) {
            if (deviceData.getNodeType().equals("GATEWAY")) {
                List<String> subDeviceIotIdList = deviceData.getSubDeviceIotIdList();
                if (subDeviceIotIdList != null) {
                    for (String subDeviceIotId:subDeviceIotIdList) {
                        deviceMap.put(subDeviceIotId, deviceData);
                    }
                }
            }
        }
    }

    /**
     * data is the gateway that owns the tapped sub-device; its nickname is shown, or its product
     * name when there is none, together with message, a home name, in a dialog whose single button
     * only dismisses it.
     */
    private void showDeviceGateWayDialog(final DeviceData data, String message) {
        String deviceName = data.getNickName() == null ? data.getProductName() : data.getNickName();
        String tips = String.format(getResources().getString(R.string.device_network_device_delete), deviceName, message);

        LinkAlertDialog alertDialog = new LinkAlertDialog.Builder(this)
                .setType(1).setMessage(tips)
                .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                    }
                }).create();
        TextView messageView = alertDialog.getMessageView();
        messageView.setTextSize(16);
        messageView.getPaint().setFakeBoldText(true);
        // 16 dp top and 13 dp bottom padding are converted to pixels for the current screen
        // density.
        messageView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,getResources().getDisplayMetrics()));
        alertDialog.show();
    }

    /**
     * Asks before taking a device already in a room or in another home; device_move_tips1 is
     * filled with the room name, device_move_tips2 with the home name and room name.
     */
    private void showDeviceListDialog(final int position) {
        final DeviceData deviceData = mNotAddDeviceDataList.get(position);
        String tips = getResources().getString(R.string.device_move_tips1);
        String room = deviceData.getRoomName() == null ? "" : deviceData.getRoomName();
        if (!mHomeId.equals(deviceData.getHomeId())) {
            tips = getResources().getString(R.string.device_move_tips2);
            room = deviceData.getHomeName() + " " + room;
        }
        tips = String.format(tips, room);

        LinkAlertDialog alertDialog = new LinkAlertDialog.Builder(this)
                .setType(1).setMessage(tips)
                .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.component_ok), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                        // position and deviceData are captured when the dialog opens, and removing
                        // by that index assumes the not-added list has not changed while the
                        // dialog was showing.
                        mNotAddDeviceDataList.remove(position);
                        mAddDeviceDataList.add(deviceData);
                        // A gateway from another home brings its sub-devices still in the
                        // not-added list with it, as in the direct-add path.
                        if (deviceData.getNodeType().equals("GATEWAY") && !mHomeId.equals(deviceData.getHomeId())) {
                            List<String> subDeviceIotIdList = deviceData.getSubDeviceIotIdList();
                            if (subDeviceIotIdList != null) {
                                for (String subDeviceIotId : subDeviceIotIdList) {
                                    for (DeviceData notAddDeviceData:mNotAddDeviceDataList) {
                                        if (subDeviceIotId.equals(notAddDeviceData.getIotId())) {
                                            mNotAddDeviceDataList.remove(notAddDeviceData);
                                            mAddDeviceDataList.add(notAddDeviceData);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    }
                }).create();
        TextView messageView = alertDialog.getMessageView();
        messageView.setTextSize(16);
        messageView.getPaint().setFakeBoldText(true);
        messageView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,13,getResources().getDisplayMetrics()));
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the activity is torn down so its later callbacks no
        // longer reach this view.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Loading indicator tinted with the same action color as the OK icon and retry button.
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
    }

    @Override
    public void showErrorView() {
        // Shows the status view's error state, whose retry button repeats the home query.
        mLinkStatusView.showErrorView();
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String toast) {
        LinkToast.makeText(this, toast).setGravity(Gravity.CENTER).show();
    }
}
