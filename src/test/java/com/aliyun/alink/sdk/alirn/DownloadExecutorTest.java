/*
 * Runs DownloadExecutor against a real HTTP server on a free local port. A successful download
 * must end in Success, with progress reaching the body length and the file holding the body. A
 * file: URI must end in Failed. The Listener records every state and releases its latch on the
 * first state other than Downloading, so the test waits for the terminal state rather than
 * polling.
 */
package com.aliyun.alink.sdk.alirn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Panel bundle download: states, progress and the refused cases. */
@RunWith(RobolectricTestRunner.class)
public class DownloadExecutorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static class Listener implements ProgressListener2 {
        /**
         * Callbacks can arrive from the executor's thread while the test thread reads, so the list
         * is CopyOnWriteArrayList and completed is volatile.
         */
        final List<DownloadState> states = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile int completed;

        @Override
        public void onStateChanged(DownloadState state) {
            states.add(state);
            // Any state other than Downloading counts as terminal. The latch count is 1, so later
            // states only append to the list.
            if (state != DownloadState.Downloading) {
                done.countDown();
            }
        }

        @Override
        public void onProgress(int completed, int total) {
            this.completed = completed;
        }
    }

    @Test
    public void bundleIsDownloadedOverHttpAndOtherSchemesAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] body = "__d(function(){/* panel */});".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/panel.jsbundle", exchange -> {
            // A fixed content length of body.length lets the downloader know the total it reports
            // progress against.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            File out = new File(folder.getRoot(), "panel.jsbundle");
            Listener ok = new Listener();
            DownloadExecutor.getInstance().download(app,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/panel.jsbundle", out.getPath(), ok);
            assertTrue(ok.done.await(10, TimeUnit.SECONDS));
            // The last state is checked, so Downloading states before it are allowed.
            assertEquals(DownloadState.Success, ok.states.get(ok.states.size() - 1));
            assertEquals(body.length, ok.completed);
            // the file is flushed and closed after Success is told
            for (int i = 0; i < 100 && out.length() < body.length; i++) {
                Thread.sleep(10);
            }
            assertEquals(new String(body, StandardCharsets.UTF_8), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        } finally {
            // The server stops in finally, even if an assertion above fails.
            server.stop(0);
        }

        Listener refused = new Listener();
        // A file: URI of a directory is refused, and the refusal still reaches the listener as a
        // Failed state.
        DownloadExecutor.getInstance().download(app, folder.getRoot().toURI().toString(),
                new File(folder.getRoot(), "x").getPath(), refused);
        assertTrue(refused.done.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadState.Failed, refused.states.get(refused.states.size() - 1));
    }
}
