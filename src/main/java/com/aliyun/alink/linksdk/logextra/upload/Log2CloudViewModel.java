/*
 * Exposes log uploads and feedback as LiveData for Android UI code. uploadAllLog chains
 * DeviceLogUpdateCloud's progress reports into OSSManager's app log upload using
 * Transformations.switchMap, passing progress on until the device step finishes. uploadAppLogOnly
 * skips the device step. feedback posts the /feedback/add result as a code and text pair.
 * onCleared cancels the work of both shared managers.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.logextra.storage.DeviceLogUpdateCloud;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Log2CloudViewModel extends AndroidViewModel {

    private static final String TAG = "Log2Cloud";
    /**
     * One factory per ViewModel; feedback takes a client from it on each call.
     */
    private final IoTAPIClientFactory factory;

    public Log2CloudViewModel(@NonNull Application application) {
        super(application);
        factory = new IoTAPIClientFactory();
    }

    /**
     * 上传仅有的app日志
     * <p>
     * upload app log only
     */
    public LiveData<UploadReport<Pair<String, String>>> uploadAppLogOnly() {
        OSSManager.getInstance().init(getApplication());
        // A null device log id means only the app log is uploaded.
        return OSSManager.getInstance().uploadLog(null);
    }

    /**
     * 上传全部日志（包括设备侧日志和app日志）
     * <p>
     * 请注意：isFinished为true时，才说明上传完成。这是因为当设备侧日志获取失败时，依然上传app日志，上传完app日志，upload report才会返回
     */
    public LiveData<UploadReport<Pair<String, String>>> uploadAllLog() {
        ALog.d(TAG, "uploadAllLog:");
        OSSManager.getInstance().init(getApplication());
        MutableLiveData<UploadReport<Pair<String, String>>> output = new MutableLiveData<>();
        //第一步，上传设备日志.如果成功返回设备侧的日志id，如果失败，则将失败的返回值封装成UploadReport<Pair<String, String>>,传递给下一个环节
        // the first step, upload device wifi log.
        LiveData<UploadReport<String>> deviceLogUpload = DeviceLogUpdateCloud.getInstance().start(getApplication());
        // The value is read straight after start returns. Chaining happens only if start has
        // already set a report whose code is not 401; otherwise only the app log is uploaded.
        if (deviceLogUpload != null
                && deviceLogUpload.getValue() != null
                && deviceLogUpload.getValue().code != 401) {
            // 第二步，开始上传App日志
            ALog.d(TAG, "upload device and app log!");


            // switchMap runs apply for each device report and follows whichever LiveData apply
            // returns; like all Transformations, the chain runs only while the returned LiveData
            // is observed.
            return Transformations.switchMap(deviceLogUpload, new Function<UploadReport<String>, LiveData<UploadReport<Pair<String, String>>>>() {
                @Override
                public LiveData<UploadReport<Pair<String, String>>> apply(UploadReport<String> input) {
                    // A null report returns the shared output without posting anything new.
                    if (input == null) {
                        return output;
                    }
                    if (input.isFinished) {
                        ALog.w(TAG, "即使设备日志上传失败，也会上传app日志");
                        // Once the device step finishes, whether it succeeded or failed, its
                        // result is passed as the device log id, and observers switch to
                        // OSSManager's upload LiveData.
                        return OSSManager.getInstance().uploadLog(input.result);
                    } else {
                        // Unfinished device reports are posted again as work-in-progress reports
                        // with the same total, progress and tag, so observers see device progress
                        // through output.
                        output.postValue(UploadReport.onWip(input.total, input.currentProgress, input.progressTag));
                        return output;
                    }
                }

            });
        }
        ALog.w(TAG, "upload app log only! ");
        return OSSManager.getInstance().uploadLog(null);
    }

    /**
     * 执行线上问题反馈的接口
     *
     * @param type         类型 1诊断，2 配网失败
     * @param topic        topic 参数，必须唯一
     * @param mobilePhone  手机号
     * @param pair         问题OSSid，设备侧日志id
     * @return 返回值为 code, data;
     */
    public MutableLiveData<Pair<Integer, String>> feedback(int type,
                                                           @NonNull String topic,
                                                           @NonNull String mobilePhone,
                                                           @NonNull Pair<String, String> pair,
                                                           @Nullable String iotId,
                                                           @Nullable String productKey) {
        ALog.d(TAG, "feedback: ");
        // pair.first is the OSS object name and pair.second is the device log id; pair must not be
        // null.
        String ossId = pair.first;
        String deviceLogFileId = pair.second;
        final MutableLiveData<Pair<Integer, String>> liveData = new MutableLiveData<>();
        IoTRequestBuilder requestBuilder = new IoTRequestBuilder();
        requestBuilder
                .setPath("/feedback/add")
                .setAuthType("iotAuth")
                .setApiVersion("1.0.3")
                .setScheme(Scheme.HTTPS)
                .build();
        Map<String, Object> params = new HashMap<>();
        params.put("mobileSystem", Build.VERSION.RELEASE);
        PackageInfo packageInfo = getPackageInfo(getApplication());
        if (packageInfo != null) {
            params.put("appVersion", packageInfo.versionName);
        } else {
            params.put("appVersion", "unknown");
        }
        params.put("type", type);
        params.put("productKey", null == productKey ? "" : productKey);
        params.put("iotId", null == iotId ? "" : iotId);
        // The caller's phone number is sent as the contact.
        params.put("contact", mobilePhone);
        params.put("mobileModel", Build.MODEL);
        params.put("topic", topic);
        params.put("ossObjectName", ossId);
        try {
            // If ossId is null or has no "/", the split line throws; content is then overwritten
            // with "null" and name is left out. For example, "logs/a.gz" gives name "a.gz".
            params.put("content", DateFormat.getDateTimeInstance().format(new Date()));
            params.put("name", ossId.split("/")[1]);
        } catch (Exception e) {
            params.put("content", "null");
        }
        // Any non-null device log id is sent, including an empty one.
        if (deviceLogFileId != null) {
            params.put("deviceLogFileId", deviceLogFileId);
        }

        requestBuilder.setParams(params);
        IoTAPIClient iotApiManger = factory.getClient();
        iotApiManger.send(requestBuilder.build(), new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                //请求网络失败
                liveData.postValue(new Pair<>(-1, e.getMessage()));
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                ALog.i(TAG, "feedback.onResponse: " + ioTResponse.getData());
                ALog.i(TAG, "feedback.onResponse: " + ioTResponse.getMessage());
                if (ioTResponse.getCode() == 200) {
                    // postValue may be called from the network callback's thread, because LiveData
                    // delivers the value on the main thread.
                    liveData.postValue(new Pair<Integer, String>(200, ioTResponse.getData().toString()));
                } else {
                    liveData.postValue(new Pair<>(ioTResponse.getCode(), ioTResponse.getMessage()));
                }
            }
        });
        return liveData;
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

    @Override
    public void onCleared() {
        super.onCleared();
        // Clearing the ViewModel cancels the work of both shared managers, including uploads
        // started by other callers.
        DeviceLogUpdateCloud.getInstance().cancel();
        OSSManager.getInstance().cancel();
    }
}
