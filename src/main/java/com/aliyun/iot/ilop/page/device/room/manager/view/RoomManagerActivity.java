/*
 * Shows a home's rooms in a list and lets the user add a room, delete one, open its detail screen,
 * or drag rooms into a new order. The presenter receives this activity through attachView, and the
 * IRoomManagerView methods below update roomDataList, the adapter and the top-bar button from its
 * results. roomDataList is shared by the adapter callbacks, the drag helper and those view
 * methods. isEdit switches the single bar button between entering sort mode and saving the order.
 * isMove records whether a drag happened since sort mode began.
 */
package com.aliyun.iot.ilop.page.device.room.manager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.manager.adapter.RoomManagerAdapter;
import com.aliyun.iot.ilop.page.device.room.manager.presenter.RoomManagerPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.modules.api.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomManagerActivity extends BaseActivity implements IRoomManagerView {

    public static final String CODE = "device/roomManager";

    /**
     * Request code given to Router when opening room details; onActivityResult only handles
     * results that carry this code.
     */
    public static final int ROOM_DETAIL_QEQUEST = 0x2005;   //请求RoomDetailActivity
    /**
     * Result code both expected back from the detail screen and always returned to this screen's
     * caller by setResult().
     */
    public static final int UPDATE_ROOM_SUCCESS = 0x2004;  //修改房间信息成功

    /**
     * bar按钮标签
     */
    public final int BARITEMTAG = 10;

    public RoomManagerPresenter mRoomManagerPresenter;

    public UINavigationBar mTopBar;
    public LinkStatusView mLinkStatusView;
    public RecyclerView mRoomRecycle;                //房间布局

    /**
     * While true, long-press drag is allowed, item taps do not open details and the bar button
     * runs mSaveAction.
     */
    public boolean isEdit = false;   //是不是排序管理
    public RoomManagerAdapter roomManagerAdapter;
    /**
     * showRoomList replaces this reference, so adapter calls, drags and deletes all act on the
     * latest list handed in.
     */
    public List<RoomData> roomDataList = new ArrayList<>();

    public String mHomeId, mHomeName;   //家庭id，家庭名称
    /**
     * Set once the detail screen reports Update=true; it decides which result setResult() sends
     * back.
     */
    public boolean mUpdate = false;     //是有更新名称或者图片

    public UINavigationBar.UIBarButtonItem mBarButtonItemEdit;//管理按钮

    public UIBarItem.Action mSaveAction;   //保存排序
    public UIBarItem.Action mEditAction;   //排序管理

    /**
     * The add-room tap shows a toast instead of the name dialog once the list holds this many
     * rooms.
     */
    public final int ROOM_MAX_NUM = 20;

    /**
     * Set by onMove and cleared by sortRoomSuccess; it decides whether pressing Done sends the new
     * order to the presenter or only leaves sort mode locally.
     */
    public boolean isMove = false;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_activity_room_manager);
        initAppBar();
        setAppBarColorWhite();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消presenter
        mRoomManagerPresenter.detachView();
        // The presenter is detached and released after super.onDestroy, so results arriving later
        // no longer reach this destroyed view.
        mRoomManagerPresenter.uninitPresenter();
    }

    private void initView() {
        // mHomeId is passed to every presenter call below; a missing extra leaves it null.
        mHomeId = getIntent().getStringExtra("HomeId");
        mHomeName = getIntent().getStringExtra("HomeName");

        // The presenter must be attached before getRoomListInfo runs at the end of this method, so
        // its results have a view to reach.
        mRoomManagerPresenter = new RoomManagerPresenter();
        mRoomManagerPresenter.attachView(this);

        mTopBar = (UINavigationBar) findViewById(R.id.top_bar);
        mLinkStatusView = findViewById(R.id.link_status_view);
        mRoomRecycle = findViewById(R.id.device_room_manager_rv);

        mTopBar.setTitle(R.string.device_home_room_management);

        // With a drag made, sortList sends the order and sort mode stays on until sortRoomSuccess
        // runs; with no drag, sortRoomSuccess is called directly to leave sort mode, which still
        // posts an update event.
        mSaveAction = new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                //保存排序，变成管理
                if (isEdit) {
                    if (isMove) {
                        sortList();
                    } else {
                        sortRoomSuccess();
                    }
                }
            }
        };
        // Enters sort mode by swapping the button title and action to the save variant, then tells
        // the adapter to show its edit state.
        mEditAction = new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                //排序管理，变成保存排序
                if (!isEdit) {
                    isEdit = true;
                    mBarButtonItemEdit.setTitle(getResources().getString(R.string.account_complete));
                    mBarButtonItemEdit.setAction(mSaveAction);
                    mTopBar.updateItem(BARITEMTAG);
                    roomManagerAdapter.setEditStatus(isEdit);
                }
            }
        };
        // The button begins with mEditAction; each action swaps the other one in, so the single
        // button toggles between the two modes.
        mBarButtonItemEdit = new UINavigationBar.UIBarButtonItem(BARITEMTAG,
                getResources().getString(R.string.home_group_edit), false, mEditAction);
        mTopBar.addItem(mBarButtonItemEdit);

        //返回
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View v) {
                // Back navigation goes through the same result path as the hardware back key in
                // onBackPressed.
                setResult();
            }
        });

        mLinkStatusView.setErrorRetryTint(ContextCompat.getColor(
                RoomManagerActivity.this, R.color.color_custom_action));
        mLinkStatusView.setDefaultErrorView(
                R.string.component_load_error,
                R.string.component_retry,
                new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        // Retry reloads the rooms for the same home.
                        mRoomManagerPresenter.getRoomListInfo(mHomeId);
                    }
                });

        //房间管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //滑动
                return true;
            }
        };
        mRoomRecycle.setLayoutManager(linearLayoutManager);
        // The adapter starts with isEdit false and the initially empty list; it gets later lists
        // through notifyData.
        roomManagerAdapter = new RoomManagerAdapter(isEdit, roomDataList);
        mRoomRecycle.setAdapter(roomManagerAdapter);
        //房间管理和排序
        roomManagerAdapter.setOnRoomManagerClick(new RoomManagerAdapter.OnRoomManagerClick() {
            @Override
            public void onDeleteRoomClick(View view, int position) {
                //删除
                if (position > -1) {
                    // A position of -1 is ignored, so a tap on a row that is no longer bound does
                    // nothing.
                    showDeleteDialog(roomDataList.get(position).getRoomId());
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                //跳转房间详情
                if (position > -1 && !isEdit) {
                    RoomModel mRoomModel = roomDataList.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("RoomName",
                            mRoomModel.getName());
                    bundle.putString("RoomImg",
                            mRoomModel.getBackgroudImage());
                    bundle.putString("RoomId",
                            mRoomModel.getRoomId());
                    bundle.putString("HomeId", mHomeId);
                    bundle.putString("HomeName", mHomeName);
                    // The detail screen's answer comes back in onActivityResult under
                    // ROOM_DETAIL_QEQUEST.
                    Router.getInstance().toUrlForResult(RoomManagerActivity.this, "ilop://get_room_details", ROOM_DETAIL_QEQUEST, bundle);
                }
            }
        });
        //添加房间
        roomManagerAdapter.setOnRoomCreateClick(new RoomManagerAdapter.OnRoomCreateClick() {
            @Override
            public void onAddRoomClick(View v) {
                //添加房间
                if (v.getId() == R.id.device_add_room_tv) {
                    // For example, with 20 rooms already listed, the toast is shown and no dialog
                    // opens.
                    if (roomDataList.size() >= ROOM_MAX_NUM) {
                        showToast(getResources().getString(R.string.device_room_up));
                    } else {
                        showSaveRoomDialog();
                    }
                }
            }
        });

        // Attaches the drag callbacks defined in getRecycleTouchHelper to the list.
        getRecycleTouchHelper().attachToRecyclerView(mRoomRecycle);

        // Initial load of the home's rooms; the list and status view update when showRoomList or
        // showErrorView are called.
        mRoomManagerPresenter.getRoomListInfo(mHomeId);
    }

    /**
     * Both branches return UPDATE_ROOM_SUCCESS; only when no detail screen reported Update=true is
     * a "RoomData" bundle with the current room count "RoomCnt" attached. The activity then
     * finishes.
     */
    private void setResult() {
        if (mUpdate) {
            setResult(UPDATE_ROOM_SUCCESS);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomCnt", roomDataList.size());
            setResult(UPDATE_ROOM_SUCCESS, new Intent().putExtra("RoomData", bundle));
        }
        finish();
    }

    //删除房间
    private void showDeleteDialog(final String roomId) {
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getResources().getString(R.string.device_comfirm_delete));
        LinkAlertDialog dialog = builder.setNegativeButton(getResources().getString(R.string.component_cancel),
                ContextCompat.getColor(this, R.color.color_custom_action),
                new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.component_ok),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                // Only the request is sent here; the row leaves the list when
                                // deleteRoomInfo is called with this id.
                                mRoomManagerPresenter.deleteRoom(mHomeId, roomId);
                            }
                        }).create();
        dialog.show();
    }

    //添加房间
    private void showSaveRoomDialog() {
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(RoomManagerActivity.this)
                .setTitle(getResources().getString(R.string.device_roomname))
                .setInputHint("")
                .setType(2);
        LinkAlertDialog dialog = builder
                .setNegativeButton(getResources().getString(R.string.component_cancel),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.component_save),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                String roomName = dialog.getInputText();
                                // An empty name keeps the dialog open and shows a toast; only a
                                // non-empty name dismisses it and requests creation.
                                if (TextUtils.isEmpty(roomName)) {
                                    //房间名字不能为空
                                    LinkToast.makeText(
                                            RoomManagerActivity.this,
                                            R.string.scene_input_cannot_be_empty)
                                            .setGravity(Gravity.CENTER)
                                            .show();
                                } else {
                                    dialog.dismiss();
                                    //创建房间
                                    mRoomManagerPresenter.createRoom(mHomeId, roomName);
                                }
                            }
                        })
                .create();
        //限制输入字数20字
        int maxLength = 20;
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        // The input filter caps the typed name at maxLength characters.
        dialog.getInputEt().setFilters(filters);
        dialog.show();
    }

    //编辑状态下长按拖动排序
    private ItemTouchHelper getRecycleTouchHelper() {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging needs at least two rooms and sort mode; with one room there is nothing
                // to reorder.
                if (roomDataList.size() < 2) {
                    return false;
                }

                return isEdit;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                //最后一项（添加房间）不能拖动
                if (viewHolder.getAdapterPosition() == roomDataList.size()) {
                    return makeMovementFlags(0, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves the room by swapping neighbours one step at a time, which shifts the rows
                // in between. For example, [A,B,C] dragged from 0 to 2 swaps (0,1) and then (1,2),
                // giving [B,C,A]. A target on the add-room row at position 3 is clamped to 2
                // first.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    if (toPosition >= roomDataList.size()) {
                        toPosition = roomDataList.size() - 1;
                    }
                    for (int i = fromPosition; i < toPosition; i++) {
                        //非最后一个元素
                        if (i + 1 < roomDataList.size()) {
                            Collections.swap(roomDataList, i, i + 1);
                        }
                    }
                } else {
                    // Moving up reverses the walk: [A,B,C] from 2 to 0 swaps (2,1) and then (1,0),
                    // giving [C,A,B].
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(roomDataList, i, i - 1);
                    }
                }

                // The clamped toPosition is used, so the adapter never moves a room onto the
                // add-room row.
                roomManagerAdapter.notifyItemMoved(fromPosition, toPosition);

                // Marks that the order changed, so the next Done press calls sortList.
                isMove = true;

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Restores the row's look through onItemClear once the drag or its animation ends.
                if (viewHolder instanceof RoomManagerAdapter.RoomManagerViewHolder) {
                    RoomManagerAdapter.RoomManagerViewHolder holder = (RoomManagerAdapter.RoomManagerViewHolder) viewHolder;
                    holder.onItemClear();
                }
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // A short 70 ms vibration signals that a drag has started. Returning to idle
                // rebinds the whole list with the order it now holds.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    roomManagerAdapter.notifyData(roomDataList);
                }

                // On the idle call the holder is null, so instanceof fails and onItemSelected runs
                // only when a row is picked up.
                if (viewHolder instanceof RoomManagerAdapter.RoomManagerViewHolder) {
                    RoomManagerAdapter.RoomManagerViewHolder holder = (RoomManagerAdapter.RoomManagerViewHolder) viewHolder;
                    holder.onItemSelected();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results from the room detail screen are handled; any other result is
        // ignored.
        if (requestCode == ROOM_DETAIL_QEQUEST && resultCode == UPDATE_ROOM_SUCCESS) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("RoomData");
                if (bundle != null) {
                    String roomId = bundle.getString("RoomId");
                    String roomName = bundle.getString("RoomName");
                    //只更新本地房间名称
                    if (!bundle.getBoolean("Update")) {
                        for (RoomData roomData : roomDataList) {
                            if (roomData.getRoomId().equals(roomId)) {
                                roomData.setName(roomName);
                                break;
                            }
                        }
                        roomManagerAdapter.notifyData(roomDataList);
                    } else {
                        //房间更新，需要更新房间列表
                        mUpdate = true;

                        mRoomManagerPresenter.getRoomListInfo(mHomeId);
                    }
                }
            }
        }
    }

    /*******************     View接口实现      ***********************/

    @Override
    public void showRoomList(List<RoomData> roomList) {
        // A null list is ignored, leaving the current rows and status view unchanged.
        if (roomList != null) {
            roomDataList = roomList;
            //更新房间列表
            roomManagerAdapter.notifyData(roomDataList);

            // The edit button is enabled only when there is at least one room to sort.
            if (roomDataList.size() == 0) {
                mBarButtonItemEdit.setEnable(false);
            } else {
                mBarButtonItemEdit.setEnable(true);
            }
            mTopBar.updateItem(BARITEMTAG);

            mLinkStatusView.showContentView();
        }
    }

    @Override
    public void addRoomInfo(RoomData roomInfo) {
        // The new room is appended after the existing rooms, just before the add-room row.
        roomDataList.add(roomInfo);
        roomManagerAdapter.notifyData(roomDataList);

        //更新
        RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
        roomUpdateMessage.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        roomUpdateMessage.setHomeId(mHomeId);

        // Other EventBus subscribers learn that this home's rooms changed.
        EventBus.getDefault().post(roomUpdateMessage);

        // The list now holds at least one room, so sorting is enabled.
        mBarButtonItemEdit.setEnable(true);
        mTopBar.updateItem(BARITEMTAG);
    }

    @Override
    public void deleteRoomInfo(String roomId) {
        //删除房间
        for (RoomData res : roomDataList) {
            if (res.getRoomId().equals(roomId)) {
                roomDataList.remove(res);
                break;
            }
        }
        roomManagerAdapter.notifyData(roomDataList);

        //通知房间删除成功
        RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
        roomUpdateMessage.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        roomUpdateMessage.setHomeId(mHomeId);

        EventBus.getDefault().post(roomUpdateMessage);
    }

    @Override
    public void sortRoomSuccess() {
        // Leaves sort mode: both flags are reset, the bar button goes back to the edit title and
        // action, and the adapter drops its edit state.
        isEdit = false;
        isMove = false;
        mBarButtonItemEdit.setTitle(getResources().getString(R.string.home_group_edit));
        mBarButtonItemEdit.setAction(mEditAction);
        mTopBar.updateItem(BARITEMTAG);

        roomManagerAdapter.setEditStatus(isEdit);

        //通知房间排序更新
        RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
        roomUpdateMessage.setType(RoomUpdateMessage.TYPE.ROOM_UPDATE);
        roomUpdateMessage.setHomeId(mHomeId);

        EventBus.getDefault().post(roomUpdateMessage);

        // The enabled state is decided again from the current list size after leaving sort mode.
        if (roomDataList.size() == 0) {
            mBarButtonItemEdit.setEnable(false);
        } else {
            mBarButtonItemEdit.setEnable(true);
        }
        mTopBar.updateItem(BARITEMTAG);
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(RoomManagerActivity.this, msg)
                .setGravity(Gravity.CENTER)
                .show();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(RoomManagerActivity.this,
                ContextCompat.getColor(RoomManagerActivity.this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(RoomManagerActivity.this, true);
    }

    @Override
    public void showErrorView() {
        // Sorting is disabled while the error view is shown; showRoomList enables it again after a
        // successful reload.
        mBarButtonItemEdit.setEnable(false);
        mTopBar.updateItem(BARITEMTAG);

        mLinkStatusView.showErrorView();
    }

    /**
     * Collects the room ids in their current on-screen order for the presenter; sort mode stays on
     * until sortRoomSuccess is called.
     */
    private void sortList() {
        List<String> lists = new ArrayList<>();

        for (int i = 0; i < roomDataList.size(); i++) {
            lists.add(roomDataList.get(i).getRoomId());
        }

        mRoomManagerPresenter.sortRoom(mHomeId, lists);
    }

    @Override
    public void onBackPressed() {
        setResult();
    }
}
