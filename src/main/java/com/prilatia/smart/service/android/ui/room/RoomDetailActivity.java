/*
 * Shows one room, passed in the intent as a RoomInfo under "extra_room_info", together with its
 * devices, and lets the user rename the room or add devices. RoomDetailViewModel supplies two
 * LiveData streams: the room's devices, which fill the list and the count line, and the devices
 * outside the room, which open ChooseDeviceDialog. Picking a device in that dialog calls back into
 * onChoose, which asks the view model to add it. Renaming goes through CommonEditDialog and
 * returns through onConfirm. The screen shows a progress indicator before each request, and the
 * observers dismiss it.
 */
package com.prilatia.smart.service.android.ui.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dialog.CommonEditDialog;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.List;

@Route(path = "/page/room/detail")
public class RoomDetailActivity extends BaseActivity implements ChooseDeviceDialog.OnDeviceChooseListener,
        CommonEditDialog.OnEditConfirmListener {

    public RoomInfo mRoomInfo;
    public TextView mTvRoomName;
    public TextView mTvRoomDeviceDesc;
    public RoomDeviceAdapter mDeviceAdapter;

    public RoomDetailViewModel mViewModel;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_detail);
        setUpToolBar((Toolbar) findViewById(R.id.room_detail_toolbar));

        // Without room info the activity finishes and shows a toast. The early return keeps every
        // later step from reading a null mRoomInfo.
        mRoomInfo = getIntent().getParcelableExtra("extra_room_info");
        if (mRoomInfo == null) {
            finish();
            ToastUtils.show("获取房间信息失败, 请稍后重试");
            return;
        }

        mTvRoomName = findViewById(R.id.tvRoomName);
        mTvRoomName.setText(mRoomInfo.getName());

        mTvRoomDeviceDesc = findViewById(R.id.tvRoomDeviceDesc);
        // The count line starts at zero and is replaced when the first device list arrives.
        mTvRoomDeviceDesc.setText(mRoomInfo.getName() + "· 0个设备");

        RecyclerView mRcView = findViewById(R.id.roomDeviceRecycleView);
        mRcView.setLayoutManager(new LinearLayoutManager(this));
        mDeviceAdapter = new RoomDeviceAdapter();
        mRcView.setAdapter(mDeviceAdapter);

        // Both clicks are sent to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.layoutEditRoomName).setOnClickListener(this);
        findViewById(R.id.addRoomDeviceBtn).setOnClickListener(this);

        mViewModel = new ViewModelProvider(this).get(RoomDetailViewModel.class);
        mViewModel.getRoomDevicesLV().observe(this, new Observer<List<HomeDevice>>() {
            @Override
            public void onChanged(List<HomeDevice> devices) {
                // Progress is dismissed first, so it also disappears when the activity has no room
                // info.
                dismissProgress();
                if (mRoomInfo == null) {
                    return;
                }
                // The count line joins the room name with the list size. A room named Kitchen with
                // 3 devices reads "Kitchen· 3个设备".
                mTvRoomDeviceDesc.setText(mRoomInfo.getName() + "· " + ListUtils.getSize(devices) + "个设备");
                mDeviceAdapter.setDevices(devices);
            }
        });
        mViewModel.getRoomExcludeDevicesLV().observe(this, new Observer<List<HomeDevice>>() {
            @Override
            public void onChanged(List<HomeDevice> devices) {
                dismissProgress();
                // A null or empty list of devices outside the room shows a toast instead of an
                // empty picker.
                if (devices == null || devices.isEmpty()) {
                    ToastUtils.show("未找到更多设备");
                    return;
                }

                ChooseDeviceDialog.Builder builder = new ChooseDeviceDialog.Builder()
                        .setDeviceList(devices)
                        .setListener(RoomDetailActivity.this);
                builder.build().show(getSupportFragmentManager(), "choose_device_dialog");
            }
        });

        mViewModel.getRoomDevice(mRoomInfo.getRoomId());
    }

    @Override
    public void onChoose(HomeDevice item) {
        // A null item, view model or room ends the call before the progress indicator is shown.
        if (item == null || mViewModel == null || mRoomInfo == null) {
            return;
        }
        showProgress();
        mViewModel.addDevice(mRoomInfo.getRoomId(), item);
    }

    @Override
    public void onClick(View v) {
        if (mRoomInfo == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.layoutEditRoomName) {
            handEditRoomName();
        } else if (id == R.id.addRoomDeviceBtn) {
            if (mViewModel != null) {
                // Progress is shown here and dismissed in the excluded-devices observer, which
                // opens the picker.
                showProgress();
                mViewModel.getRoomExcludeDevice(mRoomInfo.getRoomId());
            }
        }
    }

    public final void handEditRoomName() {
        if (mRoomInfo == null) {
            return;
        }

        // The edit dialog is prefilled with the current name and reports back to onConfirm.
        CommonEditDialog.Builder builder = new CommonEditDialog.Builder()
                .setTitle("修改房间名称")
                .setContent(mRoomInfo.getName())
                .setConfirmClickListener(this);
        builder.build().show(getSupportFragmentManager(), "update_room_dialog");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onConfirm(String content) {
        // An empty name is rejected with a toast before any state changes.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("房间名不能为空");
            return;
        }
        if (mRoomInfo == null || mViewModel == null) {
            return;
        }
        // The local model and both text views are updated before the view model request is sent.
        // The device count is reread from the current LiveData value.
        mRoomInfo.setName(content);
        mTvRoomDeviceDesc.setText(content + "· " + ListUtils.getSize(mViewModel.getRoomDevicesLV().getValue()) + "个设备");
        mTvRoomName.setText(content);
        mViewModel.updateRoomName(mRoomInfo, content);
    }

}
