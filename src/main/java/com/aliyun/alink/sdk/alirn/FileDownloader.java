/*
 * Downloads one URL into a local file on the calling thread and reports each state change to an
 * optional listener. The checks run in order: URL, scheme, path, file creation, network, then the
 * HTTP status. The first check that fails records errorCode and errorMessage, sets Failed and
 * returns. The copy loop re-reads the volatile state on every chunk, so another thread can stop
 * the download by setting Cancelled. Listeners that also implement ProgressListener2 get progress
 * calls. Callback exceptions are caught so they cannot change the download's outcome.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {
    public String path;
    public String url;
    public DownloadListener2 listener;
    /**
     * Volatile so that a Cancelled value written by another thread is seen by the read loop in
     * download.
     */
    public volatile DownloadState state = DownloadState.Waiting;

    // ----------- 如果下载失败，有这三个变量
    public int errorCode;
    //使用本类自定义错误码
    public String errorMessage;
    /**
     * Holds the exception from file creation or from the transfer; file creation can set it even
     * if the file then exists and the download succeeds.
     */
    public Exception exception;

    public FileDownloader(String url, String path, DownloadListener2 listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    public void download(Context context) {

        // 2. 判断参数是否合法。

        // 3. 判断文件是否存在，否，则尝试创建。
        // 4. 判断网络是否ok

        state = DownloadState.Downloading;
        // Downloading is always announced first, so a listener sees Downloading followed by Failed
        // even when the arguments are invalid.
        notifyState(state, listener);
        if (TextUtils.isEmpty(this.url)) {
            errorCode = 1;
            errorMessage = "url is empty";
            // 更新状态及通知
            state = DownloadState.Failed;
            notifyState(state, listener);
            return;
        }

        // A URL without a scheme gives a null scheme, which matches neither string and fails with
        // code 1 like ftp or file URLs.
        String scheme = Uri.parse(this.url).getScheme();
        // 检测url.
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            errorCode = 1;
            errorMessage = "unsupported scheme";
            // 更新状态及通知
            state = DownloadState.Failed;
            notifyState(state, listener);
            return;
        }

        // 3. 判断文件是否存在，否，则尝试创建。
        if (TextUtils.isEmpty(this.path)) {
            errorCode = 2;
            errorMessage = "path is empty";
            // 更新状态及通知
            state = DownloadState.Failed;
            notifyState(state, listener);
            return;
        }

        File outputFile = new File(this.path);
        // An existing file is kept and later overwritten by the FileOutputStream; a new file is
        // created only when it is missing.
        if (!outputFile.exists()) {
            // create file.
            try {
                outputFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;

            }
            // Existence is checked again because createNewFile can fail by exception (e.g. missing
            // parent directory) or by returning false; both give code 3.
            if (!outputFile.exists()) {
                errorCode = 3;
                errorMessage = "failed to create file";
                // 更新状态及通知
                state = DownloadState.Failed;
                notifyState(state, listener);
                return;
            }
        }

        // 4.网络检测是否ok.
        if (!isNetworkAvailable(context)) {
            // Code 4 covers no active network as well as a network that is present but not
            // connected.
            errorCode = 4;
            errorMessage = "device if offline";
            // 更新状态及通知
            state = DownloadState.Failed;
            notifyState(state, listener);
            return;
        }

        URLConnection conn;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 6. 连接属性，设置cookie policy
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            conn = new URL(url).openConnection();
            // A 3 second connect timeout and a 1 second read timeout; a stall longer than that
            // throws and ends in code 6.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(1000);
            // Gzip is only requested; the stream is unwrapped below only when the server actually
            // answers with gzip encoding.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.connect();

            // Any status other than 200, such as 206 or 404, fails with code 5; the finally block
            // still runs, with both streams still null.
            if (conn instanceof HttpURLConnection && 200 != ((HttpURLConnection) conn).getResponseCode()) {
                errorCode = 5;
                errorMessage = "response code error";
                // 更新状态及通知
                state = DownloadState.Failed;
                notifyState(state, listener);
                return;
            }
            if (conn instanceof HttpsURLConnection && 200 != ((HttpsURLConnection) conn).getResponseCode()) {
                errorCode = 5;
                errorMessage = "response code error";
                // 更新状态及通知
                state = DownloadState.Failed;
                notifyState(state, listener);
                return;
            }

            // 7.get input stream.
            inputStream = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // 8.获取写文件的句柄
            outputStream = new BufferedOutputStream(new FileOutputStream(this.path));
            ProgressListener2 progressListener = null;
            // Content-Length describes the compressed bytes, so gzip responses use -1 and take the
            // unknown-length loop; getContentLength also gives -1 when the header is absent.
            int total = inputStream instanceof GZIPInputStream ? -1 : conn.getContentLength();

            // 读取数据。
            byte[] buffer = new byte[1024];
            int l;
            if (this.listener instanceof ProgressListener2) {
                progressListener = (ProgressListener2) this.listener;
            }
            // Known-length loop ends once completed reaches total, e.g. total 2500 read as 1024,
            // 1024 and 452 gives three progress calls ending at 2500/2500.
            if (total > 0) {
                int completed = 0;
                while (completed < total && DownloadState.Cancelled != state) {
                    l = inputStream.read(buffer);
                    outputStream.write(buffer, 0, l);
                    completed += l;
                    if (progressListener != null) {
                        notifyProgress(completed, total, progressListener);
                    }
                }
            } else {
                // Unknown-length loop reads until end of stream; progress is reported with total
                // -1 (or 0 for an empty Content-Length), and each chunk is reported right after
                // the next read.
                int completed = 0;
                l = inputStream.read(buffer);
                while (l != -1 && DownloadState.Cancelled != state) {
                    outputStream.write(buffer, 0, l);
                    completed += l;
                    l = inputStream.read(buffer);
                    if (progressListener != null) {
                        notifyProgress(completed, total, progressListener);
                    }
                }
            }

            // Success is set only if nothing changed the state during the copy; a cancelled
            // download leaves the partly written file in place and is announced as Cancelled.
            if (DownloadState.Downloading == state) {
                state = DownloadState.Success;
                notifyState(state, listener);
            } else if (DownloadState.Cancelled == state) {
                notifyState(state, listener);
            }
        } catch (Exception e) {
            // Any exception during connect or copy, including read timeouts, becomes code 6 with
            // the exception's message.
            e.printStackTrace();
            errorCode = 6;
            errorMessage = e.getMessage();
            exception = e;
            // 更新状态及通知
            state = DownloadState.Failed;
            notifyState(state, listener);

        } finally {
            // The finally block runs on every path after the streams are declared, including the
            // code 5 returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    // Flushes the BufferedOutputStream before closing so the last buffered bytes
                    // reach the file.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only with an active network that is both available and connected.
        return (networkInfo != null &&
                networkInfo.isAvailable() &&
                networkInfo.isConnected());
    }

    /**
     * A null listener is allowed; listener exceptions are caught so a failing callback cannot
     * abort the download or turn success into failure.
     */
    public static void notifyState(final DownloadState state, final DownloadListener2 listener) {
        if (listener == null) {
            return;
        }

        try {
            listener.onStateChanged(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as notifyState, applied to progress callbacks.
     */
    public static void notifyProgress(final int completed, final int total, final ProgressListener2 listener) {
        if (listener == null) {
            return;
        }

        try {
            listener.onProgress(completed, total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
