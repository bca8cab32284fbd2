/*
 * Static test helpers shared by the device page tests, all of which drive Robolectric's main
 * looper by hand. A test typically resets process-wide singletons (Router, RouterBusiness,
 * JurisdicteManager, DataManager), signs in with signIn or signedInMain, and walks the Home tab
 * with homeTab, panel or tapGroup. It then follows started pages with next and open and hands
 * results back with result. Panel pages are driven through the bha JavaScript interface of their
 * web view: callPanel first gets a service id with getService, then calls the method with
 * callService, and bridge reads each answer from the last script evaluated in the page. The
 * waiting helpers poll with short sleeps over a bounded number of rounds, so a stuck step fails an
 * assertion instead of hanging.
 */
package com.aliyun.iot.ilop.page.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.component.router.Router;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.mc.router.RouterBusiness;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the device page tests share: a device bound with its token, waiting on the main looper, the next page, a view by its text, page results, a signed-in start, the process's router and permission manager. */
public final class DevicePages {
    private DevicePages() {
    }

    /** Makes router the process's one Router (null: a new one on its next use). */
    public static void setRouter(Router router) {
        // Writes Router's private static field by reflection.
        ReflectionHelpers.setStaticField(Router.class, "instance", router);
    }

    /**
     * Stops the permission dialog's polling and drops the app's one permission manager: the dialog polls from its
     * own thread until it is closed, and the manager keeps the page it was shown on, so one a test leaves open
     * would post into, and answer for, later tests.
     */
    public static void dropPermissionManager() {
        // stopLooper runs before the field is cleared, because once the field is null the manager
        // can no longer be reached to end its polling.
        if (JurisdicteManager.jurisdicteManager != null) {
            JurisdicteManager.jurisdicteManager.stopLooper();
            JurisdicteManager.jurisdicteManager = null;
        }
    }

    /**
     * Drops the panel router service, which lives once a process: one that an earlier test left waiting for a
     * route answer (dropped with that test's main looper) refuses every other route; the next use makes a new one.
     */
    public static void dropRouterBusiness() {
        // Uses the same reflection as setRouter, on RouterBusiness's INSTANCE field.
        ReflectionHelpers.setStaticField(RouterBusiness.class, "INSTANCE", null);
    }

    /**
     * The process-wide services a panel walk goes through start as a fresh app's: the panel router service
     * (one an earlier test left waiting refuses routes; its routes from an earlier test's cloud, whose group ids
     * come again, would stand) and DataManager's cached answers (an earlier test's cloud's lists).
     */
    private static void freshPanelServices() {
        dropRouterBusiness();
        // Clearing makes lists that were answered from an earlier cloud get fetched again.
        DataManager.clear();
    }

    /** A device of the product joins home-1 with its token; bound, it reports its properties (the group pages take only devices with properties). */
    public static String bindReporting(Cloud cloud, String productKey, String deviceName, String token) {
        // The device reports its token to the stub first, so that the bind call can find it.
        cloud.deviceReportsToken(productKey, deviceName, token);
        CloudResponse bound = cloud.handle("/awss/token/user/bind", "1.0.8", Map.of("productKey", productKey,
                "deviceName", deviceName, "token", token, "homeId", "home-1"));
        // A bind that does not return 200 fails the test here rather than at a later lookup.
        assertEquals(200, bound.getCode());
        // The iotId the cloud assigned is how later calls, such as cloudValue, name the device.
        return ((JSONObject) bound.getData()).getString("iotId");
    }

    /** The value of a device's property as the cloud keeps it. */
    public static int cloudValue(String iotId, String identifier) {
        // Reads the cloud's property map for the device and takes the integer value under
        // identifier.
        return ((JSONObject) Cloud.get().handle("/thing/properties/get", "1.0.0", Map.of("iotId", iotId)).getData())
                .getJSONObject(identifier).getIntValue("value");
    }

