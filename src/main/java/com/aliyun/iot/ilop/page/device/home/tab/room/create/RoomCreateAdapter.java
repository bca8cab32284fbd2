/*
 * Drives the room-creation list: position 0 is an editable room-name row, then the devices chosen
 * for the new room, then the devices not yet added. getItemCount, getItemViewType and
 * onBindViewHolder share one offset rule, so a position is mapped to a list index the same way
 * everywhere. Text typed in the name row is written back to the adapter's roomName field, where
 * the caller reads it with getRoomName. Chosen rows report removals to the listener as
 * deviceDataList indexes, and not-added rows report additions as notDeviceDataList indexes. The
 * caller is expected to move items between the lists and then call notifyData.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    public int NOT_DEVICE_DATA = 0;
    public int DEVICE_DATA = 1;
    public int ROOM_DATA = 2;

    /**
     * Both lists are the caller's own objects, assigned by reference in the constructor and
     * notifyData, and sizes are read live on every layout pass.
     */
    public List<DeviceData> deviceDataList = new ArrayList<>();
    public List<DeviceData> notDeviceDataList = new ArrayList<>();

    /**
     * Stays null until the user types, then follows every text change in the name field, including
     * clearing it to an empty string.
     */
    public String roomName;
    public OnItemClickListener onItemClickListener;

    /**
     * onDeleteItem receives an index into deviceDataList, and addItemListener receives an index
     * into notDeviceDataList.
     */
    public interface OnItemClickListener {
        void onDeleteItem(View view, int pos);
        void addItemListener(View view, int pos);
    }

    /**
     * Replaces both list references and rebinds every row, which also refreshes each row's sort
     * handle and first-row label because both depend on list size or order.
     */
    public void notifyData(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RoomCreateAdapter(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the room-name row; with 2 chosen and 3 not-added devices the list shows 6
        // rows.
        return 1 + deviceDataList.size() + notDeviceDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ROOM_DATA;
        }
        // Positions 1 to deviceDataList.size() are chosen devices; with an empty chosen list every
        // position after 0 is a not-added row.
        if (deviceDataList.size() > 0 && position <= deviceDataList.size()) {
            return DEVICE_DATA;
        }

        return NOT_DEVICE_DATA;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Index mapping example with 2 chosen devices: position 1 binds deviceDataList[0],
        // position 2 binds [1], and position 4 binds notDeviceDataList[4 - 2 - 1] = [1].
        if (getItemViewType(position) == ROOM_DATA) {
            ((RoomNameViewHolder)holder).bindData();
        } else if (getItemViewType(position) == DEVICE_DATA) {
            ((RoomAddDeviceViewHolder)holder).bindData(deviceDataList.get(position-1));
        } else {
            ((RoomNotAddDeviceViewHolder)holder).bindData(notDeviceDataList.get(position - deviceDataList.size() - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chosen and not-added rows inflate the same layout, and only the holder class changes how
        // it is bound.
        if (viewType == ROOM_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_room_name_item_layout, parent, false);
            return new RoomNameViewHolder(view);
        }

        if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_device_item_layout, parent, false);
            return new RoomAddDeviceViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_create_device_item_layout, parent, false);
        return new RoomNotAddDeviceViewHolder(view);
    }


    public class RoomNameViewHolder extends RecyclerView.ViewHolder{
        public EditText inputRoomNameED;
        public ImageView inputDelBtn;
        public View linView;
        /**
         * Records whether the clear button is currently visible, so its visibility is switched
         * only when the text goes from empty to non-empty or back.
         */
        public boolean inputDelShow = false;

        public RoomNameViewHolder(@NonNull View itemView) {
            super(itemView);
            inputRoomNameED = itemView.findViewById(R.id.create_room_name_et);
            inputDelBtn = itemView.findViewById(R.id.create_room_del_input_btn);
            linView = itemView.findViewById(R.id.create_room_lin_view);
        }

        public void bindData() {
            // The underline view is fully opaque while the field has focus and drops to alpha 0.1
            // when focus leaves.
            inputRoomNameED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ALog.d("RoomCreate", "hasFocus->"+RoomCreateAdapter.this.hasStableIds());
                    if (hasFocus) {
                        linView.setAlpha(1.0f);
                    } else {
                        linView.setAlpha(0.1f);

                    }
                }
            });

            inputRoomNameED.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing the first character into an empty field shows the clear button, and
                    // deleting the last character hides it again.
                    if (TextUtils.isEmpty(s.toString()) && inputDelShow) {
                        inputDelShow = false;
                        inputDelBtn.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(s.toString()) && !inputDelShow) {
                        inputDelShow = true;
                        inputDelBtn.setVisibility(View.VISIBLE);
                    }
                    // Runs on every change, so the adapter's roomName always matches the field's
                    // current text.
                    setRoomName(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            inputDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the field and resets the stored name and the clear-button state
                    // together.
                    inputRoomNameED.setText("");
                    setRoomName("");
                    inputDelShow = false;
                    inputDelBtn.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Base holder for both device row types; it binds the image, the display name and the room
     * label, and subclasses then adjust the edit button, sort handle and label.
     */
    public class RoomDeviceItemVIewHolder extends RecyclerView.ViewHolder {
        public ImageView editBtn;
        public ImageView deviceImg;
        public TextView deviceName;
        public TextView roomName;
        public ImageView shortBtn;
        public TextView labTv;
        public RoomDeviceItemVIewHolder(@NonNull View itemView) {
            super(itemView);
            editBtn = itemView.findViewById(R.id.iv_delete_device);
            deviceImg = itemView.findViewById(R.id.iv_device_img);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            roomName = itemView.findViewById(R.id.list_item_room_name_tv);
            shortBtn = itemView.findViewById(R.id.iv_sort);
            labTv = itemView.findViewById(R.id.tv_not_add);
        }

        public void bindData(DeviceData deviceData) {

            DeviceCommonUtil.showDeviceImage(deviceImg, deviceData.getProductImage());
            // Shows the nickname when set and falls back to the product name when the nickname is
            // empty.
            deviceName.setText(TextUtils.isEmpty(deviceData.getNickName()) ? deviceData.getProductName() : deviceData.getNickName());
            if (!TextUtils.isEmpty(deviceData.getRoomName())) {
                roomName.setText(deviceData.getRoomName());
                roomName.setVisibility(View.VISIBLE);
            } else {
                roomName.setVisibility(View.GONE);
            }
        }
    }

    public class RoomAddDeviceViewHolder extends RoomDeviceItemVIewHolder {

        public RoomAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DeviceData deviceData) {
            super.bindData(deviceData);

            // Chosen rows never show a room label, whatever the base bind set.
            roomName.setVisibility(View.GONE);
            // With a single chosen device the sort handle is hidden, and INVISIBLE keeps its space
            // so the row layout does not shift.
            if (deviceDataList.size() == 1) {
                shortBtn.setVisibility(View.INVISIBLE);
            } else {
                shortBtn.setVisibility(View.VISIBLE);

            }

            // The selected state plus a cleared tint distinguish the chosen row's button from the
            // tinted, unselected button on not-added rows.
            editBtn.setSelected(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editBtn.setImageTintList(null);
            }

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The holder's position minus the name row gives the deviceDataList index;
                        // a holder with no position yields -2 and is ignored.
                        int pos = getAdapterPosition() - 1;
                        if (pos > -1) {
                            onItemClickListener.onDeleteItem(v, pos);
                        }
                    }
                }
            });

        }
    }

    /**
     * Row for a device not yet in the new room; its button asks the listener to add the device.
     */
    public class RoomNotAddDeviceViewHolder extends RoomDeviceItemVIewHolder {

        public RoomNotAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DeviceData deviceData) {
            super.bindData(deviceData);

            // Only the first not-added device shows the label, so it works as a heading for that
            // section.
            if (notDeviceDataList.indexOf(deviceData) == 0) {
                labTv.setVisibility(View.VISIBLE);
            } else {
                labTv.setVisibility(View.GONE);
            }
            shortBtn.setVisibility(View.INVISIBLE);
            editBtn.setSelected(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tints the button with the app's custom action color, read from the application
                // resources.
                editBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The index is looked up at click time, so it follows the list's current
                        // order; a device no longer in the list gives -1 and is skipped.
                        int pos = notDeviceDataList.indexOf(deviceData);
                        if (pos != -1) {
                            onItemClickListener.addItemListener(v, pos);
                        }
                    }
                }
            });
        }
    }
}
