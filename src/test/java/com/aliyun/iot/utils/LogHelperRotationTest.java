package com.aliyun.iot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.iot.bean.LogBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's two rotating log files (set up by the app's start): a line goes to ilop1.log while it
 * has room, then to ilop2.log; when both are full the older half is dropped, ilop2.log becomes
 * ilop1.log and the line starts a fresh ilop2.log. The export joins them oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class LogHelperRotationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final long HALF = 5 * 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final File log1 = new File(app.getFilesDir(), "ilop1.log");
    private final File log2 = new File(app.getFilesDir(), "ilop2.log");

    private static LogBean line(String content) {
        LogBean bean = new LogBean();
        bean.setContent(content);
        return bean;
    }

    private static void fill(File file, String head, long length) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(0);
            raf.write(head.getBytes(StandardCharsets.UTF_8));
            raf.setLength(length);
        }
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for the log thread's queue; answers the exported file. */
    private File export() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<File> out = new AtomicReference<>();
        LogHelper.updateLogCloud(app, new LogHelper.onUpdateLogCloudListener() {
            @Override
            public void success(File file) {
                out.set(file);
                done.countDown();
            }

            @Override
            public void fail() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out.get();
    }

    @Test
    public void linesFillTheFirstFileThenTheSecondThenRotate() throws Exception {
        assertTrue(log1.exists() && log2.exists());
        // the export goes to the app's external media folder, which a phone has
        ShadowEnvironment.addExternalDir(folder.getRoot().getPath());
        LogHelper.clearFileData();
        LogHelper.setSaveMode(1);

        LogHelper.putLogInfo(line("first"));
        export();
        assertTrue(text(log1).contains("\"first\""));
        assertEquals(0, log2.length());

        fill(log1, "OLDEST", HALF - 10);
        LogHelper.putLogInfo(line("second"));
        export();
        assertEquals(HALF - 10, log1.length());
        assertTrue(text(log2).contains("\"second\""));

        fill(log2, "OLDER", HALF - 10);
        LogHelper.putLogInfo(line("third"));
        File exported = export();
        assertTrue(text(log1).startsWith("OLDER"));
        assertEquals(HALF - 10, log1.length());
        String fresh = text(log2);
        assertTrue(fresh.startsWith("{") && fresh.contains("\"third\""));
        String all = text(exported);
        assertTrue(all.startsWith("OLDER"));
        assertTrue(all.endsWith(fresh));
        assertTrue(!all.contains("OLDEST"));
    }
}
