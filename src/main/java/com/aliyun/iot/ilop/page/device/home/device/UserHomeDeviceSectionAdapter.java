/*
 * Feeds a sectioned RecyclerView of home devices: header rows show a section label and count, and
 * device rows show image, name, room, online state, pairing icons and a power action button. When
 * the list is empty it reports one full-width placeholder row instead of no rows. The view types
 * from getItemViewType/getDefItemViewType decide which holder onCreateDefViewHolder builds, then
 * convertHead, convert or onBindViewHolder fill it. The shared fields isEditor and uiType are read
 * during binding, so callers change them and then refresh the list. Payload refreshes
 * (payload_check/payload_dicheck) only flip the selection mark, while notifyItemChanged without a
 * payload rebinds the whole row.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.AnimManager;
import com.aliyun.iot.utils.EditionUtil;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * UserHomeDeviceSectionAdapter 设备列表适配器
 */
public class UserHomeDeviceSectionAdapter extends BaseSectionQuickAdapter<HomeDeviceSectionData, BaseViewHolder> {

    public static final String TAG = "UserHomeDeviceSectionAdapter";
    /**
     * Payload string for a selection change: convertPayloads compares the first payload's
     * toString() with this and marks the row's select icon as checked and tinted.
     */
    public static final String payload_check = "payload_check";
    /**
     * Payload string that clears the select icon's checked state and tint. It is matched the same
     * way as payload_check.
     */
    public static final String payload_dicheck = "payload_dicheck";

    /**
     * Read on every bind and on attach/detach to choose between edit mode (select icon, shake
     * animation, no action button) and normal mode. The list must be rebound after changing it,
     * because bound rows keep their old state.
     */
    public boolean isEditor = false;
    /**
     * Chooses the item layout when a device holder is created. Holders that already exist keep the
     * layout they were inflated with, because both layouts share the same view type.
     */
    public int uiType = UI_TYPE_BLOCK;

    /**
     * Created once per adapter. convert passes every bound holder to it so that drag handling can
     * attach to the row.
     */
    public final DraggableController draggableController;
    public static final int DEVICE_ITEM_TYPE_EMPTY = 1; // 空布局
    public static final int DEVICE_ITEM_TYPE_DEVICE_SHARE = 3; // 分享的设备
    public static final int DEVICE_ITEM_TYPE_DEVICE_DEVICE = 4; // 设备
    public static final int UI_TYPE_LIST = 0;
    public static final int UI_TYPE_BLOCK = 1;

    /**
     * Passes -1 as the default item layout. Device and header rows never inflate it, because
     * onCreateDefViewHolder builds their holders itself from explicit layouts.
     */
    public UserHomeDeviceSectionAdapter(List<HomeDeviceSectionData> data) {
        super(
                -1,
                R.layout.home_device_section_layout,
                data
        );
        draggableController = new DraggableController(this);
    }

