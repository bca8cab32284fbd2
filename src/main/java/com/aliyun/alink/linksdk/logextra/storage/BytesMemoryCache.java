/*
 * Accumulates byte arrays in a fixed-capacity ByteBuffer until the owner drains it. Callers check
 * isMemoryFull before add, copy the bytes out with getCachedBuffer, and then call clear to reset
 * the position.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import com.aliyun.alink.linksdk.tools.ALog;

import java.nio.ByteBuffer;

/**
 *  日志缓存管理器
 **/
public class BytesMemoryCache {

    private static final String TAG = "[logextra]BytesMemoryCache";
    public ByteBuffer           mByteBuffer;
    public int                  mMaxCacheSize;

    public BytesMemoryCache() {
        this(74 * 1024);
    }

    public BytesMemoryCache(int maxSize){
        mByteBuffer = ByteBuffer.allocate(maxSize);
        mMaxCacheSize = maxSize;
    }

    public void add(byte[] bytes){
        // Null or empty input is logged and skipped.
        if(bytes == null || bytes.length < 1){
            ALog.d(TAG,"add data empty");
            return;
        }
        // put to cache
        mByteBuffer.put(bytes);
    }

    public boolean isMemoryFull(int len){
        // True when len exceeds the space left; for example, capacity 100 with 90 used gives true
        // for len 11 and false for len 10.
        return (len > mByteBuffer.remaining());
    }

    public int getCachedSize(){
        return mByteBuffer.position();
    }

    public byte[] getCachedBuffer(){
        byte[] result = null;
        try{
            int cachedSize = getCachedSize();
            result = new byte[cachedSize];
            for(int i=0; i < cachedSize; i++){
                // Absolute get(i) copies without moving the position, so the buffered data stays
                // until clear.
                result[i] = mByteBuffer.get(i);
            }
        }catch(Exception e){
            ALog.e(TAG,"getCachedBuffer e:" + e.toString());
            result = null;
        }
        return result;
    }

    public void clear(){
        mByteBuffer.clear();
    }
}
