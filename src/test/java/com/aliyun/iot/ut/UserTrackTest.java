package com.aliyun.iot.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.aliyun.atm.analytics.ATMEvent;
import com.aliyun.atm.analytics.ATMTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Analytics: after initUT an event's key/value pairs reach the tracker; an odd trailing key is dropped. */
@RunWith(RobolectricTestRunner.class)
public class UserTrackTest {

    @Test
    public void recordedEventReachesTheTracker() {
        Application app = RuntimeEnvironment.getApplication();
        UTUserTrack.initUT(app, true);
        int before = ATMTracker.getInstance().getEvents().size();
        UTUserTrack.record("love_click", "k1", "v1", "k2");
        List<ATMEvent> events = ATMTracker.getInstance().getEvents();
        assertEquals(before + 1, events.size());
        ATMEvent event = events.get(events.size() - 1);
        assertEquals("love_click", event.getEventCode());
        Map<String, String> args = event.getEventArgs();
        assertEquals("v1", args.get("k1"));
        assertFalse(args.containsKey("k2"));
    }
}
