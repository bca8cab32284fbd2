/*
 * Shows the current home's device groups as a list tab and lets the user open, switch, expand,
 * create, rename, delete and reorder them. DeviceGroupPresenter does the loading and server work
 * and reports back through this fragment's view-contract methods, which rewrite the shared list
 * mDeviceGroup and notify DeviceGroupAdapter. Outside edit mode the list may end with an empty
 * DeviceGroup whose group item data is null; a long press removes it and enters edit mode with
 * selection, a rename/delete popup and drag sorting, and onEditFinish puts it back and reloads if
 * anything changed on the server. EventBus handlers and a TgMeshHelper group helper are registered
 * on resume and released on destroy, while two local broadcast receivers live from initFragment to
 * onDestroy.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.UpdateGroupMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.data.model.UpdateGroupResult;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.adapter.DeviceGroupAdapter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.DeviceGroupPresenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.contract.IDeviceGroupContract;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.GroupAddErrorDialog;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the presenter's view contract, so results such as a new list, a rename, a delete or a
 * sort arrive through the overrides below rather than through return values.
 */
public class GroupListFragment extends UserHomeTabFragment implements View.OnClickListener, IDeviceGroupContract.IDeviceGroupView {

    /**
     * Used only as the log tag in onRefresh.
     */
    public static final String CHILDTAG = "TabFragment-Group";

    /**
     * Request code passed to PluginUnitUtils.OpenDevicePanel when openDevicePanel launches a
     * group's device panel.
     */
    public static final int DEVICE_PANEL_REQUEST_CODE = 1005;

    public DeviceGroupAdapter mDeviceGroupAdapter;

    public RecyclerView mDeviceGroupRV;

    /**
     * The same list instance is handed to DeviceGroupAdapter at construction, so any change made
     * here is what the adapter shows once it is notified.
     */
    public List<DeviceGroup> mDeviceGroup = new ArrayList<>();

    public DeviceGroupPresenter mDeviceGroupPresenter;

    /**
     * True from a long press until onEditFinish; while it is true, showDeviceGroupList ignores
     * incoming data so selections and drag order are not overwritten.
     */
    public boolean isEditor = false;

    public HomeListEditPopupWindow mEditPopupWindow;
    public GroupAddErrorDialog dialog;
    /**
     * Most recent UpdateGroupResult received over EventBus, held until showErrorDialog displays it
     * and then cleared.
     */
    public UpdateGroupResult updateGroupMessage;

    /**
     * Built once in initItemTouchHelper, and attached to the RecyclerView only while sorting is
     * open in edit mode.
     */
    public ItemTouchHelper mItemTouchHelper = null;

    /**
     * Count of selected rows in edit mode; it decides whether the popup's rename and delete
     * buttons are enabled.
     */
    public int selectedCount = 0;

    /**
     * Guards initEventBus, which runs on every onResume, so the handlers are registered only once
     * until cleanEvnetBus resets it.
     */
    public boolean isEventBus = false;

