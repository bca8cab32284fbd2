/*
 * Runs a feedback upload as a started service: onStartCommand reads the device-log flag, the
 * feedback type, the product key and the iot id into fields, then calls upload(). upload()
 * observes the view model's upload LiveData on the main thread. Each report goes through
 * handleUploadResult, which broadcasts progress and, on success, calls commit() to send the
 * feedback itself. Every broadcast reuses ACTION_UPLOAD_LOG, and each terminal outcome calls
 * stopSelf(). The service is its own LifecycleOwner, so ON_START and ON_DESTROY decide when those
 * LiveData observers are active and when they are removed.
 */
package com.aliyun.iot.feedback;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;

import com.aliyun.alink.linksdk.logextra.bean.UploadReport;
import com.aliyun.alink.linksdk.logextra.upload.Log2CloudViewModel;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.text.DateFormat;
import java.util.Date;

/**
 * 提交反馈服务 上传反馈日志到服务端
 */
public class FeedbackService extends Service implements LifecycleOwner {
    /**
     * 本 Log 的 Tag，用于读取 ALog
     */
    public final static String TAG = "Feedback";

    /**
     * 同时上传设备日志时，设备日志在总进度中所占的百分比
     */
    public final static int DEVICE_LOG_PERCENT = 68;

    /**
     * 上传普通反馈日志行为的 Action
     */
    public final static String ACTION_UPLOAD_LOG = "com.aliyun.iot.feedback.action.upload";

    /**
     * 本服务的另一个参数，用于判断是否需要同时上传设备日志
     */
    public final static String ARGS_UPLOAD_DEVICE_LOG_ALSO = "upload_device_log";

    /**
     * 反馈类型，用于在服务端区分反馈问题的性质
     */
    public final static String ARGS_FEEDBACK_TYPE = "feedback_type";

    /**
     * 设备的 productKey
     */
    public final static String ARGS_PRODUCT_KEY = "product_key";

    /**
     * 设备的 iotId
     */
    public final static String ARGS_IOT_ID = "iot_id";

    /**
     * 在 OSS 上的无线传输记录文件的 key
     */
    public final static String ARGS_WIFI_FRAME_OSS_KEY = "wifi_frame_oss_key";

    /**
     * Set again on each valid start; chooses uploadAllLog or uploadAppLogOnly, and whether device
     * logs take DEVICE_LOG_PERCENT of the progress bar.
     */
    public boolean mUploadDeviceLogAlso = false;
    public Log2CloudViewModel mViewModel;
    /**
     * Raw feedback type from the intent (default 101); commit maps it to the topic and type it
     * posts.
     */
    public int mType;
    public String mProductKey;
    public String mIotId;

