package com.aliyun.alink.linksdk.extbone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.DummyRNActivity;
import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.alink.linksdk.rhythm.RhythmService;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.events.RecordStarter;
import com.aliyun.alink.page.rn.RNActivity;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.aep.sdk.h5.BonePage;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.visualizer.Visualizer;
import com.prilatia.smart.service.android.AgooService;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.framework.utils.NotificationUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The BoneRhythm JS service, found by its @BoneFactory as a page's bridge finds it, with the app's
 * Application (which starts the rhythm SDK): a page subscribes, sets the colour style and control,
 * starts the rhythm of a light (or of a control group's lights), gets the beats and the light gets them
 * through the cloud, then stops. The microphone's and the background notification's checks reach it as the app
 * does: the light's card on the signed-in Home tab opens its panel, whose page calls it through its window.bha
 * bridge; the notification, tapped, opens the panel again.
 */
@RunWith(RobolectricTestRunner.class)
public class BoneRhythmTest {
    /**
     * Rebuilt in setUp for every test: the app, a plain fragment activity acting as the page, and
     * the service wrapper bound to that page.
     */
    private Application app;
    private Activity page;
    private BonePage.Service service;
    /**
     * Taken once from the wrapper and read after every call, so the wrapper fills these same
     * objects: emitted collects event names the service sends, answer[0] holds the last code or
     * "success" and answer[1] the reply object.
     */
    private List<String> emitted;
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        // The cloud stub goes back to its seeded devices, groups and records.
        Cloud.reset();
        // the business lives once a process, made with the first Application; an earlier test's
        // one is registered on that test's event bus
        Field instance = RhythmBusiness.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Setting the static field to null, through reflection because it is private, makes the
        // next use build a new business bound to this test's Application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The two names are the module and service the page would address; the wrapper finds the
        // service through its factory annotation.
        service = new BonePage.Service(page, "BoneRhythmSDK", "BoneRhythm");
        emitted = service.emitted;
        answer = service.answer;
    }

    /**
     * Each call is followed by idling because the service answers and reaches the cloud across
     * threads and the main looper.
     */
    private void call(String method, String argument) throws Exception {
        service.call(method, argument);
        idle();
    }

    /**
     * Twenty rounds of draining the main looper with a real 10 ms sleep between, about 200 ms, so
     * work that background threads post back to the main thread gets run; tests waiting on the
     * cloud loop on it further.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the interrupt is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A sine at 0.05 cycles per sample, a period of 20 samples, scaled to amplitude times the
     * 16-bit maximum: amplitude 0.8 peaks at about 26213 and 0.01 at about 327.
     */
    private static short[] tone(int n, double amplitude) {
        short[] pcm = new short[n];
        for (int i = 0; i < n; i++) {
            pcm[i] = (short) (amplitude * 32767 * Math.sin(2 * Math.PI * 0.05 * i));
        }
        return pcm;
    }

    /**
     * Reads the device from the stub's /thing/info/get handler and returns its lastService object,
     * the last service call the stub recorded for the light; null means nothing has reached it
     * yet.
     */
    private static com.alibaba.fastjson.JSONObject lastService(String iotId) {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        Object data = Cloud.get().handle("/thing/info/get", "1.0.0", p).getData();
        // Round-tripping through JSON text turns the data, whatever its type, into a fastjson
        // object whose fields can be read.
        return JSON.parseObject(JSON.toJSONString(data)).getJSONObject("lastService");
    }

    @Test
    public void pageStartsTheRhythmOfALightGetsItsBeatsAndStopsIt() throws Exception {
        call("subscribeAll", "{}");
        assertEquals("success", answer[0]);

        String hsv = "{\"max\":300,\"min\":10,\"value\":100}";
        call("setSignleColorStyle", "{\"singleColor\":{\"Hue\":" + hsv + ",\"Saturation\":" + hsv + ",\"Value\":" + hsv + "}}");
        assertEquals("success", answer[0]);
        call("setSignleColorStyle", "{\"singleColor\":{}}");
        // An empty singleColor is refused with 203; the singleDevice strategy without an iotId
        // below answers the same code.
        assertEquals("203", answer[0]);
        call("setMultipleColorStyle", "{\"multipleColor\":[{\"Hue\":120,\"Saturation\":100,\"Value\":100}]}");
        assertEquals("success", answer[0]);
        call("setShiningSwitch", "{\"shiningSwitch\":0}");
        assertEquals("success", answer[0]);
        call("setAlgorithmStrategy", "{\"algorithmStrategyType\":\"volume\",\"data\":{}}");
        assertEquals("201", answer[0]);
        // the silence threshold is a rate: 0.5 reaches the visualizer as 0.5, not cut to 0
        call("setAlgorithmStrategy", "{\"algorithmStrategyType\":\"silenceThreshold\",\"data\":{\"silenceThresholdValue\":0.5}}");
        assertEquals("success", answer[0]);
        Visualizer.SilenceThresholdParam threshold = new Visualizer.SilenceThresholdParam(0);
        // getOption writes the visualizer's current rate into threshold, so the check reads back
        // what the call set.
        RhythmSDK.mVisualizer.getOption(Visualizer.OPTION_SILENCE_THRESHOLD_RATE, threshold);
        assertEquals(0.5f, threshold.stRate, 0f);
        call("setControlStrategy", "{\"controlStrategyType\":\"singleDevice\",\"data\":{}}");
        assertEquals("203", answer[0]);
        call("setControlStrategy", "{\"controlStrategyType\":\"singleDevice\",\"data\":{\"iotId\":\"iot-light-1\"}}");
        assertEquals("success", answer[0]);

        // Robolectric only records the started service; the intent is checked but the service is
        // not run in this test.
        call("start", "{\"iotId\":\"iot-light-1\",\"productKey\":\"a1MeshLight\",\"frequencyNumber\":32,\"channelStrategy\":3}");
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(RhythmService.class.getName(), started.getComponent().getClassName());

        // quiet frames, then a loud one: a beat reaches the page and the light
        Visualizer.Result result = new Visualizer.Result();
        // Five quiet frames give the visualizer its baseline, so the loud frame after them is seen
        // as a beat.
        for (int i = 0; i < 5; i++) {
            RhythmSDK.mVisualizer.visualize(tone(256, 0.01), result);
        }
        // a quiet frame's spectrum reaches the page too, not the light
        emitted.clear();
        RhythmSDK.eventBus.post(new RecordResult(result));
        idle();
        assertTrue(emitted.toString(), emitted.contains("BoneRhythmFrequencyNotify"));
        // The quiet frame's spectrum went to the page, but no service call was made on the light.
        assertNull(lastService("iot-light-1"));
        // The same result object is reused, so the loud frame overwrites the quiet one's values.
        RhythmSDK.mVisualizer.visualize(tone(256, 0.8), result);
        assertTrue(result.rhythmicTap);
        emitted.clear();
        RhythmSDK.eventBus.post(new RecordResult(result));
        idle();
        assertTrue(emitted.toString(), emitted.contains("BoneRhythmFrequencyNotify"));
        com.alibaba.fastjson.JSONObject light = lastService("iot-light-1");
        assertNotNull(light);
        assertEquals("Rhythm", light.getString("identifier"));
        // the page's one colour (hue 120) and its shining switched off
        assertEquals(120, light.getJSONObject("args").getJSONObject("Hue").getIntValue("value"));
        assertEquals(0, light.getJSONObject("args").getJSONObject("LightDuration").getIntValue("value"));

        call("stop", "{}");
        assertEquals("success", answer[0]);
        call("getRhythmState", "{}");
        assertEquals("success", answer[0]);
        // rhythmState 0 after the stop; the same check closes the later tests.
        assertEquals(0, ((JSONObject) answer[1]).getJSONObject("data").getInt("rhythmState"));

        // the page's subscription went with the stop
        emitted.clear();
        RhythmSDK.eventBus.post(new RecordResult(result));
        idle();
        assertTrue(emitted.toString(), !emitted.contains("BoneRhythmFrequencyNotify"));
    }

    @Test
    public void theMicrophonesBeatReachesTheLight() throws Exception {
        // the microphone hears a few quiet frames, then loud ones
        AtomicInteger reads = new AtomicInteger();
        // The counter spans every read of every recorder: the first five reads are quiet and all
        // later ones loud, mirroring the frames fed by hand in the first test.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                short[] pcm = tone(sizeInShorts, reads.getAndIncrement() < 5 ? 0.01 : 0.8);
                System.arraycopy(pcm, 0, audioData, offsetInShorts, sizeInShorts);
                return sizeInShorts;
            }
        });
        // the light's card on the signed-in Home tab opens its panel, whose page calls the service through its bridge
        BHARootActivity panel = DevicePages.panel("Ceiling Light");
        String iotId = DevicePages.panelOptions(panel).getString("iotId");
        DevicePages.callPanel(panel, "BoneRhythmSDK", "BoneRhythm", "setControlStrategy",
                "[{\"controlStrategyType\":\"singleDevice\",\"data\":{\"iotId\":\"" + iotId + "\"}}]", "r1");
        // (its answer comes once the rhythm runs)
        DevicePages.callPanel(panel, "BoneRhythmSDK", "BoneRhythm", "start",
                "[{\"iotId\":\"" + iotId + "\",\"productKey\":\"a1MeshLight\",\"frequencyNumber\":32,\"channelStrategy\":3}]");
        idle();
        // The start only recorded an intent; building RhythmService from it and running
        // onStartCommand is what makes the service read the shadow microphone.
        ServiceController<RhythmService> rhythm = Robolectric.buildService(RhythmService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Up to 50 idle rounds, about 10 s, waiting for a beat to reach the stub's light.
        for (int i = 0; i < 50 && lastService("iot-light-1") == null; i++) {
            idle();
        }
        assertEquals("Rhythm", lastService("iot-light-1").getString("identifier"));
        DevicePages.callPanel(panel, "BoneRhythmSDK", "BoneRhythm", "stop", "[{}]");
        rhythm.destroy();
    }

    @Test
    public void pageStartsTheRhythmOfAControlGroupAndEachMemberLightGetsABeatOverTheLocalChannel() throws Exception {
        // the group's members are read from the cloud's local group, page by page
        call("setControlStrategy", "{\"controlStrategyType\":\"groupDevice\",\"data\":{\"groupId\":\"group-1\",\"controlMode\":\"sequence\"}}");
        assertEquals("success", answer[0]);
        call("start", "{\"iotId\":\"iot-light-1\",\"productKey\":\"a1MeshLight\",\"frequencyNumber\":32,\"channelStrategy\":2}");
        assertEquals(RhythmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Visualizer.Result result = new Visualizer.Result();
        for (int i = 0; i < 5; i++) {
            RhythmSDK.mVisualizer.visualize(tone(256, 0.01), result);
        }
        RhythmSDK.mVisualizer.visualize(tone(256, 0.8), result);
        assertTrue(result.rhythmicTap);
        // in sequence: the first beat goes to the first member, the next to the second
        RhythmSDK.eventBus.post(new RecordResult(result));
        RhythmSDK.eventBus.post(new RecordResult(result));
        idle();
        for (String light : new String[]{"iot-light-1", "iot-light-2"}) {
            com.alibaba.fastjson.JSONObject service = lastService(light);
            assertNotNull(light, service);
            // Each member's hue is the beat's first hsv value cut to an int.
            assertEquals((int) result.hsv[0], service.getJSONObject("args").getJSONObject("Hue").getIntValue("value"));
        }
        // the recorder runs (as RhythmService's thread tells); the light switched off stops the group's rhythm
        RhythmSDK.eventBus.post(new RecordStarter(true, null));
        // the page asks for the rhythm's state too, and hears the stop
        call("subscribeAll", "{\"event\":\"BoneRhythmState\"}");
        emitted.clear();
        Map<String, Object> off = new HashMap<>();
        off.put("iotId", "iot-light-1");
        off.put("items", JSON.parseObject("{\"LightSwitch\":0}"));
        // The property change goes straight to the stub's handler, as if the light had been
        // switched off, which ends the group's rhythm.
        Cloud.get().handle("/thing/properties/set", "1.0.0", off);
        idle();
        assertTrue(emitted.toString(), emitted.contains("BoneRhythmState"));
        call("getRhythmState", "{}");
        assertEquals(0, ((JSONObject) answer[1]).getJSONObject("data").getInt("rhythmState"));
        call("stop", "{}");
    }

    @Test
    public void pageAsksForTheMicrophoneOpensSettingsAndStartsALightKnownByItsIdAlone() throws Exception {
        call("requestAudioAuthorization", "{}");
        // Without the RECORD_AUDIO grant the request answers 102; after the grant it answers
        // success with code true.
        assertEquals("102", answer[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call("requestAudioAuthorization", "{}");
        assertEquals("success", answer[0]);
        assertTrue(((JSONObject) answer[1]).getBoolean("code"));

        call("toRouterSetting", "{}");
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // there the microphone can be granted, as the app declares it
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        // without a product key the light's is asked of the cloud first
        RhythmBusiness.CACHED_PKs.remove("iot-light-2");
        call("start", "{\"iotId\":\"iot-light-2\",\"frequencyNumber\":32,\"channelStrategy\":3}");
        // the cloud's answer comes on a worker thread (slow on a busy machine)
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
            idle();
        }
        assertEquals("a1MeshLight", RhythmBusiness.CACHED_PKs.get("iot-light-2"));
        assertEquals(RhythmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        call("stop", "{}");
        // A device the cloud does not know ends in the 460 answer instead of a started service.
        call("start", "{\"iotId\":\"iot-none\",\"frequencyNumber\":32,\"channelStrategy\":3}");
        for (int i = 0; i < 100 && !"460".equals(answer[0]); i++) {
            idle();
        }
        assertEquals("460", answer[0]);
    }

    @Test
    public void theRhythmShowsItsNotificationWhileTheAppIsInTheBackgroundBesideThePushMessages() throws Exception {
        // the process's lifecycle without the businesses of earlier tests, which still observe it; the system starts
        // the providers the manifest declares (Robolectric starts none): ProcessLifecycleOwner's
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider the manifest declares is created, as the system would at process
            // start; this includes the one that sets up ProcessLifecycleOwner.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // two push messages come first (the push channel starts the push service with each), the first since the app started
        ReflectionHelpers.setStaticField(NotificationUtils.class, "nextId", 1);
        for (String title : new String[]{"Door", "Window"}) {
            int before = notifications.size();
            Robolectric.buildService(AgooService.class, new Intent(app, AgooService.class).putExtra("body", "{\"type\":\"aliyunIot\",\"title\":\""
                    + title + "\",\"content\":\"opened\",\"routeUrl\":\"/page/yp/msg\"}")).create().startCommand(0, 1);
            // The push service posts its notification asynchronously, so idling continues until
            // the count grows, up to 100 rounds.
            for (int i = 0; i < 100 && notifications.size() == before; i++) {
                idle();
            }
        }
        // the light's panel, opened from its card on the signed-in Home tab, starts its rhythm
        ActivityController<BHARootActivity> panel = DevicePages.panelController("Ceiling Light");
        DevicePages.callPanel(panel.get(), "BoneRhythmSDK", "BoneRhythm", "start",
                "[{\"iotId\":\"iot-light-1\",\"productKey\":\"a1MeshLight\",\"frequencyNumber\":32,\"channelStrategy\":3}]");
        idle();
        ServiceController<RhythmService> rhythm = Robolectric.buildService(RhythmService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RhythmService.class);
        // ActivityManager is made to report RhythmService as running, so code that looks up
        // running services finds it as on a device.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // the panel is closed and the app goes to the background: the rhythm goes on as a foreground service with its notification
        panel.pause().stop().destroy();
        // ProcessLifecycleOwner reports the app's stop only after a short delay, so one simulated
        // second lets the background state arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Going to the background sent RhythmService a new intent; it is delivered here as the
        // second start command.
        rhythm.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Notification notification = shadowOf(rhythm.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
        assertEquals("iot-light-1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(DummyRNActivity.ARGS_IOT_ID));
        // it says what goes on: the music rhythm (the microphone drives the light)
        assertEquals("Music rhythm is running", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Three notifications: the two push messages and the rhythm's.
        assertEquals(3, notifications.size());
        // tapped, it opens the light's panel through its product's router
        List<RouterRequest> routed = new CopyOnWriteArrayList<>();
        // The interceptor records each routed request and passes it on unchanged.
        Router.getInstance().addUrlInterceptor(request -> {
            routed.add(request);
            return request;
        });
        // Only onCreate is run; routing happens there.
        Robolectric.buildActivity(DummyRNActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertEquals("link://router/a1MeshLight", routed.get(0).getUrl());
        assertEquals("iot-light-1", routed.get(0).getExtras().getString("iotId"));
        // stopped and started again there: the new rhythm comes up with its own notification at once
        call("stop", "{}");
        rhythm.destroy();
        call("start", "{\"iotId\":\"iot-light-1\",\"productKey\":\"a1MeshLight\",\"frequencyNumber\":32,\"channelStrategy\":3}");
        // A new service instance is started from the new intent, and it has a foreground
        // notification straight after its first start command.
        rhythm = Robolectric.buildService(RhythmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        notification = shadowOf(rhythm.get()).getLastForegroundNotification();
        assertEquals("iot-light-1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(DummyRNActivity.ARGS_IOT_ID));

        // back in the foreground: the rhythm's notification goes, the push messages stay
        HomeTab.screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent sent on returning to the foreground is delivered as the third start command.
        rhythm.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Only the two push messages are left.
        assertEquals(2, notifications.size());
        call("stop", "{}");
        rhythm.destroy();
        // the running service's stop is told once it has gone: the rhythm is off
        call("getRhythmState", "{}");
        assertEquals(0, ((JSONObject) answer[1]).getJSONObject("data").getInt("rhythmState"));
    }

    @Test
    public void rhythmNotificationReopensThePanelUnlessItIsOnTop() {
        List<RouterRequest> routed = new CopyOnWriteArrayList<>();
        Router.getInstance().addUrlInterceptor(request -> {
            routed.add(request);
            return request;
        });
        // The intent RhythmService gets when the app goes to the background, carrying the light's
        // product key and id that the notification's tap intent passes on.
        Intent background = new Intent(app, RhythmService.class).setAction(RhythmService.ACTION_IN_BACKGROUND)
                .putExtra(DummyRNActivity.ARGS_PK, "a1MeshLight").putExtra(DummyRNActivity.ARGS_IOT_ID, "iot-light-1");
        RhythmService service = Robolectric.buildService(RhythmService.class, background).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        DummyRNActivity dummy = Robolectric.buildActivity(DummyRNActivity.class, tap).create().get();
        // The tap activity routes to the panel and finishes at once.
        assertTrue(dummy.isFinishing());
        assertEquals(1, routed.size());
        assertEquals("link://router/a1MeshLight", routed.get(0).getUrl());
        assertEquals("iot-light-1", routed.get(0).getExtras().getString("iotId"));

        // the light's panel is still on top: nothing is opened again
        Robolectric.buildActivity(RNActivity.class, new Intent(app, RNActivity.class).putExtra("iotId", "iot-light-1")).create();
        Robolectric.buildActivity(DummyRNActivity.class, tap).create();
        // Still one routed request: the second tap opened nothing.
        assertEquals(1, routed.size());
    }
}
