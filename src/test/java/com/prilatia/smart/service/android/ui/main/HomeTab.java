/*
 * Shared setup for the Home tab tests. freshCloud prepares the app context, the LitePal store and
 * a reset cloud stub, and sets a chosen current home. signedIn builds the main screen and signs in
 * through gotoLogin. It then runs the main looper three seconds ahead so the start's loads can
 * finish, and finds the UserHomeFragment among the activity's fragments. Its ActivityController is
 * kept in the static screen field so a test can later pause and resume the same screen; each call
 * overwrites it.
 */
package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.framework.AppContext;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's Home tab after sign-in, as the Home tab tests reach it. */
public final class HomeTab {
    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private HomeTab() {
    }

    /** The main screen the last signedIn() started (to pause and resume it). */
    public static ActivityController<MainActivity> screen;

    /** Starts the main screen, signs in and lets the start's loads settle; its activity is the MainActivity. */
    public static UserHomeFragment signedIn() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.gotoLogin();
        // Advancing the looper clock by three seconds also runs work posted with a delay inside
        // that window, so fetches started by sign-in land before the fragment is looked up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        UserHomeFragment home = null;
        // If several UserHomeFragments are attached, the last one in the manager's list wins; the
        // assert below fails the test when there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserHomeFragment) home = (UserHomeFragment) fragment;
        }
        assertNotNull(home);
        return home;
    }

    /** The app context, the LitePal cache and a fresh cloud, with homeId (null: none yet) as the current home. */
    public static void freshCloud(String homeId) {
        // The context is set up only when none is present, so one left by an earlier test in the
        // same process is kept.
        if (AppContext.getContext() == null) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        LitePal.initialize(RuntimeEnvironment.getApplication());
        Cloud.reset();
        // The field is written directly, so no home lookup or cloud call happens here.
        IoTApiManager.getInstance().mCurrentHomeId = homeId;
    }
}
