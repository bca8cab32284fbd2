/*
 * Android screen that edits one room of a home: it shows the devices already in the room and the
 * devices that could be added, and lets the user move devices between those two lists, reorder the
 * in-room devices by long-press drag, rename the room and save. initView reads the room and home
 * from the launching Intent, attaches a RoomDetailPresenter, binds a RoomAddDeviceAdapter to both
 * lists and asks the presenter for the room's devices. The presenter answers through the
 * IRoomDetailView callbacks (getRoomDeviceListSuccess, updateNameSuccess, updateDeviceListSuccess,
 * showErrorView and the loading and toast methods). Every user edit changes the two lists in place
 * and sets mUpdate, which decides whether save and back send a request, prompt or simply return. A
 * successful save pushes the devices into DeviceDataCenter, posts a RoomUpdateMessage on EventBus
 * and finishes with a result Intent.
 */
package com.aliyun.iot.ilop.page.device.room.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.detail.adapter.RoomAddDeviceAdapter;
import com.aliyun.iot.ilop.page.device.room.detail.presenter.RoomDetailPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.UserHomeCachHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 房间详情
 */
public class RoomDetailActivity extends BaseActivity implements IRoomDetailView {

    /**
     * Log tag used when scene devices are filtered out of the not-added list.
     */
    public static final String TAG = "RoomDetailActivity";
    public static final String CODE = "device/roomDetail";
    public RecyclerView mDeviceAdd;
    public ImageView chooseAll; //全选
    /**
     * Filled from the Intent extras in initView; its name is replaced after a successful rename
     * and its id and name are stamped onto devices on save.
     */
    public RoomData mRoomData = new RoomData();
    /**
     * Identifies the save button so mTopBar.updateItem can redraw it after its enabled state
     * changes.
     */
    public final int BARITEMTAG = 10;

