/*
 * Holds the mono 16-bit PCM capture settings that RhythmSDK feeds to AudioRecord.getMinBufferSize
 * and to the visualizer config.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.media.AudioFormat;

public class GlobalConfig {
    /**
     * 录制采样率
     */
    public static int SAMPLE_RATE_INHZ = 44100;

    /**
     * 录制的原生数据是单通道的
     */
    public final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 原生数据的格式,有两种,PCM_8BIT or PCM_16BIT
     */
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
}
