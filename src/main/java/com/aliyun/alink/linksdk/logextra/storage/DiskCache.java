/*
 * Writes log text or bytes into timestamp-named files under filesDir/logdir and keeps that
 * directory to a bounded number of files. Each write first trims old files with organizeDir, then
 * opens a fresh file with openFileOutputStream, so every write call lands in its own file. Text
 * can be passed through an IStaticDataEncrypt first and is stored as UTF-8. getFileList hands the
 * newest prefix-matched files to an ILogExtraListener, and every method recognises its files only
 * by the name prefix, which defaults to "logfile_".
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {
    private Context mContext;
    private static String TAG = "[logextra]DiskCache";
    private int mEachFileSize = 1024 * 100;
    /**
     * Upper bound on prefix-matched files, kept by organizeDir and returned by getFileList. The
     * default is 20.
     */
    private int mMaxFileCount = 20;
    /**
     * Stream to the file opened by the latest write. Each new open closes the previous stream.
     */
    private OutputStream mOutputStream;
    private IStaticDataEncrypt mStaticDataEncrypt;
    private String logFilePrefix = null;

    public DiskCache(Context appContext, int eachFileSize, int fileCount,
                     IStaticDataEncrypt encrypt, String logFilePrefix) {
        ALog.d(TAG, "DiskCache() called with: appContext = [" + appContext
                + "], eachFileSize = [" + eachFileSize
                + "], fileCount = [" + fileCount
                + "], encrypt = [" + encrypt
                + "], logFilePrefix = [" + logFilePrefix + "]");
        this.mContext = appContext;
        this.mEachFileSize = eachFileSize;
        this.mMaxFileCount = fileCount;
        this.mStaticDataEncrypt = encrypt;
        // A null or empty prefix falls back to "logfile_", so the two-argument constructor writes
        // "logfile_<millis>" files.
        if (TextUtils.isEmpty(logFilePrefix)) {
            logFilePrefix = "logfile_";
        }
        this.logFilePrefix = logFilePrefix;
    }

    public DiskCache(Context appContext, IStaticDataEncrypt encrypt) {
        this(appContext, 1024 * 100, 20, encrypt, null);
    }

    /**
     * Empty text is ignored. If encryption throws, encryptData stays null and the text is dropped
     * with only a log entry. With no encryptor, the text is stored as is.
     */
    public void write(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String encryptData = null;
        try {
            if (mStaticDataEncrypt != null) {
                encryptData = mStaticDataEncrypt.staticSafeEncrypt(data);
            } else {
                encryptData = data;
            }
        } catch (Exception e) {
            ALog.e(TAG, "write staticSafeEncrypt e:" + e.toString());
        } catch (Throwable throwable) {
            ALog.e(TAG, "write staticSafeEncrypt t:" + throwable.toString());
        }

        if (!TextUtils.isEmpty(encryptData)) {
            // Trimming runs before the new file is created, so after this write the directory can
            // hold mMaxFileCount + 1 matching files, e.g. 21 with the default of 20.
            organizeDir();
            openFileOutputStream();
            try {
                // If the stream could not be opened, this write throws, and the catch only logs it
                // at debug level.
                mOutputStream.write(encryptData.getBytes("utf-8"));
                mOutputStream.flush();
            } catch (Exception e) {
                ALog.d(TAG, "write write e:" + e.toString());
            }
        }
    }

    /**
     * Null or empty arrays are ignored. The bytes are stored without encryption.
     */
    public void write(byte[] data) {
        if (data == null) {
            return;
        }
        if (data.length < 1) {
            return;
        }
        if (data.length > 0) {
            organizeDir();
            openFileOutputStream();
            try {
                mOutputStream.write(data);
                mOutputStream.flush();
            } catch (Exception e) {
                ALog.d(TAG, "write write e:" + e.toString());
            }
        }
    }

    public void flush() {
        try {
            if (mOutputStream != null) {
                mOutputStream.flush();
            }
        } catch (Exception e) {
            ALog.e(TAG, "flush mOutputStream e:" + e.toString());
        }
    }

    /**
     * Returns filesDir/logdir, or null when there is no context. The directory is not created
     * here.
     */
    public File getCacheFile() {
        if (mContext == null) {
            ALog.e(TAG, "getCacheFile mContext null");
            return null;
        }
        File fileDir = mContext.getFilesDir();
        return new File(fileDir, "logdir");
    }

    /**
     * A null callback gets no answer at all. A missing context or a missing directory gives
     * onFail(null).
     */
    public void getFileList(ILogExtraListener callback) {
        ALog.d(TAG, "getFileList callback:" + callback);
        if (callback == null) {
            ALog.e(TAG, "getFileList callback empty");
            return;
        }
        if (mContext == null) {
            ALog.e(TAG, "getFileList mContext empty");
            callback.onFail(null);
            return;
        }
        File dir = getCacheFile();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file == null) {
                        return false;
                    }
                    String fileName = file.getName();
                    return !TextUtils.isEmpty(fileName) && fileName.startsWith(logFilePrefix);
                }
            });
            if (files.length <= mMaxFileCount) {
                callback.onSuccess(new FileListResult(files));
            } else {
                // The ascending name sort puts the oldest timestamps first, and the newest
                // mMaxFileCount files are returned in that order, so the file just flushed is
                // among them. The names compare correctly while the millisecond timestamps have
                // the same number of digits.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // With 25 files and a limit of 20, indices 5 to 24 of the ascending array are
                // copied.
                File[] newFiles = new File[mMaxFileCount];
                for (int index = 0; index < mMaxFileCount; ++index) {
                    newFiles[index] = files[files.length - mMaxFileCount + index];
                }
                callback.onSuccess(new FileListResult(newFiles));
            }
        } else {
            ALog.w(TAG, "getFileList dir not exitst");
            callback.onFail(null);
        }
    }

    public void organizeDir() {
        if (mContext == null) {
            ALog.e(TAG, "organizeDir mContext empty");
            return;
        }
        File dir = getCacheFile();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file == null) {
                        return false;
                    }
                    String fileName = file.getName();
                    return !TextUtils.isEmpty(fileName) && fileName.startsWith(logFilePrefix);
                }
            });
            if (files != null && files.length > mMaxFileCount) {
                // Sorts names in descending order, ignoring case, so the newest timestamps come
                // first. Every file from index mMaxFileCount onward is then deleted: with 23 files
                // and a limit of 20, the three smallest names go.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o2.getName().compareToIgnoreCase(o1.getName());
                    }
                });
                try {
                    for (int index = mMaxFileCount; index < files.length; ++index) {
                        files[index].delete();
                    }
                } catch (Exception e) {
                    ALog.e(TAG, "fileList delete e:" + e.toString());
                }
            } else {
                ALog.w(TAG, "organizeDir fileList reach filecount");
            }
        } else {
            ALog.w(TAG, "organizeDir dir not exitst");
        }
    }

    public void openFileOutputStream() {
        File fileDir = getCacheFile();
        if (fileDir == null) {
            ALog.e(TAG, "getCacheFile fileDir empty");
            return;
        }
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // Each name is the prefix plus the current time in milliseconds. A second open in the same
        // millisecond reuses that name, and with append set to false it truncates the file.
        File file = new File(fileDir, logFilePrefix + String.valueOf(System.currentTimeMillis()));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                ALog.e(TAG, "openFileOutputStream createNewFile e:" + e.toString());
            }
        }
        // The previous file's stream is closed before the new one replaces it, so only one file is
        // open at a time.
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
                ALog.e(TAG, "openFileOutputStream close e:" + e.toString());
            }
        }
        try {
            mOutputStream = new FileOutputStream(file, false);
        } catch (Exception e) {
            ALog.e(TAG, "openFileOutputStream new FileOutputStream e:" + e.toString());
        }
    }
}
