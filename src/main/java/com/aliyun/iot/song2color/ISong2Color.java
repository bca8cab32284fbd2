/*
 * Contract for feeding FFT frames with their sampling rate and for adding or removing a callback
 * that receives a colour in RGB and HSV.
 */
package com.aliyun.iot.song2color;

public interface ISong2Color {
    public static interface ColorCallback {
        public void onColor(int r, int g, int b, double h, double s, double v);
    }

    public void feedFft(float[] fftData, int samplingRate);

    public void setColorCallback(ColorCallback colorCallback);
    public void unsetColorCallback(ColorCallback colorCallback);
}
