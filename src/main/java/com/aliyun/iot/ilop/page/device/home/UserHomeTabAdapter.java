/*
 * Feeds a ViewPager from a caller-supplied fragment list. Tab titles come from
 * UserHomeTabFragment.getTabTitle, and any other fragment type gets an empty title. Replacing the
 * list with setUserHomeTabFragments and then calling notifyDataSetChanged rebuilds every page,
 * because each page is reported as changed.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;

import java.util.List;

public class UserHomeTabAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> userHomeTabFragments;

    public UserHomeTabAdapter(@NonNull FragmentManager fm, List<Fragment> userHomeTabFragments) {
        super(fm);
        this.userHomeTabFragments = userHomeTabFragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (userHomeTabFragments != null) {
            return userHomeTabFragments.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return userHomeTabFragments.get(position);
    }

    /**
     * ViewPager 刷新机制
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every existing page count as removed on notifyDataSetChanged, so all
        // pages are recreated from the current list.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (getItem(position) instanceof UserHomeTabFragment) {
            return ((UserHomeTabFragment) getItem(position)).getTabTitle();
        }
        return "";
    }

    public void setUserHomeTabFragments(List<Fragment> userHomeTabFragments) {
        // Does not refresh the pager; notifyDataSetChanged must follow.
        this.userHomeTabFragments = userHomeTabFragments;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null skips the superclass's saving of page fragment states, so restoreState
        // gets nothing from this adapter.
        return null;
    }
}
