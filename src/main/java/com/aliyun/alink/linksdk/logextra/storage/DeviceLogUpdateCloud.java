/*
 * Uploads a stored device log file to a cloud file store in three network steps and reports the
 * outcome through either an IDeviceLogCallBack or a MutableLiveData of UploadReport. The log's
 * name, product key, name signature, device name and sign secret type come from preferences saved
 * elsewhere; if any of the four strings is empty, nothing is sent. The file text passes through
 * the SecurityGuard dynamic data component, and its byte length goes to InitDeviceFileStore, whose
 * response supplies the host, policy, signature and store id for a multipart POST. The POST result
 * is then reported through UpdateDeviceFileStoreStatus, and the preferences and local file are
 * removed only after a 200 and a successful report.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.linksdk.logextra.ApiClient.InitDeviceFileStore;
import com.aliyun.alink.linksdk.logextra.ApiClient.UpdateDeviceFileStoreStatus;
import com.aliyun.alink.linksdk.logextra.bean.InitDeviceFileStoreApi;
import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.logextra.okhttp.ProgressListener;
import com.aliyun.alink.linksdk.logextra.okhttp.ProgressRequestBody;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.alink.linksdk.logextra.utils.FileUtil;
import com.aliyun.alink.linksdk.logextra.utils.SpUtil;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceLogUpdateCloud {
    /**
     * Preference keys, read through SpUtil, for the pending log's file name, product key, name
     * signature, device name and sign secret type. deleteDeviceLogInfo removes all five after a
     * finished upload.
     */
    public static final String LOGNAME = "LogName";
    public static final String LOGPRODUCTKEY = "LogProductKey";
    public static final String LOGNAMESIGN = "LogNameSign";
    public static final String LOGDEVICENAME = "LogDeviceName";
    public static final String SIGNSECRETYPE = "SignSecretType";
    private static DeviceLogUpdateCloud mDeviceLogUpdateCloud = null;
    private final String TAG = "Log2Cloud.Device";

    /**
     * Failure codes used only on the callback path. 401 means stored log info is missing, 402
     * means reading the file or initializing the store failed, and 403 means the POST or the
     * status report failed. The LiveData path instead passes server codes or -1.
     */
    public static final int ERRCODE_401 = 401;
    public static final int ERRCODE_402 = 402;
    public static final int ERRCODE_403 = 403;
    private final String MEDIATYPE = "application/octet-stream";
    private final String KEY = "key";
    private final String POLICY = "policy";
    private final String OSSACCESSKEYID = "OSSAccessKeyId";
    private final String SIGNATURE = "signature";
    private final String SUCCESS_ACTION_STATUS = "success_action_status";
    /**
     * Sent as success_action_status so that the store answers a successful POST with 200, the only
     * code the response handlers treat as success.
     */
    private final String SUCCESS_ACTION_STATUS_VERSION = "200";
    private final String FILE = "file";
    private final String ERRCODE_401_MESSAGE = "device log not exit";
    private final String ERRCODE_402_MESSAGE = "initDeviceFile fail :";
    private final String ERRCODE_403_MESSAGE = "upload file error:";

    public DeviceLogUpdateCloud() {

    }
    /**
     * Lazily creates one shared instance with double-checked locking. The public constructor still
     * lets callers make separate instances, each with its own mCall.
     */
    public static DeviceLogUpdateCloud getInstance() {
        if (mDeviceLogUpdateCloud == null) {
            synchronized (DeviceLogUpdateCloud.class) {
                if (mDeviceLogUpdateCloud == null) {
                    mDeviceLogUpdateCloud = new DeviceLogUpdateCloud();
                }
            }
        }
        return mDeviceLogUpdateCloud;
    }

    /**
     * Callback entry point that uploads filesDir/DeviceLog/<LogName> when all four stored strings
     * are non-empty; otherwise it reports 401 and returns. A null callback is accepted, and
     * outcomes are then only logged. SignSecretType defaults to 0 when absent.
     */
    public void StartUploadDeviceLog(final Context context, IDeviceLogCallBack iDeviceLogCallBack) {
        String fileName = SpUtil.getString(context, LOGNAME);
        String productKey = SpUtil.getString(context, LOGPRODUCTKEY);
        String logNameSign = SpUtil.getString(context, LOGNAMESIGN);
        String deviceName = SpUtil.getString(context, LOGDEVICENAME);
        int signSecretType = SpUtil.getInt(context, SIGNSECRETYPE, 0);
        if (TextUtils.isEmpty(fileName) ||
                TextUtils.isEmpty(productKey) ||
                TextUtils.isEmpty(logNameSign) ||
                TextUtils.isEmpty(deviceName)) {
            if (iDeviceLogCallBack != null) {
                iDeviceLogCallBack.onFail(ERRCODE_401, ERRCODE_401_MESSAGE);
            }
            return;
        }
        // The stored name serves both as the file name under DeviceLog and as the name sent to
        // InitDeviceFileStore.
        String logFile = context.getFilesDir() + "/DeviceLog/" + fileName;
        deviceLogToCloud(context, productKey, deviceName, logNameSign, fileName, logFile, signSecretType, iDeviceLogCallBack);
    }

    /**
     * LiveData entry point that returns null when any stored string is empty. Otherwise it returns
     * a new LiveData that later receives progress, error and completion reports via postValue. The
     * caller must observe it before InitDeviceFileStore answers, because the success handlers drop
     * the upload when the LiveData has no observers.
     */
    @Nullable
    public MutableLiveData<UploadReport<String>> start(final Context context) {
        ALog.d(TAG, "start: ");
        MutableLiveData<UploadReport<String>> data = new MutableLiveData<>();

        String fileName = SpUtil.getString(context, LOGNAME);
        String productKey = SpUtil.getString(context, LOGPRODUCTKEY);
        String logNameSign = SpUtil.getString(context, LOGNAMESIGN);
        String deviceName = SpUtil.getString(context, LOGDEVICENAME);
        int signSecretType = SpUtil.getInt(context, SIGNSECRETYPE, 0);
        if (TextUtils.isEmpty(fileName) ||
                TextUtils.isEmpty(productKey) ||
                TextUtils.isEmpty(logNameSign) ||
                TextUtils.isEmpty(deviceName)) {
            ALog.e(TAG, "start: ", ERRCODE_401_MESSAGE);
            return null;
        }
        String logFile = context.getFilesDir() + "/DeviceLog/" + fileName;
        deviceLogToCloud(context, productKey, deviceName, logNameSign, fileName, logFile, signSecretType, data);
        return data;
    }

    /**
     * Reads the log text with FileUtil.getFileInfo and converts it through the SecurityGuard
     * dynamic data component; the resulting string's bytes are the upload payload, and their count
     * is what InitDeviceFileStore receives as the file size. An exception while reading or
     * converting becomes a 402. A failed store initialization also becomes a 402 with the server's
     * code and message appended, e.g. "initDeviceFile fail :code:500 message:...".
     */
    private void deviceLogToCloud(final Context context, final String productKey, final String deviceName, String logNameSign,
                                  final String fileName, final String filePath, int signSecretType, final IDeviceLogCallBack iDeviceLogCallBack) {
        byte[] files;
        try {
            String result = FileUtil.getFileInfo(filePath, context);
            // getBytes uses the platform default charset, so files.length is a byte count, not a
            // character count.
            files = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicDecryptDDp(result).getBytes();
            InitDeviceFileStore.get(productKey, deviceName, logNameSign, fileName, files.length, signSecretType, new DataCallBack() {
                @Override
                public void onSuccess(Object data) {
                    InitDeviceFileStoreApi.Reponse reponse = (InitDeviceFileStoreApi.Reponse) data;
                    uploadFile(context, filePath, reponse, files, productKey, deviceName, iDeviceLogCallBack);
                    ALog.e(TAG, "initDeviceFileStore: success");
                }

                @Override
                public void onFail(int errCode, String errMessage) {
                    ALog.e(TAG, "code:" + errCode + " message:" + errMessage);
                    if (iDeviceLogCallBack != null) {
                        iDeviceLogCallBack.onFail(ERRCODE_402, ERRCODE_402_MESSAGE + "code:" + errCode + " message:" + errMessage);
                    }
                }
            });
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            if (iDeviceLogCallBack != null) {
                iDeviceLogCallBack.onFail(ERRCODE_402, ERRCODE_402_MESSAGE + e.getMessage());
            }
        }


    }

    /**
     * LiveData variant of the same step. Failures post UploadReport.onError with the server's own
     * code, or with -1 when reading or converting the file throws, instead of 402.
     */
    private void deviceLogToCloud(final Context context, final String productKey, final String deviceName, String logNameSign,
                                  final String fileName, final String filePath, int signSecretType, final MutableLiveData<UploadReport<String>> data) {
        ALog.d(TAG, "deviceLogToCloud: " + filePath);
        byte[] files;
        try {
            String result = FileUtil.getFileInfo(filePath, context);
            files = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicDecryptDDp(result).getBytes();
            InitDeviceFileStore.get(productKey, deviceName, logNameSign, fileName, files.length, signSecretType, new DataCallBack() {
                @Override
                public void onSuccess(Object object) {
                    ALog.d(TAG, "InitDeviceFileStore.get.onSuccess");
                    // Without observers the result would go unseen, so the upload is skipped and
                    // nothing is posted. The stored info and the log file stay in place.
                    if (!data.hasObservers()) {
                        ALog.i(TAG, "onSuccess: has no observers");
                        return;
                    }

                    InitDeviceFileStoreApi.Reponse reponse = (InitDeviceFileStoreApi.Reponse) object;
                    uploadFile(context, filePath, reponse, files, productKey, deviceName, data);
                }

                @Override
                public void onFail(int errCode, String errMessage) {
                    ALog.e(TAG, "InitDeviceFileStore.get.onFail: " + errMessage);
                    data.postValue(UploadReport.onError(errCode, errMessage));
                }
            });
        } catch (Exception e) {
            data.postValue(UploadReport.onError(-1, e.getMessage()));
        }
    }

    /**
     * Only the LiveData upload stores its call here, so cancel affects that path alone. Each new
     * LiveData upload replaces the previous call.
     */
    private Call mCall = null;

    /**
     * Cancelling an enqueued OkHttp call makes its onFailure run with an IOException, so the
     * LiveData receives onError(-1, message). If no call has been stored yet, nothing happens.
     */
    public void cancel() {
        ALog.d(TAG, "cancel uploading device log: ");
        if (mCall != null) {
            try {
                mCall.cancel();
            } catch (Exception e) {
                //ignore exception in cancel http call
            }
        }
    }

    /**
     * Builds a multipart form whose key and file part name are the directory returned by the init
     * step, plus the policy, access key id and signature from the same response. The form is
     * posted to the returned host.
     */
    private void uploadFile(final Context context, final String filePath, final InitDeviceFileStoreApi.Reponse reponse, byte[] files, final String productKey, final String deviceName, final IDeviceLogCallBack iDeviceLogCallBack) {
        RequestBody body = RequestBody.create(MediaType.parse(MEDIATYPE), files);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(KEY, reponse.getDir())
                .addFormDataPart(POLICY, reponse.getPolicy())
                .addFormDataPart(OSSACCESSKEYID, reponse.getAccessKey())
                .addFormDataPart(SIGNATURE, reponse.getSignature())
                .addFormDataPart(SUCCESS_ACTION_STATUS, SUCCESS_ACTION_STATUS_VERSION)
                .addFormDataPart(FILE, reponse.getDir(), body).build();
        Request request = new Request.Builder().url(reponse.getHost()).post(fileBody).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.e(TAG, "onFailure: ", e.getMessage());
                if (iDeviceLogCallBack != null) {
                    iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole response body into a string only to log it. The outcome below
                // depends only on the status code.
                ALog.i(TAG, response.body().string());
                boolean isUploadSuccess;
                String uploadFailMessage = "";
                // Any code other than 200 counts as a failed upload, with a message such as
                // "403:Forbidden".
                if (response.code() == 200) {
                    isUploadSuccess = true;
                } else {
                    isUploadSuccess = false;
                    uploadFailMessage = response.code() + ":" + response.message();
                }
                final String fileStoreId = reponse.getFileStoreId();
                // The store status is reported for both outcomes, and the caller hears success
                // only after this report succeeds.
                UpdateDeviceFileStoreStatus.get(productKey, deviceName, fileStoreId, isUploadSuccess, uploadFailMessage, new DataCallBack() {
                    @Override
                    public void onSuccess(Object object) {

                        // On 200 the stored info and local file are deleted before the callback
                        // receives the fileStoreId. A non-200 POST is passed on as 403 with the
                        // HTTP code and message.
                        if (response.code() == 200) {
                            deleteDeviceLogInfo(context, filePath);
                            if (iDeviceLogCallBack != null) {
                                iDeviceLogCallBack.onSuccess(fileStoreId);
                            }
                            ALog.e(TAG, "update device file success");

                        } else {
                            ALog.e(TAG, "update device file fail:" + response.code() + ":" + response.message());
                            if (iDeviceLogCallBack != null) {
                                iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE + response.code() + ":" + response.message());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                        // A failed status report yields 403 even when the POST returned 200. The
                        // stored info and file remain, so a later StartUploadDeviceLog can try
                        // again.
                        if (iDeviceLogCallBack != null) {
                            ALog.e(TAG, "update device file fail:" + errCode + ":" + errMessage);
                            iDeviceLogCallBack.onFail(ERRCODE_403, ERRCODE_403_MESSAGE + errCode + ":" + errMessage);
                        }
                    }
                });
            }
        });
    }

    private void uploadFile(final Context context, final String filePath, final InitDeviceFileStoreApi.Reponse reponse, byte[] files, final String productKey, final String deviceName, final MutableLiveData<UploadReport<String>> data) {
        ALog.d(TAG, "uploadFile: ");
        RequestBody body = RequestBody.create(MediaType.parse(MEDIATYPE), files);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(KEY, reponse.getDir())
                .addFormDataPart(POLICY, reponse.getPolicy())
                .addFormDataPart(OSSACCESSKEYID, reponse.getAccessKey())
                .addFormDataPart(SIGNATURE, reponse.getSignature())
                .addFormDataPart(SUCCESS_ACTION_STATUS, SUCCESS_ACTION_STATUS_VERSION)
                .addFormDataPart(FILE, reponse.getDir(), body)
                .build();
        // Wraps the form so that each progress step posts a work-in-progress report carrying the
        // total length and bytes written, tagged "device".
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, new ProgressListener() {
            @Override
            public void onProgressChanged(long bytesWritten, long contentLength, float percent, float speed) {
                data.postValue(UploadReport.onWip(contentLength, bytesWritten, "device"));
            }
        });
        Request request = new Request.Builder().url(reponse.getHost()).post(progressRequestBody).build();
        mCall = httpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.e(TAG, "uploadFile.onFailure: ", e);
                data.postValue(UploadReport.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // As in the init step, without observers the store status is not reported and
                // nothing is posted.
                if (!data.hasObservers()) {
                    ALog.i(TAG, "uploadFile.onResponse: has no observers");
                    return;
                }

                boolean isUploadSuccess;
                String uploadFailMessage = "";
                if (response.code() == 200) {
                    isUploadSuccess = true;
                } else {
                    isUploadSuccess = false;
                    uploadFailMessage = response.code() + ":" + response.message();
                }
                final String fileStoreId = reponse.getFileStoreId();
                UpdateDeviceFileStoreStatus.get(productKey, deviceName, fileStoreId, isUploadSuccess, uploadFailMessage, new DataCallBack() {
                    @Override
                    public void onSuccess(Object object) {

                        // On success it deletes the stored info and file, then posts onComplete
                        // with the fileStoreId. A non-200 POST posts the HTTP code and message as
                        // an error.
                        if (response.code() == 200) {
                            ALog.d(TAG, "uploadFile.onSuccess");
                            deleteDeviceLogInfo(context, filePath);
                            data.postValue(UploadReport.onComplete(fileStoreId));
                        } else {
                            ALog.e(TAG, "uploadFile.onFailure: " + response.message());
                            data.postValue(UploadReport.onError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                        ALog.e(TAG, "uploadFile.onFailure: " + errMessage);
                        data.postValue(UploadReport.onError(errCode, errMessage));
                    }
                });
            }
        });
    }

    /**
     * clear sp
     *
     * @param context
     * @param filePath log file path
     */
    private void deleteDeviceLogInfo(Context context, String filePath) {
        // Removing all five keys makes StartUploadDeviceLog report 401, and start return null,
        // until new log info is saved.
        SpUtil.remove(context, LOGNAME);
        SpUtil.remove(context, LOGPRODUCTKEY);
        SpUtil.remove(context, LOGNAMESIGN);
        SpUtil.remove(context, LOGDEVICENAME);
        SpUtil.remove(context, SIGNSECRETYPE);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
