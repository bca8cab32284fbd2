/*
 * Opens the About page through its route and checks the version text, the toolbar title and the
 * two legal links. The private next helper takes the activity's next started intent and checks its
 * target class. The privacy policy must open a fixed web URL in the browser page, while the
 * service agreement is a local asset whose file must exist and contain its title. Finally, the
 * browser page built from that intent must load the asset URL in its fragment's WebView.
 */
package com.prilatia.smart.service.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.browser.BrowserActivity;
import com.prilatia.smart.service.framework.browser.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * About: opened by its route; it shows the app's version and opens the privacy
 * policy and the service agreement in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the following start.
     * A missing start fails with a message that names the source activity.
     */
    private static Intent next(Activity from, Class<?> page) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void versionPolicyAndAgreement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route is resolved to an intent on the application's shadow, and that intent is used
        // to build the page.
        ARouter.getInstance().build(RouterConstant.PAGE_MINE_ABOUT).navigation(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tvCurVersion)).getText().toString());
        // The title is matched against the string resource, so a change of wording in the
        // resources does not break the check.
        android.view.View title = com.aliyun.iot.ilop.page.device.DevicePages.findByText(about.findViewById(R.id.about_toolbar), about.getString(R.string.mine_about));
        assertTrue("the bar names the page", title != null && title.isShown());

        // The privacy row starts the browser page with the policy's web address in extra_url.
        about.findViewById(R.id.aboutPrivacyPolicyLayout).performClick();
        // the privacy policy ProtocolDialog's 《用户隐私政策概要》 opens
        assertEquals("https://terms.alicdn.com/legal-agreement/terms/privacy_policy_text/20230403113612296/20230403113612296.html",
                next(about, BrowserActivity.class).getStringExtra("extra_url"));
        about.findViewById(R.id.aboutServiceProtocolLayout).performClick();
        Intent service = next(about, BrowserActivity.class);
        String url = service.getStringExtra("extra_url");
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // the page is in the app's assets (opening a missing one throws)
        try (java.io.InputStream page = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>服务协议</title>"));
        }
        // Idling the looper lets the browser fragment load the URL, which its WebView then reports
        // back unchanged.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, service).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(url, ((BrowserFragment) browser.getSupportFragmentManager()
                .findFragmentByTag(BrowserActivity.FRAGMENT_TAG)).mWebView.getUrl());
    }
}
