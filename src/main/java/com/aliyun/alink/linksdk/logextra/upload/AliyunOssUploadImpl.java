/*
 * Uploads log data to OSS storage with short-lived STS credentials fetched from a cloud API.
 * requestOSSInfo fetches the endpoint, bucket and keys and builds the OSSClient; expiredAt records
 * when those credentials count as stale. uploadData, the pluggable upload entry point, refetches
 * config whenever needRequestConfig says so, then calls doUpload, which reports through
 * IUploadResultCallback. upload2OSS instead gzips a list of files into one object and reports
 * progress, completion or error through LiveData, keeping the task so cancelTask can stop it. init
 * must run first, because the client is built with the stored context.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.OSSRetryCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.io.File;
import java.util.List;

public class AliyunOssUploadImpl implements ICustomDataUploadListener {
    private static final String TAG = "AliyunOssUploadImpl";
    /**
     * Added to the response time to set expiredAt: 25 * 60 * 1000 = 1,500,000 ms.
     */
    private static final long ACCESS_KEN_EXPIRED_DURATION = 25 * 60 * 1000;//sts token有效期25 minutes
    private OSSAsyncTask<PutObjectResult> mTask;
    /**
     * Zero until the first config request, so needRequestConfig is true at start.
     */
    private long expiredAt;//token失效时间
    private String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Empty until a successful config response supplies the bucket name.
     */
    private String bucket = "";
    private OSSClient ossClient;
    private Context context;

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so the stored reference
        // lives as long as the app.
        this.context = context.getApplicationContext();
    }

    public void requestOSSInfo(@Nullable final IoTCallback ioTCallback) {
        // Asks the cloud API, with iotAuth authentication and the platform and bizCode params
        // shown, for the OSS settings and credentials.
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath("/living/log/oss/config/get")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("platform", "ILOP_APP")
                .addParam("bizCode", "FEEDBACK")
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // Setting the expiry to now makes needRequestConfig true again, so the next upload
                // repeats the config request.
                expiredAt = System.currentTimeMillis();
                if (ioTCallback != null) {
                    ioTCallback.onFailure(ioTRequest, e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // The expiry moves forward on any response, including a non-200 code that leaves
                // the client unchanged.
                expiredAt = System.currentTimeMillis() + ACCESS_KEN_EXPIRED_DURATION;
                if (200 == ioTResponse.getCode()) {
                    OSSInfoData data = JSON.parseObject(ioTResponse.getData().toString(), OSSInfoData.class);
                    // endpoint must be assigned before initOSS, which reads this field when it
                    // builds the client.
                    endpoint = data.endPoint;
                    bucket = data.bucketName;
                    initOSS(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken());
                }
                // The caller's callback runs after the client is set up, so a doUpload made from
                // it sees the new client.
                if (ioTCallback != null) {
                    ioTCallback.onResponse(ioTRequest, ioTResponse);
                }
            }
        });
    }

    public void initOSS(String accessKeyId, String accessKeySec, String securityToken) {
        try {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySec, securityToken);

            ClientConfiguration conf = new ClientConfiguration();
            // 15 s connect timeout and 30 s socket timeout, with up to 2 retries on errors.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(30 * 1000);
            conf.setMaxErrorRetry(2);

            ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
        } catch (Exception e) {
            // On failure ossClient keeps its previous value, which may still be null.
            ALog.e(TAG, "init oss err");
            e.printStackTrace();
        }
    }

    public boolean needRequestConfig() {
        if (expiredAt < System.currentTimeMillis()) {
            ALog.d(TAG, "OSSManager sts token expired");
        }
        // The client is rebuilt when it is absent or when the 25-minute credential window has
        // passed.
        return ossClient == null
                || expiredAt < System.currentTimeMillis();
    }

    @Override
    public void uploadData(final byte[] sendByteArrayData, final String fileName, final IUploadResultCallback uploadCallback) {
        ALog.d(TAG, "uploadByte2OSS objName :" + fileName +
                " uploadCallback:" + uploadCallback +
                " data:" + (sendByteArrayData == null ? null : sendByteArrayData.length));

        // Null data returns without calling the callback.
        if (sendByteArrayData == null) {
            return;
        }

        if (needRequestConfig()) {
            // Both outcomes continue to doUpload; after a failed request it uses whatever client
            // already exists, or reports failure if there is none.
            requestOSSInfo(new IoTCallback() {
                               @Override
                               public void onFailure(IoTRequest ioTRequest, Exception e) {
                                   ALog.e(TAG, "uploadByteArrayData oss info request error");
                                   doUpload(sendByteArrayData, fileName, uploadCallback);
                               }

                               @Override
                               public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                                   ALog.d(TAG, "onResponse2() called with: ioTRequest = [" + ioTRequest + "], ioTResponse = [" + ioTResponse + "]");
                                   doUpload(sendByteArrayData, fileName, uploadCallback);
                               }
                           }
            );
        } else {
            doUpload(sendByteArrayData, fileName, uploadCallback);
        }
    }

    private void doUpload(final byte[] sendByteArrayData, final String fileName, final IUploadResultCallback uploadCallback) {
        ALog.d(TAG, "doUpload() called with: sendByteArrayData = [" + sendByteArrayData + "], fileName = [" + fileName + "], uploadCallback = [" + uploadCallback + "]");
        // the OSS config request may have failed before any client was created
        if (ossClient == null) {
            if (uploadCallback != null) {
                uploadCallback.onUploadFailed(500, "oss client not initialized");
            }
            return;
        }
        // The object key is the given fileName, stored in the bucket from the latest config.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, fileName, sendByteArrayData);

        // 异步调用。
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ALog.d(TAG, "uploadByte2OSS onSuccess:" + result + " uploadCallback:" + uploadCallback);
                if (uploadCallback != null) {
                    // On success the callback receives the fileName as the log id.
                    uploadCallback.onUploadSuccess(fileName);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ALog.e(TAG, "uploadByte2OSS onFailure: clientException :" + clientException + " serviceException:" + serviceException + " uploadCallback：" + uploadCallback);

                if (uploadCallback != null) {
                    // Every failure maps to code 500; the message comes from the client exception
                    // if present, otherwise the service exception, otherwise a fixed text.
                    int errorCode = 500;
                    String errorMsg = "unknow error";
                    if (clientException != null) {
                        errorCode = 500;
                        errorMsg = clientException.getMessage();
                    } else if (serviceException != null) {
                        errorCode = 500;
                        errorMsg = serviceException.getMessage();
                    }
                    uploadCallback.onUploadFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 异步文件上传
     */
    public OSSAsyncTask<PutObjectResult> upload2OSS(final MutableLiveData<UploadReport<Pair<String, String>>> liveData, final List<File> logFiles, final String appFileId, String directory) {

        // For example, directory "logs" gives "logs/feedback_<current millis>.log", so each call
        // creates a new object.
        final String objName = directory + "/feedback_" + System.currentTimeMillis() + ".log";

        ALog.i(TAG, "OSSManager.upload2OSS(): objName :" + objName + " files:" + logFiles);
        // 构造上传请求。
        byte[] data = Log2Cloud.getInstance().gzipData(logFiles);
        // All files are gzipped into one byte array by Log2Cloud before the upload request is
        // built.
        PutObjectRequest put = new PutObjectRequest(bucket, objName, data);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Each progress tick posts a work-in-progress report tagged "app" with the total
                // and sent byte counts.
                liveData.postValue(UploadReport.onWip(totalSize, currentSize, "app"));
            }
        });
        put.setRetryCallback(new OSSRetryCallback() {
            @Override
            public void onRetryCallback() {
            }
        });
        // The task is kept so cancelTask can stop it; a later call replaces it.
        mTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ALog.d(TAG, "upload2OSS onSuccess:" + result);
                // Completion carries the object name paired with the given appFileId.
                liveData.postValue(UploadReport.onComplete(new Pair<>(objName, appFileId)));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ALog.e(TAG, "upload2OSS onFailure: clientException :" + clientException + " serviceException:" + serviceException);

                // Same mapping as doUpload: code 500, with the message from the client exception,
                // then the service exception, then a fixed text, posted as an error report.
                int errorCode = 500;
                String errorMsg = "unknown error";
                if (clientException != null) {
                    errorCode = 500;
                    errorMsg = clientException.getMessage();
                } else if (serviceException != null) {
                    errorCode = 500;
                    errorMsg = serviceException.getMessage();
                }
                liveData.postValue(UploadReport.onError(errorCode, errorMsg));
            }
        });
        return mTask;
    }

    public void cancelTask() {
        ALog.d(TAG, "cancelTask() called");
        // Only the latest upload2OSS task can be canceled; uploads started by uploadData are not
        // tracked.
        if (mTask != null) {
            try {
                // Exceptions from cancel are logged and not rethrown.
                mTask.cancel();
            } catch (Exception e) {
                ALog.e(TAG, "cancel(): " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
