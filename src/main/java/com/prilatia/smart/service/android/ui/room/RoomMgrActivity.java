/*
 * Lists the current home's rooms, creates a room from a name typed into an edit dialog, deletes a
 * room after a confirm dialog, and opens a room's detail page on a click. All outcomes come back
 * through one observer on the view model's room LiveData. Its success branch redraws the count and
 * the rows, and its error branch shows a toast. Create and delete first show the progress dialog
 * and set mRoomChanging. Only the next successful result then posts a RoomChangeEvent, so the
 * first load in onCreate never posts one.
 */
package com.prilatia.smart.service.android.ui.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.dialog.CommonEditDialog;
import com.prilatia.smart.service.android.event.RoomChangeEvent;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.utils.CollectionUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Room manager of the current home: lists its rooms, creates one by name, deletes one after a
 * confirmation, and opens a room's page on a click.
 */
@Route(path = RouterConstant.PAGE_ROOM_MGR)
public class RoomMgrActivity extends BaseActivity implements RoomMgrAdapter.OnRoomMgrListener,
        CommonEditDialog.OnEditConfirmListener {

    public TextView mTvRoomCount;
    public RoomMgrAdapter mRoomAdapter;
    public RoomMgrViewModel mViewModel;
    // Set by a create or delete, so that its successful reload tells the other pages once.
    public boolean mRoomChanging;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_mgr);
        setUpToolBar((Toolbar) findViewById(R.id.room_mgr_toolbar));

        mTvRoomCount = findViewById(R.id.tvRoomMgrCount);
        RecyclerView mRcView = findViewById(R.id.roomMgrRecyclerView);
        // The local is named like a field but lives only here; the adapter is kept in mRoomAdapter
        // instead.
        mRcView.setLayoutManager(new LinearLayoutManager(this));
        mRoomAdapter = new RoomMgrAdapter(this);
        mRcView.setAdapter(mRoomAdapter);

        // The activity itself is the click listener, so the click is handled by the onClick
        // override below.
        findViewById(R.id.addRoomBtn).setOnClickListener(this);

        // Scoped to this activity through ViewModelProvider, so the same view model instance is
        // returned again while the activity's ViewModelStore lives.
        mViewModel = new ViewModelProvider(this).get(RoomMgrViewModel.class);
        mViewModel.getRoomInfoLV().observe(this, new ResultObserver<List<RoomInfo>>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(@Nullable List<RoomInfo> roomInfos) {
                // Closes the dialog shown by a create or delete; on the first load no dialog is
                // showing, and dismissProgress does nothing then.
                dismissProgress();
                // For example, three rooms give the label "我的房间·3".
                mTvRoomCount.setText("我的房间·" + CollectionUtils.getSize(roomInfos));
                mRoomAdapter.setRooms(roomInfos);
                // The flag is cleared before posting, so one create or delete posts the event
                // exactly once. Reloads without the flag never post.
                if (mRoomChanging) {
                    mRoomChanging = false;
                    EventBus.getDefault().post(new RoomChangeEvent());
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissProgress();
                // Cleared on failure too, otherwise a later unrelated successful result would post
                // a RoomChangeEvent for a change that failed.
                mRoomChanging = false;
                ToastUtils.show(IoTResponseUtils.getCommonMsg(error, "操作失败, 请稍后重试"));
            }
        });
        // First load; its result arrives through the observer registered above, which is why the
        // observer has to be in place before this call.
        mViewModel.getCurHomeRooms();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addRoomBtn) {
            // Confirming the dialog calls back into onConfirm with the typed text.
            new CommonEditDialog.Builder()
                    .setTitle("添加房间")
                    .setHint("请输入房间名称")
                    .setConfirmClickListener(this)
                    .build()
                    .show(getSupportFragmentManager(), "create_room_dialog");
        }
    }

    @Override
    public void onConfirm(String content) {
        // Only a null or zero-length name is rejected; a name made only of spaces passes on to
        // createRoom.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("房间名不能为空");
            return;
        }
        // The flag is set before createRoom is called, so a result delivered at once still finds
        // it set.
        showProgress();
        mRoomChanging = true;
        mViewModel.createRoom(content);
    }

    @Override
    public void onClickRoom(RoomInfo room) {
        // A null room does nothing; the adapter only passes RoomInfo tags, so this guards direct
        // callers.
        if (room == null) return;
        // The room travels as a Parcelable extra under "extra_room_info", the key the detail page
        // must read.
        ARouter.getInstance()
                .build(RouterConstant.PAGE_ROOM_DETAIL)
                .withParcelable("extra_room_info", room)
                .navigation(this);
    }

    @Override
    public void onDeleteRoom(final RoomInfo room) {
        if (room == null) return;
        // Nothing is deleted until the positive button is pressed; the negative button has no
        // listener and starts nothing.
        new CommonDialog.Builder()
                .setTitle("确定删除房间\"" + room.getName() + "\"吗?")
                .setPositive("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as in onConfirm: progress, then the flag, then the request,
                        // so the observer's reload posts the change event.
                        showProgress();
                        mRoomChanging = true;
                        mViewModel.deleteRoom(room);
                    }
                })
                .setNegative("取消", null)
                .build()
                .show(getSupportFragmentManager(), "delete_room_dialog");
    }
}
