/*
 * Holds fixed build constants for the visualizer SDK and writes them as one warning line to logcat
 * whenever logcat() is called.
 */
package com.aliyun.iot.visualizer;

import android.util.Log;

public class Version {
    public static final String TAG="Version";
    public static final String VERSION="2.0.1-SNAPSHOT";
    public static final String BUILD_DATE="2020-04-08-16-17-30";
    public static final String BUILD_NDK="unknown";
    public static final String GIT_COMMIT="snapshot";
    public void logcat(){
        Log.w(TAG,"musicvisualizer sdk version:"+VERSION+"+g"
                +GIT_COMMIT+" ndk:"+BUILD_NDK+" build date:"+BUILD_DATE);
    }
}
