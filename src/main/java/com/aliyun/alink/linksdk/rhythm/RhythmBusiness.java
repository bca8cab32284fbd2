/*
 * Runs a music-driven lighting session. start() checks its input and settles on a single-device or
 * group control strategy. It then initializes the matching panel model, after which tryToStart()
 * either reports failure, reports a PM-mode success, or starts the audio Visualizer and
 * RhythmService. Outcomes return through the SDK event bus: RecordStarter and RecordStopper events
 * complete the caller callbacks held in soft references, and each RecordResult becomes a
 * FrequencyEvent that is posted and, on a beat, sent to a device controller. A sticky StateEvent
 * carries iotId, groupId and the run state, set to 2 on a successful start and 0 on failure or
 * stop. Lifecycle hooks move the service between foreground and background, and a property push
 * turning a watched switch off calls stop().
 */
package com.aliyun.alink.linksdk.rhythm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.bean.AlgorithmStrategyData;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.alink.linksdk.rhythm.controller.GroupDeviceController;
import com.aliyun.alink.linksdk.rhythm.controller.SingleDeviceController;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.events.RecordStarter;
import com.aliyun.alink.linksdk.rhythm.events.RecordStopper;
import com.aliyun.alink.linksdk.rhythm.events.StateEvent;
import com.aliyun.alink.linksdk.rhythm.listener.GroupDeviceInitCallBack;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceController;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.alink.linksdk.rhythm.listener.ServiceCallBack;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.visualizer.Visualizer;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. It is registered on the event bus and as a process lifecycle observer
 * only once, in startInternally(); onStop() undoes both, and isRegis guards the pair.
 */
public class RhythmBusiness implements LifecycleObserver {
    public static String DEBUG_TAG = "RhythmSDK";
    /**
     * Maps an iotId to its product key and keeps at most 20 entries, evicting the least recently
     * used. It is only read here when building service intents; a miss is logged and a null pk is
     * still put into the intent.
     */
    public static final LruCache<String, String> CACHED_PKs = new LruCache<>(20);
    /**
     * workstatus系列字段名称
     */
    private static final String[] switchKeySet = {"powerstate1", "powerstate2", "powerstate3",
            "WorkSwitch", "PowerSwitch", "LightSwitch"};
    /**
     * The one state object for the whole session. The constructor posts it sticky, and the result
     * of each apply(...) call on it is posted sticky again, so late subscribers get the latest run
     * state.
     */
    private final StateEvent mCurrentState = new StateEvent();
    /**
     * The singleton keeps the Context passed to the first getInstance call for the life of the
     * process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RhythmBusiness sInstance;
    private Context mContext;
    private ControlStrategyData controlStrategy;
    //业务层灯效模式
    private int channelStrategy = 1;
    /**
     * Optional external controller. When set, beat events go to it instead of the built-in single
     * or group controllers.
     */
    private IDeviceController controller;
    //单灯控制
    private SingleDeviceController singleDeviceController = new SingleDeviceController();
    //group组控灯
    private GroupDeviceController groupDeviceController;
    /**
     * Starts true and is flipped by the ON_STOP and ON_START handlers. startInternally() reads it
     * to choose how RhythmService is launched and what extras it gets.
     */
    private AtomicBoolean isAppForegrounded = new AtomicBoolean(true);

    /**
     * Pending start callback, held softly so the SDK does not keep the caller alive. It is
     * completed by tryToStart() or by the RecordStarter event; each new start() replaces it.
     */
    private SoftReference<IRhythmCallback> hacky_StarterReference = null;

    /**
     * Pending stop callback. It is completed directly in stop() when no service is running,
     * otherwise by the RecordStopper event, and is cleared after use.
     */
    private SoftReference<IRhythmCallback> hacky_StopperReference = null;
    private boolean isRegis = false;
    /**
     * FFT length handed to the Visualizer as frequenceLength; each start() overwrites it from
     * BoneStartData.
     */
    private int frequencyNumber = 60;
    //回调频率
    private long nextFrequencyNotify = 0;
    /**
     * Minimum gap in milliseconds between non-beat FrequencyEvent posts; beat events ignore it but
     * reset the timer.
     */
    private long frequencyNotifyInterval = 100;
    /**
     * Reused for every RecordResult, so its fields are overwritten in place and a subscriber
     * keeping a reference will see later values.
     */
    private final FrequencyEvent frequencyEvent = new FrequencyEvent();
    private AlgorithmStrategyData mAlgorithmStrategy = null;
    /**
     * Both panel callbacks are created lazily in start() and set to null in onStop(), so the next
     * session builds new ones.
     */
    private IPanelEventCallback eventCallback = null;
    private IPanelGroupEventCallback groupEventCallback = null;
    /**
     * When true, tryToStart() reports success and sticky state 2 after starting the Visualizer,
     * but never launches RhythmService.
     */
    private boolean isPm = false;
    /**
     * Set through serviceBack() and passed to DeviceModelBusiness in initPcm(), so it applies from
     * the next start onward.
     */
    private ServiceCallBack callback;

