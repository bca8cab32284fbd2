/*
 * Tests HotLoader, which fetches a bundle URL into the cache from its CacheHolder and hands the
 * script to the React context's catalyst instance. setUp builds a ReactContext around a test
 * CatalystInstanceImpl whose getLoadedScripts records each script it was given. Result collects
 * the listener callbacks and releases its latch on success or failure, so each load is awaited
 * with a 10 s bound. The first test loads, deletes the source and loads again from the cache; the
 * second covers a missing source and a destroyed instance.
 */
package com.aliyun.alink.sdk.alirn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** React Native panels: a panel bundle is fetched, cached and handed to the running React context. */
@RunWith(RobolectricTestRunner.class)
public class HotLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReactContext reactContext;
    private CatalystInstanceImpl instance;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reactContext = new ReactContext(app);
        instance = new CatalystInstanceImpl();
        // Loaded scripts land in this instance, and destroying it is how the second test makes the
        // context invalid.
        reactContext.initializeWithInstance(instance);
    }

    private static class Result implements HotLoadListener {
        /**
         * Either onSuccess or onFailure releases the latch; onStart does nothing.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<String> success = new AtomicReference<>();
        final AtomicReference<String> errorCode = new AtomicReference<>();

        @Override
        public void onStart(String entryUrl) {
        }

        @Override
        public void onLoadStart(String entryUrl, String path) {
            // Records the local file the loader reads, which the test compares with the cache's
            // path for the URL.
            this.path.set(path);
        }

        @Override
        public void onSuccess(String entryUrl) {
            success.set(entryUrl);
            done.countDown();
        }

        @Override
        public void onFailure(String entryUrl, String errorCode, Exception exception) {
            this.errorCode.set(errorCode);
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void panelBundleIsDownloadedCachedAndLoaded() throws Exception {
        File bundle = folder.newFile("panel.jsbundle");
        Files.write(bundle.toPath(), "__d(function(){/* panel */});".getBytes(StandardCharsets.UTF_8));
        // The file: URI serves as both the entry URL and the bundle URL, so the fetch reads the
        // local file.
        String url = bundle.toURI().toString();
        Cache cache = new Cache();
        HotLoader loader = new HotLoader(reactContext, new CacheHolder(cache));

        Result first = new Result();
        loader.loadBundleAsync(url, url, first);
        first.await();
        assertEquals(url, first.success.get());
        // The loaded file is the one Cache.getCacheFile names for this URL, and it lies under the
        // app's cache directory.
        assertEquals(cache.getCacheFile(app, url), first.path.get());
        assertTrue(first.path.get().startsWith(app.getCacheDir().getPath()));
        // The script text reaches the instance unchanged.
        assertEquals("__d(function(){/* panel */});", instance.getLoadedScripts().get(0));

        // the second load comes from the cache, even with the source gone
        assertTrue(bundle.delete());
        Result second = new Result();
        loader.loadBundleAsync(url, url, second);
        second.await();
        assertEquals(url, second.success.get());
        // A second script is recorded, so a cache hit still loads the bundle into the instance.
        assertEquals(2, instance.getLoadedScripts().size());
    }

    @Test
    public void missingBundleOrDeadContextFails() throws Exception {
        String url = new File(folder.getRoot(), "absent.jsbundle").toURI().toString();
        Result missing = new Result();
        new HotLoader(reactContext, new CacheHolder(new Cache())).loadBundleAsync(url, url, missing);
        missing.await();
        // An absent file fails with download_failed, and onSuccess is never called.
        assertEquals("download_failed", missing.errorCode.get());
        assertNull(missing.success.get());

        instance.destroy();
        Result dead = new Result();
        new HotLoader(reactContext, new CacheHolder(new Cache())).loadBundleAsync(url, url, dead);
        dead.await();
        // The same absent URL now fails with invalid_react_context rather than download_failed, so
        // the dead context is what gets reported.
        assertEquals("invalid_react_context", dead.errorCode.get());
        assertTrue(instance.getLoadedScripts().isEmpty());
    }
}
