/*
 * Sets up the process-wide audio pieces once from the Application: it registers activity tracking,
 * obtains the visualizer singleton, sizes its PCM frame from the device's minimum AudioRecord
 * buffer, and builds the EventBus that the service posts to. These static fields stay null or zero
 * until init runs, so init must come before RhythmService is used.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Application;
import android.media.AudioRecord;

import com.aliyun.alink.linksdk.rhythm.utils.ActivityHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.visualizer.Visualizer;

import org.greenrobot.eventbus.EventBus;

public class RhythmSDK {
    private static final String TAG = "RhythmSDK";

    public static Visualizer mVisualizer;

    public static int minBufferSize; // 最小申请的内存字节数,Bytes

    /**
     * 本地跟随,一个pk下的设备个数为 1
     */
    public static final String CONTROL_STRATEGY_TYPE_SING = "singleDevice";

    /**
     * 本地跟随,一个pk下的设备个数为 n
     */
    public static final String CONTROL_STRATEGY_TYPE_GROUP = "groupDevice";

    /**
     * 同时同步灯条
     */
    public static final String CONTROL_MODE_ALL = "all";

    /**
     * 顺序同步灯条
     */
    public static final String CONTROL_MODE_SEQUENCE = "sequence";

    /**
     * 随机同步灯条
     */
    public static final String CONTROL_MODE_RANDOM = "random";

    public static EventBus eventBus;

    /**
     * Uses the default sample rate from GlobalConfig.
     */
    public static void init(Application application) {
        initSDK(application, 0);
    }

    /**
     * A sample rate of 0 falls back to GlobalConfig.SAMPLE_RATE_INHZ when sizing the buffer.
     */
    public static void init(Application application, int singleSampleRate) {
        initSDK(application, singleSampleRate);
    }

    private static void initSDK(Application application, int sampleRateInHZ) {

        ALog.d(TAG, "snapshot timestamp: 3/26/2/24");

        ActivityHelper.getInstance().register(application);

        mVisualizer = Visualizer.getInstance(application);

        minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHZ == 0 ? GlobalConfig.SAMPLE_RATE_INHZ : sampleRateInHZ,
                                                     GlobalConfig.CHANNEL_CONFIG, GlobalConfig.AUDIO_FORMAT);

        ALog.d(TAG, "Minimum device capture buffer is: " + minBufferSize + " bytes");

        Visualizer.Config config = new Visualizer.Config();
        config.sampleRateInHZ = GlobalConfig.SAMPLE_RATE_INHZ;
        // The buffer size is in bytes and each 16-bit sample takes two, so a buffer of 3528 bytes
        // gives 1764 samples per frame.
        config.pcmSize = minBufferSize / 2; // 16 bit

        mVisualizer.init(config);

        eventBus = EventBus.builder().eventInheritance(true) // 监听父事件
                              .throwSubscriberException(false)// 当订阅者在事件处理消费过程中出错,抛出异常.true:往上抛异常,false:不抛异常
                              .build();
    }
}
