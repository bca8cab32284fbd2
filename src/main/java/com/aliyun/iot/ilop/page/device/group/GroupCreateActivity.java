/*
 * Runs a bottom-sheet screen where the user picks devices for a new group, names the group and
 * orders the devices already added. onCreate builds a GroupCreatePresenter from intent extras, and
 * initView lists presenter.getData() in a DeviceAdapter under a header that holds the name field,
 * an added/total counter and a select-all toggle. Tapping a row or select-all goes through
 * addDevice or addDeviceAll. These refuse plain Bluetooth devices, start a connection to
 * unreachable mesh nodes, then run each device through queryComboThenAdd before the presenter adds
 * it. updateDevices rebuilds the list and counter from the presenter's data. Saving, from the OK
 * button or the exit dialog, ends in saveSuccess, which posts an UpdateGroupMessage on EventBus
 * and closes the screen.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.UpdateGroupMessage;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupCreateActivity extends BaseActivity implements GroupCreateContract.View, View.OnClickListener {

    public static final String TAG = "GroupCreateActivity";

    public static final String CODE = "device/groupCreate";
    public String groupId;
    public String homeId;
    public EditText groupNameTv;
    public RecyclerView recyclerView;
    public RefreshRecycleViewLayout refreshLayout;
    public View mDragView;

    public TextView mTvPrecent;
    public LinearLayout mCheckBoxContainer;
    public ImageView mCheckImg;
    /**
     * Set from the added count in updateDevices. It decides whether the select-all control adds or
     * removes devices.
     */
    public boolean mSelectedAll = false;

    public DeviceAdapter deviceAdapter;
    public GroupCreateContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow(); //获取窗口
        View decorView = window.getDecorView(); //获得根视图
        decorView.setPadding(0, 0, 0, 0); //边框宽度为0
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取窗口的参数
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度：填充父容器
        // Sets the window to 93% of the display height, pinned to the bottom. For a 2000 px
        // display that is (int)(2000 × 0.93) = 1860 px.
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.93); // 高度：显示为对话框模式
        lp.gravity = Gravity.BOTTOM; // 垂直居底部
        window.setAttributes(lp); //更改窗口参数

        String groupName = getIntent().getStringExtra("pname");
        groupId = getIntent().getStringExtra("groupId");
        homeId = getIntent().getStringExtra("homeId");
        String pk = getIntent().getStringExtra("pk");

        // Fills the device_group_suffix format string with the pname extra to make the starting
        // group name.
        groupName = String.format(AApplication.getInstance().getResources().getString(R.string.device_group_suffix), groupName);
        // The presenter must exist before initView (called at the end of onCreate), because the
        // adapter is built from presenter.getData().
        presenter = new GroupCreatePresenter(this, homeId, groupId, groupName, pk);
        presenter.setActivity(this);
        setContentView(R.layout.device_group_create);

        initAppBar();
        setAppBarColorWhite();
        refreshLayout = findViewById(R.id.refresh_layout);
        FrameLayout.LayoutParams listLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView = refreshLayout.getRecyclerView();
        recyclerView.setLayoutParams(listLayout);

        // Turns off pull-to-refresh; the refresh layout is only used as the list container here.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        refreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        ImageView cancle = findViewById(R.id.iv_cancle);
        ImageView ok = findViewById(R.id.iv_ok);

        //最低支持5.0(21)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ok.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        initView();
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(this, R.layout.device_add_device_group_item, presenter.getData());
        refreshLayout.setAdapter(deviceAdapter);


        View headView = LayoutInflater.from(this)
                .inflate(R.layout.device_group_create_header, new LinearLayout(this), false);

        groupNameTv = headView.findViewById(R.id.ed_device_group_name);
        mDragView = headView.findViewById(R.id.view_drag);
        mTvPrecent = headView.findViewById(R.id.tv_percent);
        mCheckBoxContainer = headView.findViewById(R.id.check_box_container);
        mCheckImg = headView.findViewById(R.id.check_box_img);

        // The image's enabled state shows whether all devices are selected. It starts off, and
        // updateDevices keeps it in step with mSelectedAll.
        mCheckImg.setEnabled(false);

        mCheckBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceAdapter == null) {
                    return;
                }
                addDeviceAll();
            }
        });

        groupNameTv.setText(presenter.getGroupName());
        // Puts the cursor at the end of the prefilled name, capped at 60. A 75-character name puts
        // the cursor at 60.
        if (!TextUtils.isEmpty(presenter.getGroupName()) && presenter.getGroupName().length() != 0) {
            int strFont = presenter.getGroupName().length();
            if (strFont > 60) {
                strFont = 60;
            }
            groupNameTv.setSelection(strFont);
        }
        groupNameTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The drag view gets the darker color while the name field has focus and the
                    // lighter one when focus leaves.
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_666666));
                } else {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_1A666666));
                }
            }
        });
        // Adds one header row. From here on, adapter positions are one ahead of data indexes,
        // which is why getMovementFlags subtracts getHeaderLayoutCount().
        deviceAdapter.addHeaderView(headView);
        refreshLayout.setEnableLoadMore(false);
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the given position directly as an index into the adapter's data. Tapping a
                // row adds its device, or removes it if it is already added.
                GroupDeviceItem item = deviceAdapter.getData().get(position);
                addDevice(item);
            }
        });

        DraggableController draggableController = deviceAdapter.getDraggableController();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // A null item (for example the header row at index -1), a missing item.t, or a
                // device not yet added gets no movement flags, so it cannot be dragged.
                GroupDeviceItem item = deviceAdapter.getItem(viewHolder.getAdapterPosition() - deviceAdapter.getHeaderLayoutCount());
                if (item == null) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
                if(item.t == null || !item.t.isAdded ){
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }

                // Up/down dragging is allowed only when the presenter reports more than one added
                // device. With exactly one added, the flags stay 0.
                if (presenter.getAddDeviceCount() > 1) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);

            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swipe is reported as enabled, but getMovementFlags always passes 0 for swipe
                // directions, so no row can be swiped away.
                return true;
            }

        };
        draggableController.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source,
                                         int from,
                                         RecyclerView.ViewHolder target,
                                         int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });

        // The helper is attached to the list and then handed to enableDragItem, so that touching
        // the iv_sort handle can start a drag through it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // 开启长按拖动
        draggableController.enableSwipeItem();
        draggableController.enableDragItem(itemTouchHelper);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_cancle) {
            showExitDialog();
        } else if (view.getId() == R.id.iv_ok) {

            // Rejects an empty name before storing it. After the name is stored, the value the
            // presenter returns is checked again before saving.
            if(TextUtils.isEmpty(groupNameTv.getText())){
                showToast(AApplication.getInstance().getString(R.string.scene_input_cannot_be_empty));
                return;
            }

            presenter.setGroupName(groupNameTv.getText().toString());
            if (TextUtils.isEmpty(presenter.getGroupName())) {
                showToast(AApplication.getInstance().getString(R.string.scene_input_cannot_be_empty));
                return;
            }

            presenter.save();

        }
    }

    /**
     * 添加/删除设备到群组
     *
     * @param itemData
     */
    public void addDevice(GroupDeviceItem itemData) {
        // Works as a toggle: an added device is removed by its iotId, and any other device goes
        // through the add checks.
        if (itemData.t.isAdded) {
            String iotId = itemData.t.getIotId();
            presenter.removeAddedDevice(iotId);
        } else {

            // A device with net type NET_BT and a protocol other than ble-mesh only gets a toast
            // and is not added.
            if (itemData.t.getNetType().equals("NET_BT") && !"ble-mesh".equals(itemData.t.getProtocol())) {
                showToast(AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use));
            } else {
                // An unreachable mesh node gets a connection started, but the add query below runs
                // without waiting for it.
                if ("ble-mesh".equals(itemData.t.getProtocol())
                        && !TgMeshHelper.isMeshNodeReachable(itemData.t.getIotId())) {
                    TgMeshHelper.connect(itemData.t.getIotId());
                }

            queryComboThenAdd(itemData.t.getIotId());

            }
        }

    }

    /**
     * Both callbacks move their work onto the UI thread. A failed query still adds the device. On
     * success, type 1 shows the Wi-Fi settings alert for the returned iotId, type 2 shows a toast,
     * and these two do not add the device. Any other type adds the device under the iotId that was
     * asked for.
     */
    private void queryComboThenAdd(String deviceIotId) {
        CombloAndBleQuerUtils.getInstance().querDeviceIsComble(deviceIotId, new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
            @Override
            public void querFail() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.addDevice(deviceIotId);
                    }
                });
            }

            @Override
            public void querSuccess(int type,String iotId) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(GroupCreateActivity.this, iotId);
                        } else if (type == 2) {
                            showToast(AApplication.getInstance().getString(R.string.TheCurrentDevice));
                        } else {
                            presenter.addDevice(deviceIotId);
                        }
                    }
                });
            }
        });
    }

    /***
     * 全部添加/移除
     */
    public void addDeviceAll() {
        List<GroupDeviceItem> data = deviceAdapter.getData();

        // When every device is already added, the control removes them all. Otherwise it adds the
        // ones that are missing.
        if (mSelectedAll) {
            presenter.removeAllAddedDevice();
        } else {

            // The first pass shows one toast for each plain Bluetooth device not yet added, and
            // starts connections to unreachable mesh nodes among them.
            for (GroupDeviceItem item : data) {
                if (!item.t.isAdded) {
                    if (item.t.getNetType().equals("NET_BT") && !"ble-mesh".equals(item.t.getProtocol())) {
                        showToast(AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use));
                    } else {
                        if ("ble-mesh".equals(item.t.getProtocol())
                                && !TgMeshHelper.isMeshNodeReachable(item.t.getIotId())) {
                            TgMeshHelper.connect(item.t.getIotId());
                        }
                    }
                }
            }
            if (data.size() <= 0) {
                return;
            }
            // Each device not yet added is queried, and its own result decides whether it is
            // added.
            for (GroupDeviceItem item : data) {
                // Skips devices already added and the plain Bluetooth ones refused above.
                if (item.t.isAdded || (item.t.getNetType().equals("NET_BT") && !"ble-mesh".equals(item.t.getProtocol()))) {
                    continue;
                }
                queryComboThenAdd(item.t.getIotId());
            }

        }

    }

    /**
     * Offers three choices: save and go back, go back without saving (finish), or cancel (only
     * closes the dialog).
     */
    public void showExitDialog() {

        LinkBottomDialog.Builder builder = new LinkBottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getResources().getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(this, R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog linkBottomDialog, String s, int position) {
                        // Unlike the OK button, this path saves without checking that the name is
                        // non-empty.
                        if(groupNameTv.getText() != null) {
                            presenter.setGroupName(groupNameTv.getText().toString());
                        }

                        presenter.save();
                        linkBottomDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog linkBottomDialog) {
                        linkBottomDialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButtonColor(getResources().getColor(R.color.color_custom_action))
                .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog linkBottomDialog) {
                        linkBottomDialog.dismiss();
                    }
                })
                .setNegativeButtonColor(ContextCompat.getColor(this, R.color.color_custom_action));
        LinkBottomDialog bottomDialog = builder.create();
        bottomDialog.show();
    }

    @Override
    public void updateDevices() {
        List<GroupDeviceItem> devices = presenter.getData();
        // Replaces the adapter's list with the presenter's current data before the counts below
        // are taken.
        deviceAdapter.setNewData(devices);
        refreshLayout.loadMoreComplete();

        //全选
        int allCount = devices.size();
        int addedCount = 0;
        for (GroupDeviceItem item : devices) {
            addedCount += item.t.isAdded ? 1 : 0;
        }

        // True when every device is added; an empty list counts as all selected (0 == 0). With 3
        // of 5 added, the counter reads "3/5" and mSelectedAll is false.
        mSelectedAll = addedCount == allCount ? true : false;
        mCheckImg.setEnabled(mSelectedAll);

        mTvPrecent.setText(addedCount + "/" + allCount);
    }

    @Override
    public void saveSuccess(boolean success) {
        ALog.d(TAG, "saveSuccess() called with: isSuccess = [" + success + "]");
        //发送更新群组消息
        UpdateGroupMessage message = new UpdateGroupMessage();
        // The message is posted even when saving failed; then createType is "error". The screen
        // closes in both cases.
        message.type = "create";
        if (!success) {
            message.createType = "error";
        }
        EventBus.getDefault().post(message);
        finish();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String message) {
        LinkToast.makeText(AApplication.getInstance(), message).show();
    }

}
