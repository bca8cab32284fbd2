/*
 * Drives MeshScenesBoneManager through a BonePage on a Robolectric activity, as the panel's
 * JavaScript would. Every request is a JSON prompt, and answers are read back from the JavaScript
 * the page last ran. setUp registers onNative for replies and onNativeEvent for pushed events.
 * Each test first asks for the service by name to learn the serviceId that later callService
 * prompts address. Messages sent through MeshBoneMessageHelper are delivered on the main looper,
 * so the tests idle it before reading.
 */
package com.aliyun.iot.meshscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.h5.BonePage;
import com.aliyun.iot.meshscene.bone.ManyKeySwitchActiveDialog;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A device panel page calls MeshScenesBoneManager over the JS bridge: it subscribes to the mesh
 * scene messages the native scene pages send, asks to save its scenes, and has a scene recalled,
 * which is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshScenesBoneManagerTest {
    private BonePage bone;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bone = new BonePage(activity, "file:///android_asset/panel/light.html");
        // Replies reach onNative with their callbackId; events reach onNativeEvent. The tests read
        // both through lastJsCall.
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerCallback\",\"args\":[{\"callback\":\"onNative\"}],\"callbackId\":\"r1\"}");
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerEventCallback\",\"args\":[{\"callback\":\"onNativeEvent\"}],\"callbackId\":\"r2\"}");
    }

    /**
     * Builds a callService prompt. args must already be JSON array text such as "[]", and the
     * result is the last JavaScript the page evaluated.
     */
    private String call(String serviceId, String method, String args, String callbackId) {
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + serviceId + "\",\"methodName\":\"" + method
                + "\",\"args\":" + args + ",\"callbackId\":\"" + callbackId + "\"}");
        return bone.lastJs();
    }

    @Test
    public void panelHearsSceneUpdatesWhileSubscribedAndSaveAsksToActivateTheSwitch() throws Exception {
        bone.prompt("{\"action\":\"getService\",\"serviceName\":\"MeshScenesBoneManager\",\"callbackId\":\"g\"}");
        JSONObject answer = bone.lastJsCall("onNative");
        assertEquals("200", answer.getString("code"));
        // This serviceId names the service instance in every later call.
        String id = answer.getJSONObject("data").getString("serviceId");

        call(id, "subscribeMeshSceneMessage", "[]", "s1");
        // The subscribe reply carries the callbackId s1.
        assertEquals("s1", bone.lastJsCall("onNative").getString("callbackId"));
        // the scene page tells the panel which scene a key of the switch now recalls
        MeshBoneMessageHelper.getHelper().sendSceneUpdateMessage("key1", 2, 5, "sight-1", "Evening");
        // The update reaches the page only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject event = bone.lastJsCall("onNativeEvent");
        assertEquals(MeshBoneMessageHelper.UPDATA_MESSAGE, event.getString("event"));
        assertEquals("key1", event.getJSONObject("params").getString("identify"));
        assertEquals("Evening", event.getJSONObject("params").getString("sceneName"));

        // Saving a scene for key1 of iot-light-1 must open a ManyKeySwitchActiveDialog.
        call(id, "panelSceneSave", "[{\"iotId\":\"iot-light-1\",\"identify\":\"key1\"}]", "p1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ManyKeySwitchActiveDialog);
        assertTrue(dialog.isShowing());

        call(id, "unSubscribeMeshSceneMessage", "[]", "u1");
        assertEquals("u1", bone.lastJsCall("onNative").getString("callbackId"));
        // After unsubscribing, a save-success message must reach no callback, so the last reply is
        // still u1's.
        MeshBoneMessageHelper.getHelper().sendSaveSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", bone.lastJsCall("onNative").getString("callbackId"));
    }

    @Test
    public void panelsSceneRecallIsAnswered() throws Exception {
        bone.prompt("{\"action\":\"getService\",\"serviceName\":\"MeshScenesBoneManager\",\"callbackId\":\"g\"}");
        String id = bone.lastJsCall("onNative").getJSONObject("data").getString("serviceId");
        // Recalls scene number 5 for key1 of iot-light-1. The reply with callbackId e1 is read
        // after the looper has run.
        call(id, "executeScene", "[{\"iotId\":\"iot-light-1\",\"identify\":\"key1\",\"sceneNumber\":5}]", "e1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("e1", bone.lastJsCall("onNative").getString("callbackId"));
    }
}
