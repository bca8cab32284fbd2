/*
 * Serializable holder for optional click callbacks used across the device-add flow: success,
 * search more, close, retry, feedback, start adding, and a Wi-Fi connect callback. Each field has
 * a plain getter and setter, and a null field means no callback is set. Java serialization of an
 * instance requires each non-null callback to be serializable itself.
 */
package com.aliyun.iot.deviceadd.listener;

import android.view.View;

import java.io.Serializable;

public class DeviceAddListener implements Serializable {


    public View.OnClickListener mAddDeviceSuccessListener;

    public View.OnClickListener mSearchMoreListener;

    public View.OnClickListener mCloseListener;

    public View.OnClickListener mRetryListener;

    public View.OnClickListener mFeedbackListener;

    /**
     * The only callback here that is not a view click; it receives an SSID and a Wi-Fi event
     * string.
     */
    public OnClickConnectWIFIListener mConnectWIFIListener;

    public View.OnClickListener mStartAddDeviceListener;

    /**
     * Getters return the stored reference as is, including null when nothing was set.
     */
    public View.OnClickListener getmAddDeviceSuccessListener() {
        return mAddDeviceSuccessListener;
    }

    public View.OnClickListener getmCloseListener() {
        return mCloseListener;
    }

    public OnClickConnectWIFIListener getmConnectWIFIListener() {
        return mConnectWIFIListener;
    }

    public View.OnClickListener getmFeedbackListener() {
        return mFeedbackListener;
    }

    public View.OnClickListener getmRetryListener() {
        return mRetryListener;
    }

    public View.OnClickListener getmSearchMoreListener() {
        return mSearchMoreListener;
    }

    public View.OnClickListener getmStartAddDeviceListener() {
        return mStartAddDeviceListener;
    }

    /**
     * Setters replace the stored callback; passing null clears it.
     */
    public void setmAddDeviceSuccessListener(View.OnClickListener mAddDeviceSuccessListener) {
        this.mAddDeviceSuccessListener = mAddDeviceSuccessListener;
    }

    public void setmCloseListener(View.OnClickListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    public void setmConnectWIFIListener(OnClickConnectWIFIListener mConnectWIFIListener) {
        this.mConnectWIFIListener = mConnectWIFIListener;
    }

    public void setmFeedbackListener(View.OnClickListener mFeedbackListener) {
        this.mFeedbackListener = mFeedbackListener;
    }

    public void setmRetryListener(View.OnClickListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

    public void setmSearchMoreListener(View.OnClickListener mSearchMoreListener) {
        this.mSearchMoreListener = mSearchMoreListener;
    }

    public void setmStartAddDeviceListener(View.OnClickListener mStartAddDeviceListener) {
        this.mStartAddDeviceListener = mStartAddDeviceListener;
    }
}
