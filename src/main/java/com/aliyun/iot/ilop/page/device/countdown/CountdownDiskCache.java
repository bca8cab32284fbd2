package com.aliyun.iot.ilop.page.device.countdown;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.aliyun.iot.ilop.ILog;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CountdownDiskCache {

    public static final String TAG = "CountdownDiskCache";

    public DiskLruCache mDiskLruCache;

    private int mVersion;
    private int mValueCount;

    @VisibleForTesting
    public CountdownDiskCache(File path, int version, int valueCount, long maxSize) {
        mVersion = version;
        mValueCount = valueCount;
        try {
            mDiskLruCache = DiskLruCache.open(path, version, valueCount, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CountdownDiskCache(Context context) throws IOException {
        File cacheDir = getDiskCacheDir(context, "countdown_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // One value per entry and a 10 MB limit (10 * 1024 * 1024 bytes). Passing the app version
        // code means an app update clears the cache.
        mVersion = getAppVersion(context);
        mValueCount = 1;
        mDiskLruCache = DiskLruCache.open(cacheDir, mVersion, mValueCount, 1024 * 1024 * 10);
    }

    /**
     * A public method to clear the cache
     */
    public void countClear() throws IOException {
        File directory = mDiskLruCache.getDirectory();
        long maxSize = mDiskLruCache.getMaxSize();
        mDiskLruCache.delete();
        mDiskLruCache = DiskLruCache.open(directory, mVersion, mValueCount, maxSize);
    }

    public byte[] getBytes(String key) {
        byte[] bytes = null;
        DiskLruCache.Snapshot snapshot;
        try {
            snapshot = mDiskLruCache.get(key);
            if (snapshot == null) {
                //not find entry, return null
                return null;
            } else {
                //get SnapShot instance, and get the input stream
                InputStream is = snapshot.getInputStream(0);
                // The snapshot stream is closed inside streamToBytes.
                bytes = streamToBytes(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Get a String stored in the Disk Cache
     *
     * @param key The key used to store the file
     */
    public String getString(String key) {
        Object object = getObject(key);

        // A missing key gives a null object here.
        ILog.d(TAG, "getString: key: " + key + "value: " + object);

        // String.valueOf turns a missing entry into the text "null", never a null reference.
        return String.valueOf(object);
    }

    /**
     * Add a Object to the Disk Cache
     *
     * @param key   The key used to store the file
     * @param value A value associated with the key
     */
    public void put(String key, Object value) {
        ILog.d(TAG, "put cache: [key: " + key + ",value: " + value.toString() + " ]");

        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        try {
            // edit returns null while another edit on the same key is still open, and the next
            // line then throws.
            editor = mDiskLruCache.edit(key);

            //To write serializable objects, put in the data before submitting
            os = editor.newOutputStream(0);
            // Bitmaps and raw bytes are stored as-is, so they must be read back with getBytes, not
            // getString.
            if (value instanceof Bitmap) {
                byte[] bytes = bitmapToBytes((Bitmap) value);
                os.write(bytes);
            } else if (value instanceof byte[]) {
                os.write((byte[]) value);
            } else {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
                objectOutputStream.writeObject(value);
                objectOutputStream.close();
            }

            os.close();
            // The write only becomes visible to readers after commit; flush persists the journal
            // right away.
            editor.commit();
            mDiskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * Remove the item from the Disk Cache (If it exists)
     *
     * @param key The key used to store the file
     */
    public void remove(String key) throws IOException {
        mDiskLruCache.remove(key);
    }

    /**
     * Get a Object from the Disk Cache
     *
     * @param key The key used to store the file
     */
    private Object getObject(String key) {
        Object object = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskLruCache.get(key);

            if (snapshot != null) {
                //Serializable readObject
                ObjectInputStream inputStream = new ObjectInputStream(snapshot.getInputStream(0));
                object = inputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return object;
    }

    /**
     * @param inputStream
     * @return byte[]
     */
    private byte[] streamToBytes(InputStream inputStream) {
        // change input stream to a byte array output stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        //the data from input stream to byte array output stream
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            inputStream.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns null, not a partial array.
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * @param bitmap
     * @return byte[]
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // compress bmp by compress
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            //flush bmp
            baos.flush();
            baos.close();
            // recycle bitmap
            if (!bitmap.isRecycled()) {
                // The caller's bitmap is recycled after being stored and must not be drawn again.
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }


    /**
     * @param context
     * @return (in, ex) cacheDir
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;

        // Prefers external cache storage and falls back to internal cache when it is unavailable.
        if (context.getApplicationContext().getExternalCacheDir() != null) {
            cachePath = context.getApplicationContext().getExternalCacheDir().getPath();
        }
        if (cachePath == null) {
            cachePath = context.getApplicationContext().getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * get App Version
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Falls back to version 1 when the package cannot be found.
        return 1;
    }

}
