/*
 * Declares a key-based disk cache: an init step, writes of strings, byte arrays, buffered streams
 * or objects under a key, reads back as text or object, existence checks, single-key removal and
 * clearing.
 */
package com.aliyun.sdk.lighter.cache.disk.engine;

import java.io.ByteArrayOutputStream;

public interface IBHADiskCache {

    void init();

    void putContentToDiskCache(String key, String content);

    void putContentToDiskCache(String key, byte[] bytes);

    void putContentOutputStreamToDiskCache(String key, ByteArrayOutputStream outputStream);

    void putContentObjectToDiskCache(String key, Object object);

    String getContentFromDisk(String key);

    Object getContentObjectFromDisk(String key);

    boolean checkExistFromDisk(String key);

    void removeOneItemFromDisk(String key);

    void clear();
}
