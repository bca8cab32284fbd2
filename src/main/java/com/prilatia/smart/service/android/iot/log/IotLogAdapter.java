/*
 * Routes the IoT SDK's logging into the app's Logger and sets up the SDK's disk cache and cloud
 * upload. adapterLog registers an API tracker on the API client and initialises the disk cache
 * with an encrypter built from the app key. It then installs YHALogCloud as ALog's sink, hands the
 * disk cache to IOTLog, and starts cloud upload only when a key is given. YHALogCloud forwards
 * each log level to the matching Logger method.
 */
package com.prilatia.smart.service.android.iot.log;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ailabs.tg.utils.LogUtils;
import com.aliyun.alink.linksdk.logextra.encrypt.EncryptFactory;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.tools.IOTLog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.log.IALogCloud;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;

/**
 * iot log 日志适配
 */
public class IotLogAdapter {

    public static final String TAG = "IotLogAdapter";

    /**
     * Logger has no overloads that take a flag, so the boolean is appended to the text. For
     * example, d("T","x",true) logs "x, b = true".
     */
    public static class YHALogCloud implements IALogCloud {

        @Override
        public void d(String TAG, String MSG) {
            Logger.d(TAG, MSG);
        }

        @Override
        public void i(String TAG, String MSG) {
            Logger.i(TAG, MSG);
        }

        @Override
        public void w(String TAG, String MSG) {
            Logger.w(TAG, MSG);
        }

        @Override
        public void e(String TAG, String MSG) {
            Logger.e(TAG, MSG);
        }

        @Override
        public void e(String TAG, String MSG, String throwable) {
            Logger.e(TAG, MSG, throwable);
        }

        @Override
        public void e(String TAG, String MSG, Exception exception) {
            Logger.e(TAG, MSG, exception);
        }

        @Override
        public void d(String TAG, String MSG, boolean B) {
            Logger.d(TAG, MSG + ", b = " + B);
        }

        @Override
        public void i(String TAG, String MSG, boolean B) {
            Logger.i(TAG, MSG + ", b = " + B);
        }

        @Override
        public void w(String TAG, String MSG, boolean B) {
            Logger.w(TAG, MSG + ", b = " + B);
        }

        @Override
        public void e(String TAG, String MSG, boolean B) {
            Logger.e(TAG, MSG + ", b = " + B);
        }

        @Override
        public void e(String TAG, String MSG, String throwable, boolean B) {
            // Here the flag is appended to the throwable text rather than to the message.
            Logger.e(TAG, MSG, throwable + ", b = " + B);
        }

        @Override
        public void e(String TAG, String MSG, Exception exception, boolean B) {
            Logger.e(TAG, MSG + ", b = " + B, exception);
        }

        /**
         * No-op, so level changes requested by the SDK have no effect on Logger.
         */
        @Override
        public void setLevel(byte b) {
        }

        /**
         * Also a no-op; cloud upload is started through Log2Cloud in adapterLog.
         */
        @Override
        public void configCloudLog(String module, String moduleVersion, String alinkTraceId, String logHost) {

        }
    }

        /**
         * 注册 API 追踪，并将 ALog / IOTLog 接入本地日志与云端日志
         */

    public static void adapterLog(String appKey) {
        try {
            IoTAPIClientImpl ioTAPIClient= IoTAPIClientImpl.getInstance();
            // Without a client, the whole setup is skipped, including the logging hooks below.
            if(ioTAPIClient==null){
                return;
            }
            ioTAPIClient.registerTracker(new IoTAPITracker());
            LogUtils.enable(true);
            Context context = AppContext.getContext();
            EncryptFactory encryptFactory = new EncryptFactory();
            // The cache is initialised first because IOTLog.init is later given this same instance
            // as its dispatcher.
            DiskCacheDispatcher.getInstance().init(context, encryptFactory.create(context, appKey));
            ALog.setALogCloud(new YHALogCloud());
            IOTLog.init(DiskCacheDispatcher.getInstance(), null);
            // TextUtils.isEmpty treats null as empty, so a null or empty key keeps logs local even
            // though the encrypter above was still created with it.
            if (!TextUtils.isEmpty(appKey)) {
                Log2Cloud.getInstance().init(context, appKey);
            }
            Logger.d("IoTSmartInit", TAG, "init & hook iot log");
        } catch (Throwable e) {
            Logger.e("IoTSmartInit", TAG, "adapter iot log failed. " + e.getMessage(), e);
        }
    }

}
