/*
 * Built once per firmware answer, it fixes the target file from the version; startDownload then
 * fetches the url asynchronously with OkHttp, streaming the body into the file while feeding the
 * same bytes to an MD5 digest. The outcome goes through result on OkHttp's callback thread rather
 * than the main thread: 200 with the file path, or an error code with a message. A file that fails
 * to download or does not match the digest is deleted.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.Context;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the firmware the query named into the app's files (ota/<version>.bin) and checks its
 * MD5; the result goes to the listener: 200, or an error code.
 */
public class OtaDownloader {
    /**
     * Sent with the firmware file's path as the message.
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * Covers a request failure, a non-2xx HTTP status and any error while writing.
     */
    public static final int CODE_DOWNLOAD_FAIL = 10005;
    /**
     * Sent when the computed digest differs from the expected md5.
     */
    public static final int CODE_MD5_MISMATCH = 10006;
    private static final String TAG = "OtaDownloader";

    public interface IDownlodListener {
        void onResult(int code, String message);
    }

    private final OtaFirmwareQueryApi.Response firmware;
    private final IDownlodListener listener;
    private final File firmwareFile;

    public OtaDownloader(OtaFirmwareQueryApi.Response firmware, IDownlodListener listener, Context context) {
        this.firmware = firmware;
        this.listener = listener;
        // For example, version "1.2.0" gives <filesDir>/ota/1.2.0.bin; a second downloader for the
        // same version writes over the same file.
        this.firmwareFile = new File(new File(context.getFilesDir(), "ota"), firmware.version + ".bin");
    }

    public File getFirmwarFile() {
        return firmwareFile;
    }

    public void startDownload() {
        ALog.d(TAG, "startDownload: " + firmware.url);
        new OkHttpClient().newCall(new Request.Builder().url(firmware.url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result(CODE_DOWNLOAD_FAIL, "download failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported with its code, and nothing is written.
                    if (!response.isSuccessful()) {
                        result(CODE_DOWNLOAD_FAIL, "download failed: " + response.code());
                        return;
                    }
                    // The ota directory must exist before FileOutputStream opens the file;
                    // otherwise opening fails and the catch reports a download failure.
                    firmwareFile.getParentFile().mkdirs();
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(firmwareFile)) {
                        byte[] buf = new byte[8192];
                        // Each chunk is written and digested in the same order, so the digest
                        // covers exactly the bytes on disk.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            md5.update(buf, 0, n);
                        }
                    }
                    // Each of the 16 digest bytes becomes two lowercase hex digits (byte -1 gives
                    // "ff"), which makes a 32-character string.
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md5.digest()) {
                        hex.append(String.format("%02x", b));
                    }
                    // Case is ignored, and a null expected md5 skips the check and accepts the
                    // file.
                    if (firmware.md5 != null && !firmware.md5.equalsIgnoreCase(hex.toString())) {
                        firmwareFile.delete();
                        result(CODE_MD5_MISMATCH, "md5 mismatch");
                        return;
                    }
                    result(CODE_SUCCESS, firmwareFile.getPath());
                } catch (Exception e) {
                    // Any failure while writing removes the partial file before reporting.
                    firmwareFile.delete();
                    result(CODE_DOWNLOAD_FAIL, "download failed: " + e.getMessage());
                } finally {
                    // Closing the response releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Every outcome is logged; with a null listener, the log is all that happens.
     */
    private void result(int code, String message) {
        ALog.d(TAG, "result: " + code + " " + message);
        if (listener != null) {
            listener.onResult(code, message);
        }
    }
}
