/*
 * Drives the h5 container through the prompts a page sends, using a BonePage around a real
 * activity and a page from the test resources. Each test begins after the page has registered
 * onNative for answers and onNativeEvent for events, and checks the answers through the last
 * script call made to each function. Asynchronous answers carry the prompt's callbackId, while a
 * call without one is answered in the prompt's return value. The tests cover the event bus, error
 * codes for refused calls, camera permission requests and the status bar service's effect on the
 * activity's window.
 */
package com.aliyun.iot.aep.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A page in the h5 container calls the project's JS services with bone:// prompts. */
@RunWith(RobolectricTestRunner.class)
public class IoTWebViewBridgeTest {
    /**
     * Its window is what the status bar service changes.
     */
    private Activity activity;
    /**
     * Wraps the web view, takes prompts and records the scripts run on the page.
     */
    private BonePage bone;

    @Before
    public void setUp() throws Exception {
        // A created, started and resumed activity, so its window and decor view exist.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = new File(getClass().getResource("/p10/bone_page.html").toURI()).toURI().toString();
        // Loads the page during construction, as the URL check shows.
        bone = new BonePage(activity, page);
        assertEquals(page, bone.iotWebView.getUrl());
        // what the page's script does first: register its answer and event functions
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerCallback\",\"args\":[{\"callback\":\"onNative\"}],\"callbackId\":\"r1\"}");
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerEventCallback\",\"args\":[{\"callback\":\"onNativeEvent\"}],\"callbackId\":\"r2\"}");
    }

    /**
     * Fails the test unless the lookup answers code "200", and returns the new serviceId.
     */
    private String getService(String name) throws Exception {
        bone.prompt("{\"action\":\"getService\",\"sdkName\":\"bone_runtime\",\"serviceName\":\"" + name + "\",\"callbackId\":\"g\"}");
        JSONObject answer = bone.lastJsCall("onNative");
        assertEquals("200", answer.getString("code"));
        return answer.getJSONObject("data").getString("serviceId");
    }

    @Test
    public void eventBusSubscribePostReachesThePage() throws Exception {
        bone.prompt("{\"action\":\"getService\",\"sdkName\":\"bone_runtime\",\"serviceName\":\"BoneEventBus\",\"callbackId\":\"g1\"}");
        JSONObject service = bone.lastJsCall("onNative").getJSONObject("data");
        // The first listed method is subscribe, with argument types "s" and "o".
        JSONArray methods = service.getJSONArray("methodList");
        assertEquals("subscribe", methods.getJSONObject(0).getString("name"));
        assertEquals("[\"s\",\"o\"]", methods.getJSONObject(0).getJSONArray("args").toString());
        String id = service.getString("serviceId");

        // Two subscriptions, tock and tick; the answer to c1 shows that replies keep their
        // callbackId.
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"subscribe\",\"args\":[\"tock\",{}],\"callbackId\":\"c0\"}");
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"subscribe\",\"args\":[\"tick\",{}],\"callbackId\":\"c1\"}");
        assertEquals("c1", bone.lastJsCall("onNative").getString("callbackId"));
        // a sync call is answered in the prompt itself
        assertEquals("{}", bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tick\",{\"v\":1}]}"));
        JSONObject event = bone.lastJsCall("onNativeEvent");
        assertEquals("tick", event.getString("event"));
        assertEquals(1, event.getJSONObject("params").getInt("v"));

        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"unsubscribe\",\"args\":[\"tick\",{}],\"callbackId\":\"c2\"}");
        // a post after it reaches no page function: the unsubscribe's answer stays the last script run
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tick\",{\"v\":2}]}");
        assertEquals("c2", bone.lastJsCall("onNative").getString("callbackId"));
        // the page's other subscription stays
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tock\",{}]}");
        assertEquals("tock", bone.lastJsCall("onNativeEvent").getString("event"));
    }

    @Test
    public void refusedCallsAnswerTheirErrorCodes() throws Exception {
        // An unknown service answers 404 even without an sdkName.
        bone.prompt("{\"action\":\"getService\",\"serviceName\":\"NoSuchService\",\"callbackId\":\"g\"}");
        assertEquals("404", bone.lastJsCall("onNative").getString("code"));
        // a message the bridge cannot read still answers the page's waiting prompt
        assertEquals("{}", bone.prompt("{\"action\":\"noSuchAction\"}"));

        String id = getService("BoneEventBus");
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"publish\",\"args\":[],\"callbackId\":\"c\"}");
        // An unknown method answers 501, a subscribe without arguments 400, and the container's
        // open 501.
        assertEquals("501", bone.lastJsCall("onNative").getString("code"));
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"subscribe\",\"args\":[],\"callbackId\":\"c\"}");
        assertEquals("400", bone.lastJsCall("onNative").getString("code"));
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"open\",\"args\":[\"file:///x.html\",{},{}],\"callbackId\":\"c\"}");
        assertEquals("501", bone.lastJsCall("onNative").getString("code"));
    }

    @Test
    public void theCameraThePageAsksForIsAnsweredByThePagesClient() {
        // A client that grants whatever is requested, set through iotWebView.
        bone.iotWebView.setWebChromeClient(new BoneWebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
        final List<String> answers = new ArrayList<>();
        // Records whether the request was granted or denied.
        PermissionRequest camera = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(bone.iotWebView.getUrl());
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.add("grant");
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        };
        // The client is read from the shadow of bone.webView, so the test passes only if the
        // client set through iotWebView is the one that view uses.
        shadowOf(bone.webView).getWebChromeClient().onPermissionRequest(camera);
        assertEquals("[grant]", answers.toString());
    }

    @Test
    public void statusBarServiceSetsStyleAndReportsHeight() throws Exception {
        String id = getService("BHASetupStatusBar");
        // Service names are looked up without regard to case, so both names give the same id.
        assertEquals(id, getService("bhasetupstatusbar"));
        // dark-content sets the light-status-bar flag and light-content clears it.
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setBarStyle\",\"args\":[\"dark-content\"],\"callbackId\":\"c\"}");
        assertEquals("200", bone.lastJsCall("onNative").getString("code"));
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setBarStyle\",\"args\":[\"light-content\"],\"callbackId\":\"c\"}");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // -16776961 is 0xFF0000FF as a signed int, opaque blue.
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setBackgroundColor\",\"args\":[-16776961],\"callbackId\":\"c\"}");
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());
        // Translucent makes the bar color 0 and lays the content out under the status bar.
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setTranslucent\",\"args\":[true],\"callbackId\":\"c\"}");
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        // The answer's data holds a StatusBarHeight entry.
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"currentHeight\",\"args\":[],\"callbackId\":\"c\"}");
        assertTrue(bone.lastJsCall("onNative").getJSONObject("data").has("StatusBarHeight"));
    }
}
