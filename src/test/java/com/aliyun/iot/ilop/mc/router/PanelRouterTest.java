package com.aliyun.iot.ilop.mc.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.mc.router.data.RouterInfo;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel router: link://router/<productKey> asks the cloud's router service, caches the answer and opens the panel; a product without a route falls back on the RN panel, whose failure the app is told (a group tapped on the groups tab of a signed-in start says so). */
@RunWith(RobolectricTestRunner.class)
public class PanelRouterTest {
    /**
     * Static and copy-on-write because the tracker outlives each test and may add paths from
     * worker threads while count iterates the list.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Set once per JVM so that only one tracker is ever registered on the process-wide client;
     * asked is cleared for each test instead.
     */
    private static boolean tracking;

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Returns the stub cloud to its seed, so product data that one test edits (the route
        // removal below) does not reach the next.
        Cloud.reset();
        // The router service is a process singleton that the app's start already made, on an
        // earlier test's application when tests share the JVM: make it anew on this one.
        DevicePages.dropRouterBusiness();
        RouterBusiness.init(app, "test-appkey");
        if (!tracking) {
            tracking = true;
            IoTAPIClientImpl.getInstance().registerTracker(new Tracker() {
                @Override
                public void onSend(IoTRequest request) {
                    asked.add(request.getPath());
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                }

                @Override
                public void onFailure(IoTRequest request, Exception e) {
                }
            });
        }
        // Cleared last, so every test's counts start at zero, including any paths recorded while
        // setUp ran.
        asked.clear();
    }

    /**
     * Counts exact matches only, so the get and getlist paths are tallied separately.
     */
    private static int count(String path) {
        int n = 0;
        for (String p : asked) {
            if (p.equals(path)) n++;
        }
        return n;
    }

    @Test
    public void openingAProductRouteAsksTheCloudCachesTheRouteAndOpensItsH5Panel() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("iotId", "socket-1");

