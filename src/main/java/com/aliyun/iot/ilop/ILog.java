/*
 * Static logging facade over IOTLog plus setup for local and cloud logs. initLog sets up an
 * encrypted disk cache keyed by the SDK auth code and routes IOTLog into it. initUploaLog starts
 * cloud upload once and sets the device identity on every call.
 */
package com.aliyun.iot.ilop;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.channel.core.persistent.PersistentNet;
import com.aliyun.alink.linksdk.logextra.encrypt.EncryptFactory;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.tools.IOTLog;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.utils.SdkFrameworkUtils;

public class ILog {
    private static final String TAG ="ILog";
    /**
     * Each wrapper forwards unchanged to IOTLog.
     */
    public static void d(String tag, String msg) {
        IOTLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        IOTLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        IOTLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        IOTLog.e(tag, msg);
    }

    public static void e(String tag, String msg, String throwable) {
        IOTLog.e(tag, msg, throwable);
    }

    public static void e(String tag, String msg, Exception e) {
        IOTLog.e(tag, msg, e);
    }

    public static void initLog(Context context ) {
        EncryptFactory encryptFactory = new EncryptFactory();

        DiskCacheDispatcher.getInstance().init(context, encryptFactory.create(context, SdkFrameworkUtils.getAuthCode()));
        IOTLog.init(DiskCacheDispatcher.getInstance(), null);

        //开启长连接SDK日志
        PersistentNet.getInstance().openLog(true);
    }
    /**
     * Empty means upload has not been started; it holds the auth code once it has.
     */
    private static String mAuthCode = "";
    public static void initUploaLog(Context context) {
        //仅在首次调用时初始化日志上传
        if(TextUtils.isEmpty(mAuthCode)) {
            mAuthCode = SdkFrameworkUtils.getAuthCode();
            Log2Cloud.getInstance().init(context, mAuthCode);
            //打印用于日志定位
            ILog.e(TAG,"initUploaLog  authCode:"+mAuthCode);
        }

        try {

            // Any failure getting the identity is logged, and the upload setup above is kept.
            String identifyId = IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity();
            if(!TextUtils.isEmpty(identifyId)) //identifyId不为空时才设置
                Log2Cloud.getInstance().setIdentifyId(identifyId);

            //打印用于日志定位
            ILog.e(TAG,"initUploaLog  identifyId:"+identifyId);

        }catch (Exception e){
            //打印用于日志定位
            ILog.e(TAG,"initUploaLog  identifyId error:"+e.getMessage());
        }
    }
}
