/*
 * Buffers log bytes in memory and spills them to disk, running all work one task at a time on
 * AsyncTask's serial executor. appendLog writes the buffer to the disk cache before adding a
 * message that would not fit. flushAndGetFileList writes whatever remains and then hands the file
 * list to the callback. Because both go through the same serial queue, a flush sees every append
 * queued before it.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;

/**
 *  日志本地存储主接口
 **/
public class BytesLogStorage {

    private BytesMemoryCache mBytesMemoryCache;
    private       DiskCache mDiskCache;

    public BytesLogStorage(Context context, int config, int maxCacheSize, int maxFileAccount, IStaticDataEncrypt encrypt, String filePath){
        mBytesMemoryCache = new BytesMemoryCache(config);
        mDiskCache = new DiskCache(context,maxCacheSize,maxFileAccount,encrypt,filePath);
    }

    public void appendLog(int priority,String tag,final byte[] message) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //内存满容，进行写入落盘
                if (mBytesMemoryCache.isMemoryFull(message.length)) {

                    // Clearing comes after the disk write, so the buffered bytes are saved first.
                    mDiskCache.write(mBytesMemoryCache.getCachedBuffer());

                    mBytesMemoryCache.clear();
                }

                mBytesMemoryCache.add(message);
            }
        });
    }

    public void flushAndGetFileList(final ILogExtraListener callback){

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mBytesMemoryCache != null) {
                    //把内存中剩余数据写入硬盘中
                    mDiskCache.write(mBytesMemoryCache.getCachedBuffer());
                    mBytesMemoryCache.clear();

                    //获取文件
                    mDiskCache.getFileList(callback);
                }
            }
        });
    }

}
