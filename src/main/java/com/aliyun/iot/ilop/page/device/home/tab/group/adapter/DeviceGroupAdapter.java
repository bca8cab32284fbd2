/*
 * Binds a list of DeviceGroup entries into a RecyclerView through BaseQuickAdapter, using three
 * row kinds: an empty placeholder when the list is null or empty, an "add" row for entries whose
 * group item data is null, and a group card for all other entries. Group cards show the name,
 * image and online count, and an expandable sub-list backed by SubDeviceAdapter. Depending on the
 * isEditor flag, a card shows either a switch area or a selection mark. The flag is read at bind
 * time and on attach and detach, so a caller that changes it must refresh the list to see the
 * change. Partial refreshes carrying payload_check or payload_dicheck swap only the selection
 * icon. judgeDeviceStatus reads a switch property to decide whether the switch area appears.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.LogUtils;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.SubListView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class DeviceGroupAdapter extends BaseQuickAdapter<DeviceGroup, BaseViewHolder> {
    /**
     * View type for the single placeholder row, returned only when the data list is null or empty.
     */
    public static final int ITEM_TYPE_EMPTY = 1;
    public static final int ITEM_TYPE_ADD = 2;
    public static final int ITEM_TYPE_ROOM = 3;
    /**
     * Payload markers compared with the first payload in convertPayloads to update just the
     * selection icon of a card.
     */
    public static final String payload_check = "payload_check";
    public static final String payload_dicheck = "payload_dicheck";
    public View.OnClickListener mAddDeviceClickListener;
    public View.OnClickListener mOpenDeviceGroup;
    public View.OnClickListener mOpenDeviceGroupPlane;
    /**
     * Passed to every expanded group's SubDeviceAdapter together with the card's adapter position,
     * so the sub-list's edit row can report which group it belongs to.
     */
    public View.OnClickListener mEditGroup;
    public View.OnClickListener onSwitchClickListener;
    /**
     * Edit mode flag. When true, cards show selection marks instead of switches, the add row hides
     * its label, and cards run the edit animation from ItemEditAnimLoadUtils; changing it does not
     * rebind rows by itself.
     */
    public boolean isEditor = false;
    /**
     * Created in the constructor for this adapter and given each group card's holder in convert,
     * so dragging works on cards only.
     */
    public DraggableController draggableController;
    public View.OnLongClickListener onEditLongListener;

    public DraggableController getDraggableController() {
        return draggableController;
    }



    /**
     * The group card layout is passed as the base default, but onCreateDefViewHolder inflates a
     * layout chosen by view type.
     */
    public DeviceGroupAdapter(@Nullable List<DeviceGroup> data) {
        super(R.layout.device_group_list_item_layout, data);
        draggableController = new DraggableController(this);
    }

    public void setEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setAddDeviceGroupListener(View.OnClickListener listener) {
        this.mAddDeviceClickListener = listener;
    }
    public void setOnEditLongListener(View.OnLongClickListener onEditLongListener) {
        this.onEditLongListener = onEditLongListener;
    }
    public void setOnSwitchClickListener(View.OnClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    public void setOpenDeviceGroup(View.OnClickListener listener) {
        this.mOpenDeviceGroup = listener;
    }

    public void setOpenDeviceGroupPlane(View.OnClickListener listener) {
        this.mOpenDeviceGroupPlane = listener;
    }

    public void setEditGroup(View.OnClickListener listener) {
        this.mEditGroup = listener;
    }

    @Override
    public int getItemCount() {
        // Reports one row when there is no data so that the placeholder row exists; otherwise the
        // base count is used.
        if (null == getData() || getData().size() == 0) {
            return 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the single row is always the placeholder, whatever the position; otherwise
        // the base class resolves the type and calls getDefItemViewType for data rows.
        if (null == getData() || getData().size() == 0) {
            return ITEM_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getDefItemViewType(int position) {
        // The position indexes the data list directly, and an entry without group item data
        // becomes the add row; for example [groupA, addEntry] yields types 3 and 2.
        DeviceGroup group = getData().get(position);
        if (group.getGroupItemData() == null) {
            return ITEM_TYPE_ADD;
        }
        return ITEM_TYPE_ROOM;
    }

    @NonNull
    @Override
    public BaseDeviceGroupItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than empty or add falls through to a group card holder.
        if (viewType == ITEM_TYPE_EMPTY) {
            View emptyView = getItemView(R.layout.device_list_view_home_empty, parent);
            return new EmptyViewHolder(emptyView);
        }
        if (viewType == ITEM_TYPE_ADD) {
            View addView = getItemView(R.layout.device_group_item_type_add_layout, parent);
            return new AddDeviceGroupViewHolder(addView);
        }
        View view = getItemView(R.layout.device_group_list_item_layout, parent);
        return new DeviceGroupItemViewHolder(view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DeviceGroup item) {
        if (helper instanceof DeviceGroupItemViewHolder) {
            // Drag handling is set up before the content is bound; the registered child ids let
            // BaseQuickAdapter's child click listener receive taps on the on switch, the off
            // switch and the expand area.
            draggableController.initView(helper);
            ((BaseDeviceGroupItemViewHolder) helper).convert(item);
            helper.addOnClickListener(R.id.iv_device_group_switch_off)
                    .addOnClickListener(R.id.ll_open_group)
                    .addOnClickListener(R.id.iv_device_group_switch_on);
        } else if (helper instanceof AddDeviceGroupViewHolder) {
            ((AddDeviceGroupViewHolder) helper).convert(item);
            // The add row registers only its label as a clickable child.
            helper.addOnClickListener(R.id.tv_add);
        }
    }


    @Override
    public void convertPayloads(@NonNull BaseViewHolder helper, DeviceGroup item, @NonNull List<Object> payloads) {
        // Only the first payload is inspected. The check branch sets the checked icon tinted with
        // the custom action color, and the other branch restores the unselected icon with no tint,
        // matching the selection branch of DeviceGroupItemViewHolder.convert without rebinding the
        // rest of the card.
        super.convertPayloads(helper, item, payloads);
        if(payloads.get(0).toString().equals(payload_check)){
            if(helper instanceof  DeviceGroupItemViewHolder){
                DeviceGroupItemViewHolder deviceGroupItemViewHolder = (DeviceGroupItemViewHolder) helper;
                deviceGroupItemViewHolder.mSelectedImg.setImageResource(R.drawable.ic_room_card_check);
                // setImageTintList exists only from API 21 (Lollipop), so older devices keep the
                // untinted icon.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    deviceGroupItemViewHolder.mSelectedImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }
        }else if(payloads.get(0).toString().equals(payload_dicheck)){
            if(helper instanceof  DeviceGroupItemViewHolder){
                DeviceGroupItemViewHolder deviceGroupItemViewHolder = (DeviceGroupItemViewHolder) helper;
                deviceGroupItemViewHolder.mSelectedImg.setImageResource(R.drawable.device_no_selected);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    deviceGroupItemViewHolder.mSelectedImg.setImageTintList(null);
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The placeholder has no DeviceGroup at its position, so it is bound directly with a null
        // item instead of through the base bind.
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).convert(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In edit mode, a card coming on screen with no running animation gets the edit animation
        // started at its adapter position.
        if (holder instanceof DeviceGroupItemViewHolder) {
            View itemView = holder.itemView;
            if (itemView != null && isEditor) {
                if (itemView.getAnimation() == null) {
                    ALog.d(TAG,"add anim");
                    ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
                }
            }
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears the animation of a card leaving the screen while in edit mode; after leaving edit
        // mode, convert clears any leftover animation instead.
        if (holder instanceof DeviceGroupItemViewHolder) {
            View itemView = holder.itemView;
            if (itemView != null && isEditor) {
                if (itemView.getAnimation() != null) {
                    ALog.d(TAG,"clear anim");
                    holder.itemView.clearAnimation();
                }
            }
        }
    }

    /**
     * Placeholder row shown when there are no groups. The constructor fills its image, text and
     * add button once; customized builds get a different add image, tinted on API 21+. Any
     * exception during setup is logged, so holder creation still completes.
     */
    public class EmptyViewHolder extends BaseDeviceGroupItemViewHolder {

        public ImageView emptyImagView;
        public TextView emptyTv;
        public ImageView emptyImageBtn;
        public AppBarLayout appBarLayout;
        public int totalScrollRange;

        public EmptyViewHolder(View view) {
            super(view);
            try {
                emptyImagView = (ImageView) view.findViewById(R.id.empty_img_iv);
                emptyTv = (TextView) view.findViewById(R.id.empty_des_tv);
                emptyImageBtn = (ImageView) view.findViewById(R.id.empty_add_btn);
                if (Customize.getInstance().isCustomized()) {
                    emptyImageBtn.setImageResource(R.drawable.empty_add_img_app_factory);
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                        emptyImageBtn.setImageTintList(ColorStateList.valueOf(
                                AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                }
                Glide.with(AApplication.getInstance().getApplicationContext()).load(R.drawable.empty_device_group_img).into(emptyImagView);
                emptyTv.setText(AApplication.getInstance().getText(R.string.no_group_please_add));

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public void convert(DeviceGroup item) {
            // Looks up the view with id app_bar in the host activity's window; if the lookup
            // fails, the field keeps whatever value it had from an earlier bind.
            Context context = itemView.getContext();
            if (context instanceof Activity) {
                try {
                    Activity activity = (Activity) context;
                    appBarLayout = activity.getWindow()
                            .getDecorView()
                            .findViewById(R.id.app_bar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (appBarLayout != null) {
                // Stretches the row to fill the parent and reserves a bottom margin equal to how
                // far the app bar can collapse; for example, a total scroll range of 300 px gives
                // a 300 px bottom margin. The cast assumes the layout params come from the
                // RecyclerView.
                totalScrollRange = appBarLayout.getTotalScrollRange();
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.bottomMargin = totalScrollRange;
            }
        }
    }


    /**
     * Add row: its label text is set once at creation, and convert only toggles visibility, hiding
     * the label in edit mode.
     */
    public class AddDeviceGroupViewHolder extends BaseDeviceGroupItemViewHolder {
        public TextView mAddDeviceGroupText;

        public AddDeviceGroupViewHolder(View view) {
            super(view);
            mAddDeviceGroupText = (TextView) view.findViewById(R.id.tv_add);
            mAddDeviceGroupText.setText(mContext.getResources().getString(R.string.home_group_add));
        }

        @Override
        public void convert(DeviceGroup item) {
            if (isEditor) {
                mAddDeviceGroupText.setVisibility(View.GONE);
            } else {
                mAddDeviceGroupText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared parent that lets the adapter bind any of its row holders through a single
     * convert(DeviceGroup) call.
     */
    public abstract class BaseDeviceGroupItemViewHolder extends BaseViewHolder {
        public BaseDeviceGroupItemViewHolder(View view) {
            super(view);
        }

        public abstract void convert(DeviceGroup item);
    }

    /**
     * Group card holder: every child view is looked up once at creation and reused on each bind.
     */
    public class DeviceGroupItemViewHolder extends BaseDeviceGroupItemViewHolder {
        public TextView mDeviceGroupNameText;
        public ImageView mDeviceGroupImg;
        public View mViewPartingLine;
        public TextView mDeviceOnLineNum;
        public SubListView mSubListView;
        public ImageView mDeviceOpenGroupImg;
        public TextView mDeviceGroupSwitchImgOn;
        public TextView mDeviceGroupSwitchImgOff;
        public LinearLayout mDeviceOpenGroupLl;
        public LinearLayout mDeviceGroupSwitchLine;
        public LinearLayout mSwitchOpenLL;
        public ImageView mSelectedImg;

        public DeviceGroupItemViewHolder(View view) {
            super(view);
            mDeviceGroupImg = view.findViewById(R.id.iv_device_group_img);
            mViewPartingLine = view.findViewById(R.id.iv_parting_line);
            mDeviceGroupNameText = view.findViewById(R.id.tv_device_group_name);
            mDeviceOnLineNum = view.findViewById(R.id.tv_device_online_num);
            mDeviceGroupSwitchLine = view.findViewById(R.id.ll_device_group_switch);
            mDeviceGroupSwitchImgOn = view.findViewById(R.id.iv_device_group_switch_on);
            mDeviceGroupSwitchImgOff = view.findViewById(R.id.iv_device_group_switch_off);
            mDeviceOpenGroupLl = view.findViewById(R.id.ll_open_group);
            mDeviceOpenGroupImg = view.findViewById(R.id.iv_ll_open_group);
            mSubListView = view.findViewById(R.id.lv_sub_device);
            mSwitchOpenLL = view.findViewById(R.id.ll_switch_open);
            mSelectedImg  = view.findViewById(R.id.iv_selected);
        }

        @Override
        public void convert(DeviceGroup item) {
            item.getDeviceData();
            // Group item data is non-null here because only entries with data get the
            // ITEM_TYPE_ROOM type and this holder.
            mDeviceGroupNameText.setText(item.getGroupItemData().getName());
            DeviceCommonUtil.showDeviceImage(mDeviceGroupImg,item.getGroupItemData().getProductImage());
            // Mesh groups hide the online counter; other groups show online over total plus a
            // label, for example "3/5" followed by the online string.
            if("ble-mesh".equals(item.getGroupItemData().getProtocol())){
                mDeviceOnLineNum.setVisibility(View.GONE);
            }else {
                mDeviceOnLineNum.setVisibility(View.VISIBLE);
                mDeviceOnLineNum.setText(item.getGroupItemData().getDeviceOnlineCnt() + "/"
                        + item.getGroupItemData().getDeviceCnt()
                        +" "+mContext.getResources().getString(R.string.home_online));
            }

            // When expanded, a new SubDeviceAdapter is built on every bind and given this card's
            // adapter position and the edit listener, so its edit row can tag clicks with the
            // group's position.
            if (item.isAlreayOpen()) {
                //展开
                mDeviceOpenGroupImg.setBackgroundResource(R.drawable.device_group_up_arrow);
                mSubListView.setVisibility(View.VISIBLE);
                SubDeviceAdapter adapter = new SubDeviceAdapter(mContext, item);
                mSubListView.setAdapter(adapter);
                mViewPartingLine.setVisibility(View.VISIBLE);
                adapter.setEditGroupClick(getAdapterPosition(), mEditGroup);
            } else {
                mDeviceOpenGroupImg.setBackgroundResource(R.drawable.device_group_down_arrow);
                mSubListView.setVisibility(View.GONE);
                mViewPartingLine.setVisibility(View.GONE);
            }

            // Computed before the mode branch, but read only in normal mode to decide whether the
            // switch area is shown.
            Integer status = judgeDeviceStatus(item);

            // Edit mode hides the switch area and shows a selection mark that follows
            // item.isSelected(), using the same icons and tint as convertPayloads.
            if (isEditor) {
                mSwitchOpenLL.setVisibility(View.GONE);
                mSelectedImg.setVisibility(View.VISIBLE);
                if(item.isSelected()){
                    mSelectedImg.setImageResource(R.drawable.ic_room_card_check);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mSelectedImg.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                }else {
                    mSelectedImg.setImageResource(R.drawable.device_no_selected);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mSelectedImg.setImageTintList(null);
                    }
                }


                // Groups whose control status is "INVALID" are dimmed to 0.4 alpha with grey text;
                // all others are restored to full alpha and normal colors, because recycled views
                // may carry the dimmed state.
                if(!TextUtils.isEmpty(item.getGroupItemData().getControlGroupStatus())&&item.getGroupItemData().getControlGroupStatus().equals("INVALID")){
                    mDeviceGroupImg.setAlpha(0.4f);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                }else {
                    mDeviceGroupImg.setAlpha(1);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
                }

                // The animation position comes from an equality lookup of the item in the data
                // list, not from the holder's adapter position.
                ItemEditAnimLoadUtils.loadListItemEditAnim(mData.indexOf(item), itemView);
            } else {
                // Recycled views may still run the edit animation, so it is cleared before the
                // normal layout is restored.
                if (itemView.getAnimation() != null) {
                    itemView.clearAnimation();
                }
                mSwitchOpenLL.setVisibility(View.VISIBLE);
                mSelectedImg.setVisibility(View.GONE);

                // For an INVALID group the switch area is shown but disabled when a switch value
                // exists, and hidden when there is none.
                if(!TextUtils.isEmpty(item.getGroupItemData().getControlGroupStatus())&&item.getGroupItemData().getControlGroupStatus().equals("INVALID")){
                    mDeviceGroupImg.setAlpha(0.4f);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    if (status != null) {
                        //显示开关
                        mDeviceGroupSwitchLine.setVisibility(View.VISIBLE);
                        mDeviceGroupSwitchLine.setEnabled(false);
                    } else {
                        //不显示开关
                        mDeviceGroupSwitchLine.setVisibility(View.GONE);
                    }

                }else {


                    // For a valid group the switch area is shown and enabled only when
                    // judgeDeviceStatus found a switch value.
                    if (status != null) {
                        //显示开关
                        mDeviceGroupSwitchLine.setVisibility(View.VISIBLE);
                        mDeviceGroupSwitchLine.setEnabled(true);
                    } else {
                        //不显示开关
                        mDeviceGroupSwitchLine.setVisibility(View.GONE);
                    }

                    mDeviceGroupImg.setAlpha(1);
                    mDeviceGroupNameText.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                    mDeviceOnLineNum.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
                }
            }

        }

        /**
         * 判断设备状态，是否开关
         *
         * @param deviceGroup
         * @return
         */
        public Integer judgeDeviceStatus(DeviceGroup deviceGroup) {
            // Returns null when there is no group data, no property list, no property accepted by
            // SwitchManager.hasSwitch, or an unparsable value. Otherwise it returns the parsed
            // value of the first matching property: "1" gives 1, while "on" gives null.
            Integer status = null;
            if (null == deviceGroup
                    || null == deviceGroup.getGroupItemData()) {
                return status;
            }
            List<BaseDevicePropertyModel> arrayList = null;


            // Mesh groups first use the locally cached properties of the master device from
            // DeviceDataCenter, and fall back to the group's own property list when that is null
            // or empty.
            if(TgMeshHelper.isMeshGroup(deviceGroup.getGroupItemData().getElementId())) {
                arrayList = DeviceDataCenter.getDeviceDataCenter().getLocalProperty(deviceGroup.getGroupItemData().getMasterDeviceIotId());
                if(arrayList == null || arrayList.size() == 0){
                    arrayList = deviceGroup.getGroupItemData().getPropertyList();
                }
            }else {
                arrayList = deviceGroup.getGroupItemData().getPropertyList();
            }
            if (null == arrayList || arrayList.isEmpty()) {
                return status;
            }
            for (BaseDevicePropertyModel arr : arrayList) {
                // Properties without an identifier cannot be matched to a switch and are skipped.
                if (null == arr.getIdentifier()) {
                    continue;
                }
                if (SwitchManager.hasSwitch(arr.getIdentifier())) {
                    try {
                        status = Integer.parseInt(arr.getValue());
                        ALog.d(TAG,"judgeDeviceStatus status:" + status + " arr.identifier:" + arr.getIdentifier());

                    } catch (Exception e) {
                        // An unparsable switch value yields null rather than trying later
                        // properties, so the switch area is hidden.
                        return null;
                    }
                    // The first switch property found decides the status.
                    break;
                }
            }
            return status;
        }
    }
}
