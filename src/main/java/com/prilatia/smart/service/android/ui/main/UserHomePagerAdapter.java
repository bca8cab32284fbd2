package com.prilatia.smart.service.android.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.framework.AppContext;

public class UserHomePagerAdapter extends FragmentStateAdapter {

    /**
     * The pages createFragment last made; each call makes a new one, as the adapter asks. The
     * getters read the pages shown from the fragment manager (the adapter adds each under the tag
     * "f" + its item id), as the pages it restores after the activity is recreated are not made by
     * createFragment.
     */
    public ElementFragment mHomeElementFragment;
    public RoomsFragment mRoomsFragment;
    public GroupListFragment mGroupsFragment;
    private final FragmentManager mFragmentManager;

    public UserHomePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        mFragmentManager = fragmentManager;
    }

    /**
     * 显示房间选择的Fragment
     */
    @SuppressLint("NotifyDataSetChanged")
    public void showRoomFragment() {
        // Rebuilds the pages, because getItemCount changes from 1 to 3 once a current home id is
        // set while logged in.
        notifyDataSetChanged();
    }

    public ElementFragment getHomeElementFragment() {
        return (ElementFragment) mFragmentManager.findFragmentByTag("f0");
    }

    public RoomsFragment getRoomsFragment() {
        return (RoomsFragment) mFragmentManager.findFragmentByTag("f1");
    }

    public GroupListFragment getGroupFragment(){
        return (GroupListFragment) mFragmentManager.findFragmentByTag("f2");
    }


    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return mHomeElementFragment == null ? "设备" : mHomeElementFragment.getTitle();
        } else if (position == 1) {
            return mRoomsFragment == null ? "房间" : mRoomsFragment.getTitle();
        }
        // Any position after 1 is treated as the group page.
        return "分组";
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            mHomeElementFragment = ElementFragment.newInstance(position);
            return mHomeElementFragment;
        } else if (position == 1) {
            mRoomsFragment = RoomsFragment.newInstance(position);
            return mRoomsFragment;
        }
        mGroupsFragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        // The home id is captured only when the group page is created; later changes to the
        // current home are not passed on to it.
        bundle.putString("HOME_ID_KEY", IoTApiManager.getInstance().getCurrentHomeId());
        mGroupsFragment.setArguments(bundle);
        return mGroupsFragment;
    }

    @Override
    public int getItemCount() {
        // Only the device page is shown until the user is logged in and a current home id exists.
        if (!TextUtils.isEmpty(IoTApiManager.getInstance().getCurrentHomeId()) && AppContext.isLogin()){
            return 3;
        }
        return 1;
    }
}
