/*
 * Keeps an app-side log in two rotating files under the app's private files directory, each capped
 * at half of FILE_SIZE. init sets up the file paths and a single-thread executor, and putLogInfo
 * then queues entries on that executor. In SAVE_MODE 0 the entries are buffered in a memory queue
 * until CACHE_SIZE would be exceeded; in any other mode they are appended straight to a file.
 * getLogFile, updateLogCloud and putThrowable drain the queue first, so their output follows
 * earlier entries. Public methods other than clearFileData do nothing until init has set start.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.LogBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogHelper {
    private static final String TAG = "LogHelper";

    /**
     * Older of the two rotating log files; writes go here until an entry would push it past
     * FILE_SIZE / 2 bytes.
     */
    private static File file_log1;

    /**
     * Newer rotating file; receives writes once file_log1 is full, and is recreated empty after
     * each rotation.
     */
    private static File file_log2;

    /**
     * Directory from Context.getFilesDir(), used to rebuild both log paths after a rotation.
     */
    private static File file_data;

    private static final long FILE_SIZE = 10 * 1024 * 1024; //写入本地文件最大限制(10M)

    private static final long CACHE_SIZE = 500 * 1024; //写入本地缓存最大限制(500K)

    /**
     * Bytes added to the queue by putLogInfo, counted with the platform default charset and
     * compared against CACHE_SIZE before each new entry.
     */
    private static long current_cache_size;
    /**
     * 内存缓存
     */
    private static Queue queue = new ConcurrentLinkedQueue();
    /**
     * 处理线程
     */
    private static ExecutorService pool = null;

    /**
     * Set by init; while it is false, the guarded public methods return without doing anything.
     */
    private static boolean start = false;


    /**
     * 初始化, 一次启动调用一次
     * @param context
     */
    public static void init(Context context) {
        // Must run before any other call, because the file fields stay null until here and
        // chooseLogFile and getFile dereference them.
        file_data = context.getFilesDir();
        file_log1 = new File(file_data + "/ilop1.log");
        file_log2 = new File(file_data + "/ilop2.log");
        createLogFile();
        // A repeated init keeps the existing executor, so all queued work stays on one thread and
        // runs in submission order.
        if(pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
        device_id = "";
        start = true;
    }

    /**
     * 设备信息
     */
    private static String device_id;

    /**
     * Defaults to 0, the buffered mode; setSaveMode changes it only after init.
     */
    private static int SAVE_MODE;
    /**
     * 日志打点
     * @param logBean
     */
    public static void putLogInfo(final LogBean logBean){
        if(start) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the class, the same lock used by putThrowable and the synchronized
                    // static writers, so cache updates and file writes do not interleave.
                    synchronized (LogHelper.class) {
                    if (TextUtils.isEmpty(device_id)) {
                        device_id = "";
                    }
                    logBean.setDeviceID(device_id);
                    if (SAVE_MODE == 0) {
                        // Flushes before enqueueing when the entry would overflow the cache. With
                        // 499 KB queued and a 2 KB entry, 501 KB exceeds 500 KB, so the queue is
                        // written out, the counter drops to 0, and it then becomes 2 KB once the
                        // entry is added.
                        if (current_cache_size + logBean.toString().getBytes().length > CACHE_SIZE) {
                            writeLogFromCacheToFile();
                            current_cache_size = 0;
                        }
                        queue.offer(logBean.toString());
                        current_cache_size = current_cache_size + logBean.toString().getBytes().length;
                    }else {
                        // Any mode other than 0 appends each entry at once.
                        writeLogToFile(logBean.toString());
                    }
                    }
                }
            });
        }

    }
    /**
     * 保存模式
     * 0：批量写入本地文件 缓存较大， 1：直接写入本地文件
     * @param mode
     */
    public static void setSaveMode(int mode) {
        if(start) {
            SAVE_MODE = mode;
        }
    }

    /**
     * Creates whichever log file is missing; a creation failure is only logged and not rethrown.
     */
    private static void createLogFile(){
        if(!file_log1.exists()){
            try {
                file_log1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "创建本地日志文件失败");
            }
        }
        if(!file_log2.exists()){
            try {
                file_log2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "创建本地日志文件失败");
            }
        }
    }
    /**
     * 单条写入
     * @param log
     */
    private static synchronized void writeLogToFile(final String log){
            // A null from chooseLogFile means no file could be chosen, and the entry is dropped.
            if(chooseLogFile(log) != null)
            writeToFile(chooseLogFile(log), log);
    }
    /**
     * 选择文件
     * @param log
     * @return
     */
    private static File chooseLogFile(final String log) {
        if(!file_log1.exists()){
            createLogFile();
        }

        // Traced with the 5 MB half limit: if file 1 holds 4.9 MB, a 200 KB entry goes past the
        // limit, so file 2 is tried. If file 2 would pass 5 MB as well, file 1 is deleted and file
        // 2 is renamed to file 1. A fresh empty file 2 is then created and returned, so the oldest
        // half of the log is discarded.
        if(file_log1.length() + log.getBytes().length > FILE_SIZE / 2){ //文件大小精确计算
            if(!file_log2.exists()){
                createLogFile();
            }
            if(file_log2.length() + log.getBytes().length > FILE_SIZE/ 2){
                if(file_log1.delete()){ //删除文件1，日志文件2复制给1
                    file_log2.renameTo(file_log1);
                    //重新生成文件1，2
                    file_log1 = new File(file_data + "/ilop1.log");
                    file_log2 = new File(file_data + "/ilop2.log");
                    createLogFile();
                    //写入文件2
                    return file_log2;
                }
            }else{
                //直接写入文件2
                return file_log2;
            }
        }else{
            //直接写入文件1
            return file_log1;
        }
        // Reached only when both files are full and file 1 could not be deleted.
        return null;
    }
    /**
     * 具体操作
     * @param file
     * @param log
     */
    private static void writeToFile(File file, final String log) {
        RandomAccessFile raf = null;
        try {
            // Opens the file in read-write mode and seeks to its current length, so the entry is
            // appended. The string is written as given, with no separator added, so any line break
            // must already be part of the entry.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(file.length());
            raf.write(log.getBytes("utf-8"));
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 缓存写入
     */
    private static synchronized void writeLogFromCacheToFile(){
        // Drains the queue through writeLogToFile, so each queued entry gets its own file choice
        // and rotation check; the nested synchronized call reuses the class lock already held.
        while (!queue.isEmpty()){ //如果队列不为空，全部写入
            final Object poll = queue.poll();
            if(poll != null){
                writeLogToFile(poll.toString());
            }
        }
    }
    private void closePool() {
        if(pool != null) {
            if(!pool.isShutdown()) {
                pool.shutdownNow();
                pool = null;
            }
        }
    }

    /**
     * 缓存强制写入文件
     */
    public static void forceWriteLogFromCacheToFile(){
        // Flushing runs on the executor, so it happens after the entries that putLogInfo has
        // already submitted.
        if(start) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    writeLogFromCacheToFile();
                }
            });
        }
    };

    /**
     * 保存日志文件并提示保存地址
     * @param context
     */
    public static void getLogFile(final Context context) {
        if(start) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Drains the queue first, so the export includes entries still held in memory.
                    writeLogFromCacheToFile();
                    try {
                        String path;
                        // API 21 and later use the first external media directory, while older
                        // versions fall back to internal files storage; both get a Log subfolder.
                        if(Build.VERSION.SDK_INT >= 21) {
                            path = context.getExternalMediaDirs()[0].getPath() + "/Log";
                        }else {
                            path = context.getFilesDir() + "/Log";
                        }
                        final File file = getFile(path);
                        if(file != null) {
                            // The toast is posted through the main-thread handler because this
                            // code runs on the executor thread.
                            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,"日志文件保存在：" + file.getPath(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置回调
     */
    public interface onUpdateLogCloudListener{
        /**
         * Called on the executor thread with the merged export file.
         */
        void success(File file);
        /**
         * Called on the executor thread when merging the log files failed.
         */
        void fail();
    }
    /**
     * 日志上传云端 回调
     */
    public static void updateLogCloud(final Context context, final onUpdateLogCloudListener listener){
        if(start) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    //保存到外部存储
                    writeLogFromCacheToFile();
                    String path;
                    if(Build.VERSION.SDK_INT >= 21) {
                        path = context.getExternalMediaDirs()[0].getPath() + "/Log";
                    }else {
                        path = context.getFilesDir() + "/Log";
                    }
                    // The listener is invoked from the executor thread, not the main thread, so a
                    // listener that touches the UI must switch threads itself.
                    File file = getFile(path);
                    if(file != null) {
                        listener.success(file);
                    }else {
                        listener.fail();
                    }
                }
            });
        }
    };
    /**
     * 清空本地日志文件
     */
    public static void clearFileData(){
        // Runs directly on the caller's thread, without the init check or the class lock;
        // chooseLogFile recreates file 1 if it is missing on a later write.
        if(file_log1 != null){
            file_log1.delete();
        }
        if(file_log2 != null){
            file_log2.delete();
        }
    }
    /**
     * 生成文件
     */
    private static File getFile(String path) {
        File realFile = null;
        // The export is named with a timestamp precise to the second, so two exports in the same
        // second reuse one file, which FileOutputStream truncates before the copy.
        String saveFileName = "ilop_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()) + ".log";
        try {
            //合成文件
            File dataFile = new File(path);
            if (!dataFile.exists()) {
                dataFile.mkdirs();
            }
            File resultFile = new File(dataFile, saveFileName);
            if (!resultFile.exists()) {
                resultFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(resultFile);
            FileChannel fileOutputChannel = fileOutputStream.getChannel();
            // Copies file 1 before file 2, so the output runs from older to newer entries,
            // matching rotation, which moves the older data into file 1.
            FileInputStream fileInputStream1 = new FileInputStream(file_log1);
            FileChannel fileInputChannel1 = fileInputStream1.getChannel();
            fileInputChannel1.transferTo(0, fileInputChannel1.size(), fileOutputChannel);
            fileInputChannel1.close();
            FileInputStream fileInputStream2 = new FileInputStream(file_log2);
            FileChannel fileInputChannel2 = fileInputStream2.getChannel();
            fileInputChannel2.transferTo(0, fileInputChannel2.size(), fileOutputChannel);
            fileInputChannel2.close();
            fileOutputStream.close();
            fileOutputChannel.close();
            realFile = resultFile;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "合并文件出错,ERROR:" + e.getMessage());
        }
        // Returns null on any IOException during merging; callers treat null as failure.
        return realFile;
    }
    /**
     * 异常信息存储
     */
    public static synchronized void putThrowable(final Throwable e) {
        // Unlike putLogInfo, this writes synchronously on the caller's thread while holding the
        // class lock. Draining the queue first keeps earlier buffered entries ahead of the stack
        // trace.
        if(start) {
            writeLogFromCacheToFile();
            // The file is chosen from the message length only, so the stack trace written after it
            // is not counted against the half-size limit.
            File file = chooseLogFile(e.getMessage() == null ? "" : e.getMessage());
            if (file != null) {
                RandomAccessFile raf = null;
                try {
                    StackTraceElement[] stack = e.getStackTrace();
                    String currentTimeInfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String throwaString = "";
                    // The header line holds the time and device_id, followed by the exception's
                    // toString. Stack frames come next, one per line, and only the direct cause is
                    // appended at the end.
                    throwaString += currentTimeInfo + "  设备ID" + device_id + "\n" + e.toString() + "\n";
                    raf = new RandomAccessFile(file, "rw");
                    raf.seek(file.length());
                    raf.write(throwaString.getBytes());
                    for (StackTraceElement ste : stack) {
                        raf.write(ste.toString().getBytes("utf-8"));
                        raf.writeBytes("\r\n");
                    }
                    if (e.getCause() != null) {
                        raf.write(("Caused by: " + e.getCause()).getBytes("utf-8"));
                        raf.writeBytes("\r\n");
                    }
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
