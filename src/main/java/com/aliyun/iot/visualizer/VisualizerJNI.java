/*
 * Declares the native entry points that Visualizer calls. Loading the class logs the version and
 * loads the musicvisualization library once, before any native method can run.
 */
package com.aliyun.iot.visualizer;

class VisualizerJNI {
    public static VisualizerJNI sInstnce = null;

    static {
        new Version().logcat();
        System.loadLibrary("musicvisualization");
    }

    public VisualizerJNI() {
    }

    public native void nativeInit(Visualizer.Config config);

    public native void nativeUninit();

    public native void nativeStart(Visualizer.StartParam startParam);
    public native void nativeStop();

    public native void nativeSetOption(int option, Object param);
    public native void nativeGetOption(int option, Object param);

    public native void nativeVisualize(short[] pcmData, Visualizer.Result result);
}
