package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.prilatia.smart.service.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: four tabs, the login gate when logged out, routing by extra_index, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourTabsAndTheLoginGateOnSmartWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, main.mNavigation.getMenu().size());
        assertEquals(4, main.mViewPager.getAdapter().getItemCount());

        main.mNavigation.setSelectedItemId(R.id.menu_scene);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menu_house, main.mNavigation.getSelectedItemId());
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_login_dialog"));
    }

    @Test
    public void aRoutedTabGoesThroughTheGateAndBackTwiceLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_index", 9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // index 9 clamps to the Me tab, which asks a logged-out user to sign in first
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_login_dialog"));
        assertEquals(R.id.menu_house, main.mNavigation.getSelectedItemId());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
