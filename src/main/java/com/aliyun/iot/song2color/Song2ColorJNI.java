/*
 * Loads the native library when the class is initialised and declares the native methods that take
 * FFT data and add or remove colour callbacks.
 */
package com.aliyun.iot.song2color;

public class Song2ColorJNI {
    private static final String TAG = "Song2ColorJNI";

    private static Song2ColorJNI sInstance = null;

    static {
        System.loadLibrary("musicvisualization");
    }

    public native void feedFftNative(float[] fftData, int samplingRate);

    public native void setColorCallbackNative(ISong2Color.ColorCallback callback);

    public native void unsetColorCallbackNative(ISong2Color.ColorCallback callback);
}
