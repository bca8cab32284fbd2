/*
 * Uploads locally cached log files to cloud object storage under one identity, using either an
 * application-supplied upload listener or the SDK's built-in OSS uploader. One process-wide
 * instance holds the application context, the built-in uploader and the identity id. init and
 * setIdentifyId must run before any upload, because an empty id makes each upload path report code
 * 500. The callback path first flushes and uploads external logs, adds the resulting object name
 * to the report JSON, and then uploads internal logs. The LiveData path uploads internal logs only
 * and reports through posted UploadReport values.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.storage.ILogExtraListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 阿里云OSS文件上传
 */
public class OSSManager {
    /**
     * Log tag shared by every log line written by this class.
     */
    public static final String TAG = "Log2Cloud";

    /**
     * Lazy holder: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call. JVM class initialisation makes that construction happen once even
     * under concurrent calls.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final OSSManager INSTANCE = new OSSManager();

        private SingletonHolder() {

        }
    }

    /**
     * Application context set by init and handed to the built-in uploader.
     */
    private Context ctx;
    /**
     * Built-in uploader, used whenever no custom upload listener is registered; it also owns the
     * config request and cancellation.
     */
    private AliyunOssUploadImpl aliyunOssUpload = new AliyunOssUploadImpl();
    /**
     * Prefix of every object name, as in "dev1/feedback_123.log". It is empty until setIdentifyId
     * runs, and every upload entry point rejects an empty value with code 500.
     */
    private String identifyId = "";

    private OSSManager() {

    }

