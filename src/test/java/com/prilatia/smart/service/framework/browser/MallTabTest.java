/*
 * Robolectric tests that host MallFragment in a bare AppCompatActivity, take the BrowserFragment
 * it adds as a child and drive that fragment's WebView directly. setUp prepares the app-wide state
 * (LitePal, AppContext, the WindVane job) before the activity exists. nativeCall invokes the
 * "__windvane__" JavaScript interface the way a page would, then polls the main looper until the
 * WebView evaluates new JavaScript. answer pulls the JSON result out of that callback script. The
 * tests read the ret codes (HY_SUCCESS, HY_FAILED, HY_PARAM_ERR, HY_NO_HANDLER), the intents that
 * were started and the toasts that were shown.
 */
package com.prilatia.smart.service.framework.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.ui.main.MallFragment;
import com.prilatia.smart.service.framework.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mall tab: MallFragment shows the mall page in BrowserFragment, whose JS APIs answer the page; its user agent ends with the screen size in Western digits. */
@RunWith(RobolectricTestRunner.class)
public class MallTabTest {
    private AppCompatActivity activity;
    private MallFragment mall;
    private BrowserFragment browser;
    /**
     * The platform WebView inside browser.mWebView; its shadow records the registered JavaScript
     * interfaces and the last script evaluated, which is all the bridge tests read.
     */
    private WebView core;
    /**
     * JUnit 4 creates a new instance for each test, so this starts at 0 every time and the first
     * bridge call in a test always carries the id "req1".
     */
    private int calls;

    @Before
    public void setUp() {
        // App-wide initialisation happens once per test and before the activity is built, so the
        // fragments find it in place when they create their views.
        Application app = RuntimeEnvironment.getApplication();
        org.litepal.LitePal.initialize(app);
        AppContext.init(app);
        WindVaneInitJob job = new WindVaneInitJob();
        job.execute("main");
        job.lazyInit("main");

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        mall = MallFragment.newInstance(null);
        // commitNow attaches MallFragment synchronously, but the BrowserFragment it adds is only
        // there after the main looper has run its pending work; without the idle, the tag lookup
        // finds nothing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment child = mall.getChildFragmentManager().findFragmentByTag(MallFragment.FRAGMENT_TAG);
        // This fails the setup both when the tag is missing (null is never an instance) and when
        // MallFragment put some other fragment under it.
        assertTrue(child instanceof BrowserFragment);
        browser = (BrowserFragment) child;
        core = browser.mWebView.getCoreView();
    }

