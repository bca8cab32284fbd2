package com.aliyun.iot.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.aliyun.atm.analytics.ATMEvent;
import com.aliyun.atm.analytics.ATMTracker;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics: the app's start sets up the tracker, so the Smart tab's + records its event there. */
@RunWith(RobolectricTestRunner.class)
public class UserTrackTest {

    @Test
    public void smartTabPlusReachesTheTrackerFromTheStart() throws InterruptedException {
        MainActivity main = DevicePages.signIn();
        main.mNavigation.setSelectedItemId(R.id.menu_scene);
        shadowOf(Looper.getMainLooper()).idle();
        IntelligenceFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntelligenceFragment) tab = (IntelligenceFragment) fragment;
        }
        assertNotNull(tab);
        int before = ATMTracker.getInstance().getEvents().size();
        tab.addSceneIV.performClick();
        List<ATMEvent> events = ATMTracker.getInstance().getEvents();
        assertEquals(before + 1, events.size());
        ATMEvent event = events.get(events.size() - 1);
        assertEquals("#com.aliyun.iot.intelligence##editDetailPageDidAppear", event.getEventCode());
        assertEquals("scene", event.getEventArgs().get("pageName"));
        assertEquals("add", event.getEventArgs().get("pageType"));
    }
}
