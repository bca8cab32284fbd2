/*
 * Pager adapter that serves a given list of fragments, with titles taken from a separate array; a
 * null fragment list means zero pages.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IntelligencePageAdapter extends FragmentPagerAdapter {
    public CharSequence[] mTitleStringArray = null;
    public List<Fragment> mFragmentList = null;

    public IntelligencePageAdapter(FragmentManager fm, List<Fragment> fragmentList,
                                   CharSequence[] titleStringArray) {
        super(fm);
        this.mFragmentList = fragmentList;
        mTitleStringArray = titleStringArray;
    }

    @Override
    public int getCount() {
        return (null == mFragmentList) ? 0 : mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (null == mFragmentList) {
            return null;
        }

        // Out-of-range positions return null instead of throwing; position + 1 > size is the same
        // test as position >= size.
        if (position < 0 || position + 1 > mFragmentList.size()) {
            return null;
        }

        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by modulo, so with 3 titles page 4 gets title index 1 and pages may
        // outnumber titles.
        return mTitleStringArray[position % mTitleStringArray.length];
    }
}
