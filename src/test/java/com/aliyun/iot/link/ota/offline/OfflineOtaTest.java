package com.aliyun.iot.link.ota.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Offline OTA: the firmware is queried and downloaded while online; on the device's hotspot the
 * phone serves it on its local HTTP port and tells the device over CoAP, and the device's result
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineOtaTest {
    private Context context;
    private final OtaOffLineUpgradeHelper helper = OtaOffLineUpgradeHelper.getInstance();

    @Before
    public void setUp() {
        Cloud.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        helper.OtaStopUpdate(context);
        helper.stopFileServer();
    }

    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ref.get();
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    @Test
    public void downloadThenHandTheFirmwareToTheDevice() {
        AtomicReference<OtaFirmwareQueryApi.Response> firmware = new AtomicReference<>();
        helper.OtaInfoQuery("a1WifiPlug", "plug01", new OtaBaseDataCallBack<OtaFirmwareQueryApi.Response>() {
            @Override
            public void onSuccess(OtaFirmwareQueryApi.Response data) {
                firmware.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        assertNotNull(await(firmware));
        assertEquals("1.0.1", firmware.get().version);

        AtomicReference<Integer> downloaded = new AtomicReference<>();
        helper.OtaBinStatrtDown("a1WifiPlug", "plug01", context, (code, message) -> downloaded.set(code));
        assertEquals(200, (int) await(downloaded));

        AtomicReference<Integer> result = new AtomicReference<>();
        OtaBean bean = new OtaBean();
        bean.setContext(context);
        bean.setProductKey("a1WifiPlug");
        bean.setDeviceName("plug01");
        bean.setDeviceSSID("plug01-ap");
        bean.setMd5(firmware.get().md5);
        bean.setSign(firmware.get().sign);
        bean.setSignMethod(firmware.get().signMethod);
        bean.setSize(firmware.get().size);
        bean.setVersion(firmware.get().version);
        bean.setiOtaStartUpdateListener(new OtaOffLineUpgradeHelper.IOtaStartUpdateListener() {
            @Override
            public void updateProgress(int percent, int total) {
            }

            @Override
            public void updateResult(int code, String message) {
                result.set(code);
            }
        });
        joinWifi("home-wifi");
        helper.OtaStartUpdate(bean);
        joinWifi("plug01-ap");
        // the device fetches the firmware from the phone and reports; the phone goes back home first
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals(null, result.get());
        joinWifi("home-wifi");
        assertEquals(200, (int) await(result));
    }

    @Test
    public void missingFirmwareDescriptionIsRefused() {
        AtomicReference<Integer> result = new AtomicReference<>();
        OtaBean bean = new OtaBean();
        bean.setContext(context);
        bean.setProductKey("a1WifiPlug");
        bean.setiOtaStartUpdateListener(new OtaOffLineUpgradeHelper.IOtaStartUpdateListener() {
            @Override
            public void updateProgress(int percent, int total) {
            }

            @Override
            public void updateResult(int code, String message) {
                result.set(code);
            }
        });
        helper.OtaStartUpdate(bean);
        assertEquals(10004, (int) result.get());
    }
}