    public RoomDetailPresenter mRoomDetailPresenter;
    public LinkStatusView mLinkStatusView;
    public UINavigationBar mTopBar;
    public UINavigationBar.UIBarButtonItem mBarButtonItemSave;
    public RoomAddDeviceAdapter roomAddDeviceAdapter;
    /**
     * Devices in the room, in display order; on save their iotIds are sent in exactly this order.
     * Shared by reference with the adapter and replaced wholesale in getRoomDeviceListSuccess.
     */
    public List<DeviceData> mAddDeviceDataList = new ArrayList<DeviceData>();  //房间内
    /**
     * Candidate devices not in the room; also replaced in getRoomDeviceListSuccess and extended by
     * getNotRoomDeviceListSuccess.
     */
    public List<DeviceData> mNotAddDeviceDataList = new ArrayList<DeviceData>(); //没在房间内
    public String mHomeId; //当前家庭id
    public String mHomeName;
    /**
     * Maps each sub-device iotId to the gateway DeviceData whose sub-device list contains it,
     * built from gateways in the not-added list only. A hit blocks moving that sub-device alone
     * when its home differs from this home.
     */
    public Map<String, DeviceData> deviceMap = new HashMap<String, DeviceData>();  //网关及网关下面的子设备
    /**
     * Set by every list edit and reorder; back and save use it to choose between prompting,
     * sending the device list or just returning.
     */
    public boolean mUpdate = false; //是否有修改

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.device_activity_room_detail);
        initAppBar();
        setAppBarColorWhite();
        initView();
    }

    private void initView() {
        // mHomeId is later dereferenced with equals in the click handlers, so the launching Intent
        // must carry a non-null HomeId extra.
        mRoomData.setRoomId(getIntent().getStringExtra("RoomId"));
        mRoomData.setName(getIntent().getStringExtra("RoomName"));
        mRoomData.setBackgroudImage(getIntent().getStringExtra("RoomImg"));
        mHomeId = getIntent().getStringExtra("HomeId");
        mHomeName = getIntent().getStringExtra("HomeName");
        mRoomDetailPresenter = new RoomDetailPresenter();
        mRoomDetailPresenter.attachView(this);
        mDeviceAdd = findViewById(R.id.rv_device_add);
        mLinkStatusView = findViewById(R.id.link_status_view);
        mTopBar = findViewById(R.id.top_bar);
        chooseAll = findViewById(R.id.choose_all);
        // The choose-all control is hidden on the public edition and on the "debugtest" edition;
        // otherwise it is shown and wired up.
        if (EditionUtil.isPublicEdition() || EditionUtil.getEditionDetermine().equalsIgnoreCase("debugtest")) {
            chooseAll.setVisibility(View.GONE);
        } else {
            chooseAll.setVisibility(View.VISIBLE);
            chooseAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends every candidate to the in-room list in its current order with none
                    // of the gateway or home checks the per-item add applies, then marks the
                    // screen changed.
                    mAddDeviceDataList.addAll(mNotAddDeviceDataList);
                    mNotAddDeviceDataList.clear();
                    if (roomAddDeviceAdapter != null) {
                        roomAddDeviceAdapter.notifyDataSetChanged();
                    }
                    mUpdate = true;
                }
            });
        }

        mTopBar.setTitle(mRoomData.getName());
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                // With unsaved edits the user is asked whether to save; otherwise the screen
                // returns its result at once.
                if (mUpdate) {
                    showBootomDialog();
                } else {
                    setResult();
                }
            }
        });
        //保存按钮
        mBarButtonItemSave = new UINavigationBar.UIBarButtonItem(BARITEMTAG,
                getResources().getString(R.string.component_save), false, new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                // Sends the in-room iotIds in display order; the presenter's success path ends in
                // updateDeviceListSuccess, which finishes the screen.
                if (mUpdate) {
                    List<String> list = new ArrayList<String>();
                    for (DeviceData data : mAddDeviceDataList) {
                        list.add(data.getIotId());
                    }
                    mRoomDetailPresenter.updateRoomDevice(mHomeId, mRoomData.getRoomId(), list);
                } else {
                    setResult();
                }
            }
        });

        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        // Retry repeats the initial fetch, whose answer again arrives in getRoomDeviceListSuccess
        // or showErrorView.
        mLinkStatusView.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View retryView) {
                mRoomDetailPresenter.getRoomDeviceListInfo(mHomeId, mRoomData.getRoomId());
            }
        });

        mTopBar.addItem(mBarButtonItemSave);

        //加入拖动功能
        itemTouchHelper.attachToRecyclerView(mDeviceAdd);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mDeviceAdd.setLayoutManager(mLayoutManager);
        // The adapter gets references to both lists plus the room and home, so in-place edits to
        // these lists reach it on the next notify call.
        roomAddDeviceAdapter = new RoomAddDeviceAdapter(mAddDeviceDataList, mNotAddDeviceDataList, mRoomData.getRoomId(), mHomeId,
                mRoomData.getName());
        mDeviceAdd.setAdapter(roomAddDeviceAdapter);

        roomAddDeviceAdapter.setOnItemClickListener(new RoomAddDeviceAdapter.OnItemClickListener() {
            @Override
            public void addItemListener(View view, int postition) {
                // The position indexes the not-added list, so anything past its end is ignored.
                if (postition >= mNotAddDeviceDataList.size()) {
                    return;
                }
                if (postition > -1) {
                    DeviceData data = mNotAddDeviceDataList.get(postition);
                    // A sub-device whose gateway is known and whose home differs from this home
                    // may not be added alone; a dialog names the gateway and the current home
                    // instead.
                    if (deviceMap.get(data.getIotId()) != null) {
                        //没在该家庭下，包含子设备
                        if (!mHomeId.equals(data.getHomeId())) {
                            showDeviceGateWayDialog(deviceMap.get(data.getIotId()), mHomeName);
                            return;
                        }
                    }
                    // A device bound to another home, or to another room of this home, needs
                    // confirmation in showDeviceListDialog; an unbound device, or one already
                    // bound to this room, is moved straight away.
                    if ((!TextUtils.isEmpty(data.getHomeId()) && !mHomeId.equals(data.getHomeId())) ||
                            (!TextUtils.isEmpty(data.getRoomId()) && !data.getRoomId().equals(mRoomData.getRoomId()))) {
                        showDeviceListDialog(postition);
                    } else {
                        mNotAddDeviceDataList.remove(postition);
                        mAddDeviceDataList.add(data);
                        // This branch is reached only when the device's home id is empty, because
                        // a non-empty different home goes to the dialog above. For such a gateway,
                        // each listed sub-device still in the candidates moves with it; the break
                        // after each remove keeps the for-each loop from continuing over the
                        // changed list. getNodeType must be non-null here.
                        if (data.getNodeType().equals("GATEWAY")) {
                            if (!mHomeId.equals(data.getHomeId())) {
                                List<String> list = data.getSubDeviceIotIdList();
                                if (list != null) {
                                    for (String iotid : list) {
                                        for (DeviceData deviceData : mNotAddDeviceDataList) {
                                            if (iotid.equals(deviceData.getIotId())) {
                                                mNotAddDeviceDataList.remove(deviceData);
                                                mAddDeviceDataList.add(deviceData);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                        mUpdate = true;
                    }
                }
            }

            @Override
            public void onDeleteItem(View view, int postition) {
                // Here the position indexes the in-room list.
                if (postition > -1) {
                    DeviceData data = mAddDeviceDataList.get(postition);
                    // Same sub-device guard as on add, but the dialog names the device's own home.
                    if (deviceMap.get(data.getIotId()) != null) {
                        if (!mHomeId.equals(data.getHomeId())) {  //没在该家庭下，包含子设备
                            showDeviceGateWayDialog(deviceMap.get(data.getIotId()), data.getHomeName());
                            return;
                        }
                    }
                    // A gateway from another home takes its sub-devices back to the candidates,
                    // each inserted at index 0.
                    if (!mHomeId.equals(data.getHomeId())) {  //网关下的子设备也移除
                        if (data.getNodeType().equals("GATEWAY")) {
                            List<String> list = data.getSubDeviceIotIdList();
                            if (list != null) {
                                for (String iotid : list) {
                                    for (DeviceData deviceData : mAddDeviceDataList) {
                                        if (iotid.equals(deviceData.getIotId())) {
                                            mAddDeviceDataList.remove(deviceData);
                                            mNotAddDeviceDataList.add(0, deviceData);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The device itself goes to index 0 last, so it lands above its sub-devices:
                    // with sub-devices s1, s2 the head of the list becomes g, s2, s1.
                    mAddDeviceDataList.remove(data);
                    mNotAddDeviceDataList.add(0, data);
                    roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                    mUpdate = true;
                }
            }

            @Override
            public void onRoomNameListener(View view) {
                updateRoomDialog();
            }
        });
        // Initial load; the answer arrives in getRoomDeviceListSuccess or showErrorView.
        mRoomDetailPresenter.getRoomDeviceListInfo(mHomeId, mRoomData.getRoomId());
    }

    /**
     * Returns the room name, id and change flag in a "RoomData" bundle under result code 8196 and
     * closes the screen; the caller reads the result by these keys and this code.
     */
    private void setResult() {
        Bundle bundle = new Bundle();
        bundle.putString("RoomName", mRoomData.getName());
        bundle.putString("RoomId", mRoomData.getRoomId());
        bundle.putBoolean("Update", mUpdate);
        Intent intent = new Intent().putExtra("RoomData", bundle);
        setResult(8196, intent);
        finish();
    }

    //长按拖动
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The header row, rows past the in-room devices (the candidates) and an empty room get
            // no movement flags.
            if (viewHolder == null || mAddDeviceDataList.size() <= 0 || viewHolder.getAdapterPosition() <= 0 ||
                    viewHolder.getAdapterPosition() > mAddDeviceDataList.size()) {
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With fewer than two devices there is nothing to reorder, so long-press drag is
            // turned off.
            if (mAddDeviceDataList.size() < 2) {
                return false;
            }
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A drag starts with a 70 ms vibration and the selected row's highlight.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                if (viewHolder instanceof RoomAddDeviceAdapter.RoomAddDeviceViewHolder) {
                    ((RoomAddDeviceAdapter.RoomAddDeviceViewHolder) viewHolder).onItemSelected();
                }
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // When the drag ends, the adapter is rebound to both lists so every row reflects
                // the new order.
                roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = source.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = target.getAdapterPosition();

            // Dropping onto the header or onto a candidate row is refused, so devices can never
            // cross into the not-added section by dragging.
            if (mAddDeviceDataList.size() <= 0 || fromPosition <= 0 || fromPosition > mAddDeviceDataList.size()
                    || toPosition <= 0 || toPosition > mAddDeviceDataList.size()) {
                return false;
            }

            // Adjacent swaps shift the item one step at a time; for example from 1 to 3 swaps list
            // indexes 0 and 1, then 1 and 2, moving the first device to index 2, which matches
            // adapter row 3.
            if (fromPosition < toPosition) {
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                    Collections.swap(mAddDeviceDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(mAddDeviceDataList, i, i - 1);
                }
            }
            // Adapter positions, not list indexes, are passed here, because the header row
            // occupies position 0.
            roomAddDeviceAdapter.notifyItemMoved(fromPosition, toPosition);
            mUpdate = true;
            return true;
        }

        // Swipe is never enabled by the movement flags, so this callback has nothing to do.
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the row's normal look after a drag or when the touch is released.
            if (viewHolder instanceof RoomAddDeviceAdapter.RoomAddDeviceViewHolder) {
                ((RoomAddDeviceAdapter.RoomAddDeviceViewHolder) viewHolder).onItemClear();
            }
        }
    });

    private void showBootomDialog() {
        // Three choices: save and go back (sends the in-room ids; success finishes via
        // updateDeviceListSuccess), go back without saving (the result still reports Update as
        // true because mUpdate is set) or cancel to stay.
        new LinkBottomDialog.Builder(this).setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips)).
                addItem(getResources().getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(this,
                        R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(LinkBottomDialog linkBottomDialog, String item, int position) {
                List<String> list = new ArrayList<String>();
                for (DeviceData data : mAddDeviceDataList) {
                    list.add(data.getIotId());
                }
                mRoomDetailPresenter.updateRoomDevice(mHomeId, mRoomData.getRoomId(), list);
                linkBottomDialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
            @Override
            public void onClick(LinkBottomDialog linkBottomDialog) {
                setResult();
                linkBottomDialog.dismiss();
                finish();
            }
        }).setPositiveButtonColor(getResources().getColor(R.color.color_custom_action)).setNegativeButton(getString(R.string.component_cancel),
                new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog linkBottomDialog) {
                        linkBottomDialog.dismiss();
                    }
                }).setNegativeButtonColor(ContextCompat.getColor(this, R.color.color_custom_action)).create().show();
    }

    /**
     * Names the device by nickname, or by product name when there is none, and fills both names
     * into the message; there is only an acknowledge button, so the move is not performed.
     */
    private void showDeviceGateWayDialog(DeviceData data, String homeName) {
        String deviceName;
        if (data.getNickName() == null) {
            deviceName = data.getProductName();
        } else {
            deviceName = data.getNickName();
        }
        String content = String.format(getResources().getString(R.string.device_network_device_delete), deviceName, homeName);
        LinkAlertDialog linkDeleteDialog = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(content)
                .setNegativeButton(getResources().getString(R.string.ali_sdk_openaccount_dynamic_text_iknow),
                        ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create();
        TextView messageView = linkDeleteDialog.getMessageView();
        // 16 sp bold text with 16 dp top and 13 dp bottom padding, converted to pixels for the
        // current display.
        messageView.setTextSize(16);
        messageView.getPaint().setFakeBoldText(true);
        messageView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        linkDeleteDialog.show();
    }

    /**
     * tips1 is formatted with the current room name for a device in another room of this home;
     * tips2 is formatted with the other home's name followed by the room name. A null room name
     * becomes an empty string.
     */
    private void showDeviceListDialog(final int postition) {
        final DeviceData deviceData = mNotAddDeviceDataList.get(postition);
        String msg = getResources().getString(R.string.device_move_tips1);
        String home = deviceData.getRoomName() == null ? "" : deviceData.getRoomName();
        if (!mHomeId.equals(deviceData.getHomeId())) {
            msg = getResources().getString(R.string.device_move_tips2);
            home = deviceData.getHomeName() + " " + home;
        }
        LinkAlertDialog linkDeleteDialog = new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(String.format(msg, home))
                .setNegativeButton(getResources().getString(R.string.component_cancel),
                        ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getResources().getString(R.string.component_ok),
                        ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                // On confirm the device moves exactly as in the direct add path,
                                // but here a gateway from another home also brings its sub-devices
                                // that are still candidates.
                                mNotAddDeviceDataList.remove(postition);
                                mAddDeviceDataList.add(deviceData);
                                if (deviceData.getNodeType().equals("GATEWAY")) {
                                    if (!mHomeId.equals(deviceData.getHomeId())) {  //网关下的子设备也添加
                                        List<String> list = deviceData.getSubDeviceIotIdList();
                                        if (list != null) {
                                            for (String iotid : list) {
                                                for (DeviceData data : mNotAddDeviceDataList) {
                                                    if (iotid.equals(data.getIotId())) {
                                                        mNotAddDeviceDataList.remove(data);
                                                        mAddDeviceDataList.add(data);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
                                mUpdate = true;
                            }
                        }).create();
        TextView messageView = linkDeleteDialog.getMessageView();
        messageView.setTextSize(16);
        messageView.getPaint().setFakeBoldText(true);
        messageView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
        linkDeleteDialog.show();
    }

    /**
     * Rename dialog prefilled with the current name and limited to 20 characters by the filter
     * below.
     */
    private void updateRoomDialog() {
        LinkAlertDialog inputDialog = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_roomname))
                .setInputHint("")
                .setInput(mRoomData.getName())
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel),
                        ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.component_save),
                        ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                String inputText = dialog.getInputText();
                                // An empty name shows a toast and leaves the dialog open; an
                                // unchanged name just closes it with no request.
                                if (TextUtils.isEmpty(inputText)) {
                                    LinkToast.makeText(RoomDetailActivity.this, R.string.scene_input_cannot_be_empty).setGravity(Gravity.CENTER).show();
                                } else {
                                    if (!inputText.equals(mRoomData.getName())) {
                                        // The existing background image is sent along with the new
                                        // name; the reply arrives in updateNameSuccess.
                                        mRoomDetailPresenter.updateRoom(mHomeId, mRoomData.getRoomId(), inputText, mRoomData.getBackgroudImage());
                                    }
                                    dialog.dismiss();
                                }
                            }
                        })
                .create();
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        inputDialog.getInputEt().setFilters(filters);
        inputDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same behaviour as the navigation back arrow.
        if (mUpdate) {
            showBootomDialog();
        } else {
            setResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and detaches this view so late callbacks do not reach a destroyed
        // screen.
        mRoomDetailPresenter.uninitPresenter();
        mRoomDetailPresenter.detachView();
    }

    @Override
    public void getRoomDeviceListSuccess(List<DeviceData> addList, List<DeviceData> notAddList) {
        mLinkStatusView.showContentView();
        mBarButtonItemSave.setEnable(true);
        mTopBar.updateItem(BARITEMTAG);   //跟新状态
        if (addList == null) {
            addList = new ArrayList<DeviceData>();
        }
        if (notAddList == null) {
            notAddList = new ArrayList<DeviceData>();
        }
        mAddDeviceDataList = addList;
        mNotAddDeviceDataList = notAddList;
        if (mNotAddDeviceDataList.size() > 0) {
            // Drops candidates whose category is "Scene" and whose home differs from the user's
            // selected home, read from UserHomeCachHelper rather than mHomeId; the iterator's
            // remove avoids changing the list under the loop.
            Iterator<DeviceData> iterator = mNotAddDeviceDataList.iterator();
            while (iterator.hasNext()) {
                DeviceData deviceData = iterator.next();
                if (deviceData != null
                        && !TextUtils.equals(UserHomeCachHelper.userSelectHomeId(), deviceData.getHomeId())
                        && TextUtils.equals(deviceData.getCategoryKey(), "Scene")) {
                    ALog.i(TAG, "del iotid:" + deviceData.getIotId() + " categoryKey:" + deviceData.getCategoryKey());
                    iterator.remove();
                }
            }
        }
        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
        // The gateway map is rebuilt only when candidates exist; with an empty candidate list the
        // previous mapping stays in place. A gateway g listing s1 and s2 yields s1 to g and s2 to
        // g.
        if (mNotAddDeviceDataList.size() != 0) {//没有添加的设备
            deviceMap.clear();
            for (DeviceData data : mNotAddDeviceDataList) {
                if (data != null && "GATEWAY".equals(data.getNodeType())) {
                    List<String> list = data.getSubDeviceIotIdList();
                    if (list != null) {
                        for (String iotid : list) {
                            deviceMap.put(iotid, data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateNameSuccess(String name) {
        mRoomData.setName(name);
        roomAddDeviceAdapter.notifyDataName(name);
        mTopBar.setTitle(name);
        
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        message.setHomeId(mHomeId);
        EventBus.getDefault().post(message);
    }

    @Override
    public void updateDeviceListSuccess() {
        // Stamps the room id and name onto every in-room device before handing the list to
        // DeviceDataCenter and posting DEVICE_UPDATE.
        if (mAddDeviceDataList != null && mAddDeviceDataList.size() > 0) {
            for (DeviceData data : mAddDeviceDataList) {
                data.setRoomName(mRoomData.getName());
                data.setRoomId(mRoomData.getRoomId());
            }
        }
        DeviceDataCenter.getDeviceDataCenter().addDeviceList(mAddDeviceDataList, false,mRoomData.getRoomId());
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.DEVICE_UPDATE);
        message.setHomeId(mHomeId);
        EventBus.getDefault().post(message);
        // setResult runs while mUpdate is still true, so the result reports the change; the flag
        // is cleared only afterwards.
        setResult();
        mUpdate = false;
        finish();
    }

    @Override
    public void showLoading() {
        // Full-screen loading indicator in the action colour, removed by hideLoading.
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {
        mLinkStatusView.showErrorView();
        // Save is disabled while the error view is shown, so a list that never loaded cannot be
        // saved.
        mBarButtonItemSave.setEnable(false);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).setGravity(Gravity.CENTER).show();
    }

    @Override
    public void getNotRoomDeviceListSuccess(long requestId, List<DeviceData> list) {
        if (list != null && list.size() != 0) {
            mNotAddDeviceDataList.addAll(list);
        }
        if (mNotAddDeviceDataList == null) {
            mNotAddDeviceDataList = new ArrayList<DeviceData>();
        }
        roomAddDeviceAdapter.notifyData(mAddDeviceDataList, mNotAddDeviceDataList);
    }

}
