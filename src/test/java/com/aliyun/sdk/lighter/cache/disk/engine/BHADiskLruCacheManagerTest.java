/*
 * Every test opens its cache through open(), which builds a manager named app1 with a 1 MiB limit.
 * The first test writes, flushes and closes one instance, then reads through a fresh one, so what
 * it checks is the files on disk and not memory. The second test writes and reads objects within a
 * single instance.
 */
package com.aliyun.sdk.lighter.cache.disk.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The container's disk cache keeps prefetched data and offline resources across cache instances. */
@RunWith(RobolectricTestRunner.class)
public class BHADiskLruCacheManagerTest {

    private static BHADiskLruCacheManager open() {
        // Each call makes a new instance on the same name, so a later call reads what an earlier
        // one wrote.
        BHADiskLruCacheManager cache = new BHADiskLruCacheManager(RuntimeEnvironment.getApplication(), "app1");
        cache.setDiskCacheSize(1024 * 1024);
        cache.init();
        return cache;
    }

    @Test
    public void contentIsKeptUnderAnyKeyAndSurvivesReopening() {
        BHADiskLruCacheManager cache = open();
        // A word in front of a 32-character hex string, beside the bare hex key, so keys of either
        // shape are stored.
        String prefetchKey = "deviceList" + "0123456789abcdef0123456789abcdef";
        cache.putContentToDiskCache(prefetchKey, "{\"a\":1}");
        cache.putContentToDiskCache("0123456789abcdef0123456789abcdef", "body");
        // an entry that is there is not written over
        cache.putContentToDiskCache("0123456789abcdef0123456789abcdef", "other");
        // Flushing before close puts the entries on disk for the reopened instance below.
        cache.flush();
        cache.close();

        BHADiskLruCacheManager again = open();
        assertEquals("{\"a\":1}", again.getContentFromDisk(prefetchKey));
        assertEquals("body", again.getContentFromDisk("0123456789abcdef0123456789abcdef"));
        assertTrue(again.checkExistFromDisk(prefetchKey));
        again.removeOneItemFromDisk(prefetchKey);
        assertFalse(again.checkExistFromDisk(prefetchKey));
        assertNull(again.getContentFromDisk("missing"));
    }

    @Test
    public void objectsReadBackAreOnlyTheJdksValues() {
        BHADiskLruCacheManager cache = open();
        HashMap<String, Object> map = new HashMap<>();
        // A String, an Integer and a Long in one list: the list read back must equal it, so each
        // element keeps its boxed type.
        map.put("list", new ArrayList<>(Arrays.asList("a", 1, 2L)));
        map.put("bytes", new byte[]{1, 2});
        cache.putContentObjectToDiskCache("map", map);
        cache.putContentObjectToDiskCache("file", new File("a.txt"));
        HashMap<?, ?> read = (HashMap<?, ?>) cache.getContentObjectFromDisk("map");
        assertEquals(map.get("list"), read.get("list"));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) read.get("bytes"));
        // any other class in a cache file is not read back
        assertNull(cache.getContentObjectFromDisk("file"));
    }
}
