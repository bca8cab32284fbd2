/*
 * Implements ISong2Color by forwarding every call to one static native bridge, so all instances
 * share the same native state. getInstance hands out a lazily created instance, and the
 * constructor only logs the version of the visualization library. Colours are produced on the
 * native side and arrive through whatever ColorCallback was registered.
 */
package com.aliyun.iot.song2color;

import android.app.Application;

import com.aliyun.iot.visualizer.Version;

public class Song2Color implements ISong2Color {
    private static final String TAG = "Song2Color";

    /**
     * Creating this instance triggers Song2ColorJNI's static initialiser, which loads the native
     * library before any native method can be called.
     */
    private static Song2ColorJNI JNI = new Song2ColorJNI();
    private static Song2Color sInstance = null;

    public Song2Color(Application application) {
        Version visualizationVersion = new Version();
        visualizationVersion.logcat();
    }

    /**
     * 获取Song2Color实例
     *
     * @param application 宿主应用application实例
     * @return Song2Color单例
     */
    public static Song2Color getInstance(Application application) {
        // Only the first call creates the instance; later calls return it and do not use their
        // application argument.
        if (sInstance == null) {
            sInstance = new Song2Color(application);
        }
        return sInstance;
    }

    @Override
    public void feedFft(float[] fftData, int samplingRate) {
        JNI.feedFftNative(fftData, samplingRate);
    }

    @Override
    public void setColorCallback(ColorCallback colorCallback) {
        JNI.setColorCallbackNative(colorCallback);
    }

    @Override
    public void unsetColorCallback(ColorCallback colorCallback) {
        JNI.unsetColorCallbackNative(colorCallback);
    }
}
