/*
 * Walks three starts of SplashActivity in one test, and they share the consent state the app keeps
 * between starts. The first start is rejected, the second accepted, and the third must skip the
 * dialog. The dialog is found as a fragment under SplashActivity.TAG, and every started activity
 * is read from the Application's shadow. A start that one step does not consume would therefore
 * show up in the next step's check.
 */
package com.prilatia.smart.service.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.SplashActivity;
import com.prilatia.smart.service.android.login.YHClickSpan;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.framework.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Consent: the app's first start asks for it in the privacy dialog, which links the policy inside its
 * text and cannot be left with Back; reject closes the app, accept goes on to the main screen and is
 * remembered, so the next start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    @Test
    public void theStartAsksConsentUntilItIsAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = start();
        ProtocolDialog dialog = (ProtocolDialog) splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.TAG);
        TextView content = dialog.requireView().findViewById(R.id.tvProtocolContent);
        Spanned text = (Spanned) content.getText();
        // Exactly one clickable span is expected in the content text, and its range must cover
        // exactly the bracketed policy title.
        YHClickSpan[] spans = text.getSpans(0, text.length(), YHClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals("《用户隐私政策概要》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // the linked summary opens in the web container
        spans[0].onClick(content);
        Intent policy = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), policy.getComponent().getClassName());
        // The url is also the assertion message, so a failing run shows which page would have
        // opened.
        assertTrue(policy.getStringExtra("extra_url"), policy.getStringExtra("extra_url").contains("privacy_policy"));
        // Only an ACTION_UP Back event is sent. After the looper runs, the dialog still showing
        // and the splash not finishing show that Back was consumed.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.requireDialog().isShowing());
        assertFalse(splash.isFinishing());

        // rejected, the start closes with no main screen
        assertTrue(DevicePages.clickText(dialog.requireDialog().getWindow().getDecorView(), "不同意"));
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // Null means the rejection started no activity at all, neither the main screen nor
        // anything else.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // the next start asks again; accepted, it goes on to the main screen
        splash = start();
        // The cast after the lookup by tag needs the dialog to be added again on the start that
        // follows a rejection.
        dialog = (ProtocolDialog) splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.TAG);
        assertTrue(DevicePages.clickText(dialog.requireDialog().getWindow().getDecorView(), "同意"));
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // Once consent is accepted, the dialog fragment is removed, not only hidden.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.TAG));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the start after that asks nothing
        splash = start();
        // The third start adds no dialog fragment and goes straight on to the main screen.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.TAG));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a new SplashActivity, takes it to resume, and drains the main looper so the work it
     * posts at start has run before returning. That work is either the dialog fragment's commit or
     * the forward to the main screen.
     */
    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }
}
