/*
 * Robolectric tests of ElementView, the home grid's device card, bound to HomeElement objects
 * parsed from JSON. Clicking the power toggle sends the property to the stub Cloud, which
 * cloudPower reads back. Property and status pushes come in through Cloud.deliver or straight
 * through EventBus, and the card must keep only values newer than those it shows. A failed command
 * reaches subscribers as a SetPropertyCallbackEvent. setUp resets the cloud and PanelDeviceManager
 * and hosts a new card in a plain AppCompatActivity, so no card state carries over between tests.
 */
package com.prilatia.smart.service.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.event.DownStatusEvent;
import com.prilatia.smart.service.android.event.SetPropertyCallbackEvent;
import com.prilatia.smart.service.android.iot.PanelDeviceManager;
import com.prilatia.smart.service.android.iot.dto.ElementProperty;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.framework.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A device card of the home grid: its power toggle is sent as a device property, the card follows
 * the properties and status pushes of its device, ignores older values and statuses, and a failed
 * command releases the toggle; with long device and room names, its name, room, separator and
 * status stay in the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementViewTest {

    private AppCompatActivity activity;
    private ElementView view;

    @Before
    public void setUp() {
        // Guarded so that AppContext is initialised only when no context is set yet, and later
        // tests in the same process reuse it.
        if (AppContext.getContext() == null) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        Cloud.reset();
        // Runs before each test, alongside the cloud reset, so every test starts with the device
        // manager released.
        PanelDeviceManager.getInstance().releaseAllDevice();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new ElementView(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds an element as the cloud would send it, with one powerstate property. Status 1 shows
     * "在线", and power is "0" or "1".
     */
    private static HomeElement element(String iotId, int status, String power) {
        return JSON.parseObject("{\"elementId\":\"" + iotId + "\",\"productKey\":\"a1WifiPlug\",\"nickName\":\"Kettle Plug\","
                + "\"roomName\":\"Kitchen\",\"netType\":\"NET_WIFI\",\"status\":" + status + ","
                + "\"propertyList\":[{\"identifier\":\"powerstate\",\"value\":\"" + power + "\"}]}", HomeElement.class);
    }

    /**
     * Returns the cloud's current powerstate value as an Object, since it may come back as a
     * number or a string; callers compare it through String.valueOf.
     */
    private static Object cloudPower(String iotId) {
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/properties/get", "1.0.0",
                Collections.singletonMap("iotId", iotId)).getData());
        return data.getJSONObject("powerstate").get("value");
    }

    @Test
    public void toggleSendsPowerAndFollowsPushes() {
        HomeElement element = element("iot-plug-1", 1, "0");
        view.bindElement(element);
        assertEquals("Kettle Plug", ((TextView) view.findViewById(R.id.tvElementName)).getText().toString());
        assertEquals("在线", ((TextView) view.findViewById(R.id.tvElementStatus)).getText().toString());
        View toggle = view.findViewById(R.id.ivProperty);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        // While the command is pending, the loading view shows and the toggle can't be clicked
        // again. Idling lets the cloud's reply land and undo both.
        toggle.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.elementLoading).getVisibility());
        assertFalse(toggle.isClickable());
        ShadowLooper.idleMainLooper();

        assertEquals("1", String.valueOf(cloudPower("iot-plug-1")));
        // The toggle's tag holds the ElementProperty the card shows; after success it flips from
        // "0" to "1".
        assertEquals("1", ((ElementProperty) toggle.getTag()).getValue());
        assertEquals(View.GONE, view.findViewById(R.id.elementLoading).getVisibility());
        assertTrue(toggle.isClickable());

        // A property push older than the value shown is dropped; a newer one is shown.
        Cloud.get().deliver(Cloud.TOPIC_PROPERTIES,
                "{\"iotId\":\"iot-plug-1\",\"items\":{\"powerstate\":{\"time\":1,\"value\":0}}}");
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((ElementProperty) toggle.getTag()).getValue());
        Cloud.get().deliver(Cloud.TOPIC_PROPERTIES, "{\"iotId\":\"iot-plug-1\",\"items\":{\"powerstate\":{\"time\":"
                + (System.currentTimeMillis() + 1000) + ",\"value\":0}}}");
        ShadowLooper.idleMainLooper();
        assertEquals("0", ((ElementProperty) toggle.getTag()).getValue());

        // Status 3 shows "已离线" and hides the property layout. INVISIBLE, unlike GONE, keeps its
        // space in the card.
        Cloud.get().deliver(Cloud.TOPIC_STATUS,
                "{\"iotId\":\"iot-plug-1\",\"status\":{\"time\":" + System.currentTimeMillis() + ",\"value\":3}}");
        ShadowLooper.idleMainLooper();
        assertEquals("已离线", ((TextView) view.findViewById(R.id.tvElementStatus)).getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ivPropertyLayout).getVisibility());

        // A status older than the one shown is dropped.
        EventBus.getDefault().post(DownStatusEvent.parse(JSON.parseObject(
                "{\"iotId\":\"iot-plug-1\",\"status\":{\"time\":1,\"value\":1}}")));
        ShadowLooper.idleMainLooper();
        assertEquals(3, element.getStatus());
    }

    /**
     * A ble-mesh light on NET_BT has its status hidden, so the separator is GONE rather than left
     * dangling after the room name.
     */
    @Test
    public void aMeshLightsCardShowsNoSeparatorAfterItsRoom() {
        // a mesh light's card hides its status, so no separator follows its room name
        view.bindElement(JSON.parseObject("{\"elementId\":\"iot-light-1\",\"productKey\":\"a1MeshLight\",\"nickName\":\"Ceiling Light\","
                + "\"roomName\":\"Living Room\",\"protocol\":\"ble-mesh\",\"netType\":\"NET_BT\",\"status\":1}", HomeElement.class));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tvElementStatus).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvStatusSeparate).getVisibility());
    }

    // Measures text, which needs native graphics: on a plain application, as the app's own start loads the
    // music visualizer's native library, which one test process loads only once.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = android.app.Application.class)
    public void aCardOfTheHomeGridWithLongNamesKeepsItsStatusInTheCard() {
        // a card as the Home tab's two-column grid holds it on a 320dp screen (160dp a column)
        android.widget.FrameLayout column = new android.widget.FrameLayout(activity);
        android.view.LayoutInflater.from(activity).inflate(R.layout.layout_element_item, column, true);
        // The card's column is 160dp, converted to pixels with the display density; its height
        // wraps the content.
        activity.setContentView(column, new android.view.ViewGroup.LayoutParams(
                (int) (160 * activity.getResources().getDisplayMetrics().density), android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        ElementView card = column.findViewById(R.id.elementView);
        card.bindElement(JSON.parseObject("{\"elementId\":\"iot-plug-1\",\"productKey\":\"a1WifiPlug\",\"nickName\":\"Kettle Plug of the kitchen by the window\","
                + "\"roomName\":\"Kitchen and pantry 2\",\"netType\":\"NET_WIFI\",\"status\":1}", HomeElement.class));
        ShadowLooper.idleMainLooper();
        TextView name = card.findViewById(R.id.tvElementName);
        TextView room = card.findViewById(R.id.tvElementRoomName);
        TextView status = card.findViewById(R.id.tvElementStatus);
        View row = (View) status.getParent();
        // the device's and room's names end in an ellipsis; the separator and the status stay whole in the card
        assertTrue(name.getLayout().getEllipsisCount(0) > 0);
        assertEquals(1, room.getLineCount());
        assertEquals(1, ((TextView) card.findViewById(R.id.tvStatusSeparate)).getLineCount());
        assertEquals(1, status.getLineCount());
        // The status's right edge in card coordinates is its row's left plus its own right, and it
        // must not pass the card's inner right edge.
        assertTrue(row.getLeft() + status.getRight() <= card.getWidth() - card.getPaddingRight());
    }

    public static class FailureCatcher {
        SetPropertyCallbackEvent event;

        @Subscribe
        public void onEvent(SetPropertyCallbackEvent event) {
            this.event = event;
        }
    }

    @Test
    public void failedCommandIsReportedAndReleasesToggle() {
        FailureCatcher catcher = new FailureCatcher();
        // Registered inside try/finally, so a failing assertion can't leave the catcher on the
        // default bus for later tests.
        EventBus.getDefault().register(catcher);
        try {
            // The cloud has no device "iot-unknown", so the set command fails.
            view.bindElement(element("iot-unknown", 1, "1"));
            View toggle = view.findViewById(R.id.ivProperty);
            toggle.performClick();
            ShadowLooper.idleMainLooper();

            // The event names the device, is marked unsuccessful and carries the error, while the
            // toggle becomes clickable again and the loading view is hidden.
            assertNotNull(catcher.event);
            assertFalse(catcher.event.success);
            assertEquals("iot-unknown", catcher.event.iotId);
            assertNotNull(catcher.event.aError);
            assertTrue(toggle.isClickable());
            assertEquals(View.GONE, view.findViewById(R.id.elementLoading).getVisibility());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }
}