    private RhythmBusiness(Context context) {
        mContext = context;
        // Posting sticky at construction lets subscribers that register later receive the initial
        // state at once.
        RhythmSDK.eventBus.postSticky(mCurrentState);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The context argument
     * matters only on that first call; later contexts are ignored.
     */
    public static RhythmBusiness getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RhythmBusiness.class) {
                if (sInstance == null) {
                    sInstance = new RhythmBusiness(context);
                }
            }
        }
        return sInstance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestroy() {
        // Only logs; no session state is touched on destroy.
        ALog.d(DEBUG_TAG, "onAppDestroy: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        ALog.d(DEBUG_TAG, "onAppStart: ");
    }

    /**
     * 执行时间在onPause之后
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        ALog.d(DEBUG_TAG, "onAppBackgrounded: ");
        // The flag is cleared before the service check, so a start that runs after this launches
        // the service in background mode with its notification extras.
        isAppForegrounded.set(false);
        String iotId = mCurrentState.iotId;
        // Only an already running RhythmService is told to go to the background. It receives the
        // current iotId and the cached pk, and either may be null.
        if (isMyServiceRunning()) {
            Intent intent = new Intent(mContext, RhythmService.class);
            String pk = iotId != null ? CACHED_PKs.get(mCurrentState.iotId) : null;
            if (pk == null) {
                ALog.e(DEBUG_TAG, "missing pk,iotId: " + iotId);
            }
            intent.setAction(".linksdk.rhythm.RhythmService.action.background");
            intent.putExtra(".DummyRNActivity.iot_id", iotId);
            intent.putExtra(".rhythm.DummyRNActivity.pk", pk);
            // From API 26 a service started while the app is in the background must use
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= 26) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        ALog.d(DEBUG_TAG, "onAppForegrounded: ");
        // Set before the service check, so a later startInternally() uses a plain startService
        // even if no service is running yet.
        isAppForegrounded.set(true);
        if (isMyServiceRunning()) {
            // 通知rn 更新notification
            ALog.d(DEBUG_TAG, "update current notification");
            Intent intent = new Intent(mContext, RhythmService.class);
            intent.setAction(".linksdk.rhythm.RhythmService.action.foreground");
            mContext.startService(intent);
        }
    }


    /**
     * Fails synchronously only on bad input; otherwise the callback is completed later, once panel
     * init and the recorder report back.
     */
    public void start(BoneStartData data, @Nullable IRhythmCallback callback) {
        ALog.w(DEBUG_TAG, "start()" + JSON.toJSONString(data));
        boolean invalid = mContext == null || data == null;

        String iotId = data == null ? null : data.getIotId();
        // 未传iotId时使用已设置的控制策略中的iotId
        if (TextUtils.isEmpty(iotId) && controlStrategy != null && controlStrategy.data != null) {
            // Example: data with an empty iotId plus a strategy whose data.iotId is set starts on
            // that device; with no strategy, the check below fails with "invalid parameters".
            iotId = controlStrategy.data.iotId;
        }

        if (invalid || TextUtils.isEmpty(iotId)) {
            if (callback != null) {
                callback.onFailure("invalid parameters: " + data);
            }
            return;
        }

        // These settings replace the previous session's values even if panel init later fails.
        frequencyNotifyInterval = data.getFrequencyNotifyInterval();
        frequencyNumber = data.getFrequencyNumber();
        channelStrategy = data.getChannelStrategy();

        // Falls back to single-device control only when setControlStrategy() was never called. An
        // existing strategy is kept, so its type picks the branch below even if data names another
        // iotId.
        if (controlStrategy == null) {
            controlStrategy = ControlStrategyData.single(iotId);
        }

        String controlStrategyType = controlStrategy.controlStrategyType;
        String groupId = controlStrategy.data != null ? controlStrategy.data.groupId : null;
        // onNotify() filters device pushes against these two values, so they must be set before
        // the panel callbacks can fire.
        mCurrentState.iotId = iotId;
        mCurrentState.groupId = groupId;

        // Any earlier start callback still pending is dropped here without being completed.
        hacky_StarterReference = new SoftReference<>(callback);
        // The check ignores case, and every other type, not only groupDevice, takes the group
        // branch, which reads controlStrategy.data.groupId.
        if ("singleDevice".equalsIgnoreCase(controlStrategyType)) {
            if (eventCallback == null) {
                eventCallback = getPanelEventCallback();
            }
            // 初始化设备model灯组信息
            DeviceModelBusiness.getInstance().initDeviceModelSDK(mContext, iotId, new IPanelCallback() {
                @Override
                public void onComplete(boolean status, Object data) {
                    if (status) {
                        tryToStart();
                    } else {
                        ALog.e(DEBUG_TAG, "DeviceModelBusiness#initDeviceModelSDK()", "device panel init failed");
                        // A failed panel init is passed on as an error message, so the caller gets
                        // onFailure and the state is posted as 0.
                        tryToStart("panel init failed");
                    }
                }
            }, eventCallback);
        } else {
            if (groupEventCallback == null) {
                // 初始化灯组model控制
                groupEventCallback = getPanelGroupEventCallback();
            }
            // The group path must create GroupDeviceController before tryToStart(), because beat
            // forwarding skips the built-in group call while it is null.
            DeviceModelBusiness.getInstance().initPanels(mContext, controlStrategy.data.groupId, new IPanelCallback() {
                @Override
                public void onComplete(boolean status, @Nullable Object data) {
                    if (status) {
                        if (groupDeviceController == null) {
                            groupDeviceController = new GroupDeviceController();
                        }
                        tryToStart();
                    } else {
                        ALog.e(DEBUG_TAG, "DeviceModelBusiness#initPanels()", "group panel init failed");
                        tryToStart("group panel init failed");
                    }
                }
            }, groupEventCallback);
        }
    }

    private void tryToStart() {
        tryToStart(null);
    }

    /**
     * Synchronized with startInternally() and onStop() so registration and teardown do not
     * interleave with a start.
     */
    private synchronized void tryToStart(@Nullable String errorMessage) {
        // The visualizer is started only when no error is reported; the caller and sticky state
        // see any failure.
        if (errorMessage == null) {
            initPcm();
        }
        // Failure sends the message to the callback and posts sticky state 0 carrying it; nothing
        // was started.
        if (errorMessage != null) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onFailure(errorMessage);
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0, errorMessage));
        } else if (isPm) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onSuccess(objectToJson("isPm"));
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(2));
        } else {
            startInternally();
        }

    }

    private synchronized void startInternally() {
        // Registers only once per session. Repeated starts without a stop do not add a second
        // lifecycle observer or a second bus registration.
        if (!isRegis) {
            isRegis = true;
            // Lifecycle observers must be added on the main thread, so this is posted to the UI
            // thread and may run after the code below.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(RhythmBusiness.this);
                }
            });
            // Registering here is what lets the RecordStarter, RecordResult and RecordStopper
            // handlers receive events.
            if (!RhythmSDK.eventBus.isRegistered(this)) {
                RhythmSDK.eventBus.register(this);
            } else {
                ALog.w(DEBUG_TAG, "eventBus isRegistered");
            }
        }

        String iotId = mCurrentState.iotId;

        String pk = iotId == null ? null : CACHED_PKs.get(iotId);
        if (pk == null) {
            ALog.e(DEBUG_TAG, "missing pk, iotId: " + iotId);
        }

        // The service is told whether the app is in the foreground. Only the background launch
        // also carries iotId and pk and uses the foreground-service start on API 26+.
        Intent intent = new Intent(mContext, RhythmService.class);
        intent.setAction(".rhythm.RhythmService.action.start");
        intent.putExtra(".linksdk.rhythm.RhythmService.args.foreground", isAppForegrounded.get());
        if (isAppForegrounded.get()) {
            mContext.startService(intent);
        } else {
            intent.putExtra(".DummyRNActivity.iot_id", iotId);
            intent.putExtra(".rhythm.DummyRNActivity.pk", pk);
            if (Build.VERSION.SDK_INT >= 26) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }


    private void initPcm() {
        // Installed before the Visualizer starts, so the service callback is in place when
        // recording begins.
        DeviceModelBusiness.getInstance().setServiceCallBack(callback);

        //开始RecordingTask
        Visualizer.StartParam param = new Visualizer.StartParam();
        param.frequenceLength = frequencyNumber;
        RhythmSDK.mVisualizer.start(param);
    }

    @Subscribe
    public void onEvent(RecordStarter starter) {
        // Success passes the recorder's result to the caller and posts state 2. Failure passes its
        // message and posts state 0 with that message.
        if (starter.succeed) {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onSuccess(starter.result);
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(2));
        } else {
            if (hacky_StarterReference != null && hacky_StarterReference.get() != null) {
                hacky_StarterReference.get().onFailure(starter.msg);
            }
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0, starter.msg));
        }

        // Cleared after use, so a later RecordStarter without a new start() calls no one.
        if (hacky_StarterReference != null) hacky_StarterReference.clear();
    }

    @Subscribe
    public void onEvent(RecordResult result) {
        // Results that arrive before any strategy exists are dropped, since the target device or
        // group is unknown.
        if (controlStrategy == null) {
            ALog.e(DEBUG_TAG, "onEvent()", "controlStrategy = null");
            return;
        }
        //pcm result
        Visualizer.Result res = result.result;
        // The casts cut the HSV floats toward zero, for example a hue of 12.9 becomes 12.
        frequencyEvent.Hue = (int) res.hsv[0];
        frequencyEvent.Saturation = (int) res.hsv[1];
        frequencyEvent.Value = (int) res.hsv[2];
        frequencyEvent.isRhythmicTap = res.rhythmicTap;
        frequencyEvent.frequencyData = res.fft;
        // LightDuration is stored first, and the same value is then used if a deviceEffect mode
        // applies.
        applyAlgorithmStrategy(frequencyEvent.LightDuration = res.shinningDuration);
        String controlStrategyType = controlStrategy.controlStrategyType;
        // Single-device matching ignores case here. The target fields are written into the shared
        // event, so fields from an earlier strategy type stay set.
        if ("singleDevice".equalsIgnoreCase(controlStrategyType)) {
            frequencyEvent.iotId = controlStrategy.data.iotId;
            frequencyEvent.channelStrategy = channelStrategy;
        } else if ("groupDevice".equalsIgnoreCase(controlStrategyType)) {
            frequencyEvent.groupId = controlStrategy.data.groupId;
            frequencyEvent.controlMode = controlStrategy.data.controlMode;
            frequencyEvent.channelStrategy = channelStrategy;
        } else {
            ALog.d(DEBUG_TAG, "<------- wrong controlStrategyType ------->");
            return;
        }

        // A beat is always posted and forwarded. Resetting nextFrequencyNotify makes the next
        // non-beat post wait a full interval.
        if (res.rhythmicTap) {
            // 打节拍
            RhythmSDK.eventBus.post(frequencyEvent); //发送事件
            nextFrequencyNotify = new Date().getTime();
            // The external controller wins. Otherwise the single-device controller is used for an
            // exact "singleDevice" match, and the group controller only when it exists.
            if (controller != null) {
                controller.invokeRhythmService(frequencyEvent);
            } else {
                if ("singleDevice".equals(controlStrategy.controlStrategyType))
                    singleDeviceController.invokeRhythmService(frequencyEvent);
                else if (groupDeviceController != null)
                    groupDeviceController.invokeRhythmService(frequencyEvent, controlStrategy.data.controlMode);
            }

        } else {
            // 非打节拍
            long d = new Date().getTime();
            // Example with an interval of 100: after a post at t=1000, a result at 1050 is dropped
            // and one at 1100 is posted and becomes the new reference.
            if (d - nextFrequencyNotify >= frequencyNotifyInterval) {
                nextFrequencyNotify = d;
                RhythmSDK.eventBus.post(frequencyEvent); //发送事件

            }
        }
    }


    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        // Only logs the failing subscriber, the event and the throwable message; nothing is
        // retried.
        for (int i = 0; i < 3; i++) {
            ALog.i(DEBUG_TAG, "=======> Exception <========");
        }
        ALog.e(DEBUG_TAG, "causingSubscriber: " + event.causingSubscriber);
        ALog.e(DEBUG_TAG, "causingEvent: " + event.causingEvent);
        ALog.e(DEBUG_TAG, event.throwable.getMessage());
    }

    @Subscribe
    public void onEvent(NoSubscriberEvent event) {
        for (int i = 0; i < 3; i++) {
            ALog.w(DEBUG_TAG, "=======> Warning <========");
        }
        ALog.w(DEBUG_TAG, "No subscribers registered for event: ");
        ALog.w(DEBUG_TAG, "originalEvent: " + event.originalEvent);
    }

    private void applyAlgorithmStrategy(int shinningDuration) {
        // Only the deviceEffect type changes the event's mode; any other stored type leaves the
        // FrequencyEvent unchanged.
        if (mAlgorithmStrategy == null) return;
        // 灯效模式
        if ("deviceEffect".equals(mAlgorithmStrategy.algorithmStrategyType)) {
            frequencyEvent.setMode(mAlgorithmStrategy.data.deviceEffectValue, shinningDuration);
        }
    }


    private boolean isMyServiceRunning() {
        // Without a context it reports false. Otherwise RhythmService is matched by its fully
        // qualified class name among running services.
        if (mContext == null) return false;
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RhythmService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Releases the Visualizer fully with uninit, unlike the stop() call in onStop().
     */
    private void onDestroy() {
        ALog.w(DEBUG_TAG, "onDestroy: ");
        if (RhythmSDK.mVisualizer != null) RhythmSDK.mVisualizer.uninit();
    }

    /**
     * When the service is running, the stored callback waits for a RecordStopper event. When it is
     * not running, state 0 is posted and success reported at once, but only if a callback was
     * given; with null nothing is posted.
     */
    public void stop(@Nullable IRhythmCallback callback) {
        ALog.w(DEBUG_TAG, "stop()");
        hacky_StopperReference = new SoftReference<>(callback);
        if (isMyServiceRunning()) {
            mContext.stopService(new Intent(mContext, RhythmService.class));
        } else {
            if (callback != null) {
                RhythmSDK.eventBus.postSticky(mCurrentState.apply(0));
                callback.onSuccess(objectToJson("stop succeed, but service is not running"));
                if (hacky_StopperReference != null) hacky_StopperReference.clear();
            }
        }
    }

    @Subscribe
    public void onEvent(RecordStopper stopper) {
        // Success posts state 0 before notifying the caller. Failure leaves the sticky state as it
        // was, yet teardown below still runs.
        if (stopper.succeed) {
            RhythmSDK.eventBus.postSticky(mCurrentState.apply(0));
            if (hacky_StopperReference != null && hacky_StopperReference.get() != null) {
                hacky_StopperReference.get().onSuccess(stopper.result);
            }
        } else {
            if (hacky_StopperReference != null && hacky_StopperReference.get() != null) {
                hacky_StopperReference.get().onFailure(stopper.msg);
            }
        }
        if (hacky_StopperReference != null) hacky_StopperReference.clear();
        onStop();
    }

    /**
     * Undoes registration, releases panel subscriptions and controllers, and stops the Visualizer.
     * A Visualizer exception is only logged, so teardown never throws from that step.
     */
    private synchronized void onStop() {
        if (isRegis) {
            if (RhythmSDK.eventBus.isRegistered(this))
                RhythmSDK.eventBus.unregister(this);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            isRegis = false;
        }
        // 针对所有成员进行销毁
        if (DeviceModelBusiness.getInstance().panelGroup != null) {
            DeviceModelBusiness.getInstance().panelGroup.unsubAllEvents(null, null);
        }
        if (controlStrategy != null
                && "groupDevice".equals(controlStrategy.controlStrategyType)) {
            destroyGroupData();
        }
        // The single-device panel is uninitialized whenever it exists, so the next single start
        // must initialize it again.
        if (DeviceModelBusiness.getInstance().panelDevice != null) {
            DeviceModelBusiness.getInstance().panelDevice.subAllEvents(null, null);
            DeviceModelBusiness.getInstance().panelDevice.uninit();
        }
        eventCallback = null;
        groupEventCallback = null;

        try {
            //停止visualizer
            RhythmSDK.mVisualizer.stop();
        } catch (Exception e) {
            ALog.e(DEBUG_TAG, "stop()", e.getMessage());
        }
    }

    /**
     * Setting the group controller to null makes the next successful group init create a fresh
     * one.
     */
    private void destroyGroupData() {
        DeviceModelBusiness.getInstance().stopSequence();
        groupDeviceController = null;
    }


    /**
     * The callback must be non-null. The strategy is stored before its type is checked, so even a
     * rejected type replaces the previous strategy.
     */
    public void setAlgorithmStrategy(AlgorithmStrategyData algorithmStrategyData, IRhythmCallback callback) {
        mAlgorithmStrategy = algorithmStrategyData;
        String algorithmStrategyType = algorithmStrategyData.algorithmStrategyType;
        if ("deviceEffect".equals(algorithmStrategyType)) {
            int deviceEffectValue = algorithmStrategyData.data.deviceEffectValue;
            Visualizer.DeviceEffectParam param = new Visualizer.DeviceEffectParam(deviceEffectValue);
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_DEVICE_EFFECT, param);
            callback.onSuccess(objectToJson("success"));
        } else if ("silenceThreshold".equals(algorithmStrategyType)) {
            float silenceThresholdValue = algorithmStrategyData.data.silenceThresholdValue;
            Visualizer.SilenceThresholdParam param = new Visualizer.SilenceThresholdParam(silenceThresholdValue);
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SILENCE_THRESHOLD_RATE, param);
            callback.onSuccess(objectToJson("success"));
        } else {
            callback.onFailure("unknown algorithmStrategyType: " + algorithmStrategyType);
        }
    }


    /**
     * Example: 0 turns the long base light off and sets effect 1; 1 turns it on and sets effect 0.
     * Any other value sets no switch option but still sets effect 1.
     */
    public void setShiningSwitch(int value, IRhythmCallback callback) {
        // 音乐控灯长底光开关
        Visualizer.ShinningSwitchParam param = null;
        if (value == 0) {
            param = new Visualizer.ShinningSwitchParam(false);
        } else if (value == 1) {
            param = new Visualizer.ShinningSwitchParam(true);
        }
        if (param != null) RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SHINNING_SWITCH, param);
        AlgorithmStrategyData data = new AlgorithmStrategyData();
        data.algorithmStrategyType = "deviceEffect";
        data.data = new AlgorithmStrategyData.Data();
        data.data.deviceEffectValue = value != 1 ? 1 : 0;
        setAlgorithmStrategy(data, callback);
    }

    /**
     * A null callback makes this a no-op. Any param that is not a SingleColorParam is cast to
     * MultipleColorParam, so it must be one of those two types.
     */
    public void setStyle(Visualizer.Param param, IRhythmCallback callback) {
        if (callback == null) return;

        if (param == null) {
            callback.onFailure("setting error");
            return;
        }

        if (param instanceof Visualizer.SingleColorParam) {
            Visualizer.SingleColorParam singleColorParam = (Visualizer.SingleColorParam) param;
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_SINGLE_COLOR, singleColorParam);
            callback.onSuccess(objectToJson("setting success"));
        } else {
            Visualizer.MultipleColorParam multipleColorParam = (Visualizer.MultipleColorParam) param;
            RhythmSDK.mVisualizer.setOption(Visualizer.OPTION_MULTIPLE_COLOR, multipleColorParam);
            callback.onSuccess(objectToJson("setting success"));
        }
    }

    /**
     * A null callback, strategy or strategy data returns without any reply. Only a valid
     * groupDevice or singleDevice strategy replaces the current one.
     */
    public void setControlStrategy(ControlStrategyData controlStrategy, IRhythmCallback callback) {
        if (callback == null) return;

        if (controlStrategy == null || controlStrategy.data == null) {
            return;
        }

        if ("groupDevice".equals(controlStrategy.controlStrategyType)) {
            if (TextUtils.isEmpty(controlStrategy.data.groupId) || TextUtils.isEmpty(controlStrategy.data.controlMode)) {
                callback.onFailure("setting error");
                return;
            }

            // Stored before the async init, so a start() during init already uses the group
            // strategy. The init sequence runs only when no panel devices are loaded yet.
            this.controlStrategy = controlStrategy;
            if (DeviceModelBusiness.getInstance().getPanelDeviceList() == null || DeviceModelBusiness.getInstance().getPanelDeviceList().size() == 0) {
                DeviceModelBusiness.getInstance().initControlModeSequence(mContext, this.controlStrategy.data.groupId, new GroupDeviceInitCallBack() {
                    @Override
                    public void initSuccess() {
                        callback.onSuccess(objectToJson("setting success"));
                    }

                    @Override
                    public void initFailure(String msg) {
                        callback.onFailure("setting error");
                    }
                });
            } else {
                callback.onSuccess(objectToJson("change mode success"));
            }
        } else if ("singleDevice".equals(controlStrategy.controlStrategyType)) {
            if (TextUtils.isEmpty(controlStrategy.data.iotId)) {
                callback.onFailure("setting error");
                return;
            }
            // A single-device strategy needs only an iotId and takes effect at once, even in the
            // middle of a session.
            this.controlStrategy = controlStrategy;
            callback.onSuccess(objectToJson("setting success"));
        } else {
            // unknown
            callback.onFailure("setting error");
        }


    }


    public void setController(IDeviceController controller) {
        this.controller = controller;
    }

    /**
     * Wraps any value under the key "result"; a JSONException is only printed, leaving the object
     * empty.
     */
    public static JSONObject objectToJson(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Single-device and group panel pushes both go to the same onNotify() filter.
     */
    private IPanelEventCallback getPanelEventCallback() {
        return new IPanelEventCallback() {
            @Override
            public void onNotify(String s, String s1, Object o) {
                RhythmBusiness.this.onNotify(s, s1, o);
            }
        };
    }

    private IPanelGroupEventCallback getPanelGroupEventCallback() {
        return new IPanelGroupEventCallback() {
            @Override
            public void onNotify(String s, String s1, Object o) {
                RhythmBusiness.this.onNotify(s, s1, o);
            }
        };
    }


    private void onNotify(String s, String s1, Object o) {
        // 设备开关或工作状态被关闭时停止rhythm
        if (!"/app/down/thing/properties".equals(s1)) return;
        // 过滤期望关注或控制的device范围
        if (!Objects.equals(mCurrentState.iotId, s)) return;
        try {
            //解析返回
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.parse(o.toString());
            // The group check applies only when the session has a groupId, so single-device
            // sessions accept any groupId.
            if (!TextUtils.isEmpty(mCurrentState.groupId) && !Objects.equals(mCurrentState.groupId, jsonObject.get("groupId"))) return;
            com.alibaba.fastjson.JSONObject items = jsonObject.getJSONObject("items");
            // state becomes the value of the last present switch key checked, and a missing
            // "value" counts as 0. Example: {"powerstate1":{"value":1},"LightSwitch":{"value":0}}
            // ends with state 0 and key LightSwitch.
            int state = 1;
            String key = "";
            //判断workstatus
            for (String n : switchKeySet) {
                if (items.containsKey(n)) {
                    com.alibaba.fastjson.JSONObject item = items.getJSONObject(n);
                    if (item.containsKey("value")) {
                        state = item.getIntValue("value");
                    } else {
                        state = 0;
                    }

                    if (state == 0) {
                        key = n;
                        break;
                    }
                }
            }

            // If no listed switch key is present, state stays 1 and the push is ignored.
            if (state == 1) return;
            // 走到这表示：state为0了，即有关灯请求，停止rhythm
            ALog.w(DEBUG_TAG, "STOP rhythm because " + key + "'s value is 0");

            // A state of 0 means the session is already stopped or stopping, so a second stop is
            // skipped.
            if (this.mCurrentState.rhythmState == 0) {
                ALog.w(DEBUG_TAG, "onNotify(): stopping or already stop");
                return;
            }

            // Stopping here only logs the outcome, since no caller is waiting.
            stop(new IRhythmCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    ALog.d(DEBUG_TAG, String.format("onNotify(): %s", result.toString()));
                }

                @Override
                public void onFailure(String msg) {
                    ALog.e(DEBUG_TAG, "onNotify()", msg);
                }
            });

        } catch (Exception e) {
            // A missing "items" object or a failed parse lands here and is only logged.
            ALog.e(DEBUG_TAG, "onNotify()", e.getMessage());
        }


    }

    public void startPm(boolean pm) {
        // Affects only later starts; a session already running is not changed.
        this.isPm = pm;
    }

    public void serviceBack(ServiceCallBack serviceCallBack) {
        this.callback=serviceCallBack;
    }
}
