/*
 * Shows rooms as rows with a name and a device count, and passes a tapped row's room to the
 * listener. setRoom replaces the whole list and redraws every row. Each holder stores its bound
 * room in the row's tag, and its click handler reads the room back from there.
 */
package com.prilatia.smart.service.android.ui.main;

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

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
    /**
     * The adapter keeps its own list and copies callers' rooms into it, so later changes to the
     * caller's list do not alter the rows.
     */
    public final List<RoomInfo> mRoomList = new ArrayList<>();
    public final OnRoomClickListener mListener;

    public RoomAdapter(OnRoomClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        holder.bindData(mRoomList.get(position));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRoom(List<RoomInfo> rooms) {
        // A null list clears the rows and leaves the adapter empty.
        mRoomList.clear();
        if (rooms != null) {
            mRoomList.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(mRoomList);
    }

    public class RoomViewHolder extends BaseViewHolder<RoomInfo> implements View.OnClickListener {
        public RoomViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_tab_room_item);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(RoomInfo roomInfo) {
            // Reading the room from the tag at click time gives the room currently bound to this
            // recycled row, not the one bound when the listener was first set.
            itemView.setTag(roomInfo);
            itemView.setOnClickListener(this);
            TextView tvRoomName = itemView.findViewById(R.id.tvTabRoomName);
            tvRoomName.setText(roomInfo.getName());
            TextView tvRoomDeviceCount = itemView.findViewById(R.id.tvRoomDeviceCount);
            // A room with 5 devices shows "5设备".
            tvRoomDeviceCount.setText(roomInfo.getDeviceCnt() + "设备");
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // With no listener, clicks are ignored.
            if (tag instanceof RoomInfo && mListener != null) {
                mListener.onClickRoom(((RoomInfo) tag));
            }
        }
    }

    public interface OnRoomClickListener {
        void onClickRoom(RoomInfo room);
    }
}
