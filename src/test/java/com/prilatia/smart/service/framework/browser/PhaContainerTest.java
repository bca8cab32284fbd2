/*
 * Robolectric tests that drive the PHA container on the main looper. Before each test, setUp
 * prepares the app-wide libraries and runs PhaInitJob, so PHASDK is ready before any PhaFragment
 * is built. It also resolves a classpath page to a file URI. The show helper attaches a
 * PhaFragment and drains the looper so that its child AppFragment exists. The tests then check
 * which web view the fragment holds, reuse of a pre-rendered view, the intent a downgrade starts,
 * the title bar option, and the network handler's reads.
 */
package com.prilatia.smart.service.framework.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.pha.PhaDowngradeHandler;
import com.prilatia.smart.service.framework.browser.pha.PhaFragment;
import com.prilatia.smart.service.framework.browser.pha.PhaNetworkHandler;
import com.prilatia.smart.service.framework.browser.pha.PhaPreRenderManager;
import com.prilatia.smart.service.framework.browser.pha.web.PHAWVUCWebView;
import com.prilatia.smart.service.framework.browser.pha.web.PhaWebView;
import com.prilatia.smart.service.framework.init.PhaInitJob;
import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.phacontainer.AppFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;

/** The PHA container: PhaInitJob sets it up, PhaFragment shows a PHA page, a failing page downgrades to the web container. */
@RunWith(RobolectricTestRunner.class)
public class PhaContainerTest {
    private AppCompatActivity activity;
    private String page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LitePal, AppContext and ARouter are set up before PhaInitJob runs. The assertion that
        // follows stops the test early if the job left PHASDK uninitialized.
        org.litepal.LitePal.initialize(app);
        AppContext.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        new PhaInitJob().execute("main");
        assertTrue(PHASDK.isInitialized());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The same string is both loaded and compared with the web view's URL, so it must stay in
        // the exact URI form produced here.
        page = new File(getClass().getResource("/p10/bha_page.html").toURI()).toURI().toString();
    }

    private AppFragment show(String url) {
        PhaFragment fragment = new PhaFragment();
        Bundle args = new Bundle();
        args.putString("pha_fragment_uri", url);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, but idling the paused main looper is
        // still needed to run any posted work before the child is looked up by its tag.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment child = fragment.getChildFragmentManager().findFragmentByTag("AppFragment");
        // The message shows what was found, null or another fragment, if the check fails.
        assertTrue(String.valueOf(child), child instanceof AppFragment);
        return (AppFragment) child;
    }

    @Test
    public void phaPageShowsInTheFactorysWebView() {
        AppFragment app = show(page);
        assertTrue(app.getWebView() instanceof PhaWebView);
        // PhaWebView wraps the real view in mWebView, and the URL and client checks run against
        // that inner view.
        PHAWVUCWebView webView = ((PhaWebView) app.getWebView()).mWebView;
        assertEquals(page, webView.getUrl());
        assertTrue(webView.getWebViewClient() instanceof com.prilatia.smart.service.framework.browser.pha.web.PhaWebViewClient);
        assertTrue(webView.getWebChromeClient() instanceof com.prilatia.smart.service.framework.browser.pha.web.PhaWebChromeClient);
        // The inner view itself, not a container around it, is the first child of the fragment's
        // root view.
        assertSame(webView, ((android.view.ViewGroup) app.getView()).getChildAt(0));
    }

    @Test
    public void onlyTheAppsOwnPagesAreTrusted() {
        // A packaged asset URL is accepted, and an outside https host is not.
        assertTrue(new PhaFragment().isTrustedUrl("file:///android_asset/mall/index.html"));
        assertFalse(new PhaFragment().isTrustedUrl("https://other.example/a.html"));
    }

    @Test
    public void aPreRenderedWebViewIsTheOneShown() {
        PHAWVUCWebView preloaded = new PHAWVUCWebView(new android.content.MutableContextWrapper(RuntimeEnvironment.getApplication()));
        preloaded.loadUrl(page);
        // The view is registered under the URL that show requests next, and assertSame proves the
        // manager hands back this instance instead of a new view.
        PhaPreRenderManager.getInstance().putPreRender(page, preloaded);
        AppFragment app = show(page);
        assertSame(preloaded, ((PhaWebView) app.getWebView()).mWebView);
    }

    @Test
    public void downgradeOpensThePlainPageInTheWebContainer() {
        assertTrue(new PhaDowngradeHandler().downgrade(Uri.parse("https://m.example/a?pha=true&x=1"), activity, false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.example/a?x=1", intent.getStringExtra("extra_url"));
        assertFalse(new PhaDowngradeHandler().downgrade(Uri.parse("mailto:a@b"), activity, false));

        // The intent from the downgrade is reused, so the activity starts exactly as the downgrade
        // would start it.
        ActivityController<BrowserActivity> page = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        // turned (the page is built again): it holds one web page, not the one before as well
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserActivity browser = page.get();
        assertEquals(1, browser.getSupportFragmentManager().getFragments().size());
        BrowserFragment fragment = (BrowserFragment) browser.getSupportFragmentManager().findFragmentByTag(BrowserActivity.FRAGMENT_TAG);
        assertEquals("https://m.example/a?x=1", fragment.mWebView.getUrl());
        // Firing onReceivedTitle on the core view's chrome client stands in for the page reporting
        // its title, which the activity copies into the action bar.
        shadowOf(fragment.mWebView.getCoreView()).getWebChromeClient().onReceivedTitle(fragment.mWebView.getCoreView(), "Page A");
        assertEquals("Page A", browser.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPageOpenedWithoutTitleBarShowsNone() {
        // The _titleBar=false query parameter alone is what hides the action bar.
        Intent intent = new Intent(activity, BrowserActivity.class).putExtra("extra_url", "https://m.example/a?_titleBar=false");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.getSupportActionBar().isShowing());
    }

    @Test
    public void networkHandlerReadsPagesAndReportsMissingOnes() {
        PhaNetworkHandler handler = new PhaNetworkHandler();
        assertTrue(handler.getStringSync(page, new HashMap<String, String>()).contains("BHA page"));
        // A path that does not exist gives null rather than an exception or empty text.
        assertNull(handler.getStringSync(page + ".missing", new HashMap<String, String>()));
    }
}
