package com.aliyun.iot.link.ota.offline.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.server.FileServer;
import com.aliyun.iot.link.ota.offline.utils.NetWorkUtils;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Offline OTA (hosted here: no page of the app starts it): the plug's firmware is queried and
 * downloaded while the phone is on its home Wi-Fi, then OtaStartUpdate joins the plug's hotspot,
 * hands the firmware over (the device stand-in fetches it from the phone's file server) and
 * reports the device's result once the phone is back home. The phone's address on its Wi-Fi is this
 * machine's loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaOffLineUpgradeHelperTest {
    private static final String HOME = "home-ap";
    private static final String PLUG_AP = "plug01-ap";

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final OtaOffLineUpgradeHelper helper = OtaOffLineUpgradeHelper.getInstance();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private String announced;

    @Before
    public void setUp() throws Exception {
        Cloud.reset();
        saved(HOME);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(HOME);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        announced = HOME;
    }

    /**
     * A network saved on the phone. The plug's hotspot is saved once the upgrade has started:
     * Robolectric joins a network at once (a phone takes seconds), so saved before, the first tick
     * could join it before OtaStartUpdate reads the network to come back to.
     */
    private void saved(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + ssid + "\"";
        wifi.addNetwork(c);
    }

    /**
     * Runs the main looper until done (20 s at most). Robolectric's WifiManager joins the network
     * the app asks for; each join is broadcast as the phone's system does.
     */
    private void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            if (!announced.equals(NetWorkUtils.getCurrentSsid(app))) {
                announced = NetWorkUtils.getCurrentSsid(app);
                app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private OtaBean bean(String md5, String size, String version) {
        OtaBean bean = new OtaBean();
        bean.setSignMethod("MD5");
        bean.setSign(md5);
        bean.setMd5(md5);
        bean.setSize(size);
        bean.setVersion(version);
        bean.setProductKey("a1WifiPlug");
        bean.setDeviceName("plug01");
        bean.setDeviceSSID(PLUG_AP);
        bean.setContext(app);
        bean.setiOtaStartUpdateListener(new OtaOffLineUpgradeHelper.IOtaStartUpdateListener() {
            @Override
            public void updateProgress(int percent, int total) {
                events.add("progress " + percent + "/" + total);
            }

            @Override
            public void updateResult(int code, String message) {
                events.add("result " + code);
            }
        });
        return bean;
    }

    private boolean ended() {
        return !events.isEmpty() && events.get(events.size() - 1).startsWith("result");
    }

    @Test
    public void downloadedFirmwareGoesToTheDeviceOverItsHotspot() throws Exception {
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
        AtomicReference<String> downloaded = new AtomicReference<>();
        helper.OtaBinStatrtDown("a1WifiPlug", "plug01", app, (code, message) -> downloaded.set(code + " " + message));
        runUntil(() -> downloaded.get() != null);
        assertTrue(downloaded.get(), downloaded.get().startsWith("200 "));
        File bin = new File(downloaded.get().substring(4));

        helper.OtaStartUpdate(bean(firmware.get().md5, String.valueOf(bin.length()), firmware.get().version));
        saved(PLUG_AP);
        runUntil(this::ended);
        assertEquals("progress 1/60", events.get(0));
        assertEquals("result 200", events.get(events.size() - 1));
        assertTrue(events.subList(0, events.size() - 1).stream().allMatch(e -> e.startsWith("progress")));
        assertEquals(HOME, NetWorkUtils.getCurrentSsid(app));
        // the run is over: no more progress
        int count = events.size();
        Thread.sleep(1500);
        assertEquals(count, events.size());
    }

    @Test
    public void theFileServerAnswersOnlyTheFirmwareFolder() throws Exception {
        File ota = new File(app.getFilesDir(), "ota");
        ota.mkdirs();
        File bin = new File(ota, "1.0.1.bin");
        File other = new File(app.getFilesDir(), "private.txt");
        Files.write(bin.toPath(), new byte[]{1});
        Files.write(other.toPath(), new byte[]{2});
        FileServer server = new FileServer();
        server.start(ota);
        try {
            assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:" + FileServer.PORT + bin.getPath()).openConnection()).getResponseCode());
            // another file of the app, named by its path or from inside the folder, is not served
            assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + FileServer.PORT + other.getPath()).openConnection()).getResponseCode());
            assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + FileServer.PORT + ota.getPath() + "/../private.txt").openConnection()).getResponseCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMissingFieldOrFirmwareEndsWithItsCode() throws Exception {
        // no size: refused at once, nothing started
        helper.OtaStartUpdate(bean("00", null, "1.0.1"));
        assertEquals("[result 10004]", events.toString());

        // no firmware downloaded: the hotspot is joined, then the run ends and the phone goes home
        events.clear();
        helper.clearOtaFile();
        helper.OtaStartUpdate(bean("00", "1", "1.0.1"));
        saved(PLUG_AP);
        runUntil(this::ended);
        assertTrue(events.get(0).startsWith("progress"));
        assertEquals("result 10002", events.get(events.size() - 1));
        runUntil(() -> HOME.equals(NetWorkUtils.getCurrentSsid(app)));
        assertEquals(HOME, NetWorkUtils.getCurrentSsid(app));
    }
}
