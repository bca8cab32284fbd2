/*
 * Collects locally cached log files and sends logs and user feedback to the cloud through one
 * shared instance. init stores the application context and an auth code and initialises
 * OSSManager. The upload methods then pass data to OSSManager, sometimes after
 * DeviceLogUpdateCloud has produced a device log id to send along with it. getLogData asks
 * DiskCacheDispatcher for the cached file list and turns it into one gzip stream of decrypted text
 * through gzipData, which needs the context and auth code from init. feedback builds a
 * /feedback/add request and reports the server's answer through a DataCallBack.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.logextra.bean.result.FileListResult;
import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.logextra.encrypt.SecurityGuardEncrypt;
import com.aliyun.alink.linksdk.logextra.storage.DeviceLogUpdateCloud;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.storage.IDeviceLogCallBack;
import com.aliyun.alink.linksdk.logextra.storage.ILogExtraListener;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class Log2Cloud {

    private static final String TAG = "Log2Cloud";

    /**
     * Application context stored by init; it stays null until init runs, and
     * uploadAllLogWithDevLog, gzipData and feedback all read it.
     */
    public Context context;
    public int DEFAULT_FILE_MAX_SIZE = 3 * 1024 * 1024;
    /**
     * Byte limit that starts at 3,145,728 bytes and is replaced through setMaxFileSize, which
     * takes megabytes.
     */
    public int maxFileSize = 3 * 1024 * 1024;

    /**
     * Key passed to SecurityGuardEncrypt in gzipData; it stays empty until init sets it, so init
     * should run before getLogData.
     */
    public String authCode = "";

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once even with several threads.
     */
    public static class SingletonHolder {
        /**
         * The lint warning is suppressed because the instance holds a Context; init stores only
         * the application context there.
         */
        @SuppressLint("StaticFieldLeak")
        private static final Log2Cloud INSTANCE = new Log2Cloud();

        private SingletonHolder() {
        }
    }

    private Log2Cloud() {
    }

    public static Log2Cloud getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * {@hide}
     *
     */
    public void init(Context context, String authCode) {
        // Storing the application context keeps the instance from holding a shorter-lived
        // Activity, while OSSManager still receives the context exactly as the caller passed it.
        this.context = context.getApplicationContext();
        OSSManager.getInstance().init(context);
        this.authCode = authCode;
    }

    /**
     * {@hide}
     *
     */
    public void uploadLog(JSONObject jsonObject, OSSManager.OSSUploadCallback callback) {
        // upload device wifi log.
        DeviceLogUpdateCloud.getInstance().StartUploadDeviceLog(this.context, new IDeviceLogCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The device upload reports its file id as an Object, and it is cast to String
                // here; it becomes the second argument to OSSManager.uploadLog, so the app log
                // upload carries that device log id.
                String fileId = (String) object;
                // upload app log.
                OSSManager.getInstance().uploadLog(callback, fileId);
            }

            @Override
            public void onFail(int errCode, String errInfo) {
                // A failed device log upload does not stop the app log upload; it goes ahead with
                // an empty device log id.
                OSSManager.getInstance().uploadLog(callback, "");
            }
        });
    }

    /**
     * {@hide} 内部方法调用。 一次性同时上传设备侧日志和客户端日志.
     *
     * @param devWiFiLogFileId 设备侧日志文件id
     */
    public void uploadAllLogWithDevLog(String devWiFiLogFileId, OSSManager.OSSUploadCallback callback) {
        ALog.d(TAG, "uploadAllLogAndFeedback: devWiFiLogFileId=" + devWiFiLogFileId + "， callback=" + callback);
        // Re-initialises OSSManager with the context that init stored.
        OSSManager.getInstance().init(context);

        // The device log id travels as a JSON string, e.g. {"wifiLogFileId":"abc"}; a null or
        // empty id gives "{}".
        com.alibaba.fastjson.JSONObject extReq = new com.alibaba.fastjson.JSONObject();
        if (!TextUtils.isEmpty(devWiFiLogFileId)) {
            extReq.put("wifiLogFileId", devWiFiLogFileId);
        }
        // This wrapper only logs each result and forwards it; with a null callback the results are
        // only logged.
        OSSManager.getInstance().uploadLog(new OSSManager.OSSUploadCallback() {
            @Override
            public void onUploadSuccess(String objectName, String deviceLogFileId) {
                ALog.d(TAG, "onUploadSuccess() called with: objectName = [" + objectName + "], deviceFileId = [" + deviceLogFileId + "]");
                if (callback != null) {
                    callback.onUploadSuccess(objectName, deviceLogFileId);
                }
            }

            @Override
            public void onUploadFailed(int errorCode, String msg) {
                ALog.d(TAG, "onUploadFailed() called with: code = [" + errorCode + "], msg = [" + msg + "]");
                if (callback != null) {
                    callback.onUploadFailed(errorCode, msg);
                }
            }
        }, extReq.toJSONString());
    }

    public void uploadOriginalByteLog(byte[] data, String fileName, OSSManager.OSSUploadCallback callback) {
        ALog.d(TAG, "uploadOriginalByteLog() called with: data = [" + data + "], fileName = " + fileName + "], callback = [" + callback + "]");
        // Null or zero-length data fails at once with code 500, and OSSManager is never called.
        if (data == null || data.length < 1) {
            if (callback != null) {
                callback.onUploadFailed(500, "uploadOriginalByteLog data is empty.");
            }
            return;
        }
        OSSManager.getInstance().handleUploadByteArrayData(callback, data, fileName, "");
    }

    /**
     * 仅供内部调用
     */
    public void setIdentifyId(String oss_id) {
        OSSManager.getInstance().setIdentifyId(oss_id);
    }


    /**
     * 将缓存的日志文件解密并压缩，获取压缩数据的byte[]
     *
     * @param callback 回调函数，返回的就是文件byte[]
     */
    public void getLogData(GetLogCallback callback) {
        // The result arrives through the dispatcher's listener rather than as a return value;
        // callback must not be null, because every path below calls it without a check.
        DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
            @Override
            public void onSuccess(LogExtraResult result) {
                // The result is cast without a check, so the dispatcher must hand a FileListResult
                // here. A null result or file array, as when no logs are cached, gives null.
                if (result == null || result.data == null) {
                    callback.callback(null);
                    return;
                }
                FileListResult fileListResult = (FileListResult) result;
                // return the gzip data array.
                List<File> fileList = Arrays.asList(fileListResult.data);
                // All listed files go into one gzip stream, in array order.
                byte[] data = gzipData(fileList);
                callback.callback(data);
            }

            // On failure the callback is invoked with null, so a caller waiting on it still gets an answer.
            @Override
            public void onFail(AError error) {
                callback.callback(null);
            }
        });
    }

    /**
     * Receives the gzip bytes from getLogData, or null when there is no file list or the
     * dispatcher fails.
     */
    public interface GetLogCallback {
        void callback(byte[] data);
    }

    /**
     * 设置最大上传文件大小
     *
     * @param n 输入值，单位为mb
     */
    public void setMaxFileSize(int n) {
        // Converts megabytes to bytes, e.g. 5 gives 5,242,880; an n of 2048 or more overflows int.
        this.maxFileSize = n * 1024 * 1024;
    }

    /**
     * Decrypts each file's text and writes the results one after another into a single gzip
     * stream, in list order.
     */
    public byte[] gzipData(List<File> fileList) {
        // 生成核心加密类
        SecurityGuardEncrypt encrypt = SecurityGuardEncrypt.getInstance(this.context, this.authCode);

        //计算实际数量后 分配内存
        int total = 0;
        // The total counts only files that exist and are regular files, and it only sets the
        // starting buffer size: files of 1,000 and 2,500 bytes give 3,500, and the buffer grows if
        // that is too small.
        for(File file:fileList){
            if(file.exists()&&file.isFile())
            {
                long len = file.length();
                total = total + (int)len;
            }

        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(total);
        GZIPOutputStream gZip = null;
        try {
            // Null is returned only when the gzip stream cannot be created; problems with single
            // files below are printed and that file is skipped.
            gZip = new GZIPOutputStream(baos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 解密后压缩
        for(File file:fileList){
            try {
                // The whole file is read into an array sized by its length. It is decoded with the
                // platform default charset into the String that staticSafeDecrypt takes, and the
                // decrypted text is encoded back the same way.
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                int size = (int)(file.length());
                byte[] tempBytes = new byte[size];
                in.read(tempBytes, 0, size);
                String tempContent = encrypt.staticSafeDecrypt(new String(tempBytes));
                gZip.write(tempContent.getBytes());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            gZip.flush();//清空缓冲区
            gZip.finish();//将gzip尾部写到输出流中
            gZip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read only after finish, so the returned bytes include the gzip trailer and form a
        // complete stream.
        return baos.toByteArray();
    }

    /**
     * 根据list 获取文件的byte[]
     */
    public byte[] getData(List<File> fileList) {
        //计算实际数量后 分配内存
        int total = 0;
        // As in gzipData, the size sum only sets the starting buffer capacity.
        for(File file:fileList){
            if(file.exists()&&file.isFile())
            {
                long len = file.length();
                total = total + (int)len;
            }

        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(total);
        // Raw file bytes are joined in list order with no decryption or compression; files that
        // cannot be opened are skipped.
        for(File file : fileList){
            try {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                int size = (int)(file.length());
                byte[] tempBytes = new byte[size];
                in.read(tempBytes, 0, size);
                baos.write(tempBytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }


    /**
     * Sends type 2 feedback with the topic "provision-" followed by dn. pk and dn fill the iotId
     * and productKey slots, and no head text comes before the timestamp.
     */
    public void autoProvisionFailFeedback(String pk, String dn, String appLogFileId,
                                          String deviceLogFileId, DataCallBack<String> callback) {
        feedback(2, "provision-"+dn, appLogFileId, deviceLogFileId,
                pk, dn, callback);
    }

    /**
     * Sends type 1 feedback with the topic "diagnosis-" followed by dn and the head text
     * "diagnosis-". pk fills the iotId slot and productKey fills productKey, so dn appears only in
     * the topic.
     */
    public void autoDiagnosisFeedback(String pk, String dn, String productKey, String appLogFileId,
                                      String deviceLogFileId, DataCallBack<String> callback) {
        feedback(1, "diagnosis-"+dn, appLogFileId, deviceLogFileId,
                pk, productKey, "diagnosis-", callback);
    }

    /**
     * {@hide}
     *
     */

    public void feedback(int type, String topic, String appLogFileId,
                         String deviceLogFileId, String iotId,
                         String productKey, DataCallBack<String> callback) {
        // An empty headInfo makes content just the timestamp.
        feedback(type, topic, appLogFileId, deviceLogFileId, iotId, productKey, "", callback);
    }

    public void feedback(int type, String topic, String appLogFileId,
                         String deviceLogFileId, String iotId,
                         String productKey, String headInfo, DataCallBack<String> callback) {
        ALog.d(TAG, "feedback() called with: type = [" + type + "], topic = ["
                + topic + "], appLogName = [" + appLogFileId + "],"
                + " devLogName = [" + deviceLogFileId + "], iotId = ["
                + iotId + "], productKey = [" + productKey + "], callback = [" + callback + "]");
        // The request that is actually sent is built again at the send call, after setParams.
        IoTRequestBuilder requestBuilder = new IoTRequestBuilder();
        requestBuilder
                .setPath("/feedback/add")
                .setAuthType("iotAuth")
                .setApiVersion("1.0.3")
                .setScheme(Scheme.HTTPS)
                .build();
        Map<String, Object> params = new HashMap<>();
        params.put("mobileSystem", Build.VERSION.RELEASE);
        // appVersion falls back to "unknown" when the package lookup returns null.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            params.put("appVersion", packageInfo.versionName);
        } else {
            params.put("appVersion", "unknown");
        }
        params.put("type", type);
        // Null productKey or iotId become empty strings, so these keys are always present in the
        // request.
        params.put("productKey", null == productKey ? "" : productKey);
        params.put("iotId", null == iotId ? "" : iotId);
        // This path sends an empty contact, unlike the ViewModel's feedback, which sends a phone
        // number.
        params.put("contact", "");
        params.put("mobileModel", Build.MODEL);
        params.put("topic", topic);
        params.put("ossObjectName", appLogFileId);
        try {
            // content is headInfo followed by the local time as yyyy-MM-dd HH:mm:ss, e.g.
            // "diagnosis-" followed by that time text. If this block throws, content becomes the
            // text "null" and name is left out.
            params.put("content", headInfo + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()).format(new Date())));
            params.put("name", appLogFileId);
        } catch (Exception e) {
            params.put("content",  "null");
        }
        // The device log id is added only when it is non-empty.
        if (!TextUtils.isEmpty(deviceLogFileId)) {
            params.put("deviceLogFileId", deviceLogFileId);
        }
        requestBuilder.setParams(params);
        IoTAPIClient iotApiManger = new IoTAPIClientFactory().getClient();
        iotApiManger.send(requestBuilder.build(), new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                //请求网络失败
                if (callback != null) {
                    // A network failure is reported as code 10201 with the exception text.
                    callback.onFail(10201, "add feedback failed, e=" + e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                ALog.i(TAG, "add feedback.onResponse : " + ioTResponse.getData());
                // Only code 200 counts as success; the data's text is passed on, or an empty
                // string when there is no data, and any other code passes on the server's code and
                // message.
                if (ioTResponse.getCode() == 200) {
                    if (callback != null) {
                        String uploadResult = ioTResponse.getData() != null ?
                                ioTResponse.getData().toString() : "";
                        callback.onSuccess(uploadResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(ioTResponse.getCode(),
                                ioTResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns null on any lookup error, which feedback turns into appVersion "unknown".
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
