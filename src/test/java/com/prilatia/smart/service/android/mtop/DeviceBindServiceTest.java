/*
 * Drives the push binding service against the cloud stub's gateway. pushDevice reads the stub's
 * record for this device, and await polls a condition because the service reaches the gateway off
 * the test thread. The order of calls carries the test: register, bind, unbind while signed out,
 * sign in, unbind. The only check on the signed-out unbind is that the record is still bound.
 */
package com.prilatia.smart.service.android.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.DeviceBindService;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Push binding service (/app/service/deviceBindService): the app finds it by its interface,
 * registers this device with the push gateway, binds it to the user, sends no unbind while
 * nobody is signed in and unbinds it once someone is.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindServiceTest {

    /**
     * Reads the stub's private pushDevices object by reflection and returns the entry keyed by
     * this device's UTDID. It returns null until register has reached the gateway.
     */
    public static JSONObject pushDevice() throws Exception {
        Field field = Cloud.class.getDeclaredField("pushDevices");
        field.setAccessible(true);
        return ((JSONObject) field.get(Cloud.get())).getJSONObject(AppContext.getUtdId());
    }

    /**
     * Polls every 20 ms for at most 1500 tries, about 30 s. A null result counts as false, and an
     * exception from the condition propagates at once instead of being retried.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the gateway was not reached");
    }

    @Test
    public void registerBindAndNoUnbindWithoutUser() throws Exception {
        Cloud.reset();
        // Looked up by interface type; the instanceof check confirms which implementation is
        // registered for it.
        DeviceBindService service = ARouter.getInstance().navigation(DeviceBindService.class);
        assertTrue(service instanceof DeviceBindServiceImpl);

        // registered from a phone set to Arabic: the screen size still reaches the gateway in Western digits
        java.util.Locale phone = java.util.Locale.getDefault();
        // The default locale is switched only around register(), so formatting inside it sees
        // Arabic unless it fixes its own locale. Restoring in finally keeps the locale for later
        // tests in this JVM even if register throws.
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            service.register();
        } finally {
            java.util.Locale.setDefault(phone);
        }
        await(() -> pushDevice() != null);
        JSONObject device = pushDevice();
        assertEquals(AppContext.getUtdId(), device.getString("agooToken"));
        // The expected form is a leading space, digits, a capital X and digits, e.g. " 1080X1920".
        // In Java regex \d matches only ASCII digits by default, so Arabic-Indic digits would
        // fail.
        assertTrue(device.getString("resolution"), device.getString("resolution").matches(" \\d+X\\d+"));
        assertNotNull(device.getString("lang"));

        service.bindUser();
        await(() -> pushDevice().getBooleanValue("bound"));

        service.unbindUser();
        // An unbind while signed out gives await nothing to wait for, so a fixed 200 ms sleep
        // gives any stray request time to arrive before bound is checked.
        Thread.sleep(200);
        assertTrue(pushDevice().getBooleanValue("bound"));

        // signed in, the unbind reaches the gateway
        Login.login(true);
        service.unbindUser();
        await(() -> !pushDevice().getBooleanValue("bound"));
    }
}
