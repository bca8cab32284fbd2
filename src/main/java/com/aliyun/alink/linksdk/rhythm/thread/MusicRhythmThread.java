/*
 * Captures microphone audio and turns it into visualizer results for the rhythm feature. The
 * constructor opens and starts an AudioRecord, then posts a RecordStarter event that says whether
 * this worked. run reads 16-bit PCM blocks in a loop, feeds each block to the shared RhythmSDK
 * visualizer and posts a RecordResult on the event bus. Reading ends when the thread is
 * interrupted or when stopRecording, called from another thread, releases the recorder and sets it
 * to null.
 */
package com.aliyun.alink.linksdk.rhythm.thread;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager.AudioRecordingCallback;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;

import androidx.annotation.RequiresApi;

import com.aliyun.alink.linksdk.rhythm.GlobalConfig;
import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.events.RecordStarter;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.visualizer.Visualizer;

public class MusicRhythmThread extends Thread {

    private static final String BUG_REF = "23501174";
    private String TAG = "MusicRhythmThread";
    /**
     * This one Result instance is filled by every visualize call and passed to every RecordResult
     * that is posted.
     */
    private final Visualizer.Result result = new Visualizer.Result();
    private short[] data = null;
    private AudioRecord audioRecord;
    /**
     * Volatile because setRecording and stopRecording can write it from other threads; run reads
     * it only once, before reading starts.
     */
    private volatile boolean isRecording;
    private AudioRecordingCallback recordingCallback;

    public MusicRhythmThread() {
        ALog.w(BUG_REF, "MusicRhythmThread: " + getId());

        // Set the thread priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        try {
            long timeMillis = System.currentTimeMillis();
            // Mono 16-bit PCM at GlobalConfig.SAMPLE_RATE_INHZ, with RhythmSDK.minBufferSize as
            // the buffer size in bytes.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    GlobalConfig.SAMPLE_RATE_INHZ,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    RhythmSDK.minBufferSize);
            // Wait up to 5 seconds for the recorder to initialize
            while (audioRecord.getState() != AudioRecord.STATE_INITIALIZED &&
                    System.currentTimeMillis() - timeMillis < 5000) {
            }
            // If the state is still not initialized after the wait, recording is not started and
            // isRecording stays false, so run returns without reading.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                RhythmSDK.eventBus.post(new RecordStarter(false, "AudioRecord not initialized"));
            } else {
                audioRecord.startRecording();
                isRecording = true;
                RhythmSDK.eventBus.post(new RecordStarter(true, null));
            }
        } catch (Exception e) {
            // Falls back to getMessage when there is no localized message, so the posted
            // RecordStarter carries whatever text the exception has.
            String refinedMsg = e.getLocalizedMessage() == null ? e.getMessage() : e.getLocalizedMessage();
            ALog.e(TAG, "new MusicRhythmThread()", refinedMsg);
            RhythmSDK.eventBus.post(new RecordStarter(false, refinedMsg));
        }
    }

    /**
     * Needs API 29. Callbacks run on the context's main executor, and the callback is stored so
     * that stopRecording can unregister it. audioRecord must still be non-null when this is
     * called.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void setRecordingCallback(Context context, AudioRecordingCallback recordingCallback) {
        this.recordingCallback = recordingCallback;
        audioRecord.registerAudioRecordingCallback(context.getMainExecutor(), this.recordingCallback);
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    @Override
    public void run() {
        super.run();

        if (Thread.interrupted()) {
            ALog.w(BUG_REF, "Thread is interrupted");
        }

        if (!isRecording) {
            ALog.w(BUG_REF, "audio is not recording");
            return;
        }

        if (audioRecord == null) {
            ALog.w(BUG_REF, "audio record is null ");
            return;
        }

        // stopRecording on another thread can set audioRecord to null between the loop check and
        // the read call; the NullPointerException that follows just ends reading.
        try {
            readRecordData();
        } catch (NullPointerException e) {
        }

    }

    public void stopRecording() {
        isRecording = false;
        if (audioRecord != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (recordingCallback != null) {
                    audioRecord.unregisterAudioRecordingCallback(recordingCallback);
                }
            }
            // Releasing the recorder and setting it to null makes the read loop's null check fail,
            // and that stops reading.
            audioRecord.release();
            audioRecord = null;
        }
    }

    private boolean readRecordData() {
        boolean isSucceed = true;
        // minBufferSize is a byte count and each 16-bit sample takes two bytes, so the short count
        // is half of it; for example, 3584 bytes gives 1792 shorts per read.
        int bufferSize = RhythmSDK.minBufferSize / 2;
        int readSize = 0;
        while (audioRecord != null && !Thread.interrupted()) {
            // The sample buffer is allocated on the first pass and reused for every later read.
            if (data == null) {
                data = new short[bufferSize];
            }
            readSize = audioRecord.read(data, 0, data.length);
            // A negative count is an AudioRecord error code; that block is skipped and the loop
            // goes on reading.
            if (readSize >= 0) {
                RhythmSDK.mVisualizer.visualize(data, result);
                RhythmSDK.eventBus.post(new RecordResult(result));
            } else {
                ALog.e(TAG, "readRecordData()", "audio record read no data");
            }
        }

        // True only when the last read returned zero samples, or when the loop never ran and
        // readSize kept its start value of 0.
        if (readSize == 0) {
            isSucceed = true;
        } else {
            isSucceed = false;
        }

        return isSucceed;
    }
}
