/*
 * Wraps a DiskLruCache so that callers can use any string as a key. Every keyed operation passes
 * its key through diskKey first, so get, edit, exist and remove agree on where an entry lives.
 * Snapshot and Editor wrap the library's types, so callers see only streams by value index,
 * lengths and commit. open, flush, close, delete and isClosed pass straight to the library.
 */
package com.aliyun.sdk.lighter.cache.disk.engine;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The container's disk cache (least recently used entries go first once maxSize is passed), on
 * DiskLruCache. Keys that DiskLruCache does not take as they are (it takes [a-z0-9_-]{1,64}) are
 * stored under the MD5 of the key.
 */
public final class BHADiskLruCache {
    private final DiskLruCache cache;

    private BHADiskLruCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static BHADiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new BHADiskLruCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    private static final java.util.regex.Pattern LEGAL_KEY = java.util.regex.Pattern.compile("[a-z0-9_-]{1,64}");

    /**
     * A key the library accepts passes through unchanged. Any other key, e.g. "Page/Index" with
     * capitals and a slash, becomes "k" plus the 32 hex digits of its MD5, 33 characters in all,
     * which again matches the pattern.
     */
    static String diskKey(String key) {
        if (LEGAL_KEY.matcher(key).matches()) {
            return key;
        }
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("k");
            for (byte b : digest) {
                // Writes two lowercase hex digits per byte, so the 16 digest bytes give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so its absence is treated as an illegal
            // state rather than a checked error.
            throw new IllegalStateException(e);
        }
    }

    /** The entry's snapshot, or null when there is none (or it is being written). */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(diskKey(key));
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /** An editor for the entry, or null when another edit is in progress. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(diskKey(key));
        return editor == null ? null : new Editor(editor);
    }

    /** Whether the entry is there; false when it can't be read. */
    public boolean exist(String key) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(diskKey(key));
            if (snapshot == null) {
                return false;
            }
            // A snapshot holds open streams on the entry's files. Only the entry's presence is
            // needed here, so the snapshot is closed at once.
            snapshot.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(diskKey(key));
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public void close() throws IOException {
        cache.close();
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public static final class Snapshot {
        private final DiskLruCache.Snapshot snapshot;

        Snapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }

        public long getLength(int index) {
            return snapshot.getLength(index);
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }
    }
}
