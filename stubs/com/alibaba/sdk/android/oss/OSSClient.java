// Stand-in for the OSS SDK's client (object storage). There is no storage server here: an
// object is written to the app's files/oss/<bucket>/<key>, with progress, and answered with the
// MD5 of its bytes as ETag; a request without a bucket, key or data fails on the device side.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "oss-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration != null ? configuration : new ClientConfiguration();
    }

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, null);
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                       final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(EXECUTOR.submit(() -> {
            try {
                PutObjectResult result = putObject(request);
                if (callback != null) callback.onSuccess(request, result);
            } catch (ClientException e) {
                if (callback != null) callback.onFailure(request, e, null);
            }
        }));
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        if (request == null || request.getBucketName() == null || request.getObjectKey() == null || request.getUploadData() == null) {
            throw new ClientException("bucket, object key and data are required");
        }
        byte[] data = request.getUploadData();
        File file = new File(new File(new File(context.getFilesDir(), "oss"), request.getBucketName()), request.getObjectKey());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new ClientException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            int chunk = 8192;
            for (int offset = 0; offset < data.length; offset += chunk) {
                int length = Math.min(chunk, data.length - offset);
                out.write(data, offset, length);
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, offset + length, data.length);
                }
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder eTag = new StringBuilder();
            for (byte b : md5) eTag.append(String.format("%02X", b));
            return new PutObjectResult(eTag.toString());
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
    }
}
