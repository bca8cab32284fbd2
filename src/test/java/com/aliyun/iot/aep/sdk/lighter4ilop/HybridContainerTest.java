/*
 * Drives hybrid addresses through the H5 router handler from a plain opener activity and checks
 * what the BHA container then does: the intent it is started with, the page its web view loads,
 * the answers the window.bha bridge gives, and how manifest pages are fetched, cached, refused or
 * opened. setUp swaps the global container config for a proxy that trusts the test page and one H5
 * host. The @After method puts the saved config back, so each test runs against the proxy and
 * later code sees the original. route starts the container's intent from the opener, open builds
 * the container from that intent, and pageWebView finds its web view. answer and answerOf read a
 * bridge reply out of the last script the web view evaluated.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop;

import static com.aliyun.iot.ilop.page.device.DevicePages.dropPermissionManager;
import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.ilop.mc.router.H5RouterUrlHandler;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.bridge.BHABridgeEngine;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.context.adaptor.BHAContainerConfigAdaptor;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.runtime.activity.BHAPageFragment;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

/**
 * ilop://hybrid?page=... opens the page in the BHA container; its window.bha bridge calls the JS services; a location
 * denied from the permission dialog a page opens is explained.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridContainerTest {
    /**
     * File URI of the test page resource; the proxy config trusts any address that starts with it,
     * and most tests open it or append a query to it.
     */
    private String page;
    /**
     * Plain activity that plays the opener: the router handler is given it, and its shadow records
     * the intents the handler starts.
     */
    private Activity from;
    private BHAContainerConfigAdaptor configured;

    @Before
    public void setUp() throws Exception {
        // the app's start (IoTSmartInitJob) has set the container up
        assertTrue(com.aliyun.sdk.lighter.context.BHAGlobal.instance().inited());
        // Resolves the classpath resource to a file URI string; the tests compare whole URLs
        // against this text, so its exact form matters.
        page = new File(getClass().getResource("/p10/bha_page.html").toURI()).toURI().toString();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // the container config trusts this test's page and its H5 host (enable(uri)); its other answers are the defaults
        configured = BHAGlobal.instance().adapter().getContainerConfigAdaptor();
        // The proxy answers by method name: enable with arguments gives the trust check,
        // enableDomainSecurity is true, getConfig hands back its second argument,
        // manifestExpireTime is 600, any other boolean method is false and everything else null.
        // An enable call with no arguments falls through to the boolean default, false, and an
        // address on another host gets false, which aPageOfAHostNotTrustedIsNotOpened relies on.
        BHAGlobal.instance().adapter().setContainerConfigAdaptor(new BHAContainerConfigAdaptor.Builder().setConfig((IBHAContainerConfig)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IBHAContainerConfig.class}, (proxy, method, args) ->
                        method.getName().equals("enable") && args != null ? args[0].toString().startsWith(page) || "h5.example".equals(((Uri) args[0]).getHost())
                                : method.getName().equals("enableDomainSecurity") ? Boolean.TRUE : method.getName().equals("getConfig") ? args[1]
                                : method.getName().equals("manifestExpireTime") ? (Object) 600d : method.getReturnType() == boolean.class ? Boolean.FALSE : null)).build());
    }

    /**
     * Returns the intent the handler started from the opener, or null when the address started
     * nothing; the main looper is idled first so anything the handler posted to it has run before
     * the started intents are read.
     */
    private Intent route(String url, android.os.Bundle extras) {
        // ilop's H5 handler hands on to BHARouterUrlHandler
        new H5RouterUrlHandler().doAction(from, url, extras, false, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Creates, starts and resumes a container for intent, then idles the main looper so work
     * posted during that start has run before the test looks at it.
     */
    private BHARootActivity open(Intent intent) {
        BHARootActivity activity = Robolectric.buildActivity(BHARootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes the fragment in the container's page slot and returns the Android WebView inside it;
     * when the slot holds something else or nothing, the assertion message prints it.
     */
    private static WebView pageWebView(BHARootActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.bha_page_container);
        assertTrue(String.valueOf(fragment), fragment instanceof BHAPageFragment);
        return ((BHAPageFragment) fragment).getWebView().getWebView();
    }

    /**
     * Runs after every test, failed ones included: drops the permission manager and puts back the
     * container config saved in setUp.
     */
    @After
    public void stopThePermissionDialogsPolling() {
        dropPermissionManager();
        BHAGlobal.instance().adapter().setContainerConfigAdaptor(configured);
    }

    @Test
    public void hybridAddressOpensThePageInTheContainer() throws Exception {
        // The opener's extras travel into the page URL as query parameters, so the data string
        // checked below ends with all three.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("homeId", "h1");
        extras.putString("controlGroupId", "g1");
        extras.putInt("groupDeviceNumber", 2);
        // URLEncoder escapes the page address so that its own ':', '/' and '?' stay inside the
        // page parameter.
        Intent intent = route("ilop://hybrid?page=" + URLEncoder.encode(page, "UTF-8"), extras);
        assertNotNull(intent);
        // Hybrid pages are started by explicit component, so the intent names BHARootActivity.
        assertEquals(BHARootActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page + "?controlGroupId=g1&homeId=h1&groupDeviceNumber=2", intent.getDataString());

        // Keeps the controller rather than only the activity, so the test can drive the later
        // lifecycle steps on the same container.
        org.robolectric.android.controller.ActivityController<BHARootActivity> container = Robolectric.buildActivity(BHARootActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BHARootActivity activity = container.get();
        WebView webView = pageWebView(activity);
        assertEquals(page + "?controlGroupId=g1&homeId=h1&groupDeviceNumber=2", webView.getUrl());
        // left for another page and come back to: the page shows again
        container.pause().stop().restart().start().resume();
        // The check reads the WebView obtained before the pause, so it shows that this same view
        // is visible after the restart.
        assertEquals(android.view.View.VISIBLE, webView.getVisibility());
        // the opener's extras reach the page as its options (bha.prefetchData())
        BHABridgeEngine bha = (BHABridgeEngine) shadowOf(webView).getJavascriptInterface("bha");
        assertEquals("h1", new JSONObject(bha.prefetchData()).getString("homeId"));
        // the page goes on to a second one; Back returns to the first and keeps the container open
        shadowOf(webView).pushEntryToHistory(webView.getUrl());
        shadowOf(webView).pushEntryToHistory(page + "?step=2");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(page + "?controlGroupId=g1&homeId=h1&groupDeviceNumber=2", webView.getUrl());
        // Back was taken by the web view's history, so the activity must not be finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void manifestPageOpensFromTheCachedManifest() throws Exception {
        // An address under the trusted H5 host; it is looked up in the manifest cache filled below
        // rather than fetched.
        String pageUrl = "https://h5.example/offlineapp/app1/source/index.html";
        // The test manifest as text; each app's manifest below is parsed from it, and the fake
        // network returns it for app2.
        final String local = new String(java.nio.file.Files.readAllBytes(new File(getClass().getResource("/p10/manifest.json").toURI()).toPath()), "UTF-8");
        // app1's manifest also prefetches the page's "dsl" (the look of its loading view)
        final com.alibaba.fastjson.JSONObject manifest = com.alibaba.fastjson.JSON.parseObject(local);
        // The fake asyncRequest below answers this dsl entry with a title of Lamp, which the
        // loading view and prefetchData are later checked for.
        manifest.put("data_prefetch", com.alibaba.fastjson.JSON.parseArray("[{\"key\":\"dsl\",\"prefetch_type\":\"apiclient\",\"api\":\"/page/dsl\",\"v\":\"1.0.0\"}]"));
        // and keeps a file the page lists as offline on the phone
        manifest.put("offline_resources", com.alibaba.fastjson.JSON.parseArray("[\"" + page + "\"]"));
        // manifests come from this machine's files, as slowly as over a network
        com.aliyun.sdk.lighter.context.BHAGlobal.instance().adapter().mNetworkHandler = new com.aliyun.sdk.lighter.protocol.IBHANetworkHandler() {
            @Override
            public String syncRequest(com.alibaba.fastjson.JSONObject param) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return null;
                }
                String url = String.valueOf(param.get("url"));
                return url.endsWith("/app2/manifest.json") ? local : null;
            }

            @Override
            public void asyncRequest(com.alibaba.fastjson.JSONObject param, com.aliyun.sdk.lighter.protocol.IBHADataCallback<com.alibaba.fastjson.JSONObject> callback) {
                if ("/page/dsl".equals(param.getString("api"))) {
                    callback.onSuccess(com.alibaba.fastjson.JSON.parseObject("{\"extraInfo\":{\"title\":{\"values\":[{\"language\":\"zh-CN\",\"value\":\"Lamp\"}]}}}"));
                } else {
                    callback.onFail("offline");
                }
            }
        };
        // Seeds the shared cache under both the manifest address and the page address, so app1 is
        // found without syncRequest, which would return null for it.
        com.aliyun.sdk.lighter.runtime.BHAManifestCacheManager cache = com.aliyun.sdk.lighter.runtime.BHAManifestCacheManager.getInstance();
        cache.putItem(Uri.parse("https://h5.example/offlineapp/app1/manifest.json"), manifest, 1);
        cache.putItem(Uri.parse(pageUrl), manifest, 1);

        Intent intent = route("ilop://hybrid?manifest=true&page=" + URLEncoder.encode(pageUrl, "UTF-8"), new android.os.Bundle());
        // the container starts once the offline file is fetched, on a worker thread
        for (int i = 0; i < 3000 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        // the loading dialog over the opener closes as the page opens
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pageUrl, intent.getDataString());
        assertTrue(intent.getBooleanExtra("bha_is_manifest", false));
        // A zero key would equal getIntExtra's default, so this check only proves a key was put on
        // the intent.
        assertTrue(intent.getIntExtra("bha_manifest_key", 0) != 0);
        // the container shows the manifest's page once its manifest is read
        BHARootActivity activity = open(intent);
        // Polls the same way until the page fragment is added, because the container reads the
        // manifest before it shows the page.
        for (int i = 0; i < 3000 && activity.getSupportFragmentManager().findFragmentById(R.id.bha_page_container) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(pageUrl, pageWebView(activity).getUrl());
        // its prefetched data reaches it as data: the loading view's title, and bha.prefetchData() to the page
        assertEquals("Lamp", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        BHABridgeEngine bha = (BHABridgeEngine) shadowOf(pageWebView(activity)).getJavascriptInterface("bha");
        assertEquals("Lamp", new JSONObject(bha.prefetchData()).getJSONObject("dsl").getJSONObject("extraInfo")
                .getJSONObject("title").getJSONArray("values").getJSONObject(0).getString("value"));
        // The offline resource manager now serves the test page file it fetched; its text must
        // contain BHA page.
        assertTrue(com.aliyun.sdk.lighter.enhance.BHAOfflineResourceManager.getInstance().getResource(Uri.parse(page), null, null).contains("BHA page"));
        // the loading view's back button closes the page
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // a page whose manifest is not cached yet (one without data_prefetch) has it fetched first, then opens
        String other = "https://h5.example/offlineapp/app2/source/other.html";
        new H5RouterUrlHandler().doAction(from, "ilop://hybrid?manifest=true&page=" + URLEncoder.encode(other, "UTF-8"), new android.os.Bundle(), false, 0, null);
        Intent fetched = null;
        // Same 30-second poll as above, this time for the app2 start.
        for (int i = 0; i < 3000 && fetched == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fetched = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(fetched);
        assertEquals(other, fetched.getDataString());

        // the loading dialog of a page that is slow to load is left with Back
        new H5RouterUrlHandler().doAction(from, "ilop://hybrid?manifest=true&page=" + URLEncoder.encode("https://h5.example/offlineapp/app6/source/index.html", "UTF-8"), new android.os.Bundle(), false, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Back dismisses the dialog; the test then waits until a toast has been shown before going
        // on.
        loading.onBackPressed();
        assertFalse(loading.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // offline: a page whose manifest or offline file can't be fetched is not opened; the loading dialog closes with the error code told
        assertEquals("加载资源异常，错误码：40000", failedToOpen("https://h5.example/offlineapp/app3/source/index.html"));
        com.alibaba.fastjson.JSONObject app4 = com.alibaba.fastjson.JSON.parseObject(local);
        // app4's manifest is found in the cache but names an offline file that does not exist next
        // to the test page, so the file fetch fails with code 400001.
        app4.put("offline_resources", com.alibaba.fastjson.JSON.parseArray("[\"" + page + ".missing\"]"));
        cache.putItem(Uri.parse("https://h5.example/offlineapp/app4/source/index.html"), app4, 1);
        assertEquals("加载资源异常，错误码：400001", failedToOpen("https://h5.example/offlineapp/app4/source/index.html"));
        // data the page prefetches but can't get (the app's own network handler: the cloud refuses the call, then opened
        // again with the phone offline) does not keep it from opening
        com.aliyun.sdk.lighter.context.BHAGlobal.instance().adapter().mNetworkHandler = new com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHANetworkHandler();
        // app5 prefetches an API the cloud refuses through the app's own network handler; the page
        // must open anyway.
        com.alibaba.fastjson.JSONObject app5 = com.alibaba.fastjson.JSON.parseObject(local);
        app5.put("data_prefetch", com.alibaba.fastjson.JSON.parseArray("[{\"key\":\"state\",\"prefetch_type\":\"apiclient\",\"api\":\"/page/none\",\"v\":\"1.0.0\"}]"));
        cache.putItem(Uri.parse("https://h5.example/offlineapp/app5/source/index.html"), app5, 1);
        // Turn 0 runs with the default network, turn 1 after clearing the active network info so
        // the phone reads as offline; both turns must open app5.
        for (int offline = 0; offline < 2; offline++) {
            if (offline == 1) {
                shadowOf((android.net.ConnectivityManager) from.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            new H5RouterUrlHandler().doAction(from, "ilop://hybrid?manifest=true&page=" + URLEncoder.encode("https://h5.example/offlineapp/app5/source/index.html", "UTF-8"), new android.os.Bundle(), false, 0, null);
            assertEquals("https://h5.example/offlineapp/app5/source/index.html", next(from).getDataString());
        }
        // a page whose own query has escapes opens from the manifest cached for that very address
        String escaped = "https://h5.example/offlineapp/app7/source/index.html?q=a%2Bb%20c";
        cache.putItem(Uri.parse(escaped), com.alibaba.fastjson.JSON.parseObject(local), 1);
        // URLEncoder turns each % into %25, so the router has to decode the page parameter exactly
        // once to get back the cached key with %2B and %20 intact.
        new H5RouterUrlHandler().doAction(from, "ilop://hybrid?manifest=true&page=" + URLEncoder.encode(escaped, "UTF-8"), new android.os.Bundle(), false, 0, null);
        assertEquals(escaped, next(from).getDataString());
    }

    /** Opens the manifest page pageUrl from the opener; returns the notice told when it can't be loaded. */
    private String failedToOpen(String pageUrl) throws Exception {
        // Clears the toast record first, so the toast read at the end is the one this open
        // produced.
        ShadowToast.reset();
        new H5RouterUrlHandler().doAction(from, "ilop://hybrid?manifest=true&page=" + URLEncoder.encode(pageUrl, "UTF-8"), new android.os.Bundle(), false, 0, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The loading dialog must be closed and no activity started from the opener.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(from).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPageAddressKeepsItsOwnEscapes() throws Exception {
        String own = page + "?name=a%20b&sum=1%2B1";
        // own carries %20 and %2B; decoding them once more would turn them into a space and a
        // plus, and the equality fails.
        assertEquals(own, route("ilop://hybrid?page=" + URLEncoder.encode(own, "UTF-8"), null).getDataString());
    }

    @Test
    public void thePageFailingToLoadIsToldToItsContainer() throws Exception {
        BHARootActivity activity = open(route("ilop://hybrid?page=" + URLEncoder.encode(page, "UTF-8"), null));
        WebView webView = pageWebView(activity);
        // One-slot array so the anonymous listener can set a flag the test reads afterwards; a
        // captured local boolean could not be assigned.
        final boolean[] told = new boolean[1];
        ((BHAPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bha_page_container)).getWebView()
                .setWebViewListener(new com.aliyun.sdk.lighter.webview.protocol.IBHAWebView.BHAAbstractWebViewListener() {
                    @Override
                    public void onReceivedError(android.view.View view) {
                        told[0] = true;
                    }
                });
        // Calls the web view's client directly with a host lookup error, as a failed load would,
        // and expects the container to pass it to the listener set above.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "offline", webView.getUrl());
        assertTrue(told[0]);
    }

    @Test
    public void aPageOfAHostNotTrustedIsNotOpened() throws Exception {
        // This host fails the proxy's enable check, so the container finishes at once and never
        // adds a page fragment.
        BHARootActivity activity = open(route("ilop://hybrid?page=" + URLEncoder.encode("https://other.example/a.html", "UTF-8"), null));
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bha_page_container));
    }

    @Test
    public void otherAddressesOpenNothing() {
        // Neither another host on the same scheme nor a plain https address is a hybrid page, so
        // route finds no started intent.
        assertNull(route("ilop://page?page=x", null));
        assertNull(route("https://example.com/?page=x", null));
    }

    @Test
    public void bhaBridgeListsGetsAndCallsServices() throws Exception {
        BHARootActivity activity = open(route("ilop://hybrid?page=" + URLEncoder.encode(page, "UTF-8"), null));
        WebView webView = pageWebView(activity);
        BHABridgeEngine bha = (BHABridgeEngine) shadowOf(webView).getJavascriptInterface("bha");
        assertNotNull(bha);

        // getServiceList answers with a JSON array of services; the checks look for names in its
        // text rather than at positions.
        JSONArray list = new JSONArray(answer(webView, bha, "getServiceList", "{}", "r1"));
        assertTrue(list.toString(), list.toString().contains("BoneEventBus"));
        // services of other parts are found by their @BoneFactory
        assertTrue(list.toString(), list.toString().contains("MeshScenesBoneManager"));

        // getService returns the serviceId that the callService requests below must name.
        JSONObject got = new JSONObject(answer(webView, bha, "getService", "{\"serviceName\":\"BoneEventBus\",\"sdkName\":\"bone_runtime\"}", "r2"));
        String id = got.getString("serviceId");
        // post with an event name and an empty object succeeds with ret BHA_SUCCESS.
        JSONObject called = new JSONObject(answer(webView, bha, "callService",
                "{\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tick\",{}]}", "r3"));
        assertEquals("BHA_SUCCESS", called.getString("ret"));

        // the page's view of the answers: every script the bridge runs in it
        final com.aliyun.sdk.lighter.webview.protocol.IBHAWebView pageView = bha.mWebview;
        final java.util.List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The proxy forwards every call to the original page view and records only
        // evaluateJavascript scripts that answer r4, so the count below is how many times r4 was
        // answered.
        bha.mWebview = (com.aliyun.sdk.lighter.webview.protocol.IBHAWebView) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.aliyun.sdk.lighter.webview.protocol.IBHAWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("evaluateJavascript") && String.valueOf(args[0]).contains("('r4','")) {
                        scripts.add(String.valueOf(args[0]));
                    }
                    return method.invoke(pageView, args);
                });
        // post with an empty argument list is refused with code 400.
        JSONObject refused = new JSONObject(answer(webView, bha, "callService",
                "{\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[]}", "r4"));
        // Restores the original view right after r4, so the later calls are not recorded.
        bha.mWebview = pageView;
        assertEquals("400", refused.getString("code"));
        // a refused call is answered once, with the reason the page shows (localizedMsg)
        assertEquals(scripts.toString(), 1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"localizedMsg\":\"订阅类型不能为空.\""));
        // An unknown service name is answered with a not finded message instead of a serviceId.
        String missing = answer(webView, bha, "getService", "{\"serviceName\":\"NoSuch\"}", "r5");
        assertTrue(missing, missing.contains("not finded"));
        // a page that calls through a hybrid:// address is answered the same way
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hybrid://BHAWebViewBridgeCall:r6/getServiceList?{}"));
        assertTrue(answerOf(webView, "r6").contains("BoneEventBus"));
    }

    @Test
    public void aLocationDeniedFromThePermissionDialogAPageOpensIsExplained() throws Exception {
        BHARootActivity activity = open(route("ilop://hybrid?page=" + URLEncoder.encode(page, "UTF-8"), null));
        WebView webView = pageWebView(activity);
        BHABridgeEngine bha = (BHABridgeEngine) shadowOf(webView).getJavascriptInterface("bha");
        // BoneDeviceAddManager serves the requestPermissions method the page calls next.
        String id = new JSONObject(answer(webView, bha, "getService",
                "{\"serviceName\":\"BoneDeviceAddManager\",\"sdkName\":\"BoneDeviceAddSDK\"}", "r1")).getString("serviceId");
        // the page asks for the location permission; the user denies it from the permission dialog
        bha.nativeCall("BHAWebViewBridgeCall.callService", "{\"serviceId\":\"" + id
                + "\",\"methodName\":\"requestPermissions\",\"args\":[{\"location_permission\":true}]}", "r2", webView.getUrl());
        // waitFor polls until some dialog has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull("the permission dialog opens", ShadowDialog.getLatestDialog());
        // Delivers the result the system would, under JurisdicteManager's request code, with both
        // location permissions denied.
        activity.onRequestPermissionsResult(JurisdicteManager.REQUEST_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The latest dialog must now contain the component_unopened_location_service text,
        // searched for in its view tree.
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.component_unopened_location_service)));
    }

    /** Calls BHAWebViewBridgeCall.<method> through window.bha; returns the answer's JSON text. */
    private static String answer(WebView webView, BHABridgeEngine bha, String method, String params, String reqId) throws Exception {
        bha.nativeCall("BHAWebViewBridgeCall." + method, params, reqId, webView.getUrl());
        return answerOf(webView, reqId);
    }

    /** The answer the page got (window.bha.onSuccess/onFailure) to its call reqId. */
    private static String answerOf(WebView webView, String reqId) throws Exception {
        // Polls up to 3000 times, idling the main looper and sleeping 10 ms between tries, then
        // fails with an AssertionError naming reqId.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("('" + reqId + "','")) {
                // The answer text starts after "('", reqId and "','", hence reqId.length() + 5: in
                // onSuccess('r1','[1]') it starts at the [ and ends before the last "')".
                int start = js.indexOf("('" + reqId + "','") + reqId.length() + 5;
                int end = js.lastIndexOf("')");
                // Undoes the script escaping of single quotes and backslashes, giving the JSON
                // text as the bridge sent it.
                return js.substring(start, end).replace("\\'", "'").replace("\\\\", "\\");
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + reqId);
    }
}
