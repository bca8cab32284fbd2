/*
 * Holds its own copy of the room list and binds each room to a row with its name and device count.
 * The activity is passed in as the listener. A row click reports the room through onClickRoom, and
 * the row's delete button reports it through onDeleteRoom. Each row learns which room it shows
 * from the view tags set during binding.
 */
package com.prilatia.smart.service.android.ui.room;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;
import com.prilatia.smart.service.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the room manager: a room's name and device count, opened by a click, with a delete
 * button.
 */
public class RoomMgrAdapter extends RecyclerView.Adapter<RoomMgrAdapter.RoomMgrViewHolder> {
    /**
     * Replaced as a whole by setRooms, which copies the caller's elements.
     */
    public final List<RoomInfo> mRoomList = new ArrayList<>();
    /**
     * May be null; clicks are then ignored in the holder's onClick.
     */
    public final OnRoomMgrListener mListener;

    public RoomMgrAdapter(OnRoomMgrListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public RoomMgrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomMgrViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomMgrViewHolder holder, int position) {
        holder.bindData(mRoomList.get(position));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRooms(List<RoomInfo> rooms) {
        mRoomList.clear();
        // A null list empties the adapter instead of keeping the old rooms.
        if (rooms != null) {
            mRoomList.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the same list that onBindViewHolder indexes, so positions stay in range.
        return CollectionUtils.getSize(mRoomList);
    }

    /**
     * Inner rather than static so that onClick can reach the adapter's mListener.
     */
    public class RoomMgrViewHolder extends BaseViewHolder<RoomInfo> implements View.OnClickListener {
        public final View mDeleteBtn;

        public RoomMgrViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_room_mgr_item);
            mDeleteBtn = itemView.findViewById(R.id.tvRoomMgrDelete);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(RoomInfo roomInfo) {
            // Tags are reset on every bind because holders are recycled; without this a click
            // could report the room this row showed before.
            itemView.setTag(roomInfo);
            itemView.setOnClickListener(this);
            mDeleteBtn.setTag(roomInfo);
            mDeleteBtn.setOnClickListener(this);
            ((TextView) itemView.findViewById(R.id.tvRoomMgrName)).setText(roomInfo.getName());
            ((TextView) itemView.findViewById(R.id.tvRoomMgrDeviceCount)).setText(roomInfo.getDeviceCnt() + "设备");
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Ignores views whose tag is not a RoomInfo, and all clicks when no listener was
            // given.
            if (!(tag instanceof RoomInfo) || mListener == null) {
                return;
            }
            // Identity comparison separates the delete button from the row itself, since both
            // share this listener.
            if (v == mDeleteBtn) {
                mListener.onDeleteRoom((RoomInfo) tag);
            } else {
                mListener.onClickRoom((RoomInfo) tag);
            }
        }
    }

    public interface OnRoomMgrListener {
        void onClickRoom(RoomInfo room);

        void onDeleteRoom(RoomInfo room);
    }
}