    /**
     * 在日志中打一个标记，记录提交反馈的时间
     */
    public static void MARK() {
        // Any exception is swallowed, so marking the log never disturbs the caller.
        try {
            @SuppressLint("SimpleDateFormat") final DateFormat format = DateFormat.getDateTimeInstance();
            ALog.d(TAG, "[\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593][\u2593\u2593]");
            ALog.w(TAG, "<-- It's " + format.format(new Date()) + ", at this point you've submitted a feedback -->");
            ALog.w(TAG, "<-- and if you're lucky enough, you'll see this line of logs -->");
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Receives the finished upload's result pair. A null pair still broadcasts code 500 and stops
     * the service, so a receiver always gets a final outcome.
     */
    private void commit(@Nullable Pair<String, String> result) {
        final Intent intent;
        intent = new Intent();
        intent.setAction(ACTION_UPLOAD_LOG);
        if (result == null) {
            ALog.e(TAG, "commit: result=null");
            intent.putExtra("code", 500);
            sendBroadcast(intent);
            stopSelf();
            return;
        }
        // Both values come from mType; for example 201 gives the network-configuration topic and
        // type 2.
        final String topic = getTopicAsPostParameter(mType);
        final int type = getTypeAsPostParameter(mType);
        mViewModel.feedback(type, topic, getContact(), result, mIotId, mProductKey)
                .observe(FeedbackService.this, resp -> {
                    // Falls back to 500 when the response or its code is null; only an exact 200
                    // counts as success.
                    int code = 500;
                    String msg = null;
                    if (resp != null) {
                        if (resp.first != null) {
                            code = resp.first;
                        }
                        msg = resp.second;
                    }
                    intent.putExtra("code", code);
                    if (code == 200) {
                        // Only a successful commit sends p=100, because progress broadcasts are
                        // capped at 99.
                        intent.putExtra("p", 100);
                    } else {
                        intent.putExtra("message", msg);
                    }
                    sendBroadcast(intent);
                    stopSelf();
                });
    }

    /**
     * Prefers the phone (prefixed by "+code " when a location code exists, e.g. "+1 5551234"),
     * then email, then openId. Any exception, such as a null user, leaves the empty string.
     */
    private String getContact() {
        String contact = "";
        try {
            UserInfo userInfo = LoginBusiness.getUserInfo();
            if (!TextUtils.isEmpty(userInfo.userPhone)) {
                contact = userInfo.userPhone;
                if (!TextUtils.isEmpty(userInfo.mobileLocationCode)) {
                    contact = "+" + userInfo.mobileLocationCode + " " + contact;
                }
            } else if (!TextUtils.isEmpty(userInfo.userEmail)) {
                contact = userInfo.userEmail;
            } else if (!TextUtils.isEmpty(userInfo.openId)) {
                contact = userInfo.openId;
            }
        } catch (Exception e) {
            // ignore
        }
        return contact;
    }

    @SuppressLint("DefaultLocale")
    private Runnable handleUploadResult(
            UploadReport<Pair<String, String>> result) {
        // Returns a task for the main handler; a null report does nothing.
        return () -> {
            if (result == null) {
                return;
            }
            final Intent intent = new Intent();
            intent.setAction(ACTION_UPLOAD_LOG);
            // A finished report ends the flow: code 200 moves on to commit, any other code is
            // broadcast with its message and the service stops.
            if (result.isFinished) {
                if (result.code == 200) {
                    ALog.d(TAG, "<-- Uploading finished, commit feedback -->");
                    commit(result.result);
                } else {
                    ALog.e(TAG, String.format("<-- Uploading failed, code: %d, msg: %s-->",
                            result.code, result.message));
                    intent.putExtra("code", result.code);
                    intent.putExtra("message", result.message);
                    sendBroadcast(intent);
                    stopSelf();
                }
                return;
            }
            // With device logs included, device progress fills 0–68 and app progress fills 68–100;
            // otherwise the app fills 0–100. Example: app report 50 of 100 with device logs gives
            // 0.5 × 32 + 68 = 84.
            int startPercent = 0;
            final long total = result.total;
            float percentage;
            // A non-positive total counts as 0% instead of dividing by it.
            if (total <= 0) {
                percentage = 0.f;
            } else {
                percentage = result.currentProgress * 1.f / total;
            }
            if (!mUploadDeviceLogAlso) {
                ALog.d(TAG, "<-- won't upload device log-->");
            } else {
                startPercent = DEVICE_LOG_PERCENT;
            }
            if ("device".equalsIgnoreCase(result.progressTag)) {
                percentage = percentage * startPercent;
                ALog.d(TAG, "<-- Upload device's log at: " + percentage + "% -->");
            } else if ("app".equalsIgnoreCase(result.progressTag)) {
                percentage = percentage * (100 - startPercent) + startPercent;
                ALog.d(TAG, "<-- Upload app's log at: " + percentage + "% -->");
            } else {
                intent.putExtra("code", 500);
                intent.putExtra("message", "wrong progressTag: " + result.progressTag);
                sendBroadcast(intent);
                stopSelf();
                return;
            }
            // Rounded and capped at 99 so that 100 appears only after commit succeeds.
            intent.putExtra("p", Math.min(99, Math.round(percentage)));
            sendBroadcast(intent);
        };
    }

    private void upload() {
        ALog.d(TAG, "upload: " + Thread.currentThread().getId());
        // LiveData is observed on the main thread only.
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            ALog.d(TAG, "upload: " + Thread.currentThread().getId());
            // Each report is posted back to the main handler, so it is handled in a later message
            // rather than during LiveData dispatch.
            if (mUploadDeviceLogAlso) {
                mViewModel.uploadAllLog().observe(FeedbackService.this, result -> {
                    ThreadPool.MainThreadHandler.getInstance().post(handleUploadResult(result));
                });
            } else {
                mViewModel.uploadAppLogOnly().observe(FeedbackService.this, result -> {
                    ThreadPool.MainThreadHandler.getInstance().post(handleUploadResult(result));
                });
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; the service is used only through start intents.
        return null;
    }

    /**
     * 为 Service 提供一个 Lifecycle
     */
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    /**
     * Read-only view of the registry: observers can be added and removed and the state read, but
     * only the service itself drives lifecycle events.
     */
    public final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
            registry.addObserver(observer);
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return registry.getCurrentState();
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
            registry.removeObserver(observer);
        }
    };

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The factory's create() builds a fresh view model that is not kept in a ViewModelStore,
        // so it lives only as long as this service instance.
        mViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(
                getApplication()).create(Log2CloudViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.d(TAG, "FeedbackService.onDestroy: ");
        // Moving the registry to DESTROYED removes the LiveData observers registered with this
        // owner.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.d(TAG, "FeedbackService.onStartCommand: ");
        // Moving the registry to STARTED makes observers active, so it has to happen before
        // upload() registers them.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (intent != null && ACTION_UPLOAD_LOG.equals(intent.getAction())) {
            mUploadDeviceLogAlso = intent.getBooleanExtra(ARGS_UPLOAD_DEVICE_LOG_ALSO, false);
            // Missing type defaults to 101; the other string extras may be null and are passed on
            // as they are.
            mType = intent.getIntExtra(ARGS_FEEDBACK_TYPE, 101);
            mProductKey = intent.getStringExtra(ARGS_PRODUCT_KEY);
            mIotId = intent.getStringExtra(ARGS_IOT_ID);
            upload();
        } else {
            ALog.e(TAG, "onStartCommand: invalid intent");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 101 and 102 share the fault-feedback topic, 201 and 202 have their own topics, and any other
     * code falls to the general topic.
     */
    public static String getTopicAsPostParameter(int feedbackType) {
        switch (feedbackType) {
            case 101:
            case 102:
                return "故障反馈";
            case 201:
                return "配网问题";
            case 202:
                return "设备问题";
        }
        return "其他问题";
    }

    /**
     * Example: 102 posts 101, 201 posts 2, 202 posts 1, and an unknown code such as 0 posts 103.
     */
    public static int getTypeAsPostParameter(int feedbackType) {
        switch (feedbackType) {
            case 101:
            case 102:
                return 101;
            case 201:
                return 2;
            case 202:
                return 1;
        }
        return 103;
    }
}
