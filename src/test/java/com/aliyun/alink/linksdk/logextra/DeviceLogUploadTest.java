/*
 * Drives the device-log upload end to end against the in-process cloud stub. storeDeviceLog puts
 * the log's name, product key, sign and device name into shared preferences and writes the
 * encrypted text under DeviceLog/. start returns LiveData, which awaitFinished watches until a
 * finished report arrives. The first test checks the report code, the stored file's status and the
 * uploaded object's bytes, and that both the local file and the LOGNAME preference are gone. The
 * second checks that start returns null when nothing was stored.
 */
package com.aliyun.alink.linksdk.logextra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.logextra.storage.DeviceLogUpdateCloud;
import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.LogCloudAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device's stored log goes to the cloud's file store: living/device/file/create, the form POST to
 * the host it names, then living/device/file/status/update; only then is the local copy dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogUploadTest {
    private Context context;

    @Before
    public void setUp() {
        // Each test starts from a freshly reset cloud stub, so the device file and object looked
        // up afterwards can only come from this test's upload.
        Cloud.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private File storeDeviceLog(String text) throws Exception {
        SpUtil.putString(context, DeviceLogUpdateCloud.LOGNAME, "dev.log");
        SpUtil.putString(context, DeviceLogUpdateCloud.LOGPRODUCTKEY, "a1WifiPlug");
        SpUtil.putString(context, DeviceLogUpdateCloud.LOGNAMESIGN, "sign-1");
        SpUtil.putString(context, DeviceLogUpdateCloud.LOGDEVICENAME, "plug01");
        // The file name matches the LOGNAME preference, and the test later asserts that this exact
        // file is deleted, so the two must stay in step.
        File file = new File(context.getFilesDir(), "DeviceLog/dev.log");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            // The file holds the text encrypted by the security component's dynamic encryption.
            // The cloud object is compared with the plain text, so the upload has to send the
            // decrypted content.
            w.write(SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicEncryptDDp(text));
        }
        return file;
    }

    private static <T> UploadReport<T> awaitFinished(LiveData<UploadReport<T>> data) {
        AtomicReference<UploadReport<T>> last = new AtomicReference<>();
        // observeForever needs no lifecycle owner; only a report with isFinished set is kept, and
        // progress reports are ignored.
        data.observeForever(r -> {
            if (r != null && r.isFinished) {
                last.set(r);
            }
        });
        // The upload posts its results back through the main looper, so each round idles it and
        // then sleeps. At most 400 rounds of 25 ms gives about 10 s; if nothing finished, null is
        // returned and assertNotNull reports it.
        for (int i = 0; i < 400 && last.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return last.get();
    }

    @Test
    public void storedDeviceLogIsPostedAndReported() throws Exception {
        File file = storeDeviceLog("device log line one");
        UploadReport<String> done = awaitFinished(DeviceLogUpdateCloud.getInstance().start(context));
        assertNotNull(done);
        assertEquals(200, done.code);

        // The finished report's result is the key under which the cloud stub stored the device
        // file record.
        JSONObject stored = LogCloudAccess.deviceFile(done.result);
        assertEquals("UPLOADED", stored.getString("status"));
        assertArrayEquals("device log line one".getBytes(StandardCharsets.UTF_8),
                LogCloudAccess.object("device/a1WifiPlug/plug01/dev.log"));
        assertFalse(file.exists());
        assertNull(SpUtil.getString(context, DeviceLogUpdateCloud.LOGNAME));
    }

    @Test
    public void nothingStoredMeansNoUpload() {
        // With no LOGNAME stored, start returns null instead of LiveData, so there is nothing to
        // observe.
        assertNull(DeviceLogUpdateCloud.getInstance().start(context));
    }
}
