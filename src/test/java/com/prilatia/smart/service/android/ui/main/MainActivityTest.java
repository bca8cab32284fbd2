/*
 * Robolectric tests drive MainActivity through its fields and methods: the bottom navigation
 * mNavigation, the pager mViewPager, the exitTime clock, dispatchRouter and
 * onRequestPermissionsResult. Each test builds its own activity and idles the main looper after
 * every action, so dialogs and fragment changes are in place before the assertions. Logged-out tab
 * changes are checked through the CommonDialog tagged main_login_dialog, and its positive button
 * is the way to sign in. The launcher test follows the intent SplashActivity starts into a second
 * MainActivity. The permission test reads the shown dialog's texts through collectTexts.
 */
package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligenceFragment;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.SplashActivity;
import com.prilatia.smart.service.android.YHApplication;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.ui.mine.AboutActivity;
import com.prilatia.smart.service.android.ui.mine.MineFragment;
import com.prilatia.smart.service.framework.RouterConstant;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: four tabs, the login gate when logged out, the tabs once signed in, routing by
 * extra_index and extra_url (as the launcher hands them on, once the consent is accepted, before it
 * closes, or a new intent to the running screen), back twice within two seconds to leave; a denied
 * location permission is explained without saying the location service is off, and its Cancel and
 * Set up close the explanation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts logged out with an out-of-range tab index in the intent, checks the gate and that
     * Home stays selected, then walks the back-key exit rule.
     */
    @Test
    public void aRoutedTabGoesThroughTheGateAndBackTwiceLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_index", 9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs pending main-looper work so the gate dialog is attached before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // index 9 clamps to the Me tab, which asks a logged-out user to sign in first
        View gateView = ((CommonDialog) main.getSupportFragmentManager().findFragmentByTag("main_login_dialog")).requireView();
        // the gate is the Me tab's own (not the Mall's, one index short)
        assertTrue(((TextView) gateView.findViewById(R.id.tvDialogTitle)).getText().toString().startsWith("需要您先进行登录"));
        // Home stays selected because the gate refused the switch.
        assertEquals(R.id.menu_house, main.mNavigation.getSelectedItemId());

        // A first back press only warns; the activity keeps running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // a second press more than two seconds later (the exit clock is the wall clock) only tells again
        main.exitTime -= 3000;
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // Pressed straight after, the gap is near zero, under two seconds, so this press finishes
        // the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Logged out, the test tries Smart and Mall and declines each gate. It then accepts the Me
     * gate and checks that, once signed in, every tab opens its own page.
     */
    @Test
    public void signingInAtTheGateOpensSmartMallAndMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four menu items must match four pager pages, because the loop below maps item order to
        // pager position.
        assertEquals(4, main.mNavigation.getMenu().size());
        assertEquals(4, main.mViewPager.getAdapter().getItemCount());
        FragmentManager fm = main.getSupportFragmentManager();
        // logged out, Smart and Mall ask for a sign-in too and stay on Home
        for (int item : new int[]{R.id.menu_scene, R.id.menu_shopping}) {
            main.mNavigation.setSelectedItemId(item);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.menu_house, main.mNavigation.getSelectedItemId());
            View gateView = ((CommonDialog) fm.findFragmentByTag("main_login_dialog")).requireView();
            // each gate speaks of its own tab: only the Mall's names the mall (商城)
            String gateTitle = ((TextView) gateView.findViewById(R.id.tvDialogTitle)).getText().toString();
            // The title is the failure message, so a mismatch shows the text seen; the check
            // expects true for the Mall item and false for Smart.
            assertEquals(gateTitle, item == R.id.menu_shopping, gateTitle.contains("商城"));
            // Declining dismisses the gate, so the next item's gate can be found under the same
            // tag.
            gateView.findViewById(R.id.tvNegative).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.mNavigation.setSelectedItemId(R.id.menu_me);
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog gate = (CommonDialog) fm.findFragmentByTag("main_login_dialog");
        // The positive button signs in; after idling, isLogin must be true.
        gate.requireView().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isLogin());

        int[] items = {R.id.menu_scene, R.id.menu_shopping, R.id.menu_me};
        Class<?>[] pages = {IntelligenceFragment.class, MallFragment.class, MineFragment.class};
        // Array index i maps to pager position i + 1; for example, i = 1 selects Mall and expects
        // position 2 and tag f2.
        for (int i = 0; i < items.length; i++) {
            main.mNavigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(items[i], main.mNavigation.getSelectedItemId());
            assertEquals(i + 1, main.mViewPager.getCurrentItem());
            // the pager tags its pages "f" + position; only the shown page is resumed
            Fragment page = fm.findFragmentByTag("f" + (i + 1));
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isResumed());
        }
        // Once signed in, none of the switches raised the gate again.
        assertNull(fm.findFragmentByTag("main_login_dialog"));
        // the checked tab's icon (the bar keeps the icons' own colours) differs from the others'
        assertNotEquals(tabIconColour(main, R.id.menu_house), tabIconColour(main, R.id.menu_me));
    }

    /**
     * Reads the default colour of the drawable the item's icon view currently shows; this only
     * works while that current drawable is a GradientDrawable, otherwise the cast throws.
     */
    private static int tabIconColour(MainActivity main, int item) {
        ImageView icon = main.mNavigation.findViewById(item)
                .findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * Signed in beforehand, the test follows a launch intent with index 2 and the About page URL
     * through the consent dialog into MainActivity and on to AboutActivity. It then checks an
     * unknown URL and a later new intent.
     */
    @Test
    public void theLaunchersIndexAndUrlOpenTheTabAndThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in first lets the routed Mall tab open without a gate.
        Login.login(true);
        Intent launch = new Intent(app, SplashActivity.class)
                .putExtra(SplashActivity.EXTRA_INDEX, 2)
                .putExtra(SplashActivity.EXTRA_URL, RouterConstant.PAGE_MINE_ABOUT);
        ActivityController<SplashActivity> launcher = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // a fresh install asks for the privacy consent first
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the consent button by its text inside the dialog found under SplashActivity.TAG;
        // clickText must report true.
        assertTrue(DevicePages.clickText(((DialogFragment) launcher.get().getSupportFragmentManager()
                .findFragmentByTag(SplashActivity.TAG)).requireDialog().getWindow().getDecorView(), "同意"));
        // The intent the launcher started is kept, so the main screen is built with the same
        // extras.
        Intent toMain = shadowOf(app).getNextStartedActivity();
        // the launcher closes once it has handed on; the app's activity stack tracks it until it is gone
        assertTrue(launcher.get().isFinishing());
        // The application's own activity stack must still hold the launcher while it finishes and
        // be empty once it is destroyed.
        List<Activity> stack = ((YHApplication) app).activityLifecycleCallbacks.activityStack;
        assertTrue(stack.contains(launcher.get()));
        launcher.destroy();
        assertTrue(stack.isEmpty());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 selects the Mall item and pager page 2.
        assertEquals(R.id.menu_shopping, main.mNavigation.getSelectedItemId());
        assertEquals(2, main.mViewPager.getCurrentItem());
        // The URL extra makes the main screen start AboutActivity, so it is the next started
        // activity.
        Intent toAbout = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());
        // the routed page's toolbar arrow closes it
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        Toolbar toolbar = about.findViewById(R.id.about_toolbar);
        // The toolbar's navigation arrow is its ImageButton child; every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(about.isFinishing());

        // a url that names no page opens nothing and leaves the main screen as it is
        main.dispatchRouter(new Intent().putExtra("extra_url", "/no/such/page"));
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means the unknown path started nothing, since the earlier
        // getNextStartedActivity calls already drained the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // a push tapped while the main screen runs hands it a new intent: its index opens that tab
        screen.newIntent(new Intent().putExtra("extra_index", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menu_house, main.mNavigation.getSelectedItemId());
        assertEquals(0, main.mViewPager.getCurrentItem());
    }

    /**
     * Feeds a denial straight to onRequestPermissionsResult with JurisdicteManager's request code,
     * then inspects and dismisses the resulting dialogs.
     */
    @Test
    public void aDeniedLocationPermissionIsNotToldAsTheLocationServiceOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system's answer when the user denies the location that the permission dialog's row asks for
        main.onRequestPermissionsResult(JurisdicteManager.REQUEST_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        List<String> texts = new ArrayList<>();
        // Gathers every TextView text in the latest dialog's window to compare with string
        // resources.
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.deviceadd_location_permission_deny_text)));
        // the location service may well be on: the dialog does not say it is off
        assertFalse(texts.toString(), texts.contains(main.getString(R.string.ims_ble_device_control_system_location_power_off)));
        // Cancel closes it; denied again, Set up closes it and opens the app's permission settings
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(DevicePages.clickText(denied.getWindow().getDecorView(), main.getString(R.string.component_cancel)));
        assertFalse(denied.isShowing());
        // A second denial, for fine location only, raises a fresh dialog, which is fetched again
        // below.
        main.onRequestPermissionsResult(JurisdicteManager.REQUEST_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        denied = ShadowDialog.getLatestDialog();
        assertTrue(DevicePages.clickText(denied.getWindow().getDecorView(), main.getString(R.string.component_set_up)));
        assertFalse(denied.isShowing());
        // Set up must start the system's app-details settings screen, read as the action of the
        // next started activity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Depth-first walk: a TextView adds its text, a ViewGroup recurses into each child in order,
     * and other views are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
