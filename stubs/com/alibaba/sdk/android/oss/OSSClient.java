// Stand-in for the Aliyun OSS Android SDK's client: uploads an object with an HTTP PUT of its bytes to
// <endpoint>/<bucket>/<key> (path style), carrying the STS token, reporting progress per chunk and
// retrying on network errors; the answer's status decides success (2xx) or a ServiceException.
// There is no OSS service here: an endpoint that is not this machine (127.0.0.1/localhost) is
// served by the in-process object store, the service's stand-in (com.aliyun.iot.cloudstub.ObjectStore).
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.iot.cloudstub.ObjectStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private static final int CHUNK = 8 * 1024;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("endpoint is empty");
        }
        String e = endpoint.trim();
        if (!e.startsWith("http://") && !e.startsWith("https://")) {
            e = "http://" + e;
        }
        String host = Uri.parse(e).getHost();
        if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
            e = ObjectStore.get().endpoint();
        }
        this.endpoint = e.endsWith("/") ? e.substring(0, e.length() - 1) : e;
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
    }

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, null);
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        return putObject(request, new OSSAsyncTask<PutObjectResult>());
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        task.setFuture(EXECUTOR.submit(() -> {
            try {
                PutObjectResult result = putObject(request, task);
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
                return result;
            } catch (ClientException e) {
                if (callback != null) {
                    callback.onFailure(request, e, null);
                }
            } catch (ServiceException e) {
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
            }
            return null;
        }));
        return task;
    }

    private PutObjectResult putObject(PutObjectRequest request, OSSAsyncTask<?> task) throws ClientException, ServiceException {
        if (request.getBucketName() == null || request.getBucketName().isEmpty()) {
            throw new ClientException("bucket name is empty");
        }
        if (request.getObjectKey() == null || request.getObjectKey().isEmpty()) {
            throw new ClientException("object key is empty");
        }
        IOException last = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            if (task.isCanceled()) {
                throw new ClientException("task canceled");
            }
            if (attempt > 0 && request.getRetryCallback() != null) {
                request.getRetryCallback().onRetryCallback();
            }
            try {
                return send(request, task);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("upload failed: " + last, last);
    }

    private PutObjectResult send(PutObjectRequest request, OSSAsyncTask<?> task) throws IOException, ClientException, ServiceException {
        byte[] data = request.getUploadData() == null ? new byte[0] : request.getUploadData();
        StringBuilder key = new StringBuilder();
        for (String part : request.getObjectKey().split("/", -1)) {
            if (key.length() > 0) {
                key.append('/');
            }
            key.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        // The bucket goes in the path, whereas the OSS SDK by default puts it in the host name, as
        // bucket.endpoint.
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + key);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setConnectTimeout(conf.getConnectionTimeout());
            c.setReadTimeout(conf.getSocketTimeout());
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(data.length);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            OSSFederationToken token = credentialProvider == null ? null : credentialProvider.getFederationToken();
            if (token == null) {
                throw new ClientException("no credential to sign the request");
            }
            // Only the temporary access key id is sent, and tempSk is never used. The OSS SDK
            // signs each request with HMAC-SHA1 over its secret key and sends "OSS id:signature"
            // along with a Date header.
            c.setRequestProperty("Authorization", "OSS " + token.getTempAK());
            if (token.getSecurityToken() != null) {
                c.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            }
            OutputStream out = c.getOutputStream();
            for (int off = 0; off < data.length || off == 0; off += CHUNK) {
                if (task.isCanceled()) {
                    throw new ClientException("task canceled");
                }
                int n = Math.min(CHUNK, data.length - off);
                out.write(data, off, n);
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, off + n, data.length);
                }
                if (data.length == 0) {
                    break;
                }
            }
            out.close();
            int status = c.getResponseCode();
            if (status / 100 != 2) {
                throw new ServiceException(status, readBody(c.getErrorStream()));
            }
            readBody(c.getInputStream());
            return new PutObjectResult(status, c.getHeaderField("ETag"));
        } finally {
            c.disconnect();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
