/*
 * Stores strings, byte arrays, stream contents and serialized objects in a size-bounded disk cache
 * kept in a per-app folder, and reads them back as strings, byte streams or objects.
 * DiskCacheParams chooses the folder and the size limit. init opens BHADiskLruCache in that folder
 * and then releases readers, which block on mDiskCacheLock while mDiskCacheStarting is true. The
 * put and get methods hold that lock for their whole run and work through a Snapshot or Editor on
 * value slot 0. A put keeps the first value stored under a key. clear, flush and close act only on
 * an open cache, and clear reopens it through init.
 */
package com.aliyun.sdk.lighter.cache.disk.engine;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

/**
 * Requires API level 9, the level at which the platform provides File.getUsableSpace used below.
 */
@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
public class BHADiskLruCacheManager implements IBHADiskCache {
    /**
     * The default disk cache size in bytes.
     */
    public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    /**
     * The only value slot used by each entry; every Editor and Snapshot stream in this class goes
     * through it, while the length lookups pass the literal 0.
     */
    public static final int DISK_CACHE_INDEX = 0;
    public static final String TAG = "BHADiskLruCacheManager";
    /**
     * Guards mDiskLruCache and mDiskCacheStarting, and is also the monitor that readers wait on
     * until init calls notifyAll.
     */
    public final Object mDiskCacheLock = new Object();
    public DiskCacheParams mCacheParams;
    public BHADiskLruCache mDiskLruCache;
    /**
     * Starts true so that get methods running before init wait instead of seeing a null cache;
     * init must therefore be called, or those readers wait indefinitely. clear sets it back to
     * true while it reopens the cache.
     */
    public boolean mDiskCacheStarting = true;

    public BHADiskLruCacheManager(Context context, String appId) {
        // appId becomes the name of the cache subfolder, so each app id gets its own folder; the
        // cache itself is not opened until init.
        mCacheParams = new DiskCacheParams(context, appId);
    }

    /**
     * Sets disk cache size.
     *
     * @param sizeInBytes The maximum capacity in bytes cache size.
     */
    public void setDiskCacheSize(int sizeInBytes) {
        // The new size only takes effect on the next init, because open receives diskCacheSize
        // when the cache is created; zero or negative values are ignored by DiskCacheParams.
        if (mCacheParams != null)
            mCacheParams.setDiskCacheSize(sizeInBytes);
    }

