/*
 * Checks the Me tab of a signed-in main screen. Sign-out must end the login session, drop the IoT
 * token and the current home, unbind the push gateway's device and the push channel's user, and
 * restart the main screen signed out with a cleared task. Signed out, the Home tab shows only its
 * default home, and choosing Me opens the login gate instead. Feedback must open the cloud page
 * with the phone's model in its options. The me helper selects the Me item and returns the
 * fragment stored under tag "f3".
 */
package com.prilatia.smart.service.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.prilatia.smart.service.android.OtherInitJob;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.mtop.DeviceBindServiceTest;
import com.prilatia.smart.service.android.dialog.CommonDialog;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab of a signed-in start: sign-out ends the session and its bindings and starts the main screen over signed out; feedback opens the cloud's feedback page. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The idle lets the tab switch commit its fragment before the lookup. The cast fails if
     * another fragment holds the tag.
     */
    private static MineFragment me(MainActivity main) {
        main.mNavigation.setSelectedItemId(R.id.menu_me);
        shadowOf(Looper.getMainLooper()).idle();
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("f3");
    }

    @Test
    public void signOutShowsTheGateAndDropsTheBindings() throws Exception {
        // a fresh cloud, and this phone registered with its push gateway as the app's start does
        Cloud.reset();
        // Clearing DataManager and registering the device, as the app's start does, gives the push
        // gateway a device record to bind and unbind.
        DataManager.clear();
        new OtherInitJob().deviceRegister();
        DeviceBindServiceTest.await(() -> DeviceBindServiceTest.pushDevice() != null);
        MainActivity main = DevicePages.signedInMain();
        IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(RuntimeEnvironment.getApplication());
        // Sign-in completes asynchronously. Waiting for both a home id and a token ensures the
        // checks after sign-out see values that were actually set and then cleared.
        DevicePages.waitFor(() -> !TextUtils.isEmpty(IoTApiManager.getInstance().getCurrentHomeId()) && credentials.getIoTToken() != null);
        // The gateway must show the device bound before sign-out, or the later unbound check
        // proves nothing.
        DeviceBindServiceTest.await(() -> DeviceBindServiceTest.pushDevice().getBooleanValue("bound"));

        // clickText returns whether it found and clicked the text. The session, token and home id
        // are cleared by the time it returns.
        assertTrue(DevicePages.clickText(me(main).requireView(), "退出登录"));
        assertFalse(Login.checkSessionValid());
        assertNull(credentials.getIoTToken());
        assertEquals("", IoTApiManager.getInstance().getCurrentHomeId());
        // the push gateway and the push channel no longer hold the user
        DeviceBindServiceTest.await(() -> !DeviceBindServiceTest.pushDevice().getBooleanValue("bound"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ACCSClient.getAccsClient("default").getBoundUser());

        // the main screen starts over, signed out: the Home tab has its one page and the Me tab asks for a sign-in
        Intent restart = DevicePages.next(main);
        // Masking the flags checks that the restart clears the task, whatever other flags it
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity signedOut = DevicePages.open(MainActivity.class, restart);
        View screen = signedOut.getWindow().getDecorView();
        // Signed out, only the default home's title shows: neither the signed-in user's home nor
        // its rooms remain.
        assertNotNull(DevicePages.findByText(screen, "我的家"));
        assertNull(DevicePages.findByText(screen, "My Home"));
        assertNull(DevicePages.findByText(screen, "房间"));
        // Choosing Me while signed out leaves the selection on the house tab and shows the login
        // gate dialog.
        signedOut.mNavigation.setSelectedItemId(R.id.menu_me);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menu_house, signedOut.mNavigation.getSelectedItemId());
        CommonDialog gate = (CommonDialog) signedOut.getSupportFragmentManager().findFragmentByTag("main_login_dialog");
        assertNotNull(gate);
        assertTrue(((TextView) gate.requireView().findViewById(R.id.tvDialogTitle)).getText().toString().startsWith("需要您先进行登录"));
    }

    @Test
    public void feedbackOpensTheFeedbackPage() throws Exception {
        DevicePages.dropRouterBusiness();
        MainActivity main = DevicePages.signIn();
        assertTrue(DevicePages.clickText(me(main).requireView(), "意见反馈"));
        BHARootActivity page = DevicePages.open(BHARootActivity.class, DevicePages.next(main));
        // The feedback page loads a bundled asset plugin rather than a remote address.
        assertEquals("file:///android_asset/plugin/feedback.html", page.getIntent().getDataString());
        // the page is told the phone and the app it is about
        assertEquals(android.os.Build.MODEL, DevicePages.panelOptions(page).getString("mobileModel"));
    }
}
