/*
 * Robolectric tests of sign-in and sign-out. The test instance itself is an EventBus subscriber
 * that records the LoginAction of each LoginActionEvent in the order it arrives. It registers in
 * setUp and unregisters in tearDown, so each test sees only its own events. The tests drive a
 * BaseActivity through login and logout, check the bound user on the ACCS "default" client and in
 * UTAnalytics, check that the IoT identity follows the signed-in account, and check which
 * broadcasts LoginEventReceiver turns into events.
 */
package com.prilatia.smart.service.framework.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.BaseWithLogoutActivity;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.mtop.DeviceBindServiceTest;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.event.LoginActionEvent;
import com.prilatia.smart.service.framework.init.AccsInitJob;
import com.taobao.accs.ACCSClient;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.ut.mini.UTAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in (after the app's start): the login job's receiver turns the login SDK's broadcasts into LoginActionEvents and
 * binds the push channel (again on the next start) and analytics to the user; logout unbinds them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;
    /**
     * A new list for each test instance; assertions compare it with List.of, so both the order and
     * the count of events matter.
     */
    private final List<LoginAction> events = new ArrayList<>();

    /**
     * EventBus delivers on the posting thread by default, so events posted during the looper idles
     * are already in the list when the next assertion runs.
     */
    @Subscribe
    public void onLoginAction(LoginActionEvent event) {
        events.add(event.loginAction);
    }

    @Before
    public void setUp() throws Exception {
        // The app's start has run the push and login jobs.
        app = RuntimeEnvironment.getApplication();
        // register throws if the class has no @Subscribe method; onLoginAction is that method.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep every past test instance and feed it later
        // tests' events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginAndLogoutReachTheAppAndTheChannels() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertFalse(activity.isLogin());
        // Refreshing the token without a session signs nobody in.
        activity.onlyRefreshToken();
        assertFalse(activity.isLogin());

        activity.gotoLogin();
        // Login completes through posted work, so the looper is advanced before the state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isLogin());
        assertTrue(AppContext.isLogin());
        // Exactly one event: the login success, with nothing before it.
        assertEquals(List.of(LoginAction.NOTIFY_LOGIN_SUCCESS), events);
        String userId = Login.getUserId();
        assertNotNull(userId);
        assertEquals(userId, ACCSClient.getAccsClient("default").getBoundUser());
        assertEquals(userId, UTAnalytics.getInstance().getUserId());
        // the push gateway binds this device (registered at the start) to the user
        DeviceBindServiceTest.await(() -> DeviceBindServiceTest.pushDevice().getBooleanValue("bound"));
        // the next start of the app (a new push client) binds it to the signed-in user again
        new AccsInitJob().execute(app.getPackageName());
        DeviceBindServiceTest.await(() -> userId.equals(ACCSClient.getAccsClient("default").getBoundUser()));

        Login.logout();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isLogin());
        // Logout adds NOTIFY_LOGOUT after the earlier success; both the ACCS binding and the
        // analytics user are cleared.
        assertEquals(List.of(LoginAction.NOTIFY_LOGIN_SUCCESS, LoginAction.NOTIFY_LOGOUT), events);
        assertNull(ACCSClient.getAccsClient("default").getBoundUser());
        assertNull(UTAnalytics.getInstance().getUserId());
    }

    @Test
    public void theAppsLogoutEndsTheIoTSessionSoTheNextAccountActsAsItself() {
        // The IoT cloud starts from a clean state, so the identities below come from this test
        // only.
        Cloud.reset();
        HomeTab.signedIn();
        IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(app);
        // The identity is "identity-" followed by the login user id.
        assertEquals("identity-" + Login.getUserId(), credentials.getIoTIdentity());

        Robolectric.buildActivity(BaseWithLogoutActivity.class).setup().get().logoutAndQuit();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // logoutAndQuit ends the login session itself, not only the activity.
        assertFalse(Login.checkSessionValid());
        // another account signs in on the next start: the cloud calls carry its own identity
        HomeTab.signedIn();
        // The same credentials instance now reports the new user's identity, not the one it cached
        // for the previous account.
        assertEquals("identity-" + Login.getUserId(), credentials.getIoTIdentity());
    }

    @Test
    public void broadcastsThatAreNoLoginActionAreDropped() {
        // The receiver is created directly here, so only the broadcasts sent below reach it.
        LoginEventReceiver receiver = new LoginEventReceiver();
        receiver.onReceive(app, new Intent("SOMETHING_ELSE"));
        // A null intent is ignored without an exception and without an event.
        receiver.onReceive(app, null);
        assertTrue(events.isEmpty());
        // A failed or cancelled login is passed on without touching the channels.
        receiver.onReceive(app, new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name()));
        assertEquals(List.of(LoginAction.NOTIFY_LOGIN_CANCEL), events);
    }
}