        Router.getInstance().toUrl(activity, "link://router/a1SmartSocket", bundle);
        // The drain delivers the cloud's answer and the startActivity that follows from it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, count("/open/app/mobile/ilop/router/get"));
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertNotNull(panel);
        assertEquals(BHARootActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("file:///android_asset/panel/plug.html", panel.getData().toString());
        SharedPreferences sp = app.getSharedPreferences("RouterCache", Context.MODE_PRIVATE);
        // Cache entries are keyed productKey_iotId, here a1SmartSocket_socket-1.
        assertTrue(sp.getString("mc_router_cache", "").contains("a1SmartSocket_socket-1"));
        // its 30 days count from now
        assertTrue(System.currentTimeMillis() - sp.getLong("mc_router_cache_time", 0) < 60_000);

        // the second time the cached route opens the panel without asking the cloud
        Router.getInstance().toUrl(activity, "link://router/a1SmartSocket", bundle);
        shadowOf(Looper.getMainLooper()).idle();
        // The count staying at 1 shows that the second open was answered from the cache.
        assertEquals(1, count("/open/app/mobile/ilop/router/get"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // the next start asks again for the cached devices' routes, in one list, and keeps the cloud's answer
        // in place of a route it had cached before (here an older panel)
        sp.edit().putString("mc_router_cache", sp.getString("mc_router_cache", "").replace("plug.html", "old.html")).commit();
        DevicePages.dropRouterBusiness();
        RouterBusiness.init(app, "test-appkey");
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds, until plug.html is back in
        // the stored cache.
        for (int i = 0; i < 1000 && !sp.getString("mc_router_cache", "").contains("plug.html"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A single getlist request covers the cached devices, rather than one get request per
        // device.
        assertEquals(1, count("/open/app/mobile/ilop/router/getlist"));
        assertTrue(sp.getString("mc_router_cache", "").contains("plug.html"));
    }

    /**
     * Listener that keeps the last route or error code. failure stays null until getRouterFailed
     * runs, so an assertion can tell no answer apart from an answer.
     */
    private static class Result implements IRouterListener {
        RouterInfo info;
        Integer failure;

        @Override
        public void getRouterSuccess(RouterInfo routerInfo) {
            info = routerInfo;
        }

        @Override
        public void getRouterFailed(int errorCode, String errorMsg) {
            failure = errorCode;
        }
    }

    @Test
    public void aProductWithoutRouteFallsBackOnceAndIsNotAskedAgain() {
        Result first = new Result();
        RouterBusiness.getInstance().getRouter("a1NoPanel", "dev-a", first);
        shadowOf(Looper.getMainLooper()).idle();
        // The first lookup goes to the cloud and fails with 301 once its answer is delivered on
        // the looper.
        assertEquals(Integer.valueOf(301), first.failure);

        Result second = new Result();
        RouterBusiness.getInstance().getRouter("a1NoPanel", "dev-a", second);
        // Asserted without draining the looper: the repeat lookup is answered at once with 404
        // and, as the count shows, without a request.
        assertEquals(Integer.valueOf(404), second.failure);
        assertEquals(1, count("/open/app/mobile/ilop/router/get"));

        // forcing a cloud lookup asks again
        Result forced = new Result();
        // The added false argument forces the cloud lookup that the plain overload skipped.
        RouterBusiness.getInstance().getRouter("a1NoPanel", "dev-a", false, forced);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("/open/app/mobile/ilop/router/get"));
    }

    @Test
    public void openingAProductWithoutRouteTellsTheAppThePanelFailedToOpen() throws Exception {
        // the plugs' product has no panel route; a group of plugs is tapped on the groups tab of a signed-in start
        for (Object product : (com.alibaba.fastjson.JSONArray) org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "products")) {
            if ("a1WifiPlug".equals(((com.alibaba.fastjson.JSONObject) product).getString("productKey"))) ((com.alibaba.fastjson.JSONObject) product).remove("router");
        }
        // The group is made from the home, a name, the product and its member devices; status 200
        // confirms that the stub created it.
        assertEquals(200, Cloud.get().handle("/living/home/controlgroup/create", "1.0.0", java.util.Map.of("homeId", "home-1", "name", "Plugs",
                "productKey", "a1WifiPlug", "iotIdList", List.of("iot-plug-1"))).getCode());
        // Clears earlier toasts so the poll waits for one produced by this tap.
        org.robolectric.shadows.ShadowToast.reset();
        Activity main = DevicePages.tapGroup("Plugs");
        // no H5 route: the router falls back on the RN panel, which this build cannot open; the groups tab says so
        for (int i = 0; i < 1500 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(main.getString(com.aliyun.iot.ilop.page.device.R.string.component_load_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No page was started, so the failure shows only as the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSecondLookupWhileOneIsRunningIsRefused() {
        Result first = new Result();
        Result second = new Result();
        RouterBusiness.getInstance().getRouter("a1SmartSocket", "dev-b", first);
        // Issued before the looper runs, so the first lookup is still pending and this one, for
        // another device, is refused synchronously with 300.
        RouterBusiness.getInstance().getRouter("a1SmartSocket", "dev-c", second);
        assertEquals(Integer.valueOf(300), second.failure);
        // Only now does the first lookup's answer arrive, with an h5 runtime.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.info);
        assertEquals("h5", first.info.runtime);
    }

    @Test
    public void theCacheIsDroppedAfterThirtyDaysAndReadBackBefore() throws Exception {
        SharedPreferences sp = app.getSharedPreferences("RouterCache", Context.MODE_PRIVATE);
        // The stored JSON maps a productKey_deviceId key to the route fields that CacheManager
        // reads back.
        String cached = "{\"pk1_d1\":{\"productKey\":\"pk1\",\"deviceId\":\"d1\",\"url\":\"ilop://hybrid?page=x\",\"runtime\":\"h5\"}}";

        sp.edit().putString("mc_router_cache", cached)
                .putLong("mc_router_cache_time", System.currentTimeMillis() - 29L * 24 * 3600 * 1000).commit();
        CacheManager fresh = new CacheManager();
        CountDownLatch loaded = new CountDownLatch(1);
        // A fresh cache may finish loading after init returns, so the test waits on the listener's
        // latch for up to 30 seconds.
        fresh.setListener(loaded::countDown);
        fresh.init(app);
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        assertEquals("ilop://hybrid?page=x", fresh.getRouter("pk1_d1").url);

        sp.edit().putString("mc_router_cache", cached)
                .putLong("mc_router_cache_time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        CacheManager old = new CacheManager();
        // There is no listener or wait here: the expired cache must already be dropped, and the
        // stored string emptied, by the time init returns.
        old.init(app);
        assertNull(old.getRouter("pk1_d1"));
        assertEquals("", sp.getString("mc_router_cache", ""));
    }
}