    /** Lets the main looper and the workers run until done holds (or about thirty seconds). */
    /** Sets every network of the app's connectivity to state (DISCONNECTED: the phone is offline). */
    public static void network(android.net.NetworkInfo.State state) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Every entry is changed, so no network is left in another state.
        for (android.net.NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 3000 rounds of a looper drain plus a 10 ms sleep, about 30 seconds. If done
        // never holds, the loop just ends and the caller's next assertion reports it.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final drain runs whatever was posted by the step that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that from (null: the application) starts next; lets the main looper's clock run until there is one (or for about thirty seconds). */
    public static Intent next(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 3000 && next == null; i++) {
            // idleFor advances the looper clock by 20 ms each round, so delayed starts fire as
            // well as ones already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Starts made with the application context are recorded on the application's shadow,
            // not on an activity's.
            next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        // Fails the test when nothing started within roughly 30 seconds.
        assertNotNull(next);
        return next;
    }

    /** The page the intent starts (an ilop:// link: the activity its intent filter names), which must be page, created and settled. */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        if (intent.getComponent() == null) {
            intent = new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and the drain that follows
        // lets its first posts run.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page that from starts next, which must be page, created. */
    public static <T extends Activity> T open(Activity from, Class<T> page) throws InterruptedException {
        return open(page, next(from));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals text, or
     * null when none does. contentEquals compares against any CharSequence, so styled text still
     * matches.
     */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the first clickable text view under view that shows text; false when there is none. */
    public static boolean clickText(View view, String text) {
        // A matching text view without click listeners is passed over, so a plain label showing
        // the same text does not end the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first click that happens, in the same depth-first order as
                // findByText.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the result of a finished page back to the page that started it. */
    public static void result(Activity to, Intent started, Activity from) {
        // The started page must have called finish. Its result code and data are then read from
        // its shadow and delivered to to's onActivityResult.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh install (the cloud from its seed, no cached answers), signed in on the main screen. */
    public static MainActivity signIn() throws InterruptedException {
        // Resetting the cloud and DataManager before signing in is what makes this a fresh
        // install.
        Cloud.reset();
        DataManager.clear();
        return signedInMain();
    }

    /** The Home tab of a signed-in start. */
    public static com.prilatia.smart.service.android.ui.main.UserHomeFragment homeTab(MainActivity main) throws InterruptedException {
        com.prilatia.smart.service.android.ui.main.UserHomeFragment home = null;
        // If several fragments of this type are attached, the last one in the manager's list is
        // taken.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.prilatia.smart.service.android.ui.main.UserHomeFragment) home = (com.prilatia.smart.service.android.ui.main.UserHomeFragment) fragment;
        }
        // Copied into an effectively final local so that the lambda can read it.
        com.prilatia.smart.service.android.ui.main.UserHomeFragment shown = home;
        // Ready once the pager adapter exists and all three tabs have been added.
        waitFor(() -> shown.mHomePagerAdapter != null && shown.mTabLayout.getTabCount() == 3);
        return home;
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels so that it binds view holders;
     * findViewHolderForAdapterPosition returns null for positions that were never laid out.
     */
    private static void lay(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The panel of the home's device named name, as a tap on its card on the Home tab of a signed-in start opens it. */
    public static com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel(String name) throws InterruptedException {
        return panelController(name).get();
    }

    /** The same panel's controller (to close it); the main screen under it (HomeTab.screen) is paused and stopped. */
    public static org.robolectric.android.controller.ActivityController<com.aliyun.sdk.lighter.runtime.activity.BHARootActivity> panelController(String name) throws InterruptedException {
        freshPanelServices();
        com.prilatia.smart.service.android.ui.main.UserHomeFragment home = com.prilatia.smart.service.android.ui.main.HomeTab.signedIn();
        // Waits until the Home tab's device list holds at least one element.
        waitFor(() -> home.mHomePagerAdapter.getHomeElementFragment() != null
                && home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.getItemCount() > 0);
        com.prilatia.smart.service.android.ui.main.ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
        lay(devices.elementRecyclerView);
        int at = 0;
        while (!name.equals(devices.elementAdapter.mElements.get(at).getDisplayName())) at++;
        // Clicks the card's elementView, as a user's tap would.
        devices.elementRecyclerView.findViewHolderForAdapterPosition(at).itemView.findViewById(com.prilatia.smart.service.android.R.id.elementView).performClick();
        org.robolectric.android.controller.ActivityController<com.aliyun.sdk.lighter.runtime.activity.BHARootActivity> panel =
                Robolectric.buildActivity(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity.class, next(home.requireActivity())).setup();
        // it covers the main screen
        com.prilatia.smart.service.android.ui.main.HomeTab.screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** The panel of the home's group named name, as a tap on its row on the Home tab's groups tab of a signed-in start opens it. */
    public static com.aliyun.sdk.lighter.runtime.activity.BHARootActivity groupPanel(String name) throws InterruptedException {
        return open(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity.class, next(tapGroup(name)));
    }

    /** Taps the row of the home's group named name on the Home tab's groups tab of a signed-in start; returns the main screen. */
    public static MainActivity tapGroup(String name) throws InterruptedException {
        freshPanelServices();
        MainActivity main = signedInMain();
        com.prilatia.smart.service.android.ui.main.UserHomeFragment home = homeTab(main);
        // Tab 2 is the groups tab, the third of the three tabs that homeTab waited for.
        home.mTabLayout.getTabAt(2).select();
        // A one-element array lets the lambda record the index; -1 means the group has not been
        // found yet.
        int[] at = {-1};
        waitFor(() -> {
            com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment groups = home.mHomePagerAdapter.getGroupFragment();
            for (int i = 0; groups != null && i < groups.mDeviceGroup.size(); i++) {
                // Rows without group data are skipped; if two groups share the name, the last one
                // wins.
                if (groups.mDeviceGroup.get(i).getGroupItemData() != null && name.equals(groups.mDeviceGroup.get(i).getGroupItemData().getName())) at[0] = i;
            }
            return at[0] >= 0;
        });
        com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment groups = home.mHomePagerAdapter.getGroupFragment();
        lay(groups.mDeviceGroupRV);
        // Calls the adapter's click listener directly instead of clicking the view.
        groups.mDeviceGroupAdapter.getOnItemClickListener().onItemClick(groups.mDeviceGroupAdapter,
                groups.mDeviceGroupRV.findViewHolderForAdapterPosition(at[0] + groups.mDeviceGroupAdapter.getHeaderLayoutCount()).itemView, at[0]);
        return main;
    }

    /** The panel page's web view. */
    private static android.webkit.WebView page(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel) {
        // The page fragment sits in bha_page_container, and its wrapper's getWebView yields the
        // android WebView.
        return ((com.aliyun.sdk.lighter.runtime.activity.BHAPageFragment) panel.getSupportFragmentManager()
                .findFragmentById(com.aliyun.sdk.lighter.R.id.bha_page_container)).getWebView().getWebView();
    }

    /** What the panel page's script reads as its options (bha.prefetchData()): what its opener handed on. */
    public static org.json.JSONObject panelOptions(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel) throws org.json.JSONException {
        // prefetchData returns the options as a JSON string, which is parsed here into a
        // JSONObject.
        return new org.json.JSONObject(((com.aliyun.sdk.lighter.bridge.BHABridgeEngine) shadowOf(page(panel)).getJavascriptInterface("bha")).prefetchData());
    }

    /**
     * Numbers the getService requests s1, s2 and so on for the whole run, so every service lookup
     * waits for its own answer.
     */
    private static int panelCalls;

    /** Calls method of the JS service (of the sdk) with the arguments (a JSON list) as the panel page's script does over its bridge; no answer is waited for. */
    public static void callPanel(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel, String sdk, String service, String method, String args) throws InterruptedException {
        callPanel(panel, sdk, service, method, args, null);
    }

    /** The same call; returns the answer the page gets for reqId (reqId null: none is waited for, null is returned). */
    public static String callPanel(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel, String sdk, String service, String method, String args, String reqId) throws InterruptedException {
        android.webkit.WebView page = page(panel);
        // The service and sdk names are placed into the JSON unescaped, so they must not contain
        // quotes.
        String get = bridge(page, "getService", "{\"serviceName\":\"" + service + "\",\"sdkName\":\"" + sdk + "\"}", "s" + ++panelCalls);
        // The regex, in dotall mode, keeps only the serviceId value of the getService answer; for
        // example, an answer holding "serviceId":"42" yields 42.
        String id = get.replaceAll("(?s).*\"serviceId\":\"([^\"]+)\".*", "$1");
        // args is spliced in as raw JSON, so it must already be a valid list such as [1,"on"].
        return bridge(page, "callService", "{\"serviceId\":\"" + id + "\",\"methodName\":\"" + method + "\",\"args\":" + args + "}", reqId);
    }

    /** The page calls BHAWebViewBridgeCall.<method>; returns the answer it got (reqId null: none is waited for). */
    private static String bridge(android.webkit.WebView page, String method, String params, String reqId) throws InterruptedException {
        com.aliyun.sdk.lighter.bridge.BHABridgeEngine bha = (com.aliyun.sdk.lighter.bridge.BHABridgeEngine) shadowOf(page).getJavascriptInterface("bha");
        // Without reqId the call is made with "-" as its id, and no answer is awaited.
        bha.nativeCall("BHAWebViewBridgeCall." + method, params, reqId == null ? "-" : reqId, page.getUrl());
        // Polls the last script evaluated in the page for a callback that begins with ('reqId','
        // for up to 3000 rounds of about 10 ms.
        for (int i = 0; reqId != null && i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && js.contains("('" + reqId + "','")) {
                // The answer begins after ('reqId',' — two characters, then reqId, then three
                // more, hence the + 5. For reqId r1 in cb('r1','{"ok":1}'), it skips ('r1',' and
                // stops before the final '), leaving {"ok":1}, then undoes the escaping of quotes
                // and backslashes.
                return js.substring(js.indexOf("('" + reqId + "','") + reqId.length() + 5, js.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\");
            }
            Thread.sleep(10);
        }
        // If no answer arrives within about 30 seconds, the test fails with the request id.
        if (reqId != null) throw new AssertionError("no answer to " + reqId);
        // When no answer was wanted, one drain lets the call's effects run before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return null;
    }

    /** The main screen signed in, once the app's start has registered the cloud modules. */
    public static MainActivity signedInMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gotoLogin drives the sign-in, and the wait then covers the modules registered by the
        // app's start.
        main.gotoLogin();
        // IRoomModule appearing in ModuleManager marks the cloud modules as registered.
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
        return main;
    }
}