    /**
     * Undoes initEventBus: unregisters the handlers and clears the TgMeshHelper group helper so
     * mesh lookups stop reading this fragment's list. A second call does nothing because the flag
     * is already false.
     */
    private void cleanEvnetBus() {
        if (isEventBus) {
            isEventBus = false;
            EventBus.getDefault().unregister(this);
            TgMeshHelper.setGroupHelper(null);
        }
    }

    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.home_tab_group_list_fragment_layout;
    }

    /**
     * Wires the whole screen: the presenter is created first because every listener and the
     * initial load use it, then the adapter and listeners, the first list request, header and
     * footer spacers, the local broadcast receivers and finally drag support.
     */
    @Override
    public void initFragment() {
        mDeviceGroupPresenter = new DeviceGroupPresenter(this);

        mDeviceGroupRV = rootView.findViewById(R.id.rv_device_group);

        mDeviceGroupAdapter = new DeviceGroupAdapter(mDeviceGroup);
        mDeviceGroupAdapter.setEditGroup(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the list index plus one: a tag of 3 edits mDeviceGroup index 2,
                // and a tag of 0 or less does nothing.
                Integer tag = (Integer) view.getTag();
                if (tag > 0) {
                    int pos = tag - 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("HOMEID", homeID);
                    bundle.putString("CONTROLGROUID", mDeviceGroup.get(pos).getGroupItemData().getElementId());
                    bundle.putString("PK", mDeviceGroup.get(pos).getGroupItemData().getProductKey());
                    bundle.putString("GROUPNAME", mDeviceGroup.get(pos).getGroupItemData().getName());
                    bundle.putBoolean("internalUri", true);
                    // Opens the group edit page for a result with request code 201, passing the
                    // home id and the group's element id, product key and name.
                    Router.getInstance().toUrlForResult(getActivity(), "ilop://com.aliyun.iot.ilop/page/device/group/add_group", 201, bundle);
                }
            }
        });

        mDeviceGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The off and on icons map to switch values 0 and 1 for quickControl.
                if (view.getId() == R.id.iv_device_group_switch_off) {
                    quickControl(position, 0);
                } else if (view.getId() == R.id.iv_device_group_switch_on) {
                    quickControl(position, 1);
                } else if (view.getId() == R.id.tv_add) {
                    Bundle bundle = new Bundle();
                    bundle.putString("homeId", homeID);
                    bundle.putBoolean("internalUri", true);
                    // Any running loop scan is stopped once the product list for group creation is
                    // opened.
                    Router.getInstance().toUrl(getActivity(), "ilop://group_product_list", bundle);
                    stopScan();
                } else if (view.getId() == R.id.ll_open_group) {
                    // Only a group that has item data and whose control group status is not
                    // INVALID (any case) can be expanded.
                    if (mDeviceGroup.get(position) != null && mDeviceGroup.get(position).getGroupItemData() != null
                            && !"INVALID".equalsIgnoreCase(mDeviceGroup.get(position).getGroupItemData().getControlGroupStatus())) {
                        // Behaves like an accordion: opening a row first collapses every other
                        // row, while tapping a row that is already open just collapses it.
                        if (!mDeviceGroup.get(position).isAlreayOpen()) {
                            for (int i = 0; i < mDeviceGroup.size(); i++) {
                                mDeviceGroup.get(i).setAlreayOpen(false);
                            }
                            mDeviceGroup.get(position).setAlreayOpen(true);
                        } else {
                            mDeviceGroup.get(position).setAlreayOpen(false);
                        }
                        mDeviceGroupAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

        mDeviceGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A negative position or an empty list falls through to the else branch, which
                // opens the product list to create a group.
                if (position >= 0 && mDeviceGroup != null && mDeviceGroup.size() != 0) {
                    if (isEditor == false) {//非编辑模式
                        if (NetworkUtils.isNetworkConnected()) {
                            // The panel opens only when the click animation ends, so the position
                            // is checked again there because the list may have been reloaded
                            // during the animation.
                            ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                                @Override
                                public void animationEnd(Animation animation) {
                                    if (mDeviceGroup != null && mDeviceGroup.size() > position) {
                                        mDeviceGroupPresenter.startDeviceGroupPanel(mDeviceGroup.get(position).getGroupItemData(), homeID);
                                    }
                                }

                                @Override
                                public void animationStart(Animation animation) {

                                }

                                @Override
                                public void animationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    } else {//编辑模式
                        // The count is adjusted from the selection state before it is toggled:
                        // with one item selected, tapping an unselected row gives 2, which
                        // disables rename but keeps delete enabled.
                        if (mDeviceGroup.get(position).isSelected() == false) {
                            selectedCount = selectedCount + 1;
                        } else {
                            selectedCount = selectedCount - 1;
                        }

                        if (mEditPopupWindow != null) {
                            if (selectedCount == 0) {
                                mEditPopupWindow.enabledReName(false);
                                mEditPopupWindow.enabledDel(false);
                            } else if (selectedCount > 1) {
                                mEditPopupWindow.enabledReName(false);
                                mEditPopupWindow.enabledDel(true);
                            } else {
                                mEditPopupWindow.enabledReName(true);
                                mEditPopupWindow.enabledDel(true);
                            }
                        }

                        // The header count is added because adapter positions include the header
                        // spacer; the payload lets the adapter redraw only the check state of that
                        // row.
                        mDeviceGroup.get(position).setSelected(!mDeviceGroup.get(position).isSelected());
                        if (mDeviceGroup.get(position).isSelected()) {
                            mDeviceGroupAdapter.notifyItemChanged(position + mDeviceGroupAdapter.getHeaderLayoutCount(), "payload_check");
                        } else {
                            mDeviceGroupAdapter.notifyItemChanged(position + mDeviceGroupAdapter.getHeaderLayoutCount(), "payload_dicheck");
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("homeId", homeID);
                    bundle.putBoolean("internalUri", true);
                    Router.getInstance().toUrl(getActivity(), "ilop://group_product_list", bundle);
                    stopScan();

                }
            }
        });

        mDeviceGroupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Entering edit mode marks the pressed row as selected; a long press while already
                // editing is ignored.
                if (isEditor == false && position >= 0) {//非编辑模式
                    isEditor = true;
                    mDeviceGroupAdapter.setEditor(true);
                    mDeviceGroup.get(position).setSelected(true);
                    // The trailing empty entry is removed so it cannot be selected or dragged;
                    // onEditFinish appends it again.
                    if (mDeviceGroup.get(mDeviceGroup.size() - 1).getGroupItemData() == null) {
                        mDeviceGroup.remove(mDeviceGroup.size() - 1);
                    }
                    for (DeviceGroup deviceGroup : mDeviceGroup) {
                        deviceGroup.setAlreayOpen(false);
                    }

                    mDeviceGroupAdapter.notifyDataSetChanged();

                    setAppBarColorWhite();
                    showEditPopupWindow();
                    UserHomeFragment.upEdit(getActivity(), true);
                    // Matches the single row selected above, so the popup's initial enable state
                    // fits one selected group.
                    selectedCount = 1;//默认有一个被选中
                    // Drag sorting is enabled only after the placeholder is gone, so openSort's
                    // size check counts real groups.
                    openSort();
                }
                return false;
            }
        });

        mDeviceGroupRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mDeviceGroupRV.setAdapter(mDeviceGroupAdapter);

        // First load of the group list for the current home.
        mDeviceGroupPresenter.getDeviceGroupList(homeID, true, true);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        footerView.findViewById(R.id.placeholderView);
        // The footer spacer is 60 dp converted to pixels with the display density; at density 3.0
        // that is 180 px. The header below uses 24 dp the same way.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, AApplication.getInstance().getResources().getDisplayMetrics())));
        mDeviceGroupAdapter.addFooterView(footerView);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout, null);
        View headerView = header.findViewById(R.id.placeholderView);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, AApplication.getInstance().getResources().getDisplayMetrics())));
        mDeviceGroupAdapter.addHeaderView(header);

        // Panel load failures reach panelRec and delete notices reach deleteRec through the
        // application-wide LocalBroadcastManager; both are unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.ilop.open.panel.fail");
        LocalBroadcastManager.getInstance(AApplication.getInstance()).registerReceiver(panelRec, filter);

        IntentFilter delFilter = new IntentFilter("com.ilop.open.panel.delete");
        LocalBroadcastManager.getInstance(AApplication.getInstance()).registerReceiver(deleteRec, delFilter);

        initItemTouchHelper();
    }

    /**
     * Attaching the helper makes rows draggable; with one group or none there is nothing to
     * reorder, so it is not attached.
     */
    public void openSort() {
        if (mItemTouchHelper != null && mDeviceGroup.size() > 1) {
            mItemTouchHelper.attachToRecyclerView(mDeviceGroupRV);
        }
    }

    /**
     * Passing null detaches the helper, which turns dragging off.
     */
    public void closeSort() {
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Builds the ItemTouchHelper on the adapter's DraggableController with vertical drag only and
     * no swipe directions, and routes drag start and end to the listener below.
     */
    private void initItemTouchHelper() {
        DraggableController draggableController = mDeviceGroupAdapter.getDraggableController();
        final ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // With fewer than two data items nothing can move; rows of view type 2 (marked as
                // the add entry) get no movement flags either.
                if (mDeviceGroupAdapter.getData() != null && mDeviceGroupAdapter.getData().size() >= 2) {
                    int viewType = mDeviceGroupAdapter.getItemViewType(viewHolder.getAdapterPosition());
                    //+属性不可拖动
                    if (viewType == 2) {
                        return makeMovementFlags(0, 0);
                    } else {
                        return makeMovementFlags(ItemTouchHelper.UP
                                | ItemTouchHelper.DOWN, 0);
                    }
                } else {
                    return makeMovementFlags(0, 0);
                }
            }
        };
        mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        draggableController.enableDragItem(mItemTouchHelper);

        draggableController.setOnItemDragListener(new OnItemDragListener() {

            // Position and group captured when a drag starts; start stays -1 until the first drag
            // begins.
            public int start = -1;

            public DeviceGroup deviceGroup = null;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                start = pos;
                // The group is read at drag start so the moved item is known even after its
                // position changes during the drag.
                deviceGroup = mDeviceGroup.get(start);
                if (viewHolder.itemView != null && viewHolder.itemView.getAnimation() != null) {
                    viewHolder.itemView.clearAnimation();
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int src, RecyclerView.ViewHolder viewHolder1, int tar) {
                ALog.d("TabFragment", "moving to->" + tar);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int target) { //上传
                // A request is sent only when the row ended somewhere else: dragging from 0 to 2
                // sends this group with target 2 to deivesGroupSorting and sets isEdit so
                // onEditFinish reloads.
                if (start != -1 && start != target) {
                    ALog.d("TabFragment", "drag end pos->" + target);
                    if (target >= 0 && deviceGroup != null) {
                        if (viewHolder.itemView != null) {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(target, viewHolder.itemView);
                        }
                        mDeviceGroupPresenter.deivesGroupSorting(homeID, deviceGroup, target);
                        isEdit = true;
                    }
                }
            }
        });
    }

    /**
     * show edit popup
     */
    private void showEditPopupWindow() {
        // The popup is created lazily and reused until dismissEditPopupWindow drops it; share and
        // table buttons are hidden, so their callbacks are left empty.
        if (mEditPopupWindow == null) {
            mEditPopupWindow = new HomeListEditPopupWindow(getContext());
            mEditPopupWindow.setShareShow(false);
            mEditPopupWindow.setTableShow(false);
            mEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListener() {
                @Override
                public void delBtnClick() {
                    doDelDevice();
                }

                @Override
                public void reNameBtnClick() {
                    doReNameDevice();
                }

                @Override
                public void shareBtnClick() {

                }

                @Override
                public void tableBtnClick() {

                }
            });
        }

        mEditPopupWindow.show(rootView);

    }

    /**
     * 重命名设备
     */
    private void doReNameDevice() {

        // Nothing happens without an adapter or with an empty list.
        if (mDeviceGroupAdapter == null || mDeviceGroup.size() <= 0) {
            return;
        }

        //重命名第一个被选中的群组
        DeviceGroup selectedDevice = null;
        String oldName = "";
        for (DeviceGroup deviceGroup : mDeviceGroup) {
            if (deviceGroup.isSelected()) {
                selectedDevice = deviceGroup;
                oldName = deviceGroup.getGroupItemData().getName();
                break;
            }
        }

        // Type 2 makes the dialog an input dialog, prefilled with the group's current name.
        if (selectedDevice != null) {
            LinkAlertDialog.Builder dialog = new LinkAlertDialog.Builder(getContext());
            dialog.setType(2)
                    .setTitle(getResources().getString(R.string.home_remrk_name))
                    .setInputHint("")
                    .setInput(oldName);

            // Copied into a variable that can be captured by the anonymous click listener.
            DeviceGroup finalSelectedDevice = selectedDevice;
            dialog.setPositiveButton(getString(R.string.component_save),
                    ContextCompat.getColor(AApplication.getInstance().getApplicationContext(), R.color.color_custom_action),
                    new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            String input = dialog.getInputText();
                            dialog.dismiss();
                            // When the activity is present, an empty name shows a centered toast
                            // and returns without calling the presenter.
                            if (activity != null) {
                                if (TextUtils.isEmpty(input)) {
                                    LinkToast.makeText(activity, R.string.scene_input_cannot_be_empty)
                                            .setGravity(Gravity.CENTER).show();
                                    return;
                                }
                            }
                            mDeviceGroupPresenter.deviceGroupRename(homeID, finalSelectedDevice, input);
                        }
                    })
                    .setNegativeButton(getString(R.string.component_cancel),
                            ContextCompat.getColor(AApplication.getInstance().getApplicationContext(), R.color.color_custom_action),
                            new LinkAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .create().show();

        } else {
            ALog.d("TabFragment", "device group error ");
        }
    }

    /**
     * 设备弹框列表中的删除选择的设备
     */
    private void doDelDevice() {

        if (mDeviceGroupAdapter == null || mDeviceGroup == null || mDeviceGroup.size() <= 0) {
            return;
        }

        // Every selected group is collected; with none selected no dialog appears. The presenter
        // is called only after the user confirms, and delDeviceGroupSuccess later removes the
        // groups from the list.
        List<DeviceGroup> selectedDevices = new ArrayList<>();

        for (DeviceGroup deviceGroup : mDeviceGroup) {
            if (deviceGroup.isSelected()) {
                selectedDevices.add(deviceGroup);
            }
        }

        if (selectedDevices.size() > 0) {
            LinkBottomDialog.Builder dialog = new LinkBottomDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.device_comfirm_delete))
                    .setPositiveButton(getResources().getString(R.string.component_ok), new LinkBottomDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkBottomDialog dialog) {
                            dialog.dismiss();
                            mDeviceGroupPresenter.deleteDeviceGroup(homeID, selectedDevices);
                        }
                    }).setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkBottomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                    .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)).create().show();
        }
    }

    /**
     * Stops the loop scan only if ILopScanHelper reports it is running.
     */
    private void stopScan() {
        Log.e("TabFragment", "stopDiscovery stopScan: ");
        if (ILopScanHelper.getHelper().isStartLoopScan()) {
            ILopScanHelper.getHelper().stopLoopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from a panel opened by openDevicePanel, the list is reloaded with that
        // group's element id, and both fields are cleared so later resumes do not reload again.
        if (mOpenPlane) {
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.getDeviceGroupList(homeID, mOpenGroupId);
            }
            mOpenPlane = false;
            mOpenGroupId = null;
        }

        // Called on every resume; the isEventBus flag keeps it from registering twice.
        initEventBus();
    }

    /**
     * Releases EventBus, the mesh group helper and both broadcast receivers that initFragment and
     * initEventBus set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanEvnetBus();
        LocalBroadcastManager.getInstance(AApplication.getInstance()).unregisterReceiver(panelRec);
        LocalBroadcastManager.getInstance(AApplication.getInstance()).unregisterReceiver(deleteRec);

    }

    public void initEventBus() {
        if (!isEventBus) {
            isEventBus = true;

            // Each handler is registered by method name for one event class; the matching public
            // methods are declared further down this class.
            EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class);
            //群组创建，更新消息
            EventBus.getDefault().register(this, "onUpdateGroupMessageEvent", UpdateGroupMessage.class);
            //群组添加的错误信息
            EventBus.getDefault().register(this, "onUpdateGroupResultEvent", UpdateGroupResult.class);
            //列表刷新
            EventBus.getDefault().register(this, "onRefreshMyDeviceEvent", RefreshMyDeviceEvent.class);
            //状态刷新
            EventBus.getDefault().register(this, "deviceStatusRefresh", DeviceStatusMessage.class);

            // The mesh layer asks about a group by name; each answer looks the name up against
            // group element ids through foreachGroupList, so it reflects whatever mDeviceGroup
            // holds at that moment.
            TgMeshHelper.setGroupHelper(new TgMeshHelper.GroupHelper() {
                @Override
                public boolean isMeshGroup(String groupName) {
                    DeviceGroup deviceGroup = foreachGroupList(groupName);
                    if (deviceGroup != null) {
                        // True only when the group's protocol is ble-mesh, compared ignoring case.
                        String protocol = deviceGroup.getGroupItemData().getProtocol();
                        return "ble-mesh".equalsIgnoreCase(protocol);
                    }

                    return false;
                }

                @Override
                public int getGroupAddress(String groupName) {
                    // An unknown group name yields address 0.
                    int address = 0;
                    DeviceGroup deviceGroup = foreachGroupList(groupName);
                    if (deviceGroup != null) {
                        address = deviceGroup.getGroupItemData().getGroupAddress();
                    }
                    return address;
                }

                @Override
                public int getGroupCount(String groupName) {
                    int count = 0;
                    DeviceGroup deviceGroup = foreachGroupList(groupName);
                    if (deviceGroup != null) {
                        count = deviceGroup.getDeviceData().size();
                    }
                    return count;
                }

                @Override
                public List<String> getGroupList(String groupName) {
                    // An unknown group name yields null rather than an empty list; otherwise the
                    // member iot ids are returned in list order.
                    List<String> list = null;
                    DeviceGroup deviceGroup = foreachGroupList(groupName);
                    if (deviceGroup != null) {
                        list = new ArrayList<>();
                        List<DeviceData> deviceDataList = deviceGroup.getDeviceData();
                        for (DeviceData deviceData : deviceDataList) {
                            list.add(deviceData.getIotId());
                        }
                    }

                    return list;
                }
            });
        }
    }

    /**
     * Linear search for the group whose element id equals groupName. Null entries and entries
     * without device data or group item data are skipped, so the trailing empty entry never
     * matches.
     */
    private DeviceGroup foreachGroupList(String groupName) {
        if (mDeviceGroup != null && mDeviceGroup.size() > 0) {
            for (DeviceGroup deviceGroup : mDeviceGroup) {
                if (deviceGroup == null)
                    continue;

                if (deviceGroup.getDeviceData() == null)
                    continue;

                if (deviceGroup.getGroupItemData() == null)
                    continue;

                if (groupName.equals(deviceGroup.getGroupItemData().getElementId())) {
                    return deviceGroup;
                }
            }
        }

        return null;
    }

    /**
     * Only an Unbind status message triggers a full reload; other messages are ignored.
     */
    public void deviceStatusRefresh(DeviceStatusMessage message) {
        if (mDeviceGroupPresenter != null && message != null) {
            if ("Unbind".equals(message.bindType)) {
                mDeviceGroupPresenter.getDeviceGroupList(homeID, true, true);
            }
        }
    }

    /**
     * Displays the result stored by onUpdateGroupResultEvent, so that event has to arrive before
     * the UpdateGroupMessage that calls this, or no dialog appears.
     */
    private void showErrorDialog() {
        ALog.d("PreConfigMeshUtils", "updateGroupMessage=" + updateGroupMessage);
        if (updateGroupMessage != null) {
            List<String> errorInfo = updateGroupMessage.errorInfo;
            if (errorInfo != null && errorInfo.size() > 0) {
                // Only one error dialog is shown at a time. The stored result is consumed after it
                // is shown; once the dialog is closed (by its views, or by back), the next error
                // can be displayed.
                if (dialog == null || !dialog.mAlertDialog.isShowing()) {
                    dialog = new GroupAddErrorDialog(getActivity(), updateGroupMessage.errorInfo, updateGroupMessage.type);
                    dialog.setDialogDismissListener(new GroupAddErrorDialog.DialogDismissListener() {
                        @Override
                        public void dismiss() {
                            dialog = null;
                        }
                    });
                    dialog.show();
                    updateGroupMessage = null;
                }


            }
        }
    }

    /**
     * The field is cleared after dismissing, so the next showEditPopupWindow builds a fresh popup.
     */
    private void dismissEditPopupWindow() {

        if (mEditPopupWindow != null && mEditPopupWindow.isShowing()) {
            mEditPopupWindow.dismiss();
            mEditPopupWindow = null;
        }
    }

    /**
     * Leaves edit mode: restores the app bar and status bar, clears all selections, restores the
     * trailing entry, turns off dragging and reloads from the server only if isEdit shows a change
     * was made.
     */
    @Override
    public void onEditFinish() {
        setAppBarColor(Color.TRANSPARENT);
        // The explicit status bar color is applied only when switching to a dark status bar theme
        // fails.
        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
        UserHomeFragment.upEdit(getActivity(), false);
        dismissEditPopupWindow();

        isEditor = false;
        mDeviceGroupAdapter.setEditor(false);
        for (DeviceGroup deviceItem : mDeviceGroup) {
            deviceItem.setSelected(false);
        }

        // With 5 groups whose last entry has data, an empty entry is appended; with 20 or more
        // groups, or when the last entry is already empty, none is added.
        if (mDeviceGroup.size() > 0 && mDeviceGroup.size() < 20 && mDeviceGroup.get(mDeviceGroup.size() - 1).getGroupItemData() != null) {
            mDeviceGroup.add(new DeviceGroup());
        }
        mDeviceGroupAdapter.notifyDataSetChanged();
        selectedCount = 0;
        closeSort();
        // Reloads without the flags set that the initial load uses, and only after a sort, rename
        // or delete succeeded during this edit session.
        if (isEdit == true) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID, false, false);
        }
        isEdit = false;
    }

    @Override
    public void onSelectAll() {
        // In edit mode the trailing entry has been removed, so the list size equals the number of
        // groups. Rename stays enabled only for a single group, and the delete button's state is
        // left unchanged.
        selectedCount = mDeviceGroup.size();
        for (DeviceGroup deviceGroup : mDeviceGroup) {
            deviceGroup.setSelected(true);
        }
        mDeviceGroupAdapter.notifyDataSetChanged();

        if (mEditPopupWindow != null) {
            if (selectedCount > 1) {
                mEditPopupWindow.enabledReName(false);
            } else {
                mEditPopupWindow.enabledReName(true);
            }
        }

    }

    public boolean getEditorState() {
        return isEditor;
    }

    @Override
    public void moveToTop() {
        // Scrolls to the top only when the adapter has data.
        if (mDeviceGroupRV != null && mDeviceGroupAdapter != null && mDeviceGroupAdapter.getData() != null && mDeviceGroupAdapter.getData().size() > 0) {
            mDeviceGroupRV.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.device_group);
    }

    @Override
    public List<DeviceGroup> getDeviceGroupList() {
        return mDeviceGroup;
    }

    @Override
    public void hideLoading() {
        if (null != this.activity) {
            LoadingCompact.dismissLoading(this.activity, true);
        }
    }

    /**
     * Presenter results are dropped while editing. Otherwise the list is rebuilt, an empty
     * trailing entry is added for 1 to 19 groups, and each real group's master device and member
     * devices are cached in DeviceDataCenter before the adapter is notified and loading is hidden.
     */
    @Override
    public void showDeviceGroupList(List<DeviceGroup> deviceGroup) {
        if (!isEditor) {
            mDeviceGroup.clear();
            if (deviceGroup != null) {
                mDeviceGroup.addAll(deviceGroup);

                if (deviceGroup.size() > 0 && deviceGroup.size() < 20) {
                    DeviceGroup deviceGroupAdd = new DeviceGroup();
                    mDeviceGroup.add(deviceGroupAdd);
                }

                //重新修复从服务器拉取数据
                for (DeviceGroup deviceItem : mDeviceGroup) {
                    if (deviceItem.getGroupItemData() != null) {
                        // A group whose master device iot id is empty is handed to
                        // upDataControlGroupMasterDeviceIotId; the master is cached below only if
                        // an id is present after that call.
                        if (TextUtils.isEmpty(deviceItem.getGroupItemData().getMasterDeviceIotId())) {
                            mDeviceGroupPresenter.upDataControlGroupMasterDeviceIotId(deviceItem, "");
                        }
                        //塞入设备缓存
                        DeviceDataCenter deviceDataCenterNew = DeviceDataCenter.getDeviceDataCenter();
                        if (deviceItem.getGroupItemData() != null) {
                            if (!TextUtils.isEmpty(deviceItem.getGroupItemData().getMasterDeviceIotId())) {
                                deviceDataCenterNew.addControlGroupMasterDevice(deviceItem.getGroupItemData());
                            }
                        }

                        List<DeviceData> datas = deviceItem.getDeviceData();
                        if (datas != null) {
                            for (DeviceData dataItem : datas) {
                                // Only member devices with a non-empty iot id are added to the
                                // cache.
                                if (dataItem != null && !TextUtils.isEmpty(dataItem.getIotId())) {
                                    deviceDataCenterNew.addDevice(dataItem, true);
                                }
                            }
                        }
                    }

                }
                mDeviceGroupAdapter.notifyDataSetChanged();
                hideLoading();
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void deleteGroupFromList(String groupId) {
        ALog.i("TabFragment", "delete group : " + groupId + " from list!");
        if (mDeviceGroup != null) {
            Iterator<DeviceGroup> iterator = mDeviceGroup.iterator();
            while (iterator.hasNext()) {
                DeviceGroup deviceItem = iterator.next();
                if (deviceItem != null && deviceItem.getDeviceData() != null && deviceItem.getGroupItemData() != null && groupId.equals(deviceItem.getGroupItemData().getElementId())) {
                    iterator.remove();
                    mDeviceGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void updateDeviceGroup() {
        if (mDeviceGroupAdapter != null) {
            mDeviceGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a group on/off command. For a group with item data and a non-empty result from
     * JurisdicteManager.checkPermission (given whether the group is ble-mesh), the master device
     * must be online first; a group without item data or with an empty permission result skips
     * that check and is sent directly.
     */
    public void quickControl(int position, int switch1) {
        Log.d("TabFragment", "quickControl() called with: position = [" + position + "], switch1 = [" + switch1 + "]");
        if (NetworkUtils.isNetworkConnected()) {
            if (this.mDeviceGroup != null && this.mDeviceGroup.size() > position
                    && this.mDeviceGroup.get(position).getGroupItemData() != null
                    && !TextUtils.isEmpty(JurisdicteManager.checkPermission("ble-mesh".equalsIgnoreCase(mDeviceGroup.get(position).getGroupItemData().getProtocol())))) {

                String iotId = this.mDeviceGroup.get(position).getGroupItemData().getMasterDeviceIotId();
                ALog.d("TabFragment", "controlGruopTrunSwtich main iotId:" + iotId);
                boolean online = false;
                // Online is set only if a member's iot id equals the master id, that device is a
                // mesh device, and MeshManager reports its cloud status as online; in every other
                // case the command is not sent.
                if (!TextUtils.isEmpty(iotId)
                        && this.mDeviceGroup.get(position).getDeviceData() != null
                        && this.mDeviceGroup.get(position).getDeviceData().size() > 0) {
                    for (DeviceData device : this.mDeviceGroup.get(position).getDeviceData()) {
                        if (TextUtils.equals(device.getIotId(), iotId)) {
                            ALog.d("TabFragment", "find main device status :" + device.getStatus());
                            if (MeshManager.getInstance().isMeshDevice(iotId)) {
                                MeshManager.DeviceStatus dds = MeshManager.getInstance().getCloudStatus(iotId);
                                if (dds == MeshManager.DeviceStatus.online) {
                                    online = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    ALog.e("TabFragment", "group device empty?");
                }

                if (!online) {
                    // The activity is passed through a WeakReference to checkJurisdict, and the
                    // switch command is skipped.
                    JurisdicteManager.getIntance().checkJurisdict(new WeakReference<Activity>(this.activity), true);
                    return;
                }
            }

            // A 100 ms vibration confirms the tap before the command goes to the presenter with
            // the row position for later updates.
            VibrateUtil.vibrate(getActivity(), 100L);//震动
            this.mDeviceGroupPresenter.controlGruopTrunSwtich(this.mDeviceGroup.get(position).getGroupItemData(), switch1, position);
        } else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * Redraws the list, then writes the new property value into DeviceDataCenter for every member
     * of the group at viewPosition. The value is parsed as an integer, so "1" is stored as 1 and a
     * non-numeric string throws NumberFormatException.
     */
    @Override
    public void updateDeviceGroup(int viewPosition, String key, String value) {
        if (mDeviceGroupAdapter != null) {
            ILog.d("TabFragment", "updateDeviceItem viewPosition:" + viewPosition);
            this.mDeviceGroupAdapter.notifyDataSetChanged();
            if (viewPosition > -1 && viewPosition < this.getDeviceGroupList().size()) {
                DeviceGroup deviceda = mDeviceGroup.get(viewPosition);
                //塞入设备缓存
                if (deviceda.getDeviceData() != null && deviceda.getDeviceData().size() > 0) {
                    for (DeviceData dataItem : deviceda.getDeviceData()) {
                        DeviceDataCenter deviceDataCenterNew = DeviceDataCenter.getDeviceDataCenter();
                        deviceDataCenterNew.upDataDeviceProperty(dataItem.getIotId(), key, Integer.valueOf(value));
                    }
                }
            }
        }
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(AApplication.getInstance().getApplicationContext(), msg).show();
    }

    @Override
    public void showLoading() {
        if (null != this.activity) {
            LoadingCompact.showLoading(this.activity, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        }
    }

    /**
     * Finds the first group whose element id matches ignoring case, copies the new name into it,
     * and sets isEdit so onEditFinish reloads.
     */
    @Override
    public void renameDeviceGroupSuccess(DeviceGroup deviceGroup) {
        if (deviceGroup != null) {
            for (DeviceGroup deviceGroupItem : mDeviceGroup) {
                if (deviceGroupItem.getGroupItemData().getElementId()
                        .equalsIgnoreCase(deviceGroup.getGroupItemData().getElementId())) {
                    deviceGroupItem.getGroupItemData().setName(deviceGroup.getGroupItemData().getName());
                    break;
                }
            }
            mDeviceGroupAdapter.notifyDataSetChanged();
            isEdit = true;
        }
    }

    /**
     * Removes the deleted groups by equality and lowers selectedCount by the number removed; if no
     * groups remain, edit mode is ended right away.
     */
    @Override
    public void delDeviceGroupSuccess(List<DeviceGroup> delDeviceGroup) {
        if (delDeviceGroup != null && delDeviceGroup.size() > 0) {
            mDeviceGroup.removeAll(delDeviceGroup);
            selectedCount = selectedCount - delDeviceGroup.size();
            if (mDeviceGroup.size() == 0) {
                onEditFinish();
            }
            mDeviceGroupAdapter.notifyDataSetChanged();
            isEdit = true;
        }
    }

    /**
     * Writes the given group into the target slot of the list, replacing the entry that was there,
     * without notifying the adapter.
     */
    @Override
    public void sortDeviceGroup(DeviceGroup deviceGroup, int target) {
        if (deviceGroup != null) {
            this.mDeviceGroup.set(target, deviceGroup);
        }
    }

    @Override
    public void homeChenge(String homeId) {
        super.homeChenge(homeId);
    }

    /**
     * The home id is replaced only by a non-empty, different value; the list is reloaded in every
     * case where a presenter exists.
     */
    @Override
    public void onRefresh(String homeID) {
        ALog.d(CHILDTAG, "onRefresh");
        if (!TextUtils.isEmpty(homeID) && !homeID.equals(this.homeID)) {
            this.homeID = homeID;
        }
        if (mDeviceGroupPresenter != null) {
            mDeviceGroupPresenter.getDeviceGroupList(this.homeID, true, true);
        }
    }

    /**
     * Set after a successful sort request, rename or delete during edit mode; onEditFinish reloads
     * once when it is true and then resets it.
     */
    public boolean isEdit = false; //是不是有服务器交互并有更改

    /**
     * Dispatches on the message type. Types 1 to 3 update status, switch properties, or names and
     * rooms through the presenter, type 4 reloads the whole list, and type 9 forwards only the
     * first property that SwitchManager recognises as a switch.
     */
    public void onDeviceCenterMessageEvent(DeviceCenterMessage message) {
        if (message.type == 1) {
            ALog.d("TabFragment", "get TYPE_STATUS_CHENGE");
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.updateDeviceGroupStatus(message.deviceData.getIotId(), message.deviceData.getStatus());
            }
        } else if (message.type == 2) {
            ALog.d("TabFragment", "get TYPE_PROPERTY_CHENGE");
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.updateControlGroupSwitchValue(message.deviceData.getIotId(), message.deviceData.getPropertyList());
            }
        } else if (message.type == 3) {
            ALog.d("TabFragment", "get TYPE_ALL_DATA_CHENGE");
            mDeviceGroupPresenter.updateDeviceNickNameAndRoom(message.deviceData);
        } else if (message.type == 4) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID, true, true);
        } else if (message.type == 9) {
            BaseDeviceModel device = message.deviceData;
            if (device != null && device.getPropertyList() != null) {
                for (BaseDevicePropertyModel data : device.getPropertyList()) {
                    if (data != null && SwitchManager.hasSwitch(data.getIdentifier())) {
                        // The value is passed on as a string, so a value of 1 is sent as "1".
                        mDeviceGroupPresenter.updateControlGroupSwitchValue(device.getIotId(), data.getIdentifier(), String.valueOf(data.getValue()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Create types error and update (any case) first show the stored error result; every message
     * then shows loading and reloads the list.
     */
    public void onUpdateGroupMessageEvent(UpdateGroupMessage event) {
        if (mDeviceGroupPresenter != null) {
            ALog.i("PreConfigMeshUtils", "updateGroupMessage.createType=" + event.createType);
            if ("error".equalsIgnoreCase(event.createType) || "update".equalsIgnoreCase(event.createType)) {
                showErrorDialog();
            }
            showLoading();
            mDeviceGroupPresenter.getDeviceGroupList(homeID, true, true);
        }

    }

    /**
     * Only stores the result; showErrorDialog displays it when the next UpdateGroupMessage
     * arrives.
     */
    public void onUpdateGroupResultEvent(UpdateGroupResult event) {
        if (event != null) {
            updateGroupMessage = event;
        }
    }


    /**
     * Reloads only when a home id is known.
     */
    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent event) {
        if (mDeviceGroupPresenter != null && !TextUtils.isEmpty(homeID)) {
            mDeviceGroupPresenter.getDeviceGroupList(homeID, true, true);
        }

    }

    /**
     * Set by openDevicePanel and consumed by onResume to reload the opened group when the user
     * comes back.
     */
    public boolean mOpenPlane = false;
    public String mOpenGroupId = null;

    @Override
    public void openDevicePanel(String iotId, String productKey, Bundle bundle, String elementId) {
        bundle.putBoolean("ProgressLoadUINeeded", true);
        bundle.putString("iotId", iotId);
        mOpenPlane = true;
        mOpenGroupId = elementId;
        PluginUnitUtils.OpenDevicePanel(getActivity(), iotId, productKey, DEVICE_PANEL_REQUEST_CODE, bundle, "device-panel-custom");
    }

    /**
     * Handles a panel load failure broadcast: if it carries an iotId, a load error toast is shown
     * and, when a context is available, the feedback dialog for that device opens.
     */
    public BroadcastReceiver panelRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("iotId"))) {
                LinkToast.makeText(AApplication.getInstance(), R.string.component_load_error).show();
                if (context != null)
                    FeedbackDialog.openRNContainerFailed(context, intent.getStringExtra("iotId"), null);
            }
        }
    };

    /**
     * Any delete broadcast reloads the group list for the current home, with the second flag false
     * unlike the other reloads.
     */
    public BroadcastReceiver deleteRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TabFragment", "deleteRec onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            if (mDeviceGroupPresenter != null) {
                mDeviceGroupPresenter.getDeviceGroupList(homeID, true, false);
            }
        }
    };
}
