/*
 * Uploads a byte array to the OSS service as one object, keyed by a fixed folder, the value of
 * AppContext.getUtdId() and a given name. getInstance triggers the holder's class initialization,
 * which runs the private constructor once. The constructor builds the client with a credential
 * provider that returns whatever token mToken holds at request time. upload attaches a progress
 * logger that logs only in debug builds, then calls putObject on the caller's thread and logs
 * failures rather than throwing them.
 */
package com.prilatia.smart.service.android;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;

import java.io.File;

import rx.Completable;
import rx.CompletableSubscriber;

public class YHOssManager {
    public static final String MODULE = "YHOss";
    public final OSSClient mOssClient;
    public static final String END_POINT = "oss-cn-beijing.aliyuncs.com";
    /**
     * Nothing in this class assigns it; the provider returns it as it stands, null included.
     */
    public OSSFederationToken mToken;
    public static final String OSS_LOG_FOLDER_NAME = "aLog";

    public void upload(byte[] logData, String logName) {
        //subscribe to an empty Completable before uploading
        Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber subscriber) {

            }
        }).subscribe();
        PutObjectRequest request = new PutObjectRequest("", genIotFileKey(logName), logData);
        request.setProgressCallback(new YHOssProgressCallback());

        try {
            mOssClient.putObject(request);
        } catch (Throwable e) {
            Logger.e(MODULE, "Upload", "oss upload failed. " + e.getMessage(), e);
        }
    }

    /**
     * Returns null for a null or empty name; otherwise, with the Android separator "/", an id of
     * "u1" and the name "a.log" give "aLog/u1/a.log".
     */
    public final String genIotFileKey(String logName) {
        if (TextUtils.isEmpty(logName)) {
            return null;
        }
        String fileSeparator = File.separator;
        return OSS_LOG_FOLDER_NAME + fileSeparator + AppContext.getUtdId() + fileSeparator + logName;
    }

    private YHOssManager() {
        OSSLog.enableLog();
        mOssClient = new OSSClient(AppContext.getContext(), END_POINT, new OSSCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                // Both sides are in seconds, so a token expiring at 10000 is logged as expired
                // from 9701 on. The check only logs; the same token is returned either way.
                if (mToken == null ||  DateUtil.getFixedSkewedTimeMillis() / 1000 > (mToken.getExpiration() - 300)) {
                    if (mToken != null) Logger.d(MODULE, "Init", "oss token expired! " + "current time: " + DateUtil.getFixedSkewedTimeMillis() / 1000 + " token expired: " + mToken.getExpiration());
                }
                Logger.d(MODULE, "Init", "getFederationToken");
                return mToken;
            }
        });
    }

    public static class YHOssProgressCallback implements OSSProgressCallback<PutObjectRequest> {
        public final boolean isDebug = AppUtils.isAppDebug();

        private YHOssProgressCallback() {
        }

        @Override
        public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            if (isDebug) {
                Log.d(MODULE, "oss upload progress: " + currentSize + "/" + totalSize);
            }
        }
    }

    public static YHOssManager getInstance() {
        return YHOssManagerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so concurrent first
     * callers share one instance.
     */
    public static class YHOssManagerHolder {
        public static final YHOssManager INSTANCE = new YHOssManager();
    }
}
