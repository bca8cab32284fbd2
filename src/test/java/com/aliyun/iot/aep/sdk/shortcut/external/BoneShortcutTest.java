/*
 * Robolectric tests of the desktop-shortcut flow. setUp signs a user in, initializes
 * BoneShortcutHelper, empties the static ActivityTracker and installs a router interceptor that
 * records every RouterRequest. pin builds and pins a shortcut for an iotId and returns the intent
 * the launcher would fire. Each test launches ShortcutActivity with that intent and checks one of
 * two outcomes: it routes to the device page, or it finishes without routing. The requests list is
 * shared by setUp, routed and the tests, so tests read only its newest entry or compare its size
 * before and after a launch.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.sdk.shortcut.ShortcutActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Desktop shortcuts: a device is pinned, and the shortcut's screen checks it and opens the device page. */
@RunWith(RobolectricTestRunner.class)
public class BoneShortcutTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Signing in must come before any pin, because the pinned intent carries Login.getUserId()
        // as "identity" and ShortcutActivity compares it with the signed-in user.
        Login.init(app, "ttid", "1.0", LoginEnvType.ONLINE, null);
        Login.login(true);
        BoneShortcutHelper.getInstance().initialize(app, false);
        // the tracker is static: a page an earlier test left open with iotId iot-plug-1 (a panel) would
        // count as that device's screen already open, and the repeat check would close the shortcut
        ActivityTracker.getActivities().clear();
        // The interceptor hands each request back unchanged, so routing goes on as normal while
        // the test keeps a record of which URL and extras were routed.
        Router.getInstance().addUrlInterceptor(request -> {
            requests.add(request);
            return request;
        });
    }

    /**
     * Field initializers run when the instance is constructed, so this list exists before setUp
     * registers the interceptor, even though it is declared after setUp.
     */
    private final List<RouterRequest> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Returns null when nothing was routed, so assertNotNull tells "no route" apart from a wrong
     * route; the newest request is the last one in the list.
     */
    private RouterRequest routed() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    private Intent pin(String iotId) {
        // The icon is 8 px wide, and that width is checked on the pinned shortcut to show that the
        // bitmap passed in is the one pinned.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BoneShortcutHelper.getInstance().addShortCutCompat(app, "a1WifiPlug",
                BoneShortcut.newBuilder(iotId).setIcon(icon).setLable("Kettle Plug").build());
        // The pinned shortcut is found by id equal to the iotId; if none matches, the method
        // returns null and the caller's assertNotNull fails.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        for (ShortcutInfo info : pinned) {
            if (iotId.equals(info.getId())) {
                // the desktop shows it under the device's name, with the device's picture
                assertEquals("Kettle Plug", info.getShortLabel().toString());
                assertEquals(8, info.getIcon().getBitmap().getWidth());
                return info.getIntent();
            }
        }
        return null;
    }

    @Test
    public void pinnedShortcutOpensTheDevicePage() throws InterruptedException {
        assertTrue(BoneShortcutHelper.getInstance().isSupported(app));
        Intent intent = pin("iot-plug-1");
        assertNotNull(intent);
        assertEquals(ShortcutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1WifiPlug", intent.getStringExtra("productKey"));
        assertEquals(Login.getUserId(), intent.getStringExtra("identity"));
        assertTrue(BoneShortcutHelper.getInstance().exists(app, "iot-plug-1"));

        // setup() drives create, start and resume; idling the main looper then runs the checks
        // those steps posted.
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShortcutActivity activity = controller.get();
        // the chain got to the router step: the shortcut's own content is hidden while the page opens
        assertEquals(android.view.View.GONE,
                activity.findViewById(com.aliyun.iot.aep.sdk.shortcut.external.R.id.ll_contrainer).getVisibility());
        RouterRequest routed = routed();
        assertNotNull(routed);
        assertEquals("link://router/a1WifiPlug", routed.getUrl());
        assertEquals("iot-plug-1", routed.getExtras().getString("iotId"));
        // the shortcut's screen closes two seconds after the product's router has opened the panel
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        assertTrue(activity.isFinishing());
        controller.destroy();

    }

    @Test
    public void aDeviceWhoseScreenIsOpenIsNotOpenedAgain() {
        Intent intent = pin("iot-plug-1");
        // initialize tracks screens on the first Application of the run only (its flag is static): track this test's
        app.registerActivityLifecycleCallbacks(new ShortcutLifecycleCallbacks());
        ActivityController<ShortcutActivity> first = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Snapshot of the routed count after the first launch; the second launch must add no
        // request.
        int routes = requests.size();
        ActivityController<ShortcutActivity> again = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        // The repeat launch is refused during setup itself, so no looper idling is needed before
        // the check.
        assertTrue(again.get().isFinishing());
        assertEquals(routes, requests.size());
        again.destroy();
        first.destroy();
    }

    @Test
    public void shortcutOfAnotherAccountIsRefused() {
        Intent intent = pin("iot-light-1");
        // The identity is overwritten after pinning, so the shortcut looks as if another account
        // pinned it while the signed-in user stays the same.
        intent.putExtra("identity", "someone-else");
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(com.aliyun.iot.aep.sdk.shortcut.external.R.string.short_cut_user_no_match),
                ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void shortcutWhenSignedOutIsRefused() {
        Intent intent = pin("iot-light-2");
        // Signing out after pinning keeps the old user id in the intent; only a non-empty toast is
        // checked, not its exact text.
        Login.logout();
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        controller.destroy();
    }
}
