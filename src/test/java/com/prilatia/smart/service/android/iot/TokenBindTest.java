/*
 * Follows the IoT token from the start job to the cloud stub. The test runs IoTSmartInitJob by
 * hand and shows the channel stays unbound while nobody is signed in. It then signs in through
 * BaseActivity, sends one authenticated request and polls until the channel reports it is bound.
 * Last, it reads the stub's private boundToken field by reflection and compares it with the token
 * the credential manager now holds.
 */
package com.prilatia.smart.service.android.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Token bind: the IoT start job installs the app's credential source and starts the mobile channel
 * bind, which waits for a token; once signed in, the first authenticated request makes the session
 * and its IoT token is bound to the channel in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenBindTest {

    @Test
    public void theIoTTokenIsBoundAfterSignIn() throws Exception {
        // Clears the stub's state so a token bound by an earlier test cannot satisfy the last
        // check.
        Cloud.reset();
        // a new process: the channel singleton that an earlier test in this JVM bound starts unbound
        MobileChannelManager.getInstance().mHasBind.set(false);
        new IoTSmartInitJob().execute(AppContext.getContext().getPackageName());
        MobileChannelManager channel = MobileChannelManager.getInstance();
        // Runs 1.3 s of main-looper time and 200 ms of real time so posted and background steps of
        // the bind get a chance to run. The bind must still be unset because no token exists yet.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertFalse(channel.mHasBind.get());

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.gotoLogin();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the app's first authenticated request after sign-in has the SDK make the session through the
        // app's credential source, which then binds the channel
        IoTApiManager.getInstance().queryAllHome(null);
        IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(AppContext.getApplication());
        // Polls at most 1500 rounds, each advancing the looper clock 100 ms and sleeping 20 ms: up
        // to about 150 s of app clock and 30 s of wall time. The loop ends silently, and a bind
        // that never happened fails at the token comparison below.
        for (int i = 0; i < 1500 && !channel.mHasBind.get(); i++) {
            // the bind waits a second on the app's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        String token = credentials.getIoTToken();
        assertNotNull(token);
        // The field is looked up by its exact name, so renaming it in Cloud makes this throw
        // NoSuchFieldException.
        Field bound = Cloud.class.getDeclaredField("boundToken");
        bound.setAccessible(true);
        assertEquals(token, bound.get(Cloud.get()));
    }
}
