/*
 * Shows a bottom-anchored window for editing an existing device group: its name, which devices
 * belong to it, and their order. onCreate reads the home, group and product ids from the intent
 * and asks the presenter for the group's devices. The presenter answers through showDeviceList,
 * which merges both device lists into mAllAddDeviceDataList and marks a device selected when it
 * has properties. Selection changes come in through the adapter listener, a long-press drag
 * reorders the shared list, and every edit sets mUpdate. Confirming, or saving from the exit
 * dialog, sends the selected iotIds to the presenter, whose success callback posts an update event
 * and closes the screen.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.UpdateGroupMessage;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.group.adapter.DeviceCreateGroupAdapter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.EditDeviceGroupPresenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.IDeviceEditGroupContract;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditGroupForListActivity extends BaseActivity implements View.OnClickListener, IDeviceEditGroupContract.IDeviceEditGroupView {


    /**
     * Header select-all image. Its enabled state stands for every device being selected, and
     * doAddGroupAll reads it to decide which counter text to write.
     */
    public ImageView mImageView;
    /**
     * Header label showing the selected count over the total, e.g. "3/5".
     */
    public TextView mTvPercent;
    public IDeviceEditGroupContract.IDeviceEditGroupPresenter mEditGroupPresenter;

    public DeviceCreateGroupAdapter mDeviceCreateGroupAdapter;
    public EditText mEditDeviceGroup;

    /**
     * After showDeviceList runs, this field and mAllAddDeviceDataList point to the same list, so
     * from then on it holds every device, not only the members.
     */
    public List<ControlGroupDeviceData> mAddDeviceDataList = new ArrayList<>();
    /**
     * Devices outside the group. The OK handler clears it and refills it with the unselected
     * devices before saving.
     */
    public List<ControlGroupDeviceData> mNotAddDeviceDataList = new ArrayList<>();
    /**
     * Backing list for the rows below the header, where adapter position p maps to index p - 1.
     * The selection flags on its items are what gets saved.
     */
    public List<ControlGroupDeviceData> mAllAddDeviceDataList = new ArrayList<>();

    /**
     * Set by any selection change or drag. The cancel button reads it to decide whether to ask
     * before closing.
     */
    public boolean mUpdate = false;
    public View mDragView;
    public String mHomeId;
    public String mControlGroupId;
    public String mDeviceGroupName;

    /**
     * Intent extra keys read in onCreate. PK goes into a local that is used only for the initial
     * device query.
     */
    public static final String HOMEID = "HOMEID";
    public static final String CONTROLGROUID = "CONTROLGROUID";
    public static final String GROUPNAME = "GROUPNAME";
    public static final String PK = "PK";
    public static final int MAX_LIMIT_COUNT = 200;//组内最多包含多少个设备

    /**
     * Returns true and shows a toast when members plus non-members exceed MAX_LIMIT_COUNT. The
     * toast gets the limit and the room left; e.g. 150 members and 60 others give 210 > 200 and a
     * remaining count of 50. Because of the aliasing in showDeviceList, the member count here
     * already includes every device once the list is loaded.
     */
    @SuppressLint("StringFormatMatches")
    private boolean checkCountGreater200() {
        int addCount = mAddDeviceDataList.size();
        if ((addCount + mNotAddDeviceDataList.size()) > MAX_LIMIT_COUNT) {
            LinkToast.makeText(this, AApplication.getInstance().getString(R.string.group_add_device_max_toast, MAX_LIMIT_COUNT, (MAX_LIMIT_COUNT - addCount))).setGravity(Gravity.CENTER).show();
            return true;
        }
        return false;
    }

    /**
     * Moves the non-member at index pos into the member list unless the limit check trips. The
     * rows are refreshed with mAllAddDeviceDataList in both cases.
     */
    private void doAddGroup(int pos) {

        if (checkCountGreater200()) {
            mDeviceCreateGroupAdapter.notifyData(mAllAddDeviceDataList);
            return;
        }

        ControlGroupDeviceData temp = mNotAddDeviceDataList.get(pos);
        mAddDeviceDataList.add(temp);
        // Removal is by object, so the first element equal to temp is the one removed.
        mNotAddDeviceDataList.remove(temp);

        mDeviceCreateGroupAdapter.notifyData(mAllAddDeviceDataList);
        mUpdate = true;

    }

    /**
     * Sets every device's selection flag to isAddAll, then rewrites the counter. The counter
     * follows the header image's enabled state, not isAddAll: for four devices it reads "4/4" when
     * the image is enabled and "0/4" otherwise.
     */
    private void doAddGroupAll(boolean isAddAll) {
        for (ControlGroupDeviceData data : mAllAddDeviceDataList) {
            data.setIsSelected(isAddAll);
        }
        if (mImageView.isEnabled()) {
            mTvPercent.setText(String.format("%s/%s", mAllAddDeviceDataList.size() + "", mAllAddDeviceDataList.size() + ""));
        } else {
            mTvPercent.setText(String.format("0/%s",  mAllAddDeviceDataList.size() + ""));
        }
        mDeviceCreateGroupAdapter.notifyData(mAllAddDeviceDataList);
        mUpdate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window wm = this.getWindow();
        // Zero decor padding, full width and bottom gravity together make the window span the
        // screen edge to edge along the bottom.
        wm.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = wm.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        //高度设置为93%
        wl.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.93);
        wl.gravity = Gravity.BOTTOM;
        wm.setAttributes(wl);
        setContentView(R.layout.device_add_update_group_activity);
        setAppBarColorWhite();
        ImageView mImageViewCancle = (ImageView) findViewById(R.id.iv_cancle);
        ImageView mImageViewOK = (ImageView) findViewById(R.id.iv_ok);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.refresh_layout);
        // The group name extra may be absent; then the edit box starts empty and mDeviceGroupName
        // stays null.
        mHomeId = getIntent().getExtras().getString(HOMEID);
        mControlGroupId = getIntent().getExtras().getString(CONTROLGROUID);
        String pk = getIntent().getExtras().getString(PK);
        mDeviceGroupName = getIntent().getExtras().getString(GROUPNAME);
        mEditGroupPresenter = new EditDeviceGroupPresenter(this);
        mEditGroupPresenter.setActivity(this);
        // The loading indicator and the device query start only when home id, group id and pk are
        // all non-empty; otherwise the list stays empty.
        if (!TextUtils.isEmpty(mHomeId) && !TextUtils.isEmpty(mControlGroupId) && !TextUtils.isEmpty(pk)) {
            showLoading();
            mEditGroupPresenter.getGroupDevices(pk, mHomeId, mControlGroupId);
        }

        // setImageTintList exists only from API 21, hence the version guard; older devices keep
        // the untinted icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImageViewOK.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
        }

        mImageViewCancle.setOnClickListener(this);
        mImageViewOK.setOnClickListener(this);
        // itemTouchHelper is a field initialiser, so it already exists here even though it is
        // declared further down.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // The adapter starts out with the initial empty lists; showDeviceList later hands it the
        // merged list through notifyData.
        recyclerView.setAdapter(mDeviceCreateGroupAdapter = new DeviceCreateGroupAdapter(mAddDeviceDataList, mNotAddDeviceDataList));
        // The throwaway LinearLayout serves only as a parent so the header's layout parameters
        // resolve. Because attachToRoot is false, the header is not added to it.
        View view = LayoutInflater.from(this).inflate(R.layout.device_group_create_header, new LinearLayout(this), false);
        mEditDeviceGroup = view.findViewById(R.id.ed_device_group_name);
        mDragView = view.findViewById(R.id.view_drag);
        mTvPercent = view.findViewById(R.id.tv_percent);
        mImageView = view.findViewById(R.id.check_box_img);
        if (!TextUtils.isEmpty(mDeviceGroupName)) {
            mEditDeviceGroup.setText(mDeviceGroupName);
            if (mDeviceGroupName.length() != 0) {
                // Puts the cursor after the pre-filled name.
                mEditDeviceGroup.setSelection(mEditDeviceGroup.getText().length());
            }
        }
        // Colours the view_drag line darker while the name box has focus and lighter once it loses
        // focus.
        mEditDeviceGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_666666));
                } else {
                    mDragView.setBackgroundColor(getResources().getColor(R.color.component_color_1A666666));
                }
            }
        });
        // The header takes adapter position 0, which is why onDeleteItem and the drag callbacks
        // offset positions by one.
        mDeviceCreateGroupAdapter.addHeaderView(view);
        mDeviceCreateGroupAdapter.setOnItemClickListener(new DeviceCreateGroupAdapter.OnItemClickListener() {

            @Override
            public void onRoomNameListener(View view) {
            }

            @Override
            public void addAllItemListner(final boolean isAddAll) {

                // With no devices loaded there is nothing to toggle, and this check also keeps
                // get(0) below from running on an empty list.
                if(mAllAddDeviceDataList.size() <= 0){
                    return;
                }

                // Only the first device's combleType is queried, and the answer decides for the
                // whole list. Type 2 shows a toast, type 1 opens the Wi-Fi setting alert for that
                // device, and any other type or a failed query toggles all devices.
                CombloAndBleQuerUtils.getInstance().querDeviceIsComble(mAllAddDeviceDataList.get(0).getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                    @Override
                    public void querSuccess(final int combleType, final String deviceIotID) {
                        // Each branch touches views or shows UI, so the result is posted to the UI
                        // thread.
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (combleType == 2) {
                                    LinkToast.makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string.TheCurrentDevice)).show();
                                } else if (combleType == 1) {
                                    DeviceFindUISDKHelper.getInstance().showWiFiSettingAlert(EditGroupForListActivity.this, deviceIotID);
                                } else {

                                    doAddGroupAll(isAddAll);

                                }
                            }
                        });
                    }

                    @Override
                    public void querFail() {
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                doAddGroupAll(isAddAll);

                            }
                        });
                    }
                });
            }

            @Override
            public void onDeleteItem(int pos, final boolean isAdd) {
                int postion = pos;
                // pos is an adapter position, so subtracting one skips the header; pos 0, the
                // header itself, changes no flag.
                int newPosition = postion - 1;
                if (newPosition > -1) {
                    mAllAddDeviceDataList.get(newPosition).setIsSelected(isAdd);
                }

                // Recounts the selected devices. The image is enabled only when the running count
                // reaches the list size: with three devices all selected, it is disabled at counts
                // 1 and 2 and enabled at 3, and the counter reads "3/3".
                int count = 0;
                for (ControlGroupDeviceData data : mAllAddDeviceDataList) {
                    if (data.getIsSelected()) {
                        count++;
                        if (count == mAllAddDeviceDataList.size()) {
                            mImageView.setEnabled(true);
                        } else {
                            mImageView.setEnabled(false);
                        }
                    }
                }
                mTvPercent.setText(count + "/" + mAllAddDeviceDataList.size());
                mUpdate = true;
            }

            @Override
            public void onDeleteAllItem() {
                // Marks every device selected without refreshing the rows or the counter.
                for (ControlGroupDeviceData data : mAllAddDeviceDataList) {
                    data.setIsSelected(true);
                }
            }
        });
    }

    @Override
    public void showDeviceList(List<ControlGroupDeviceData> noAddList, List<ControlGroupDeviceData> addList) {
        // A null list from the presenter keeps the current one.
        if (addList != null)
            mAddDeviceDataList = addList;
        if (noAddList != null)
            mNotAddDeviceDataList = noAddList;

        // This aliases rather than copies: mAllAddDeviceDataList and mAddDeviceDataList become one
        // list, with members first and non-members appended after them.
        mAllAddDeviceDataList = mAddDeviceDataList;
        mAllAddDeviceDataList.addAll(mNotAddDeviceDataList);

        int count = 0;
        for (int i = 0; i < mAllAddDeviceDataList.size(); i++) {
            // A device counts as selected when its property list is non-empty; e.g. two of five
            // devices with properties give "2/5" and a disabled header image.
            mAllAddDeviceDataList.get(i).setIsSelected(mAllAddDeviceDataList.get(i).getPropertyList().size() > 0);
            if (mAllAddDeviceDataList.get(i).getIsSelected()) {
                count++;
            }
        }
        // With zero devices, 0 equals 0, so the image is enabled and the counter reads "0/0".
        mImageView.setEnabled(count == mAllAddDeviceDataList.size());
        mTvPercent.setText(count + "/" + mAllAddDeviceDataList.size());
        mDeviceCreateGroupAdapter.notifyData(mAllAddDeviceDataList);
    }

    @Override
    public void updateDeviceSuccess() {

        // Subscribers receive createType "update" before the screen closes.
        UpdateGroupMessage updateGroupMessage = new UpdateGroupMessage();
        updateGroupMessage.createType = "update";
        EventBus.getDefault().post(updateGroupMessage);

        finish();

    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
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
    public void onClick(View v) {

        // Asks before leaving when anything was edited or the name text differs from the original.
        // If no name was passed, the text can never equal null, so the dialog always appears.
        if (v.getId() == R.id.iv_cancle) {
            String groupName = mEditDeviceGroup.getText().toString();
            if (mUpdate || !groupName.equals(mDeviceGroupName)) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.iv_ok) {
            String groupName = mEditDeviceGroup.getText().toString();
            if (!TextUtils.isEmpty(groupName)) {

                if (mAllAddDeviceDataList == null) {
                    return;
                }

                List<String> iotIds = new ArrayList<>();
                int count = 0;
                // Rebuilt from the unselected devices. Selected devices contribute their iotIds in
                // list order, so the order left by dragging is the order that is sent.
                mNotAddDeviceDataList.clear();
                for (int i = 0; i < mAllAddDeviceDataList.size(); i++) {
                    if (mAllAddDeviceDataList.get(i).getIsSelected()) {
                        iotIds.add(mAllAddDeviceDataList.get(i).getIotId());
                        count++;
                    } else {
                        mNotAddDeviceDataList.add(mAllAddDeviceDataList.get(i));
                    }
                }

                // A group needs at least two selected devices; with only one selected, a toast
                // appears and nothing is sent.
                if (count < 2) {
                    LinkToast.makeText(this, getResources().getString(R.string.device_group_addatleast)).setGravity(Gravity.CENTER).show();
                    return;
                }

                // The name is passed only when it has changed; otherwise null goes in its place.
                if (!groupName.equals(mDeviceGroupName)) {
                    mEditGroupPresenter.updateDeviceGroupDevices(mHomeId, mControlGroupId, groupName, iotIds);
                } else {
                    mEditGroupPresenter.updateDeviceGroupDevices(mHomeId, mControlGroupId, null, iotIds);
                }
            } else {
                LinkToast.makeText(this, getResources().getString(R.string.scene_input_cannot_be_empty)).setGravity(Gravity.CENTER).show();
            }
        }
    }

    /**
     * Bottom dialog with three choices: save and leave, leave without saving, or stay on the
     * screen.
     */
    public void showExitDialog() {
        new LinkBottomDialog.Builder(this).setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips))
                .addItem(getResources().getString(R.string.scene_create_scene_back_save_back), getResources().getColor(R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                        // Repeats the OK button's checks. When the save succeeds, the screen
                        // closes later through updateDeviceSuccess, not here.
                        String groupName = mEditDeviceGroup.getText().toString();
                        if (!TextUtils.isEmpty(groupName)) {

                            // the devices checked on the list, as the OK button saves them
                            List<String> iotIds = new ArrayList<>();
                            for (ControlGroupDeviceData data : mAllAddDeviceDataList) {
                                if (data.getIsSelected()) {
                                    iotIds.add(data.getIotId());
                                }
                            }
                            if (iotIds.size() >= 2) {
                                if (!groupName.equals(mDeviceGroupName)) {
                                    mEditGroupPresenter.updateDeviceGroupDevices(mHomeId, mControlGroupId, groupName, iotIds);
                                } else {
                                    mEditGroupPresenter.updateDeviceGroupDevices(mHomeId, mControlGroupId, null, iotIds);
                                }
                            } else {
                                LinkToast.makeText(EditGroupForListActivity.this, getResources().getString(R.string.device_group_addatleast)).setGravity(Gravity.CENTER).show();
                                dialog.dismiss();
                                return;
                            }

                        } else {
                            // An empty name only shows a toast; the dialog is still dismissed
                            // below, and the screen stays open.
                            LinkToast.makeText(EditGroupForListActivity.this, getResources().getString(R.string.scene_input_cannot_be_empty)).setGravity(Gravity.CENTER).show();
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.scene_create_scene_back_back), new LinkBottomDialog.OnClickListener() {
            @Override
            public void onClick(LinkBottomDialog dialog) {
                // Discards all edits and closes the screen.
                dialog.dismiss();
                EditGroupForListActivity.this.finish();
            }
        }).setPositiveButtonColor(getResources().getColor(R.color.color_custom_action))
                .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        // Closes only the dialog, leaving the edits in place.
                        dialog.dismiss();
                    }
                }).setNegativeButtonColor(getResources().getColor(R.color.color_custom_action)).create().show();
    }

    /**
     * Lets the user long-press and drag device rows to reorder mAllAddDeviceDataList; swiping
     * stays disabled.
     */
    public ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            //拖动方向
            if (viewHolder != null && mAllAddDeviceDataList.size() > 0 && viewHolder.getAdapterPosition() > 0 && (viewHolder.getAdapterPosition() <= mAllAddDeviceDataList.size())) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // 不设置侧滑方向为 0，不为0默认向左侧滑
                final int slipFlags = 0;
                return makeMovementFlags(dragFlags, slipFlags);
            }
            final int dragFlags = 0;
            // 不设置侧滑方向为 0，不为0默认向左侧滑
            final int slipFlags = 0;
            return makeMovementFlags(dragFlags, slipFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // The base class returns true here, so a long press starts the drag.
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // The base class returns true, but with swipe flags of 0 no row can actually be
            // swiped.
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

            // Called each time the dragged row passes another, so the list moves one step at a
            // time.
            int fromPosition = viewHolder.getAdapterPosition();
                /*
                //得到目标位置
                to得到的位置是拖拽过程中经过的item的位置，并非拖拽最终停留的位置，
                最终停留位置由onClearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)的viewHolder.getAdapterPosition();决定
                 */
            int toPosition = target.getAdapterPosition();
            if (mAllAddDeviceDataList.size() > 0 && fromPosition > 0 && fromPosition <= mAllAddDeviceDataList.size() && toPosition > 0 && toPosition <= mAllAddDeviceDataList.size()) {

                // Shifts the item by adjacent swaps on list indices, which are adapter positions
                // minus one. E.g. a move from 1 to 3 swaps indices 0-1 and then 1-2, carrying the
                // item from index 0 to 2 while the two others move up one.
                if (fromPosition < toPosition) {
                    //如果拖动的位置小于目标位置则依次向下交换位置
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(mAllAddDeviceDataList, i, i + 1);
                    }
                } else {
                    //如果拖动的位置大于目标位置则依次向上交换位置
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(mAllAddDeviceDataList, i, i - 1);
                    }
                }
                // notifyItemMoved takes adapter positions, so the unshifted values are passed.
                mDeviceCreateGroupAdapter.notifyItemMoved(fromPosition, toPosition);
                mUpdate = true;

            } else {
                // Returning false tells ItemTouchHelper that no move happened, so a device row
                // cannot be dropped onto the header.
                return false;
            }
            return true;
        }

        // Left empty because the swipe flags are 0 in every case.
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state means a drag has begun: a 70 ms vibration plays and the row shows
            // its selected look.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {// 长按之后item状态的改变
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                if (viewHolder instanceof DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) {
                    ((DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) viewHolder).onItemSelected();
                }
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // When the drag ends, every row rebinds from the reordered list.
                mDeviceCreateGroupAdapter.notifyData(mAllAddDeviceDataList);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the row's normal look once the drag is over.
            if (viewHolder instanceof DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) {
                ((DeviceCreateGroupAdapter.RoomAddDeviceViewHolder) viewHolder).onItemClear();
            }
        }
    });
}