    /** Calls a JS API as the page does through window.__windvane__; returns the JS the page is answered with. */
    private String nativeCall(String api, String params) throws Exception {
        // The shadow returns the object that was registered with addJavascriptInterface under this
        // name; null means the bridge was never installed on this WebView.
        WVBridgeEngineDelegate bridge = (WVBridgeEngineDelegate) shadowOf(core).getJavascriptInterface("__windvane__");
        assertNotNull(bridge);
        // The previous script is remembered so that an answer left over from an earlier call is
        // not taken as this call's answer. The request ids differ ("req1", "req2"…), so two
        // answers are never the same text.
        String before = shadowOf(core).getLastEvaluatedJavascript();
        // The current page URL goes in as the caller's origin, just as it would for a call from
        // the page itself.
        bridge.nativeCall(api, params, "req" + (++calls), core.getUrl());
        // The answer may be produced on another thread and posted to the main thread. Each round
        // therefore idles the looper and then sleeps for 10 ms, for at most 3000 rounds, which is
        // about 30 s before giving up.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && !js.equals(before)) {
                return js;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + api);
    }

    private static JSONObject answer(String js) throws Exception {
        // Takes the last argument of a callback such as onSuccess('req1','{"ret":"HY_SUCCESS"}').
        // end points at the final "')", and the "','" searched backwards from there marks the
        // start; +3 skips those three characters, which leaves {"ret":"HY_SUCCESS"}.
        int end = js.lastIndexOf("')");
        int start = js.lastIndexOf("','", end) + 3;
        // The JSON arrives escaped for a single-quoted JS string, so \' and \\ are turned back
        // into ' and \ before parsing.
        return new JSONObject(js.substring(start, end).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void mallPageLoadsAndItsTitleShows() {
        // The WebView holds both AppContext's mall URL and the bundled asset path, so this also
        // pins the mall URL to that asset.
        assertEquals(AppContext.getMallUrl(), core.getUrl());
        assertEquals("file:///android_asset/mall/index.html", core.getUrl());
        // The title goes through the chrome client that the fragment installed, called here the
        // way WebView would call it.
        shadowOf(core).getWebChromeClient().onReceivedTitle(core, "Mall");
        assertEquals("Mall", ((TextView) mall.getView().findViewById(R.id.mall_title)).getText().toString());
        // an image opened as a page is not shown as the title
        shadowOf(core).getWebChromeClient().onReceivedTitle(core, "a.png (100x100)");
        // A title of the form WebView gives to an image opened as a document is not shown; the
        // fixed fallback text is shown in its place.
        assertEquals("相关内容", ((TextView) mall.getView().findViewById(R.id.mall_title)).getText().toString());
    }

    @Test
    public void theMallOpenedOnAPhoneSetToArabicTellsItsScreenSizeInWesternDigits() {
        java.util.Locale phone = java.util.Locale.getDefault();
        // In ar-EG, locale-aware number formatting produces Arabic-Indic digits. Java's \d matches
        // only 0–9 by default, so the regex below fails if the size was formatted with the phone's
        // locale.
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            MallFragment arabic = MallFragment.newInstance(null);
            // A new fragment replaces the old one, so that its WebView and user agent are built
            // while the Arabic locale is in force.
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, arabic).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            BrowserFragment child = (BrowserFragment) arabic.getChildFragmentManager().findFragmentByTag(MallFragment.FRAGMENT_TAG);
            // the user agent the mall's requests carry ends with the screen size
            String agent = child.mWebView.getCoreView().getSettings().getUserAgentString();
            // (?s) lets . cross line breaks; the agent has to end with a space, digits, "X" and
            // digits, for example " 1080X1920".
            assertTrue(agent, agent.matches("(?s).* \\d+X\\d+"));
        } finally {
            // The default locale is JVM-wide, so it is put back even when the assertion fails;
            // otherwise later tests would run in Arabic.
            java.util.Locale.setDefault(phone);
        }
    }

    @Test
    public void openWindowOpensAWebAddressOutside() throws Exception {
        // A scheme-relative address; the intent below shows that it is opened as https.
        String js = nativeCall("WVWindow.openWindow", "{\"url\":\"//shop.example/item\"}");
        assertTrue(js, js.contains("window.__windvane__.onSuccess('req1'"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example/item", intent.getDataString());
        // the alias Base.openWindow reaches the same API
        js = nativeCall("Base.openWindow", "{\"url\":\"\"}");
        assertEquals("HY_PARAM_ERR", answer(js).getString("ret"));
        // an address that is not a web one opens in the app's web container
        com.alibaba.android.arouter.launcher.ARouter.init(RuntimeEnvironment.getApplication());
        nativeCall("WVWindow.openWindow", "{\"url\":\"file:///android_asset/mall/item.html\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///android_asset/mall/item.html", intent.getStringExtra("extra_url"));
        // a phone with nothing that opens web addresses: a notice, and the page is told it failed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("HY_FAILED", answer(nativeCall("WVWindow.openWindow", "{\"url\":\"https://shop.example/item\"}")).getString("ret"));
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownApisAndBadParamsAreRefused() throws Exception {
        // Unknown class, known class with an unhandled method, a JSON array where an object is
        // expected, and a name without a dot: the array gets HY_PARAM_ERR and the rest get
        // HY_NO_HANDLER.
        assertEquals("HY_NO_HANDLER", answer(nativeCall("WVNothing.run", "{}")).getString("ret"));
        assertEquals("HY_NO_HANDLER", answer(nativeCall("WVWindow.close", "{}")).getString("ret"));
        assertEquals("HY_PARAM_ERR", answer(nativeCall("WVWindow.openWindow", "[1,2]")).getString("ret"));
        assertEquals("HY_NO_HANDLER", answer(nativeCall("WVWindowOpen", "{}")).getString("ret"));
    }

    @Test
    public void locationAnswersWithThePositionOrRefusesWithoutPermission() throws Exception {
        // a page may ask with no options at all
        JSONObject denied = answer(nativeCall("WVLocation.getLocation", ""));
        // Empty params get an answer too; without the location permissions the reply is HY_FAILED
        // with "no permission".
        assertEquals("HY_FAILED", denied.getString("ret"));
        assertEquals("no permission", denied.getString("message"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // no position yet (no fix): the page is told locating failed
        JSONObject none = answer(nativeCall("WVLocation.getLocation", "{\"address\":false}"));
        assertEquals("HY_FAILED", none.getString("ret"));
        assertTrue(none.getString("message"), none.getString("message").startsWith("定位失败"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager gives this GPS fix as the last known one, and the answer's
        // coords come from it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // "address" may be left out: no address is asked for
        JSONObject located = answer(nativeCall("WVLocation.getLocation", "{\"enableHighAcuracy\":\"true\"}"));
        assertEquals("HY_SUCCESS", located.getString("ret"));
        assertEquals(30.25, located.getJSONObject("coords").getDouble("latitude"), 1e-9);
        assertEquals(120.16, located.getJSONObject("coords").getDouble("longitude"), 1e-9);
        // a page that asks for the address gets one with the position
        assertTrue(answer(nativeCall("WVLocation.getLocation", "{\"enableHighAcuracy\":\"true\",\"address\":true}")).has("address"));
    }
}
