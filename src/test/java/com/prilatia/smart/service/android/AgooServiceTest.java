/*
 * Delivers push bodies to AgooService.onMessage and inspects the shadow NotificationManager. An
 * aliyunIot-type body with a title posts one notification titled and worded from the body, whose
 * tap targets SplashActivity with the body's routeUrl in extra_url. Other types, non-JSON bodies
 * and an empty title add none. A later message adds its own notification without changing the
 * first's tap intent.
 */
package com.prilatia.smart.service.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prilatia.smart.service.framework.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push: a message of the IoT type becomes a notification whose tap opens the app (the launcher
 * activity) at the message's page; other types and unreadable bodies post nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooServiceTest {

    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The check keeps a second init from running when an earlier test in the same process
        // already set the context.
        if (AppContext.getContext() == null) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(AgooService service, String body) {
        // Every intent carries id m1 whatever its body; only the body extra varies between calls.
        service.onMessage(context, new Intent().putExtra("id", "m1").putExtra("body", body));
    }

    @Test
    public void iotMessageNotifiesAndTapOpensItsPage() {
        // setupService builds the service and runs it through its create lifecycle before messages
        // arrive.
        AgooService service = Robolectric.setupService(AgooService.class);
        receive(service, "{\"type\":\"aliyunIot\",\"title\":\"Door\",\"content\":\"The door opened\","
                + "\"routeUrl\":\"/page/yp/msg\",\"msgId\":\"m1\"}");
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Door", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The door opened", notification.extras.getString(Notification.EXTRA_TEXT));
        PendingIntent tap = notification.contentIntent;
        assertNotNull(tap);
        // getSavedIntent reads back the Intent wrapped in the PendingIntent, so its component and
        // extras can be checked.
        Intent opened = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/page/yp/msg", opened.getStringExtra("extra_url"));

        receive(service, "{\"type\":\"other\",\"title\":\"x\",\"content\":\"y\"}");
        receive(service, "not json");
        receive(service, "{\"type\":\"aliyunIot\",\"title\":\"\",\"content\":\"no title\"}");
        // Still 1 after the three bodies above: another type, non-JSON, and an empty title each
        // post nothing.
        assertEquals(1, notifications.size());
        // a second message has its own notification; the first's tap still opens the first's page
        receive(service, "{\"type\":\"aliyunIot\",\"title\":\"Smoke\",\"content\":\"Smoke in the kitchen\","
                + "\"routeUrl\":\"/page/mine/about\",\"msgId\":\"m2\"}");
        assertEquals(2, notifications.size());
        // The first PendingIntent is read again after the second message, so the second one's
        // routeUrl must not have replaced the first's extra_url.
        assertEquals("/page/yp/msg", Shadows.shadowOf(tap).getSavedIntent().getStringExtra("extra_url"));
    }
}