    @Override
    public void init() {
        synchronized (mDiskCacheLock) {
            // Reopens only when no cache exists or the existing one was closed, so repeated init
            // calls on an open cache just signal waiters again.
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                File diskCacheDir = mCacheParams.diskCacheDir;
                if (diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        // The folder is created before measuring space, since getUsableSpace
                        // reports 0 for a missing path and the cache would then never open.
                        diskCacheDir.mkdirs();
                    }
                    // Free space must strictly exceed the limit, e.g. the default 10,485,760
                    // bytes; otherwise mDiskLruCache stays null, every put becomes a no-op, and
                    // the gets return null (or an empty stream for the list variant).
                    if (getUsableSpace(diskCacheDir) > mCacheParams.diskCacheSize) {
                        try {
                            mDiskLruCache = BHADiskLruCache.open(diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
                            ALog.i(TAG, "Disk cache initialized");
                        } catch (final IOException e) {
                            // Clearing the folder after a failed open makes later init calls on
                            // these params skip opening, so the cache stays disabled.
                            mCacheParams.diskCacheDir = null;
                            ALog.i(TAG, "initDiskCache - " + e);
                        }
                    }
                }
            }
            // Runs whether or not the open succeeded, so waiting readers are released and fall
            // through to their null-cache paths.
            mDiskCacheStarting = false; // Finished initialization
            mDiskCacheLock.notifyAll(); // Wake any waiting threads
        }
    }

    @Override
    public void removeOneItemFromDisk(String key) {
        // Before init has run mDiskLruCache is null and the removal is silently skipped; IO
        // failures are only printed.
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a string to the disk cache if the key is not cached yet.
     *
     * @param strValue   Unique identifier for the content to store
     * @param strContent The new value to add to cache.
     */
    @Override
    public void putContentToDiskCache(final String strValue, final String strContent) {
        // Either null aborts without touching the cache; an empty string is still stored.
        if (strContent == null || strValue == null) {
            return;
        }

        // Add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {

                    // A live snapshot means the key is already cached, and the existing value is
                    // kept rather than overwritten; to replace a value, remove the key first.
                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(strValue);
                    if (snapshot == null) {

                        final BHADiskLruCache.Editor editor = mDiskLruCache.edit(strValue);
                        // edit can yield null, in which case nothing is written for this key.
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            // The writer uses the platform default charset, the same one
                            // getContentFromDisk(String) decodes with through its
                            // InputStreamReader.
                            Writer writer = new OutputStreamWriter(out);
                            writer.write(strContent);
                            // Flushing before commit pushes the buffered characters into the entry
                            // stream, so the committed value is complete; the streams are closed
                            // only after the commit.
                            writer.flush();
                            editor.commit();
                            writer.close();
                            out.close();
                        }
                    } else {
                        // The snapshot holds an open stream, which is closed here to release it
                        // because the value itself is not read.
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } finally {
                    // Closes the entry stream when an exception skipped the normal close; errors
                    // from closing are ignored.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Adds bytes to the disk cache if the key is not cached yet.
     *
     * @param strValue   Unique identifier for the content to store
     * @param bytesValue The new value to add to cache.
     */
    @Override
    public void putContentToDiskCache(final String strValue, final byte[] bytesValue) {
        // Same first-writer-wins flow as the string variant, but the bytes are written raw,
        // without any charset conversion.
        if (bytesValue == null || strValue == null) {
            return;
        }

        // Add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {

                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(strValue);
                    if (snapshot == null) {

                        final BHADiskLruCache.Editor editor = mDiskLruCache.edit(strValue);
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            out.write(bytesValue);
                            out.flush();
                            editor.commit();
                            out.close();
                        }
                    } else {
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Adds the bytes of a stream to the disk cache if the key is not cached yet.
     *
     * @param key    Unique identifier for the content to store
     * @param object The new value to add to cache.
     */
    @Override
    public void putContentOutputStreamToDiskCache(final String key, final ByteArrayOutputStream object) {
        // The stream's current contents are copied through toByteArray, so bytes written to object
        // after this call are not cached.
        if (object == null || key == null) {
            return;
        }


        // Add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {
                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot == null) {
                        final BHADiskLruCache.Editor editor = mDiskLruCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            out.write(object.toByteArray());
                            // Here the entry stream is closed before commit, the reverse of the
                            // order in the string and byte variants.
                            out.close();
                            editor.commit();

                        }
                    } else {
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "Add Bytes Out Cache " + e);
                } catch (Exception e) {
                    ALog.i(TAG, "Add Bytes Out Cache " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }

    }

    /**
     * Adds a serialized object to the disk cache if the key is not cached yet.
     *
     * @param key    Unique identifier for the content to store
     * @param object The new value to add to cache.
     */
    @Override
    public void putContentObjectToDiskCache(final String key, final Object object) {
        // The object goes through Java serialization, so it and its fields must be Serializable. A
        // NotSerializableException is an IOException, so it is only logged, and the edit is never
        // committed.
        if (object == null || key == null) {
            return;
        }
        // Add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                OutputStream out = null;
                try {
                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot == null) {
                        final BHADiskLruCache.Editor editor = mDiskLruCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            // Values written here can be read back by getContentObjectFromDisk
                            // only if all their classes pass its java.lang and java.util filter.
                            ObjectOutputStream oos = new ObjectOutputStream(out);
                            oos.writeObject(object);
                            oos.close();
                            editor.commit();

                        }
                    } else {
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    ALog.i(TAG, "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Check if data exists in disk cache.
     *
     * @param key Unique identifier for the stored content
     * @return true if the key exists in the disk cache
     */
    @Override
    public boolean checkExistFromDisk(String key) {
        // Wait for disk cache to initialize
        synchronized (mDiskCacheLock) {
            // Waits on the lock until init finishes. An interrupt is swallowed and the wait
            // resumes, so interrupting the thread does not cut the wait short.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // A null or empty key, or a cache that failed to open, reports false without touching the
        // disk.
        if (mDiskLruCache != null) {
            if (!TextUtils.isEmpty(key)) {
                return mDiskLruCache.exist(key);
            }
        }

        return false;
    }


    @Override
    public Object getContentObjectFromDisk(String key) {
        // Holds the lock for the whole read, so puts and other gets wait until deserialization
        // finishes.
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            Object value = null;
            if (mDiskLruCache != null) {
                ObjectInputStream objectInputStream = null;
                InputStream inStream = null;
                try {
                    // A miss leaves value null, so callers cannot tell a missing key from a stored
                    // value that failed to deserialize.
                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        ALog.i(TAG, "Disk cache hit");
                        inStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (inStream != null) {
                            objectInputStream = new ObjectInputStream(inStream) {
                                // The cache folder may be written by others, so only the JDK's own
                                // java.lang and java.util types (and arrays of them) are read back.
                                @Override
                                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                    String name = desc.getName().replaceFirst("^\\[+L?", "");
                                    if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                                        // The rejection is an IOException, so it lands in the
                                        // logging catch below and the method returns null.
                                        throw new InvalidClassException(desc.getName(), "not read from the cache");
                                    }
                                    return super.resolveClass(desc);
                                }
                            };
                            value = objectInputStream.readObject();
                        }
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "getBitmapFromDiskCache - " + e);
                } catch (final ClassNotFoundException e) {
                    // A class missing at runtime also leaves the result null.
                    e.printStackTrace();
                } finally {
                    try {
                        if (objectInputStream != null) {
                            objectInputStream.close();
                        }
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return value;
        }
    }

    /**
     * Concatenates the values of all keys, in list order, into one stream, and returns null if any
     * key is missing or a read fails. An empty list or an unopened cache yields an empty, non-null
     * stream. Example: keys a (3 bytes) and b (5 bytes) give 8 bytes, while a, then a missing key,
     * then b stops at the miss and returns null.
     */
    public ByteArrayOutputStream getContentFromDisk(List<String> strBoardKeys) {
        ByteArrayOutputStream bytesValue = new ByteArrayOutputStream();
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            // Set when a key is missing or reading fails; the partial result is then discarded
            boolean hasClear = false;
            if (mDiskLruCache != null) {
                InputStream inStream = null;
                try {
                    for (String strBoardKey : strBoardKeys) {
                        ALog.i(TAG, "Disk cache get snapshot start");
                        BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(strBoardKey);
                        ALog.i(TAG, "Disk cache get snapshot end");
                        if (snapshot != null) {
                            // Resetting on each hit does no harm, because a miss breaks out of the
                            // loop; at the end the flag is true only after a miss or an
                            // IOException.
                            hasClear = false;
                            ALog.i(TAG, "Disk cache hit");
                            inStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                            if (inStream != null) {
                                // The stored length of slot 0 sizes the buffer so that a value is
                                // usually read in one pass. A length of 0, or one that turns
                                // non-positive when cast to int, falls back to 1024 bytes.
                                int itemLength = (int) snapshot.getLength(0);
                                if (itemLength <= 0) {
                                    itemLength = 1024;
                                }
                                int size;
                                byte[] buffer = new byte[itemLength];
                                ALog.i(TAG, "Disk cache read start");
                                // Reads to the end of the stream, so values longer than the buffer
                                // simply take more rounds.
                                while ((size = inStream.read(buffer)) != -1) {
                                    bytesValue.write(buffer, 0, size);
                                }
                                ALog.i(TAG, "Disk cache read end");
                            }
                        } else {
                            hasClear = true;
                            ALog.i(TAG, "Disk cache not hit");
                            break;
                        }
                    }


                } catch (final IOException e) {
                    hasClear = true;
                    ALog.i(TAG, "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            if (hasClear) {
                // Discards the partial concatenation, so callers never get the bytes of only some
                // of the keys.
                bytesValue = null;
            }

            return bytesValue;
        }
    }

    @Override
    public String getContentFromDisk(String key) {
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    // Unlike the other getters, this one logs an interrupt, but the loop still
                    // goes back to waiting.
                    e.printStackTrace();
                    BHALogUtils.loge(TAG, e.getLocalizedMessage());
                }
            }
            String strValue = null;
            if (mDiskLruCache != null) {
                InputStream inStream = null;
                Reader reader = null;
                try {
                    BHADiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        ALog.i(TAG, "Disk cache hit");
                        inStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                        if (inStream != null) {
                            reader = new InputStreamReader(inStream);
                            StringWriter writer = new StringWriter();
                            // The byte length is used as the size of a char buffer; it only
                            // affects how many read rounds are needed, with 1024 as the fallback
                            // for a zero or negative length.
                            int itemLength = (int) snapshot.getLength(0);
                            if (itemLength <= 0) {
                                itemLength = 1024;
                            }
                            char[] buffer = new char[itemLength];
                            int size;
                            while ((size = reader.read(buffer)) != -1) {
                                writer.write(buffer, 0, size);
                            }
                            // Closing the reader also closes inStream; the finally block closes
                            // both again and ignores any errors.
                            reader.close();
                            strValue = writer.toString();
                        }
                    }

                } catch (final IOException e) {
                    ALog.i(TAG, "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return strValue;
        }
    }

    /**
     * Deletes the disk cache and initializes a new one.
     */
    @Override
    public void clear() {

        synchronized (mDiskCacheLock) {
            // Only an open cache is cleared; after close or a failed init this method does nothing
            // and does not reopen.
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                // Marks initialization as in progress; init, called below while the lock is still
                // held, clears the flag and notifies waiters.
                mDiskCacheStarting = true;
                try {
                    // If delete fails, the error is only logged, and init still reopens the folder
                    // with whatever it contains.
                    mDiskLruCache.delete();
                    ALog.i(TAG, "Disk cache cleared");
                } catch (IOException e) {
                    ALog.i(TAG, "clearCache - " + e);
                }
                // Setting the field to null forces init to open a fresh cache, since init only
                // reopens a null or closed one.
                mDiskLruCache = null;
                init();
            }
        }
    }

    /**
     * Flushes the disk cache associated with this BHACache.
     */
    public void flush() {

        synchronized (mDiskCacheLock) {
            // Does nothing before init or after close, since both leave the field null.
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                    ALog.i(TAG, "Disk cache flushed");
                } catch (IOException e) {
                    ALog.i(TAG, "flush - " + e);
                }
            }
        }
    }

    /**
     * Closes the disk cache associated with this BHACache.
     */
    public void close() {

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        // The field is set to null after closing, so a later init opens a new
                        // cache. If close throws, the field keeps the old instance, which init
                        // reopens only once it reports closed.
                        mDiskLruCache.close();
                        mDiskLruCache = null;
                        ALog.i(TAG, "Disk cache closed");
                    }
                } catch (IOException e) {
                    ALog.i(TAG, "close - " + e);
                }
            }
        }
    }

    /**
     * Free bytes available to this app on the volume holding path; init compares this against
     * diskCacheSize.
     */
    public final long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * Various caching parameters.
     */
    public static class DiskCacheParams {

        /**
         * The full path of the cache folder; init sets it to null after a failed open, which
         * disables later openings.
         */
        public File diskCacheDir;

        /**
         * 10 MB by default; passed to open as the cache's size limit, and also used as the
         * free-space threshold in init.
         */
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

        /**
         * Create a set of disk cache parameters for a BHACache
         *
         * @param context      The context to use
         * @param diskCacheDir Name of the subdirectory used for disk BHACache data
         */
        public DiskCacheParams(Context context, String diskCacheDir) {
            // The folder is resolved once, here, so later changes in storage state do not move the
            // cache.
            this.diskCacheDir = getDiskCacheDir(context, diskCacheDir);
        }

        /**
         * Sets the disk cache size in bytes. Values that are not positive are ignored.
         *
         * @param sizeInBytes The max size in bytes
         */
        public void setDiskCacheSize(int sizeInBytes) {
            // Zero and negative sizes are rejected, so the current size, 10 MB unless set earlier,
            // stays in effect.
            if (sizeInBytes > 0) {
                this.diskCacheSize = sizeInBytes;
            }
        }

        // Uses the external cache dir unless external storage is removable and not mounted,
        // in which case the internal cache dir is used.
        public File getDiskCacheDir(Context context, String uniqueName) {
            String cachePath = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
                cachePath = getExternalCacheDir(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
            // uniqueName is appended as one path segment; e.g. an app id demo gives a folder named
            // demo inside the chosen cache directory.
            return new File(cachePath + File.separator + uniqueName);
        }

        public File getExternalCacheDir(Context context) {
            File dir = null;
            // The SDK_INT check keeps the getExternalCacheDir call off platforms older than API
            // level 8, where the method does not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = context.getExternalCacheDir();
            }

            // Before Froyo we need to construct the external cache dir ourselves
            if (dir == null) {
                // Also covers newer platforms where getExternalCacheDir returns null, building the
                // Android/data/<package>/cache path on the primary external storage.
                String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
                dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
            }
            return dir;
        }


        public boolean isExternalStorageRemovable() {
            // Whether the primary external storage is removable; together with the mount state,
            // this decides in getDiskCacheDir whether the external cache folder is used.
            return Environment.isExternalStorageRemovable();
        }

    }
}