    /**
     * Maps a data position to a type: a header becomes SECTION_HEADER_VIEW, a DeviceData whose
     * role is exactly "SHARED" becomes the share type, and anything else becomes the device type.
     * Both device types get the same holder and layout, so the split affects only the view pool.
     * An empty data list yields the empty type.
     */
    @Override
    public int getDefItemViewType(int position) {
        if (getData().size() == 0) {
            return DEVICE_ITEM_TYPE_EMPTY;
        } else {
            try {
                if (mData.get(position).isHeader) {
                    return SECTION_HEADER_VIEW;
                } else if (mData.get(position).t != null && mData.get(position).t instanceof DeviceData
                        && "SHARED".equals(mData.get(position).t.getMyRole())) {
                    return DEVICE_ITEM_TYPE_DEVICE_SHARE;
                } else {
                    return DEVICE_ITEM_TYPE_DEVICE_DEVICE;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                ALog.d(TAG, "ArrayIndexOutOfBoundsException");
            }
        }
        // Reached only when the lookup throws. The position is then treated as an ordinary device
        // row.
        return DEVICE_ITEM_TYPE_DEVICE_DEVICE;
    }

    @Override
    public int getItemCount() {
        if (getData().size() == 0) {
            // 数量为空需要 显示一項 空数据
            return 1;
        } else {
            return super.getItemCount();
        }
    }

    /**
     * Marking the empty type as fixed makes the base adapter treat it like its own header/footer
     * types rather than a data row.
     */
    @Override
    public boolean isFixedViewType(int type) {
        if (type == DEVICE_ITEM_TYPE_EMPTY) {
            return true;
        }
        return super.isFixedViewType(type);
    }

    /**
     * Checks for the empty case before the base logic, so position 0 of an empty list never
     * reaches getDefItemViewType or the data list.
     */
    @Override
    public int getItemViewType(int position) {
        if (getData().size() == 0) {
            // 数量为空需要 显示一項 空数据
            return DEVICE_ITEM_TYPE_EMPTY;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * uiType is read here, at creation time. Switching it later only affects holders created
     * afterwards, so the list needs fresh holders to show the new layout everywhere.
     */
    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DEVICE_ITEM_TYPE_EMPTY) {
            return new DeviceEmptyViewHolder(getItemView(R.layout.device_list_view_home_empty, parent));
        }
        if (viewType == SECTION_HEADER_VIEW) {
            return new SectionViewHolder(getItemView(mSectionHeadResId, parent));
        }
        if (viewType == DEVICE_ITEM_TYPE_DEVICE_DEVICE || viewType == DEVICE_ITEM_TYPE_DEVICE_SHARE) {
            if (uiType == UI_TYPE_LIST) {
                return new DeviceItemViewHolder(getItemView(R.layout.device_fragment_list_item, parent), uiType);
            } else {
                return new DeviceItemViewHolder(getItemView(R.layout.device_fragment_list_item_type_block, parent), uiType);
            }
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public DraggableController getDraggableController() {
        return draggableController;
    }

    /**
     * Lays out and labels a section header. It converts dp to pixels against the application's
     * display metrics, and the int cast truncates. Example: at density 2.0 the values are 5 dp →
     * 10 px, 16 dp → 32 px, 25 dp → 50 px, and 17 dp → 34 px. Block mode gives the label a fixed
     * 17 dp height with a small left margin. List mode gives it wrap-content height and 16 dp
     * margins on both sides.
     */
    @Override
    public void convertHead(final BaseViewHolder helper, HomeDeviceSectionData item) {
        if (helper instanceof SectionViewHolder && item != null && item.header != null) {

            //  根据 uiType 修改布局样式
            TextView sectionLableTv = helper.itemView.findViewById(R.id.setion_lable_tv);
            ImageView sectionListBtn = helper.itemView.findViewById(R.id.section_list_btn);

            int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, AApplication.getInstance().getResources().getDisplayMetrics());
            int largeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, AApplication.getInstance().getResources().getDisplayMetrics());
            int image_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, AApplication.getInstance().getResources().getDisplayMetrics());
            // Both branches give the label weight 1 with width 0, so it takes whatever space the
            // 25 dp button leaves in the LinearLayout row.
            if (uiType == UI_TYPE_BLOCK) {
                int textHighSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, AApplication.getInstance().getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, textHighSize);
                params.weight = 1;
                params.setMargins(smallMargin, 0, largeMargin, 0);
                sectionLableTv.setLayoutParams(params);

                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(image_size, image_size);
                paramsImage.setMargins(0, 0, smallMargin, 0);
                sectionListBtn.setLayoutParams(paramsImage);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.setMargins(largeMargin, 0, largeMargin, 0);
                sectionLableTv.setLayoutParams(params);

                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(image_size, image_size);
                paramsImage.setMargins(0, 0, largeMargin, 0);
                sectionListBtn.setLayoutParams(paramsImage);
            }
            // 编辑状态的时候 不显示 选择按钮组合
            if (isEditor) {
                helper.setGone(R.id.section_block_btn, false);
                helper.setGone(R.id.section_list_btn, false);
            } else if (getData().indexOf(item) == 0) {
                // 不是编辑状态的时候 第一个分组显示 选择按钮组合
                helper.setGone(R.id.section_block_btn, true);
                helper.setGone(R.id.section_list_btn, true);
                // Marks the toggle that matches the current uiType as selected, so the header
                // reflects the active layout.
                if (uiType == UI_TYPE_BLOCK) {
                    ((SectionViewHolder) helper).setSelect(R.id.section_block_btn, true);
                    ((SectionViewHolder) helper).setSelect(R.id.section_list_btn, false);
                } else {
                    ((SectionViewHolder) helper).setSelect(R.id.section_block_btn, false);
                    ((SectionViewHolder) helper).setSelect(R.id.section_list_btn, true);
                }
                // Registers both toggle buttons with the base adapter's child-click mechanism.
                // Whoever set the adapter's child click listener handles the actual switch.
                helper.addOnClickListener(R.id.section_block_btn, R.id.section_list_btn);
            } else {
                helper.setGone(R.id.section_block_btn, false);
                helper.setGone(R.id.section_list_btn, false);
            }

            // Only the "DEVICE" and "SHARED" header keys get a label. Any other key leaves
            // whatever text the recycled view already held. Binding the DEVICE header also pushes
            // its count to DataManager, so the count is written each time that header is bound.
            if ("DEVICE".equals(item.header)) {
                helper.setText(R.id.setion_lable_tv, AApplication.getInstance().getString(R.string.home_my_device) + "：" + item.getDeviceCnt());
                DataManager.setDeviceCount(item.getDeviceCnt());
            } else if ("SHARED".equals(item.header)) {
                helper.setText(R.id.setion_lable_tv, AApplication.getInstance().getString(R.string.share_main_title_shared_device) + "：" + item.getDeviceCnt());
            }
        }
    }

    /**
     * Binds a device row. The drag controller is wired first, and the action and select buttons
     * are registered for child clicks. The holder's own convert then fills the views from item.t.
     * Headers never reach here, and null items or items without data skip the fill.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeDeviceSectionData item) {
        draggableController.initView(helper);
        //设备数据
        if (helper instanceof DeviceItemViewHolder) {
            helper.addOnClickListener(R.id.deviceActionBtn,R.id.iv_device_select);
        }
        if (helper instanceof BaseDeviceViewHolder && item != null && item.t != null) {
            ((BaseDeviceViewHolder) helper).convert(item.t);
        }
    }

    /**
     * Handles partial refreshes. The base call runs first, and then only the first payload is
     * examined. A payload that matches neither constant leaves the row unchanged. Tinting uses
     * setImageTintList, so it applies only on API 21 and above, while the selected state changes
     * on every version.
     */
    @Override
    public void convertPayloads(@NonNull BaseViewHolder helper, HomeDeviceSectionData item, @NonNull List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        //设备数据
        if (payloads.get(0).toString().equals(payload_check)) {
            if (helper instanceof DeviceItemViewHolder) {
                DeviceItemViewHolder holder = (DeviceItemViewHolder) helper;
                holder.ivSelect.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    holder.ivSelect.setImageTintList(ColorStateList.valueOf(
                            AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }

        } else if (payloads.get(0).toString().equals(payload_dicheck) && helper instanceof DeviceItemViewHolder) {
            DeviceItemViewHolder holder = (DeviceItemViewHolder) helper;
            holder.ivSelect.setSelected(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.ivSelect.setImageTintList(null);
        }
    }

    /**
     * The empty placeholder bypasses the base binding, since there is no data item to hand it. It
     * is made full-span so it covers every grid column. The add button is registered for child
     * clicks before the holder sizes itself.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int position) {
        if (helper instanceof DeviceEmptyViewHolder) {
            setFullSpan(helper);
            helper.addOnClickListener(R.id.empty_add_btn);
            ((DeviceEmptyViewHolder) helper).convert(null);
        } else {
            super.onBindViewHolder(helper, position);
        }
    }

    /**
     * Restarts the edit-mode shake animation on rows scrolled back into view. The
     * getAnimation()==null check avoids starting a second animation on a row that convert already
     * animated. The adapter position selects the animation variant inside ItemEditAnimLoadUtils.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //设备数据
        if (holder instanceof DeviceItemViewHolder && holder.itemView != null) {
            if (isEditor && holder.itemView.getAnimation() == null) {
                ALog.d(TAG, "add anim");
                if (uiType == UI_TYPE_BLOCK) {
                    ItemEditAnimLoadUtils.loadBlockItemEditAnim(holder.getAdapterPosition(), holder.itemView);
                } else {
                    ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
                }
            }
        }
    }

    /**
     * Stops the shake on rows leaving the window in edit mode, so the reattach check above sees no
     * animation and loads a fresh one.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof DeviceItemViewHolder && holder.itemView != null) {
            if (isEditor && holder.itemView.getAnimation() != null) {
                ALog.d(TAG, "clear anim");
                holder.itemView.clearAnimation();
            }
        }
    }

    // 空数据
    public static class DeviceEmptyViewHolder extends BaseDeviceViewHolder {
        public ImageView ivAdd;
        public AppBarLayout appBarLayout;
        /**
         * The app bar's scroll range, cached from the last bind and used as the row's bottom
         * margin.
         */
        public int totalScrollRange;

        public DeviceEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Ignores its argument, which onBindViewHolder always passes as null. The app bar is
         * looked up by id in the hosting Activity's decor view. If the context is not an Activity
         * or the lookup fails, any app bar found on an earlier bind is still used, because the
         * field is never cleared.
         */
        @Override
        public void convert(DeviceData deviceData) {
            Context context = itemView.getContext();
            if (context instanceof Activity) {
                try {
                    appBarLayout = ((Activity) context).getWindow().getDecorView().findViewById(R.id.app_bar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fills the parent and subtracts the app bar's scroll range at the bottom. Example: a
            // scroll range of 300 px gives a 300 px bottom margin, so the empty row's content is
            // not pushed below the fold when the app bar is expanded.
            if (appBarLayout != null) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.bottomMargin = totalScrollRange;
            }

            ivAdd = itemView.findViewById(R.id.empty_add_btn);
            // Customized builds swap in their own add image and tint it with the custom action
            // color. The tint is applied only on API 21 and above.
            if (Customize.getInstance().isCustomized()) {
                ivAdd.setImageResource(R.drawable.empty_add_img_app_factory);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ivAdd.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
        }
    }

    /**
     * Header holder. Its convert is empty because convertHead does all header binding through the
     * base helper methods.
     */
    public static class SectionViewHolder extends BaseDeviceViewHolder {
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void convert(DeviceData deviceData) {
        }
    }

    /**
     * Common base so that the adapter can call convert(DeviceData) on any of its holders without
     * knowing the concrete type.
     */
    public static abstract class BaseDeviceViewHolder extends BaseViewHolder {
        public BaseDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void convert(DeviceData deviceData);

        /**
         * Sets the selected state on a child view by id and does nothing if the layout has no such
         * view. convertHead uses it on the header toggles.
         */
        public void setSelect(int id, boolean select) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setSelected(select);
            }
        }
    }

    /**
     * 设备项 ViewHolder
     */
    public class DeviceItemViewHolder extends BaseDeviceViewHolder {
        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;
        public TextView tvRoomName;
        public ImageView ivSelect;
        public ImageView ivAction;
        public ImageView needUpdate;

        public TextView device_id;
        public TextView device_pk;
        public TextView device_cloud;
        public TextView device_local;
        public TextView device_dn;
        public LinearLayout test_demo;
        public LinearLayout nameAndRoomContent;
        public int uiType;
        /**
         * Present only in some layouts, so code that uses it checks for null first.
         */
        public ImageView deviceBetaView;  //设备虚拟类别标记
        public View combloitemView;
        public ImageView deviceCombloBleView;
        public ImageView combloAnimView;
        public ImageView combloAnimDoingView;
        public View deviceActionBtn;

        /**
         * Looks up all child views once. Views missing from the chosen layout come back as null.
         * The code null-checks only deviceBetaView, nameAndRoomContent and test_demo.
         */
        public DeviceItemViewHolder(@NonNull View itemView, int uiType) {
            super(itemView);
            this.uiType = uiType;
            ivDeviceLogo = itemView.findViewById(R.id.iv_device_logo);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivAction = itemView.findViewById(R.id.iv_device_action);
            ivSelect = itemView.findViewById(R.id.iv_device_select);
            tvRoomName = itemView.findViewById(R.id.list_item_room_name_tv);
            deviceBetaView = itemView.findViewById(R.id.device_beta_view);
            deviceActionBtn = itemView.findViewById(R.id.deviceActionBtn);
            needUpdate = itemView.findViewById(R.id.need_update);
            combloitemView = itemView.findViewById(R.id.device_comblo_anim_view);
            deviceCombloBleView = itemView.findViewById(R.id.device_comblo_ble_view);
            combloAnimView = itemView.findViewById(R.id.comblo_anim_view);
            combloAnimDoingView = itemView.findViewById(R.id.comblo_anim_doing_view);
            nameAndRoomContent = itemView.findViewById(R.id.name_and_room_content);

            device_cloud = itemView.findViewById(R.id.device_cloud);
            device_local = itemView.findViewById(R.id.device_local);
            device_dn = itemView.findViewById(R.id.device_dn);
            device_pk = itemView.findViewById(R.id.device_pk);
            device_id = itemView.findViewById(R.id.device_id);
            test_demo = itemView.findViewById(R.id.test_demo);
        }

        /**
         * Binds one device in a fixed order: image and name, then the pairing icons, then the room
         * label and layout tweaks for the current uiType. updateDevice sets online styling and the
         * action button, the edit-mode block sets the select icon and shake, and the update badge
         * comes last. A null device leaves the recycled views untouched.
         */
        @Override
        public void convert(DeviceData homeDevice) {
            if (homeDevice != null) {
                //商家设备图片
                DeviceCommonUtil.showDeviceImage(ivDeviceLogo, homeDevice.getProductImage());
                //设备昵称
                String deviceName = TextUtils.isEmpty(homeDevice.getNickName()) ? homeDevice.getProductName() : homeDevice.getNickName();
                tvDeviceName.setText(deviceName);

                // 是否comobo 设备，是的话 需要显示图标
                if (homeDevice.isComboMesh()) {
                    if (homeDevice.isMqttOnline()) {
                        // 配网状态
                        settingWifi();
                    } else {
                        // 没有配网状态
                        noSettingWifi(R.drawable.ic_ilop_combmesh_wifi_no);
                    }
                } else {
                    if (1 == homeDevice.getCombleDeviceType()) {
                        //免wifi
                        noSettingWifi(R.drawable.ic_ilop_comblo_wifi_no);
                    } else if (2 == homeDevice.getCombleDeviceType()) {
                        // 正在配网
                        deviceCombloBleView.setVisibility(View.GONE);
                        combloitemView.setVisibility(View.VISIBLE);
                        // The in-progress animation is cleared before AnimManager starts it again,
                        // so a recycled row does not stack animations.
                        combloAnimDoingView.clearAnimation();
                        combloAnimView.setVisibility(View.VISIBLE);
                        combloAnimDoingView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            combloAnimDoingView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                            combloAnimView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        }
                        AnimManager.setDeviceConnectAnimation(combloAnimDoingView);
                    } else {
                        // 配网状态
                        settingWifi();
                    }
                }

                // The literals 0 and 1 match UI_TYPE_LIST and UI_TYPE_BLOCK. List mode hides an
                // empty room label. Block mode keeps the label visible with empty text, and it is
                // the only mode that checks the beta marker and the debug panel.
                if (uiType == 0) {
                    //房间名称
                    if (!TextUtils.isEmpty(homeDevice.getRoomName())) {
                        tvRoomName.setText(homeDevice.getRoomName());
                        tvRoomName.setVisibility(View.VISIBLE);
                    } else {
                        tvRoomName.setVisibility(View.GONE);
                    }
                } else if (uiType == 1) {
                    //房间名称
                    if (!TextUtils.isEmpty(homeDevice.getRoomName())) {
                        tvRoomName.setText(homeDevice.getRoomName());
                    } else {
                        tvRoomName.setText("");
                    }
                    //设备虚拟类别标记
                    if (deviceBetaView != null) {
                        // In the block layout the name/room block is re-anchored: it sits left of
                        // the beta marker for virtual devices and left of the pairing icon
                        // otherwise, so the text never runs under whichever icon is shown.
                        if (DeviceCommonUtil.isVirtual(homeDevice.getThingType())) {
                            deviceBetaView.setVisibility(View.VISIBLE);
                            if (nameAndRoomContent != null) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.device_beta_view);
                                nameAndRoomContent.setLayoutParams(layoutParams);
                            }
                        } else {
                            deviceBetaView.setVisibility(View.GONE);
                            if (nameAndRoomContent != null) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.device_comblo_anim_view);
                                nameAndRoomContent.setLayoutParams(layoutParams);
                            }
                        }
                    }
                    debugShowInfo(homeDevice);
                }

                //设备更新状态
                updateDevice(isEditor, homeDevice);

                // Edit mode shows the select icon with the device's check flag and tint, then
                // starts the shake through ItemEditAnimLoadUtils. Normal mode hides the icon and
                // stops any shake left on a recycled row.
                if (isEditor) {
                    //编辑状态按钮
                    ivSelect.setVisibility(View.VISIBLE);
                    ivSelect.setSelected(homeDevice.isCheck());
                    if (ivSelect.isSelected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Android 5.0 才支持 设置着色 功能
                            ivSelect.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSelect.setImageTintList(null);
                        }
                    }
                    // 添加抖动动画
                    if (uiType == UI_TYPE_BLOCK) {
                        ItemEditAnimLoadUtils.loadBlockItemEditAnim(getAdapterPosition(), itemView);
                    } else {
                        ItemEditAnimLoadUtils.loadListItemEditAnim(getAdapterPosition(), itemView);
                    }

                } else {
                    ivSelect.setVisibility(View.GONE);

                    // 移除抖动动画
                    if (itemView.getAnimation() != null) {
                        itemView.clearAnimation();
                    }

                }

                //设备需要更新提示
                if (homeDevice.isNeedUpdate()) {
                    needUpdate.setVisibility(View.VISIBLE);
                } else {
                    needUpdate.setVisibility(View.GONE);
                }

            }
        }

        /**
         * 已配网状态
         */
        private void settingWifi() {
            // 隐藏 配网状态图标
            combloitemView.setVisibility(View.GONE);
            combloAnimDoingView.clearAnimation();
        }

        /**
         * 未配网状态，显示对应图标
         */
        private void noSettingWifi(int id) {
            combloitemView.setVisibility(View.VISIBLE);
            deviceCombloBleView.setImageResource(id);
            deviceCombloBleView.setVisibility(View.VISIBLE);
            combloAnimDoingView.clearAnimation();
            combloAnimView.setVisibility(View.GONE);
            combloAnimDoingView.setVisibility(View.GONE);
        }

        /**
         * 设备状态更新  --- 根据 设备功能的类型 来 显示设备的状态按钮
         * @param isEdit 设备是否 管理编辑状态
         * @param homeDevice 设备数据
         */
        private void updateDevice(boolean isEdit, DeviceData homeDevice) {
            if (isEdit) {
                deviceActionBtn.setVisibility(View.GONE);
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                deviceActionBtn.setVisibility(View.VISIBLE);
                ivSelect.setVisibility(View.GONE);
            }
            boolean meshDevice = DeviceDataCenter.getDeviceDataCenter().isMeshDevice(homeDevice);

            if (meshDevice) {
                //ble-mesh 设备根据临时通道是否连上判断设备的在线与否：本地在线不再受mqtt的影响。
                MeshManager.DeviceStatus deviceStatus = MeshManager.getInstance().getMeshCurrentStatus(homeDevice.getIotId());

                // Mesh result is written as status 3 with local offline, or status 1 with local
                // online. These are the same status codes tested below.
                if (deviceStatus == MeshManager.DeviceStatus.offline) {
                    homeDevice.setStatus(3);
                    homeDevice.setLocalOnline(false);
                } else {
                    homeDevice.setStatus(1);
                    homeDevice.setLocalOnline(true);
                }
            }
            // Reads the switch property value: null means no usable switch, 0 means off, and any
            // other integer means on. aps marks non-mesh devices whose net type is "NET_BT"; those
            // never show the action button.
            Integer status = judgeDeviceStatus(homeDevice, meshDevice);
            boolean aps = "NET_BT".equalsIgnoreCase(homeDevice.getNetType()) && !meshDevice;

            /**
             * 目前设备有两种状态 在线 离线(只显示在线离线两种状态)
             * 具策略：先判断本地在线 或 到 mqtt在线
             */
            if (homeDevice.getStatus() == 1 || homeDevice.isLocalOnline() || homeDevice.isBleScan()) {

                //在线设备显示控制图标
                if (status != null) {
                    // In edit mode this branch leaves the button hidden by the reset above.
                    // Otherwise the button is enabled and selected/tinted when the switch value is
                    // non-zero, and plain when it is 0.
                    if (aps) {
                        // 非 mesh 的蓝牙设备不显示控制图标
                        deviceActionBtn.setVisibility(View.GONE);
                    } else {
                        if (!isEdit) {
                            // 有开关属性的设备 显示控制图标
                            deviceActionBtn.setVisibility(View.VISIBLE);
                            ivAction.setEnabled(true);
                            ivAction.setImageDrawable(ContextCompat.getDrawable(ivAction.getContext(), R.drawable.device_device_item_action_type_block));

                            if (status == 0) {
                                deviceActionBtn.setSelected(false);
                                ivAction.setSelected(false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    ivAction.setImageTintList(null);
                            } else {
                                deviceActionBtn.setVisibility(View.VISIBLE);
                                deviceActionBtn.setSelected(true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                                ivAction.setSelected(true);
                            }
                        }
                    }
                } else {
                    //在线状态下，ble-Mesh设备存在powerstate属性
                    final String tsl = DeviceShadowMgr.getInstance().getTsl(homeDevice.getIotId());
                    if ("ble-mesh".equalsIgnoreCase(homeDevice.getProtocol()) && SwitchManager.hasPowerstate(tsl)) {
                        if (!isEdit){
                            deviceActionBtn.setVisibility(View.VISIBLE);
                        }
                        ivAction.setImageDrawable(ContextCompat.getDrawable(ivAction.getContext(), R.drawable.device_device_item_action_type_block));
                        deviceActionBtn.setSelected(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                        ivAction.setSelected(true);
                    } else {
                        //不显示控制图标
                        deviceActionBtn.setVisibility(View.GONE);
                    }

                }

                //正常在线设备后文字颜色
                deviceOnline();

            } else {

                /**
                 * 离线状态
                 */
                if (homeDevice.getStatus() == 3) {
                    if (aps) {
                        // 非 mesh 的蓝牙设备不显示控制图标
                        deviceActionBtn.setVisibility(View.GONE);
                    } else if (status != null) {
                        // 设备至灰
                        if (isEdit == false) {
                            deviceActionBtn.setVisibility(View.VISIBLE);
                            deviceActionBtn.setSelected(false);
                            ivAction.setSelected(false);
                            ivAction.setEnabled(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                ivAction.setImageTintList(null);
                        }
                    } else {
                        deviceActionBtn.setVisibility(View.GONE);
                    }

                    // offline 状态 处理
                    deviceOffLine();
                } else if (homeDevice.getStatus() == 0 || homeDevice.getStatus() == 8) {
                    deviceActionBtn.setVisibility(View.GONE);

                    // offline 状态 处理
                    deviceOffLine();
                }
            }
        }

        /**
         * 在线设备文字颜色
         */
        private void deviceOnline() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_333333));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_666666));
            ivDeviceLogo.setAlpha(1.0f);
        }

        /**
         * Offline look: light-grey text and the logo faded to 40% alpha.
         */
        private void deviceOffLine() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
            ivDeviceLogo.setAlpha(0.4f);
        }

        /**
         * Debug overlay of device identifiers. It is hidden first so recycled rows start clean,
         * and it stays hidden on the public edition, on the "debugtest" edition, or when the
         * "show_device_info" config is missing, empty or "0". Any other config value shows it.
         */
        private void debugShowInfo(DeviceData homeDevice) {

            // 默认不显示
            if (test_demo != null) {
                test_demo.setVisibility(View.GONE);
            }

            ALog.d(TAG, "debugShowInfo() called with: homeDevice = [" + homeDevice + "]" + "EditionUtil.getEditionDetermine()=" + EditionUtil.getEditionDetermine());
            // 判断 验收版 不显示
            if (EditionUtil.isPublicEdition() || EditionUtil.getEditionDetermine().equalsIgnoreCase("debugtest")) {
                return;
            }
            String info = AConfigure.getInstance().getSpConfig("show_device_info");
            ALog.d(TAG, "debugShowInfo: info=" + info);
            if (TextUtils.isEmpty(info)) {
                return;
            }
            // 非 0 显示
            if (info.equals("0")) {
                return;
            }

            // debug 模式下显示设备信息
            if (test_demo != null) {
                test_demo.setVisibility(View.VISIBLE);

                device_id.setText("iotId:" + homeDevice.getIotId());
                // Tapping the id copies the raw iotId to the clipboard. The listener is replaced
                // on every bind, so it always copies the device currently bound to the row.
                device_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) device_id.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", homeDevice.getIotId());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(device_id.getContext(), "成功复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                });

                device_pk.setText("pk:" + homeDevice.getProductKey());
                // Cloud and local status come straight from MeshManager by iotId. They can differ
                // from the status this row displays, which updateDevice derives separately.
                device_cloud.setText("cloudStatus:" + MeshManager.getInstance().getCloudStatus(homeDevice.getIotId()));

                device_local.setText("localStatus:" + MeshManager.getInstance().getLocalStatus(homeDevice.getIotId()));

                device_dn.setText("dn:" + homeDevice.getDeviceName());
            }
        }

        /**
         * 判断设备是否有启停功能
         */
        public Integer judgeDeviceStatus(DeviceData deviceData, boolean meshDevice) {
            List<BaseDevicePropertyModel> arr = null;
            if (meshDevice) {
                arr = DeviceDataCenter.getDeviceDataCenter().getLocalProperty(deviceData.getIotId());
                if (arr == null || arr.size() == 0) {
                    arr = deviceData.getPropertyList();
                }
            } else {
                arr = deviceData.getPropertyList();
            }

            if (arr != null && !arr.isEmpty()) {
                // 有功能功能的设备
                for (BaseDevicePropertyModel bean : arr) {
                    if (bean.getIdentifier() != null && SwitchManager.hasSwitch(bean.getIdentifier())) {
                        try {
                            Integer islanderSwitch = Integer.parseInt(bean.getValue());
                            ALog.d(TAG, "judgeDeviceStatus status:" + islanderSwitch + " arr.identifier:" + bean.getIdentifier());
                            return islanderSwitch;
                        } catch (Exception e) {
                            ALog.d(TAG, "judgeDeviceStatus status error,  arr.identifier:" + bean.getIdentifier());
                            return null;
                        }
                    }
                }

            }
            // Also reached when the property list is null or empty.
            ALog.d(TAG, "judgeDeviceStatus status do not find");
            return null;
        }
    }


    /**
     * Writes the new value into every property whose identifier is exactly "powerstate" in the
     * item's own property list, then rebinds the row so updateDevice reads it. isOn true writes
     * "0" and false writes "1". For mesh devices the local cache is read first, so the written
     * value is shown only when that cache is empty. The position indexes the data list through
     * getItem.
     */
    public void closeControlLoading(int position, boolean isOn) {
        // 本地更新 powerstate 属性值
        HomeDeviceSectionData sectionDeviceData = getItem(position);
        DeviceData deviceData = sectionDeviceData.t;
        List<BaseDevicePropertyModel> listBeen = deviceData.getPropertyList();
        if (listBeen != null && listBeen.size() > 0) {
            for (BaseDevicePropertyModel baseDevicePropertyModel : listBeen) {
                if ("powerstate".equals(baseDevicePropertyModel.getIdentifier())) {
                    baseDevicePropertyModel.setValue(isOn ? "0" : "1");
                }
            }
        }

        notifyItemChanged(position);
    }

    /**
     * Rebinds the row in full with no payload, so the row is redrawn from its current data.
     */
    public void showControlLoading(int position) {
        notifyItemChanged(position);
    }

    /**
     * Same full rebind as showControlLoading. Use the two-argument overload to also change the
     * stored power value.
     */
    public void closeControlLoading(int position) {
        notifyItemChanged(position);
    }


    /**
     * 获取所有选中的设备列表
     *
     * @return 选中的设备列表
     */
    public List<DeviceData> getAllCheckedDeviceList() {
        if (getData().size() <= 0) {
            return new ArrayList<>();
        } else {
            List<DeviceData> selectedList = new ArrayList<>();
            for (HomeDeviceSectionData d : getData()) {
                if (!d.isHeader && d.t.isCheck()) {
                    selectedList.add(d.t);
                }
            }
            return selectedList;
        }

    }

    /**
     * Builds a looping animation from drawables named "home_ble_device_power_loading_0" to "_24",
     * resolved by name at run time. That is 25 frames at 40 ms each, so one cycle lasts 25 × 40 =
     * 1000 ms. The caller must start the drawable.
     */
    public AnimationDrawable getLoadingDrawable(Context context) {
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(false);
        for (int i = 0; i <= 24; i++) {
            int resId = context.getResources().getIdentifier("home_ble_device_power_loading_" + i, "drawable", context.getPackageName());
            drawable.addFrame(context.getResources().getDrawable(resId), 40);
        }
        return drawable;
    }

}
