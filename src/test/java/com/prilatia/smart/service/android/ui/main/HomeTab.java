package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's Home tab after sign-in, as the Home tab tests reach it. */
public final class HomeTab {
    private HomeTab() {
    }

    /** Starts the main screen, signs in and lets the start's loads settle; its activity is the MainActivity. */
    public static UserHomeFragment signedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoLogin();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        UserHomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserHomeFragment) home = (UserHomeFragment) fragment;
        }
        assertNotNull(home);
        return home;
    }
}
