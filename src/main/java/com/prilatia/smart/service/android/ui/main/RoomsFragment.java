/*
 * Shows the room tab for the current home. Its RoomViewModel is scoped to the fragment, takes the
 * tab index from the arguments, and starts a load in onCreate. Results are observed with the
 * fragment as lifecycle owner and kept in mLastRoomInfos, so a recreated view is refilled without
 * a new request. Each result, success or error, also stops the refresh indicator of a parent
 * UserHomeFragment. Tapping a room opens the room detail page through ARouter with the room as a
 * parcelable extra.
 */
package com.prilatia.smart.service.android.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.utils.CollectionUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.List;

public class RoomsFragment extends BaseFragment implements RoomAdapter.OnRoomClickListener {
    public RoomViewModel mViewModel;
    public RoomAdapter mRoomAdapter;
    public TextView mTvRoomCount;
    private List<RoomInfo> mLastRoomInfos;
    private boolean mHasRoomInfos;

    /**
     * The index is stored under extra_index, which RoomViewModel.setArgs reads to match
     * PageRefreshEvent.
     */
    public static RoomsFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_index", index);
        RoomsFragment fragment = new RoomsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to this fragment keeps the model across configuration changes. Its onCleared
        // runs when the fragment is finally destroyed.
        mViewModel = new ViewModelProvider(this).get(RoomViewModel.class);
        mViewModel.setArgs(getArguments());
        // Observing with the fragment rather than its view lifecycle keeps delivery going between
        // views. The first result can arrive before onViewCreated, which is why the view fields
        // are null-checked below.
        mViewModel.getRoomInfoLV().observe(this, new ResultObserver<List<RoomInfo>>() {
            @Override
            public void onChanged(ResultData<List<RoomInfo>> listResultData) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof UserHomeFragment) {
                    UserHomeFragment fragment = (UserHomeFragment) parentFragment;
                    if (fragment.isAdded()) {
                        // Runs before super dispatches to onSuccess or onError, so the spinner
                        // stops whatever the outcome. It is skipped when the parent is no longer
                        // added.
                        fragment.setRefreshing(false);
                    }
                }
                super.onChanged(listResultData);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(@Nullable List<RoomInfo> roomInfos) {
                mLastRoomInfos = roomInfos;
                // A separate flag is needed because a successful result may still be a null list.
                // The flag marks that data has arrived, which onViewCreated relies on.
                mHasRoomInfos = true;
                if (mTvRoomCount != null) {
                    mTvRoomCount.setText("我的房间·" + CollectionUtils.getSize(roomInfos));
                }
                if (mRoomAdapter != null) {
                    mRoomAdapter.setRoom(roomInfos);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Uses the error's common message when IoTResponseUtils finds one, and falls back
                // to the given text otherwise.
                ToastUtils.show(IoTResponseUtils.getCommonMsg(error, "获取房间信息失败, 请到房间管理页查看"));
            }
        });
        // The load starts before the view exists. Its result is held in the fields above until the
        // list is shown.
        mViewModel.getCurHomeRooms();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 显示房间数量
        mTvRoomCount = view.findViewById(R.id.tvRoomCount);
        RecyclerView roomRecyclerView = view.findViewById(R.id.roomRecyclerView);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A new adapter per view is refilled from the last result, so a recreated view shows
        // the rooms already loaded.
        roomRecyclerView.setAdapter(mRoomAdapter = new RoomAdapter(this));
        if (mHasRoomInfos) {
            mTvRoomCount.setText("我的房间·" + CollectionUtils.getSize(mLastRoomInfos));
            mRoomAdapter.setRoom(mLastRoomInfos);
        }
    }

    @Override
    public String getTitle() {
        return "房间";
    }

    @Override
    public void onClickRoom(RoomInfo room) {
        // Ignores a click carrying no room.
        if (room == null) return;
        ARouter.getInstance()
                .build("/page/room/detail")
                .withParcelable("extra_room_info", room)
                .navigation(getContext());
    }
}
