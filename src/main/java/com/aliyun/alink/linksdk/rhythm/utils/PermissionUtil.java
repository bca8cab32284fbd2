/*
 * Checks whether audio can be recorded by briefly starting a 44100 Hz mono recorder, reading once
 * and releasing it, then reports the result as one of three state codes. getRecordState sets the
 * static recorder back to null on every path that returns, so each call starts with a new
 * AudioRecord.
 */
package com.aliyun.alink.linksdk.rhythm.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aliyun.alink.linksdk.tools.ALog;

public class PermissionUtil {
    private static String TAG = "PermissionUtil";
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Has no initializer here, so it starts as 0.
     */
    public static int STATE_NO_PERMISSION;
    public static int STATE_RECORDING = 4369;
    public static int STATE_SUCCESS = 8738;

    public static int sampleRateInHz = 44100;
    public static int bufferSizeInBytes;
    private static AudioRecord audioRecord;

    /**
     * 检测录音权限及录音机是否被占用
     *
     * @return
     */
    public static int getRecordState() {
        // Uses the audioFormat field declared at the end of the class; static fields are
        // initialized before this method can run.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (audioRecord == null) {
            // The buffer size passed to the recorder is sampleRateInHz, that is 44100 bytes, which
            // is separate from the bufferSize used for the read.
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, sampleRateInHz);
        }
        short[] buffer = new short[bufferSize];
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
                ALog.d("CheckAudioPermission", "无法进入录音初始状态");
            }
            return STATE_NO_PERMISSION;
        }
        // If recording has started but the state is not RECORDSTATE_RECORDING, the recorder is
        // taken to be busy with another user.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                ALog.d("CheckAudioPermission", "录音机被占用");
            }
            return STATE_RECORDING;
        }
        bufferSizeInBytes = audioRecord.read(buffer, 0, bufferSize);
        // A read that returns zero or a negative error code counts as no permission.
        if (bufferSizeInBytes <= 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            ALog.d("CheckAudioPermission", "录音的结果为空");
            return STATE_NO_PERMISSION;
        } else {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            return STATE_SUCCESS;
        }
    }

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
}
