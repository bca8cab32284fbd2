/*
 * Drives RatingDialog under Robolectric. setUp clears the stored shown flag, swaps in a fresh
 * router, and registers a store activity that resolves the app's market intent, so the love button
 * has a target. Each test idles the main looper to bring up the dialog, clicks one button and
 * checks what was started or routed. tearDown always puts the process router back, and the hate
 * test reinstates it early so that its interceptor sees the app's real routing.
 */
package com.aliyun.iot.rating;

import static com.aliyun.iot.ilop.page.device.DevicePages.setRouter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rating dialog: shown once; love opens the store's page of the app, hate the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private Activity activity;
    /**
     * The router that was in place before setUp replaced it; tearDown restores it, and
     * hateOpensTheFeedbackPage reinstates it at its start.
     */
    private Router processRouter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SpUtil keeps the preferences it first read for the process: an earlier test may have left the
        // shown flag set there (the rating popup)
        SpUtil.putBoolean(activity, RatingDialog.HAS_DISPLAYED_PREFERENCES_KEY, false);
        // the router lives once a process: this test's interceptor goes on a new one, and the
        // process's is put back after, so later tests' feedback addresses are not swallowed
        processRouter = Router.getInstance();
        setRouter(null);
        // Registering a ResolveInfo for exactly this intent makes the shadow package manager
        // resolve the market intent for this package to the store package.
        Intent market = AppStoreHelper.linkingFromApp(activity.getPackageName(), "com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "StoreActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the swapped router never outlives the test.
        setRouter(processRouter);
    }

    private RatingDialog popup() {
        // Runs pending main-looper work first, so a dialog shown from posted work is up before
        // ShadowDialog is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (RatingDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loveOpensTheStorePageOnce() {
        // True here because setUp cleared the flag; the same call at the end returns false once
        // the dialog has been shown.
        assertTrue(RatingDialog.shouldPopup(activity));
        RatingDialog dialog = popup();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_rating).performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        assertFalse(dialog.isShowing());
        // once shown, it does not come again
        assertFalse(RatingDialog.shouldPopup(activity));
    }

    @Test
    public void hateOpensTheFeedbackPage() throws Exception {
        // signed in, the plug's panel page (opened from its Home tab card) asks for the praise guide through window.bha
        setRouter(processRouter);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records every URL the router is asked for and returns the request unchanged, so routing
        // goes on as normal.
        Router.getInstance().addUrlInterceptor(request -> {
            asked.add(request.getUrl());
            return request;
        });
        Cloud.reset();
        BHARootActivity panel = DevicePages.panel("Kettle Plug");
        // Calling BoneShowUserPraiseGuide through the panel's bridge is what brings up the
        // RatingDialog that popup then picks up.
        DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneShowUserPraiseGuide", "[{}]", "c");
        RatingDialog dialog = popup();
        // the panel's record of the guide then answers that it was shown
        String record = DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneNativeShowUserPraiseGuideRecord", "[{}]", "r");
        // The record JSON is the assertion message, so a failure shows what the panel answered.
        assertTrue(record, new JSONObject(record).getBoolean("showUserPraiseGuide"));
        // the feedback and rating buttons have a height below the logo
        assertTrue(dialog.findViewById(R.id.button_feedback).getHeight() > 0 && dialog.findViewById(R.id.button_rating).getHeight() > 0);
        // the app's router is asked for the feedback page, a plugin page that the cloud names, and it opens
        dialog.findViewById(R.id.button_feedback).performClick();
        // The message lists every URL the router saw, which helps when the feedback address is
        // absent.
        assertTrue(asked.toString(), asked.contains("link://router/feed_back_fill"));
        assertFalse(dialog.isShowing());
        // The next page started from the panel must load the feedback plugin from the app's
        // assets.
        assertEquals("file:///android_asset/plugin/feedback.html", DevicePages.next(panel).getDataString());
    }

    @Test
    public void closeShutsTheDialog() {
        // alwaysPopup shows the dialog whatever the shown flag holds, so this test does not depend
        // on setUp's reset.
        RatingDialog.alwaysPopup(activity);
        RatingDialog dialog = popup();
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