    /**
     * No validation here. The field is read when each object name is built, so a change made
     * during an upload affects names built after it.
     */
    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public static OSSManager getInstance() {
        return OSSManager.SingletonHolder.INSTANCE;
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived instance does
     * not hold an Activity. A null ctx throws here.
     */
    public void init(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        aliyunOssUpload.init(this.ctx);
    }

    /**
     * 上传日志
     *
     * @see  com.aliyun.alink.linksdk.logextra.upload.OSSManager#uploadLog(String)
     */
    public void uploadLog(OSSUploadCallback uploadCallback, String deviceFileId) {

        // 应用层完成log的上传
        ALog.d(TAG, "OSSManager.uploadLog uploadCallback:" + uploadCallback);
        // With a custom listener registered, the OSS config request is skipped and
        // handleUploadByteArrayData hands the bytes to that listener.
        if (CustomUploadDelegate.getInstance().getCustomDataUploadListener() != null) {
            handleUpload(uploadCallback, deviceFileId);
            return;
        }
        // sdk自己上传log
        if (aliyunOssUpload.needRequestConfig()) {
            // Both outcomes of the config request lead to handleUpload, so a failed config fetch
            // still attempts the upload with whatever config the uploader already has.
            aliyunOssUpload.requestOSSInfo(new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    ALog.e(TAG, "oss info request error");
                    handleUpload(uploadCallback, deviceFileId);
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    handleUpload(uploadCallback, deviceFileId);
                }
            });
        } else {
            handleUpload(uploadCallback, deviceFileId);
        }
    }

    /**
     * 上传本地日志
     * @param reportDeviceFileId Null 或者String
     * @return 上传结果，UploadReport<Pair<String,String>>
     */
    public MutableLiveData<UploadReport<Pair<String, String>>> uploadLog(@Nullable String reportDeviceFileId) {
        // The returned LiveData receives one UploadReport per attempt, posted from background
        // threads.
        ALog.d(TAG, "OSSManager.uploadLog with deviceFileId: " + reportDeviceFileId);

        // sdk自己上传log
        MutableLiveData<UploadReport<Pair<String, String>>> liveData = new MutableLiveData<>();
        // When the config request completes, the upload starts only if something already observes
        // liveData; otherwise nothing is ever posted to it.
        if (aliyunOssUpload.needRequestConfig()) {
            aliyunOssUpload.requestOSSInfo(new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    ALog.e(TAG, "oss info request error");
                    if (!liveData.hasObservers()) return;
                    handleUpload(liveData, reportDeviceFileId);
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    if (!liveData.hasObservers()) return;
                    handleUpload(liveData, reportDeviceFileId);
                }
            });
        } else {
            // Unlike the callback overload, this path ignores the custom upload listener and
            // always uses the SDK's own OSS upload via upload2OSS. It starts on the next main-loop
            // turn, as after a config request, so the caller observes the LiveData first.
            new Handler(Looper.getMainLooper()).post(() -> handleUpload(liveData, reportDeviceFileId));
        }
        // Returned before any work runs, so the caller can attach an observer in time for the
        // hasObservers checks.
        return liveData;
    }

    /**
     * Checks the identity on the caller's thread, then runs the two-step upload on a new thread so
     * the disk flush does not block the caller.
     */
    private void handleUpload(OSSUploadCallback uploadCallback, String deviceFileId) {

        if (TextUtils.isEmpty(identifyId)) {
            uploadCallback.onUploadFailed(500, "identify is empty");
            return;
        }

        // 在子线程中先上传外部日志，再上传内部日志
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 上传外部日志以备后续分析
                uploadLocalCachedLog("EXTERNAL_LOG", deviceFileId, new OSSUploadCallback() {
                    @Override
                    public void onUploadSuccess(String objectName, String externalLogId) {
                        ALog.d(TAG, "onUploadSuccess() called with: objectName = [" + objectName + "], externalLogId = [" + externalLogId + "]");
                        // Worked example: deviceFileId {"a":1} and objectName
                        // "dev1/fb_ext_123.log" produce {"a":1,"devRTLog":"dev1/fb_ext_123.log"}
                        // as the report id for the internal upload.
                        String reportDeviceFileId = deviceFileId;
                        // 外部日志对象名为空时，直接上传内部日志
                        if (TextUtils.isEmpty(objectName)) {
                            uploadLocalCachedLog(null, reportDeviceFileId, uploadCallback);
                            return;
                        }

                        // 先封装，再格式化为String，再传递给下层
                        if (!TextUtils.isEmpty(reportDeviceFileId)) {
                            try {
                                // reportDeviceFileId 转拼为JSON格式，传给下层
                                JSONObject jsonObject = JSON.parseObject(reportDeviceFileId);
                                jsonObject.put("devRTLog", objectName);
                                String content = jsonObject.toJSONString();
                                uploadLocalCachedLog(null, content, uploadCallback);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // reportDeviceFileId 为空或解析失败时，新建JSON
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("devRTLog", objectName);
                        String content = jsonObject.toJSONString();
                        uploadLocalCachedLog(null, content, uploadCallback);
                    }

                    @Override
                    public void onUploadFailed(int code, String msg) {
                        // Any external failure, including 1002 when there is no external log, is
                        // only logged. The caller then learns only the internal upload's result,
                        // reported with the original deviceFileId.
                        ALog.d(TAG, "onUploadFailed() called with: code = [" + code + "], msg = [" + msg + "]");

                        // 外部日志上传失败，继续上传内部日志
                        uploadLocalCachedLog(null, deviceFileId, uploadCallback);
                    }
                });
            }
        }).start();
    }

    /**
     * 异步刷盘并上传本地缓存的日志
     */
    private void uploadLocalCachedLog(String logType, final String reportDeviceFileId, final OSSUploadCallback uploadCallback) {
        // Only the exact string "EXTERNAL_LOG" picks this branch; null or any other value uploads
        // internal logs.
        if ("EXTERNAL_LOG".equals(logType)) { // 上传外部日志
            DiskCacheDispatcher.getInstance().flushAndGetExternalLogFileList(new ILogExtraListener() {
                @Override
                public void onSuccess(LogExtraResult result) {
                    ALog.d(TAG, "DiskCacheDispatcher.flushAndGetFileList.onSuccess result:" + result);
                    if (result == null || result.data == null) {
                        if (uploadCallback != null) {
                            uploadCallback.onUploadFailed(1002, "No external log.");
                        }
                        return;
                    }

                    // The cast assumes the dispatcher returns a FileListResult; Arrays.asList
                    // wraps the file array without copying it.
                    List<File> files = Arrays.asList(((FileListResult) result).data);
                    if (files == null || files.size() < 1) {
                        if (uploadCallback != null) {
                            uploadCallback.onUploadFailed(1002, "No external log, file size = 0.");
                        }
                        return;
                    }
                    // External logs are named fb_ext_<millis>.log and uploaded as raw bytes from
                    // getData. For identity "dev1" at millis 123 the object is
                    // "dev1/fb_ext_123.log".
                    String appFileName = "fb_ext_" + System.currentTimeMillis() + ".log";
                    final String OSSFileName = identifyId + "/" + appFileName;
                    ALog.d(TAG, "upload2OSS objName :" + OSSFileName + " uploadCallback:" + uploadCallback + " files:" + files);

                    byte[] data = Log2Cloud.getInstance().getData(files);
                    handleUploadByteArrayData(uploadCallback, data, OSSFileName, reportDeviceFileId);
                }

                @Override
                public void onFail(AError error) {
                    // Dispatcher errors keep their own code and message; a null error becomes 500.
                    if (error != null) {
                        uploadCallback.onUploadFailed(error.getCode(), error.getMsg());
                    } else {
                        uploadCallback.onUploadFailed(500, "DiskCacheDispatcher.flushAndGetExternalLogFileList.onFail");
                    }
                }
            });
            return;
        }

        // 默认上传内部日志
        DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
            @Override
            public void onSuccess(LogExtraResult result) {
                ALog.d(TAG, "DiskCacheDispatcher.flushAndGetFileList.onSuccess result:" + result);

                // As in the external branch, a null result or result.data reports that there is no
                // log. The cast also assumes the dispatcher always returns a FileListResult.
                if (result == null || result.data == null) {
                    if (uploadCallback != null) {
                        uploadCallback.onUploadFailed(1002, "No internal log.");
                    }
                    return;
                }
                // Unlike the external branch, an empty file array is not rejected here and is
                // passed to gzipData as an empty list.
                List<File> files = Arrays.asList(((FileListResult) result).data);
                // Internal logs use the feedback_ prefix and are gzip-compressed, which tells them
                // apart from the raw fb_ext_ external uploads.
                String appFileName = "feedback_" + System.currentTimeMillis() + ".log";
                final String objName = identifyId + "/" + appFileName;
                ALog.d(TAG, "upload2OSS appFileName objName :" + objName + " uploadCallback:" + uploadCallback + " files:" + files);

                byte[] data = Log2Cloud.getInstance().gzipData(files);
                handleUploadByteArrayData(uploadCallback, data, objName, reportDeviceFileId);
            }

            @Override
            public void onFail(AError error) {
                ALog.e(TAG, "DiskCacheDispatcher.flushAndGetFileList.onFail:" + error);
                if (error != null) {
                    uploadCallback.onUploadFailed(error.getCode(), error.getMsg());
                } else {
                    uploadCallback.onUploadFailed(500, "DiskCacheDispatcher.flushAndGetFileList.onFail");
                }
            }
        });
    }

    /**
     * Public, so it checks the identity again for direct callers. A custom listener, when present,
     * takes precedence over the built-in uploader. On success the storage result becomes
     * objectName, and reportDeviceFileId is passed back unchanged as the second argument.
     */
    public void handleUploadByteArrayData(OSSUploadCallback uploadCallback, byte[] data, final String fileName, String reportDeviceFileId) {
        if (TextUtils.isEmpty(identifyId)) {
            uploadCallback.onUploadFailed(500, "handleUploadByteArrayData identify is empty");
            return;
        }

        // 使用自定义上传模块进行上传
        if (CustomUploadDelegate.getInstance().getCustomDataUploadListener() != null) {
            // The listener runs on whatever thread delivered the dispatcher callback; any
            // threading is left to the listener.
            CustomUploadDelegate.getInstance().getCustomDataUploadListener().uploadData(data, fileName, new IUploadResultCallback() {
                @Override
                public void onUploadSuccess(String resDoc) {
                    ALog.d(TAG, "c onUploadSuccess() called with: objectName = [" + resDoc + "]");

                    if (uploadCallback != null) {
                        uploadCallback.onUploadSuccess(resDoc, reportDeviceFileId);
                    }
                }

                @Override
                public void onUploadFailed(int code, String errorMsg) {
                    ALog.d(TAG, "c onUploadFailed() called with: code = [" + code + "], msg = [" + errorMsg + "]");

                    if (uploadCallback != null) {
                        uploadCallback.onUploadFailed(code, errorMsg);
                    }
                }
            });
            return;
        }

        // 使用默认的OSS上传，在子线程中运行，有exception时日志打印
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    aliyunOssUpload.uploadData(data, fileName, new IUploadResultCallback() {
                        @Override
                        public void onUploadSuccess(String resDoc) {
                            ALog.d(TAG, "i onUploadSuccess() called with: objectName = [" + resDoc + "]");

                            if (uploadCallback != null) {
                                uploadCallback.onUploadSuccess(resDoc, reportDeviceFileId);
                            }
                        }

                        @Override
                        public void onUploadFailed(int code, String errorMsg) {
                            ALog.d(TAG, "i onUploadFailed() called with: code = [" + code + "], msg = [" + errorMsg + "]");

                            if (uploadCallback != null) {
                                uploadCallback.onUploadFailed(code, errorMsg);
                            }

                        }
                    });
                } catch (Exception e) {
                    ALog.w(TAG, "handleUploadByteArrayData exception=" + e);
                }
            }
        }).start();
    }

    /**
     * delete uploaded log
     */
    private void removeUploadedLogFile(List<File> willBeDeletedLogList) {
        // Each file's delete result is ignored, so the log line lists paths that were tried rather
        // than confirmed removed. Any Throwable is caught and logged.
        try {
            if (willBeDeletedLogList != null && willBeDeletedLogList.size() > 0) {
                StringBuffer logBuffer = new StringBuffer();
                logBuffer.append("try to delete uploaded log files[");
                for (File willDeletedLog : willBeDeletedLogList) {
                    willDeletedLog.delete();
                    logBuffer.append(willDeletedLog.getAbsolutePath()).append(",");
                }
                logBuffer.append("] delete uploaded log file end.");
                ALog.d(TAG, logBuffer.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ALog.w(TAG, "delete uploaded log file ex=" + e);
        }
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // Cancels only the built-in uploader's task; an upload running through a custom listener
        // is not affected.
        ALog.d(TAG, "cancel uploading app log: ");
        aliyunOssUpload.cancelTask();
    }

    /**
     * Public LiveData variant that uploads internal logs only, with no external step and no custom
     * listener. Each outcome reaches observers through postValue, which delivers on the main
     * thread.
     */
    public void handleUpload(MutableLiveData<UploadReport<Pair<String, String>>> liveData, String reportDeviceFileId) {
        ALog.i(TAG, "OSSManager.handleUpload with deviceFileId: " + reportDeviceFileId);
        if (TextUtils.isEmpty(identifyId)) {
            liveData.postValue(UploadReport.onError(500, "identify is empty"));
            return;
        }
        DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
            @Override
            public void onSuccess(LogExtraResult result) {
                ALog.d(TAG, "DiskCacheDispatcher.flushAndGetFileList.onSuccess result:" + result);
                // Observers are checked again after the flush, because the caller may have stopped
                // observing while the disk flush ran.
                if (!liveData.hasObservers()) {
                    Log.i(TAG, "onSuccess: has no observers ");
                    return;
                }
                // A failed cast or an exception thrown while upload2OSS starts is turned into an
                // error report with code 500 and the exception message.
                try {
                    List<File> files = Arrays.asList(((FileListResult) result).data);
                    aliyunOssUpload.upload2OSS(liveData, files, reportDeviceFileId, identifyId);
                } catch (Exception e) {
                    ALog.e(TAG, "DiskCacheDispatcher.flushAndGetFileList.onFail1:" + e.getMessage());
                    liveData.postValue(UploadReport.onError(500, e.getMessage()));
                }
            }

            @Override
            public void onFail(AError error) {
                ALog.e(TAG, "DiskCacheDispatcher.flushAndGetFileList.onFail2:" + error);
                if (error != null) {
                    liveData.postValue(UploadReport.onError(error.getCode(), error.getMsg()));
                } else {
                    liveData.postValue(UploadReport.onError(500, "DiskCacheDispatcher.flushAndGetFileList.onFail"));
                }
            }
        });
    }

    /**
     * Callback for the overload that takes a callback. Its second argument carries the report id,
     * which may be the JSON with devRTLog added after an external upload.
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public interface OSSUploadCallback {
        void onUploadSuccess(String objectName, String deviceFileId);

        void onUploadFailed(int code, String errorMsg);
    }
}
