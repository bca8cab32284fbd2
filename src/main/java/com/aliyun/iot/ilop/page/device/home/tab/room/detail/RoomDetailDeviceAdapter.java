/*
 * Binds a list of DeviceData into block cells for a room's device list. The adapter's convert
 * hands each item to its holder, which fills name, room, image and badges. The holder then decides
 * whether the on/off action button shows and whether it is selected, tinted or disabled. The
 * switch value comes from judgeDeviceStatus, which reads the first switch property from mesh-local
 * or item properties. For mesh devices, updateDevice first writes status and local-online back
 * into the DeviceData from MeshManager, so binding changes the item. Finally the adapter mirrors
 * cell margins by the item's even or odd place in the data list.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.utils.AnimManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 房间详情adapter
 */
public class RoomDetailDeviceAdapter extends BaseQuickAdapter<DeviceData,RoomDetailDeviceAdapter.DeviceItemViewHolder> {

    /**
     * Pixel margins derived once in the constructor from 12dp, 2dp and -8dp. On a screen with
     * density 2.0 they come out as 24, 4 and -16.
     */
    public int marg1   = 0;
    public int marg2   = 0;
    public int martB   = 0;

    public RoomDetailDeviceAdapter(@Nullable List<DeviceData> dataList) {
        super(R.layout.device_fragment_list_item_type_block, dataList);
        marg1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,AApplication.getInstance().getResources().getDisplayMetrics());
        marg2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,AApplication.getInstance().getResources().getDisplayMetrics());
        martB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8,AApplication.getInstance().getResources().getDisplayMetrics());
    }


    /**
     * Reports whether the adapter position holds one of the base adapter's fixed view types rather
     * than a device cell.
     */
    public boolean isFix(int position) {
        return isFixedViewType(position);
    }

    @Override
    public void convert(@NonNull DeviceItemViewHolder helper, DeviceData item) {
        // Registers the action button so taps on it reach the base adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.deviceActionBtn);
        helper.convert(item);

        // indexOf returns the first equal item's index, so equal items share that index's margins.
        // When the result is -1, the layout params are left untouched.
        int index = this.getData().indexOf(item);
        // Even indexes get the wide margin on the left and the narrow one on the right; odd
        // indexes mirror that. For example, index 0 gets (marg1, 0, marg2, martB) and index 1 gets
        // (marg2, 0, marg1, martB). The negative bottom margin pulls the following cell up by 8dp.
        if (index != -1 && index%2==0){
            RecyclerView.MarginLayoutParams deviceLayoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            deviceLayoutParams.setMargins(marg1 , 0, marg2, martB);

            helper.itemView.setLayoutParams(deviceLayoutParams);
        } else if (index != -1) {
            RecyclerView.MarginLayoutParams deviceLayoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            deviceLayoutParams.setMargins(marg2 , 0 , marg1, martB);

            helper.itemView.setLayoutParams(deviceLayoutParams);
        }
    }


    /**
     * Holds the cell's views, looked up once in the constructor, and maps a DeviceData onto them.
     * Binding sets visibility explicitly in each branch because one holder is reused for different
     * items.
     */
    public class DeviceItemViewHolder extends BaseViewHolder {

        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;
        public ImageView ivSelect;
        public ImageView ivAction;
        public TextView tvRoomName;
        public ImageView deviceBetaView;
        public View deviceActionBtn;
        public ImageView needUpdate;
        public View combloitemView;
        public ImageView deviceCombloBleView;
        public ImageView combloAnimView;
        public ImageView combloAnimDoingView;

        public DeviceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDeviceLogo = itemView.findViewById(R.id.iv_device_logo);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivAction = itemView.findViewById(R.id.iv_device_action);
            ivSelect = itemView.findViewById(R.id.iv_device_select);
            tvRoomName = itemView.findViewById(R.id.list_item_room_name_tv);
            deviceBetaView = itemView.findViewById(R.id.device_beta_view);
            deviceActionBtn = itemView.findViewById(R.id.deviceActionBtn);
            needUpdate = itemView.findViewById(R.id.need_update);
            combloitemView = itemView.findViewById(R.id.device_comblo_anim_view);
            deviceCombloBleView =  itemView.findViewById(R.id.device_comblo_ble_view);
            combloAnimView = itemView.findViewById(R.id.comblo_anim_view);
            combloAnimDoingView = itemView.findViewById(R.id.comblo_anim_doing_view);
        }

        /**
         * Greys the name and room text and fades the logo to 40% opacity. deviceOnline restores
         * the normal colours and full opacity.
         */
        private void deviceOffLine() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(),R.color.component_color_CCCCCC));
            ivDeviceLogo.setAlpha(0.4f);
        }

        private void deviceOnline() {
            tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(),R.color.component_color_333333));
            tvRoomName.setTextColor(ContextCompat.getColor(AApplication.getInstance(),R.color.component_color_666666));
            ivDeviceLogo.setAlpha(1f);
        }

        /**
         * Resets the action button to visible and hides the selection mark. It then chooses the
         * button's look from the status, the local-online flag, the BLE scan flag and the switch
         * value.
         */
        private void updateDevice(DeviceData deviceData) {
            deviceActionBtn.setVisibility(View.VISIBLE);
            ivSelect.setVisibility(View.GONE);

            boolean isMeshDevice = DeviceDataCenter.getDeviceDataCenter().isMeshDevice(deviceData);

            // Mesh devices take their online state from MeshManager: offline maps to status 3 with
            // local online false, and any other mesh status maps to 1 with local online true.
            // These writes change the bound DeviceData itself, so they outlast the bind.
            if (isMeshDevice) {
                MeshManager.DeviceStatus status = MeshManager.getInstance().getMeshCurrentStatus(deviceData.getIotId());
                if (status == MeshManager.DeviceStatus.offline) {
                    deviceData.setStatus(3);
                    deviceData.setLocalOnline(false);
                } else {
                    deviceData.setStatus(1);
                    deviceData.setLocalOnline(true);
                }
            }


            // null means no usable switch property, 0 means off, and any other integer is treated
            // as on.
            Integer status = judgeDeviceStatus(deviceData, isMeshDevice);

            boolean isNetBt = false;
            // Non-mesh NET_BT devices never show the action button, online or offline.
            if ("NET_BT".equalsIgnoreCase(deviceData.getNetType()) && !isMeshDevice) {
                isNetBt = true;
            }

            //没下线可点
            if (deviceData.getStatus() == 1 || (deviceData.isLocalOnline()) || deviceData.isBleScan()) {
                if (status != null) {
                    if (isNetBt) {
                        deviceActionBtn.setVisibility(View.GONE);
                    } else {
                        deviceActionBtn.setVisibility(View.VISIBLE);
                        ivAction.setEnabled(true);
                        // Example: a value of "0" draws the button unselected with no tint. A
                        // value of "1", or any other non-zero value, draws it selected with the
                        // custom action tint, and the tint applies only on Lollipop and later.
                        if (status == 0) {
                            deviceActionBtn.setSelected(false);
                            ivAction.setSelected(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ivAction.setImageTintList(null);
                            }
                        } else {
                            deviceActionBtn.setSelected(true);
                            ivAction.setSelected(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                            }
                        }
                    }
                } else {
                    //属性中没有开关值
                    String tsl = DeviceShadowMgr.getInstance().getTsl(deviceData.getIotId());


                    if ("ble-mesh".equalsIgnoreCase(deviceData.getProtocol())) {
                        if (SwitchManager.hasSwitch(tsl)) {
                            ivAction.setImageDrawable(ContextCompat.getDrawable(ivAction.getContext(), R.drawable.device_device_item_action_type_block));
                            deviceActionBtn.setSelected(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ivAction.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                            }
                            ivAction.setSelected(true);
                        }else {
                            deviceActionBtn.setVisibility(View.GONE);
                        }
                    } else {
                        deviceActionBtn.setVisibility(View.GONE);
                    }
                }
                deviceOnline();
            }
            //下线了不能点
            else if (deviceData.getStatus() == 3) {
                if (isNetBt) {
                    deviceActionBtn.setVisibility(View.GONE);
                } else {
                    //有开关时显示为关闭且不可点
                    if (status != null) {
                        deviceActionBtn.setVisibility(View.VISIBLE);
                        deviceActionBtn.setSelected(false);
                        ivAction.setSelected(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAction.setImageTintList(null);
                        }
                        ivAction.setEnabled(false);
                    } else {
                        deviceActionBtn.setVisibility(View.GONE);
                    }
                }
                deviceOffLine();
            } else if (deviceData.getStatus() == 0 || deviceData.getStatus() == 8){
                deviceActionBtn.setVisibility(View.GONE);
                deviceOffLine();
            }
        }

        public void convert(DeviceData deviceData) {
            DeviceCommonUtil.showDeviceImage(ivDeviceLogo, deviceData.getProductImage());
            // The nickname is used when non-empty; otherwise the product name is shown.
            tvDeviceName.setText(TextUtils.isEmpty(deviceData.getNickName()) ? deviceData.getProductName() : deviceData.getNickName());

            if (!TextUtils.isEmpty(deviceData.getRoomName())) {
                tvRoomName.setText(deviceData.getRoomName());
            } else {
                // Set to empty text explicitly so a reused holder does not keep the previous
                // item's room name.
                tvRoomName.setText("");
            }

            boolean isVirtual = DeviceCommonUtil.isVirtual(deviceData.getThingType());
            if (isVirtual) {
                deviceBetaView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                deviceBetaView.setVisibility(View.INVISIBLE);
            }
            // Comble type 1 shows a static icon with the animation views hidden. Type 2 shows the
            // animation views and starts the connect animation. Any other value hides the whole
            // badge. clearAnimation runs in every branch so an animation started for an earlier
            // item on this holder stops.
            if (deviceData.getCombleDeviceType() == 1) {
                combloitemView.setVisibility(View.VISIBLE);
                deviceCombloBleView.setImageResource(R.drawable.ic_ilop_comblo_wifi_no);
                deviceCombloBleView.setVisibility(View.VISIBLE);
                combloAnimDoingView.clearAnimation();
                combloAnimView.setVisibility(View.GONE);
                combloAnimDoingView.setVisibility(View.GONE);
            } else if (deviceData.getCombleDeviceType() == 2) {
                combloitemView.setVisibility(View.VISIBLE);
                combloAnimDoingView.clearAnimation();
                combloAnimView.setVisibility(View.VISIBLE);
                combloAnimDoingView.setVisibility(View.VISIBLE);
                AnimManager.setDeviceConnectAnimation(combloAnimDoingView);
            } else {
                combloitemView.setVisibility(View.GONE);
                combloAnimDoingView.clearAnimation();
            }
            updateDevice(deviceData);

            if (deviceData.isNeedUpdate()) {
                needUpdate.setVisibility(View.VISIBLE);
            } else {
                needUpdate.setVisibility(View.GONE);
            }
        }


        /**
         * Returns the integer value of the first property whose identifier SwitchManager accepts.
         * It returns null when there is no list, no such property, or the value does not parse.
         * Mesh devices prefer the locally cached property list and fall back to the item's own
         * list when that is null or empty. Example: an accepted identifier with value "1" gives 1,
         * while value "true" makes parseInt throw, gives null, and the row is drawn as having no
         * switch.
         */
        public Integer judgeDeviceStatus(DeviceData deviceData, boolean isMesh) {
            List<BaseDevicePropertyModel> propertyModelList = null;
            if (isMesh) {
                propertyModelList = DeviceDataCenter.getDeviceDataCenter().getLocalProperty(deviceData.getIotId());
                if (propertyModelList == null || propertyModelList.size() == 0) {
                    propertyModelList = deviceData.getPropertyList();
                }
            } else {
                propertyModelList = deviceData.getPropertyList();
            }

            if (propertyModelList != null && !propertyModelList.isEmpty()) {
                Integer status = null;
                for (BaseDevicePropertyModel arr : propertyModelList) {
                    if (arr.getIdentifier() != null && SwitchManager.hasSwitch(arr.getIdentifier())) {
                        try {
                            status = Integer.parseInt(arr.getValue());
                            ALog.d(TAG, "judgeDeviceStatus status:" + status + " arr.identifier:" + arr.getIdentifier());
                        } catch (Exception e) {
                            return null;
                        }
                        // Only the first matching property counts; any later switch properties are
                        // ignored.
                        break;
                    }
                }
                return status;
            }
            return null;
        }
    }
}
