/*
 * Supplies the four main-tab pages to MainActivity's ViewPager2 by position: home, intelligence,
 * mall and me. These are the positions MainActivity passes to setCurrentItem. Any position outside
 * 0 to 3 yields an empty fragment.
 */
package com.prilatia.smart.service.android.ui.main;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.prilatia.smart.service.android.ui.mine.MineFragment;
import com.prilatia.smart.service.android.ui.widget.EmptyFragment;

public class MainNavigatorAdapter extends FragmentStateAdapter {
    public final Bundle extras;

    public MainNavigatorAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        // Extras are read once from the launch intent and handed to the home, mall and me pages.
        // Intents that arrive later do not reach this adapter.
        extras = fragmentActivity.getIntent().getExtras();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return UserHomeFragment.newInstance(extras);
        } else if (position == 1) {
            return new IntelligenceFragment();
        } else if (position == 2) {
            return MallFragment.newInstance(extras);
        } else if (position == 3) {
            return MineFragment.newInstance(extras);
        }
        return EmptyFragment.newInstance();
    }

    @Override
    public int getItemCount() {
        // 首页房间、智能、商城和我的
        return 4;
    }
}
