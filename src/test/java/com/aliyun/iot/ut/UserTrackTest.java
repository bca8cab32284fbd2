/*
 * Opens the Smart tab through SmartTab after resetting the cloud, taps its add button, and checks
 * that the tracker's event list grew by exactly one, with the edit-page event code and the
 * pageName and pageType arguments. The count is taken before the click, so events logged while the
 * app and the tab start up do not affect the check.
 */
package com.aliyun.iot.ut;

import static org.junit.Assert.assertEquals;

import com.aliyun.atm.analytics.ATMEvent;
import com.aliyun.atm.analytics.ATMTracker;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.SmartTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics: the app's start sets up the tracker, so the Smart tab's + records its event there. */
@RunWith(RobolectricTestRunner.class)
public class UserTrackTest {

    @Test
    public void smartTabPlusReachesTheTrackerFromTheStart() throws Exception {
        Cloud.reset();
        IntelligenceFragment tab = SmartTab.open().tab;
        int before = ATMTracker.getInstance().getEvents().size();
        tab.addSceneIV.performClick();
        List<ATMEvent> events = ATMTracker.getInstance().getEvents();
        assertEquals(before + 1, events.size());
        // The newest event is the one the click added, so its code and arguments are read from the
        // end of the list.
        ATMEvent event = events.get(events.size() - 1);
        assertEquals("#com.aliyun.iot.intelligence##editDetailPageDidAppear", event.getEventCode());
        assertEquals("scene", event.getEventArgs().get("pageName"));
        assertEquals("add", event.getEventArgs().get("pageType"));
    }
}
