/*
 * Helpers shared by the cloud-backed tests. await pumps the main looper until an answer arrives,
 * routes exposes the Cloud's table of paths, and homeDevices queries home-1's devices directly, so
 * tests can check what the cloud holds without going through the app's modules.
 */
package com.aliyun.iot.modules;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Runs the main looper until an answer arrives (the cloud stand-in answers on the main thread); the cloud's routes and home devices. */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

    public static <T> T await(AtomicReference<T> answer) {
        // 1500 rounds of idle plus a 20 ms sleep bound the wait at about 30 seconds. A null return
        // means no answer came, which is why callers store a non-null marker for a null result.
        for (int i = 0; i < 1500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; polling carries on.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return answer.get();
    }

    /** The cloud stand-in's routes by path: a test takes one out so that the cloud cannot be reached there, then puts it back. */
    public static Map<String, Object> routes() {
        // Read through reflection from the private field routes. The map returned is the field's
        // own object, so removing an entry changes what Cloud serves.
        return ReflectionHelpers.getField(Cloud.get(), "routes");
    }

    /** The devices of home-1 as the cloud lists them (the first 50). */
    public static JSONArray homeDevices() {
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("pageSize", 50);
        // The response data is an object whose data array holds the devices.
        return ((JSONObject) Cloud.get().handle("/living/home/device/query", "1.0.0", p).getData()).getJSONArray("data");
    }
}
