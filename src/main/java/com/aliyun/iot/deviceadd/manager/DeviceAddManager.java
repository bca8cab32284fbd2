/*
 * Coordinates the device-add screens through one shared instance that holds the device data, a
 * holder of click listeners and the attached TransparentDeviceAddActivity. Each show or start
 * method first checks whether that activity is usable, meaning non-null, not finishing and not
 * destroyed. If it is, the method asks the activity to switch fragment; otherwise it launches a
 * new activity whose extras carry the device data and a window flag naming the first screen.
 * Listener getters and setters forward to the DeviceAddListener holder, and close() drops all
 * shared state so the next getInstance starts over.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.listener.DeviceAddListener;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;

public class DeviceAddManager {
    /**
     * Window flags passed under DEVICEWINDOWFLAG: 1 add, 2 error, 3 connect to Wi-Fi, 4 control
     * failure.
     */
    public static final int DEVICECONTROLWINDOW = 4;
    public static final int DEVICECONNECTWIFIWINDOW = 3;
    public static final int DEVICEERRORWINDOW = 2;
    public static final int DEVICEADDWINDOW = 1;
    /**
     * Bundle keys used by startActivity for the window flag and the parcelled device data.
     */
    public static final String DEVICEWINDOWFLAG = "DEVICEWINDOWFLAG";
    public static final String DEVICEDATA = "DEVICEDATA";
    public static final String DEVICELISTENER = "DEVICELISTENER";
    public static String TAG = "DeviceAddManager";
    /**
     * Shared instance, created lazily by getInstance and reset to null by close.
     */
    public static DeviceAddManager mDeviceAddDialog;

    public DeviceAddInfo mDeviceData;
    public TransparentDeviceAddActivity mTransparentDeviceAddActivity;
    /**
     * Created together with the manager, so the listener setters work before setDeviceAddListener
     * is ever called.
     */
    public DeviceAddListener deviceAddListener = new DeviceAddListener();

    /**
     * Only stored and returned here; setWifiIsActive is its only writer and isWifiInputIsActive
     * its only reader in this class.
     */
    public boolean wifiIsActive;

    /**
     * After close() clears the field, the next call builds a fresh manager with a new listener
     * holder and no device data.
     */
    public static DeviceAddManager getInstance() {
        if (mDeviceAddDialog == null) {
            mDeviceAddDialog = new DeviceAddManager();
        }
        return mDeviceAddDialog;
    }

    public View.OnClickListener getRetryListener() {
        return deviceAddListener.getmRetryListener();
    }

    public View.OnClickListener getFeedbackListener() {
        return deviceAddListener.getmFeedbackListener();
    }

    public View.OnClickListener getBackListener() {
        return deviceAddListener.getmCloseListener();
    }

    public View.OnClickListener getSearchMoreListener() {
        return deviceAddListener.getmSearchMoreListener();
    }

    public View.OnClickListener getAddDeviceSuccessListener() {
        return deviceAddListener.getmAddDeviceSuccessListener();
    }

    public OnClickConnectWIFIListener getConnectWIFIListener() {
        return deviceAddListener.getmConnectWIFIListener();
    }

    public View.OnClickListener getStartAddDeviceListener() {
        return deviceAddListener.getmStartAddDeviceListener();
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        deviceAddListener.setmRetryListener(retryListener);
    }

    public void setFeedbackListener(View.OnClickListener feedbackListener) {
        deviceAddListener.setmFeedbackListener(feedbackListener);
    }

    public void setBackListener(View.OnClickListener backListener) {
        deviceAddListener.setmCloseListener(backListener);
    }

    public void setSearchMoreListener(View.OnClickListener searchListener) {
        deviceAddListener.setmSearchMoreListener(searchListener);
    }

    public void setAddDeviceSuccessListener(View.OnClickListener addDeviceSuccessListener) {
        deviceAddListener.setmAddDeviceSuccessListener(addDeviceSuccessListener);
    }

    public void setConnectWIFIListener(OnClickConnectWIFIListener connectWIFIListener) {
        deviceAddListener.setmConnectWIFIListener(connectWIFIListener);
    }

    public void setStartAddDeviceListener(View.OnClickListener startAddDeviceListener) {
        deviceAddListener.setmStartAddDeviceListener(startAddDeviceListener);
    }

    public DeviceAddInfo getDeviceData() {
        return mDeviceData;
    }

    /**
     * Set this before a launch, because startActivity parcels whatever value is here at that
     * moment; a null value goes into the bundle as a null extra.
     */
    public void setDeviceData(DeviceAddInfo mDeviceData) {
        this.mDeviceData = mDeviceData;
    }

    public void setWifiIsActive(boolean active) {
        wifiIsActive = active;

    }

    public boolean isWifiInputIsActive() {
        return wifiIsActive;
    }

    public void setDeviceAddListener(DeviceAddListener deviceAddListener) {
        this.deviceAddListener = deviceAddListener;
    }

    public DeviceAddListener getDeviceAddListener() {
        return deviceAddListener;
    }

    /**
     * 显示连接路由器
     */
    public void showConnectWIFI(Context context) {

        // With a usable activity the fragment is switched in place; otherwise a new activity opens
        // on the connect-to-Wi-Fi window, flag 3, with the current device data.
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            // 如果activity在前台，那么直接显示fragment
            mTransparentDeviceAddActivity.showDeviceConnectWIFIFragment(false);
        } else {
            // 否则启动一个新的activity
            startActivity(context, DEVICECONNECTWIFIWINDOW);

        }
    }

    /**
     * 添加设备
     * 如果页面已经开启，调用无效
     */
    public void startAddDevice(Context context) {
        // Launches only when no usable activity is attached; if one is already showing, the call
        // does nothing and no fragment changes.
        if (mTransparentDeviceAddActivity == null
                || mTransparentDeviceAddActivity.isFinishing()
                || mTransparentDeviceAddActivity.isDestroyed()) {
            startActivity(context, DEVICEADDWINDOW);
        }
    }

    /**
     * 显示添加设备
     */
    public void showAddDevice() {
        // Unlike showConnectWIFI, there is no fallback launch: without a usable activity nothing
        // is shown.
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceStartAddFragment(false);
        }
    }

    /**
     * 显示失败
     */
    public void showErrorDevice(Context context) {
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            // Passes empty tip strings to the fragment; the fallback launch below carries no
            // ERROR1 or ERROR2 extras at all.
            mTransparentDeviceAddActivity.showDeviceErrorFragment(false, "", "");
        } else {
            startActivity(context, DEVICEERRORWINDOW);
        }
    }

    public void showErrorDevice(Context context, String errorTip, String unknownErrorTip) {
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            // Same routing as the overload without tips, but the tips reach either the fragment
            // directly or the new activity through the ERROR1 and ERROR2 extras.
            mTransparentDeviceAddActivity.showDeviceErrorFragment(false, errorTip, unknownErrorTip);
        } else {
            startActivity(context, DEVICEERRORWINDOW, errorTip, unknownErrorTip);
        }
    }

    public void showControlFailDevice(Context context) {
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            // Reuses the error fragment with empty tips and a trailing true; the fallback opens
            // the control-failure window, flag 4.
            mTransparentDeviceAddActivity.showDeviceErrorFragment(false, "", "", true);
        } else {
            startActivity(context, DEVICECONTROLWINDOW);
        }
    }

    /**
     * 添加成功
     */
    public void showSuccessAddDevice() {
        // Acts only on an attached, usable activity; the success screen is never opened as a new
        // activity.
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            mTransparentDeviceAddActivity.showDeviceAddSuccessFragment(false);
        }
    }

    /**
     * 关闭Activity
     */
    public void closeActivity() {
        if (mTransparentDeviceAddActivity != null
                && !mTransparentDeviceAddActivity.isFinishing()
                && !mTransparentDeviceAddActivity.isDestroyed()) {
            // Delegates to the activity's own close; the shared state here stays in place until
            // close() is called.
            mTransparentDeviceAddActivity.closeActivity();
        }
    }

    /**
     * Drops the activity reference, device data and listener holder and resets the shared
     * instance, so the next getInstance builds a new manager.
     */
    public void close() {
        mTransparentDeviceAddActivity = null;
        mDeviceData = null;
        deviceAddListener = null;
        mDeviceAddDialog = null;
    }

    private void startActivity(Context context, int windowFlag) {
        // Builds an explicit intent for TransparentDeviceAddActivity; for example, showConnectWIFI
        // ends here with 3 under DEVICEWINDOWFLAG and the current device data under DEVICEDATA.
        Intent intent = new Intent(context, TransparentDeviceAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICEDATA, mDeviceData);
        bundle.putInt(DEVICEWINDOWFLAG, windowFlag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void startActivity(Context context, int windowFlag, String ERROR1, String ERROR2) {
        Intent intent = new Intent(context, TransparentDeviceAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICEDATA, mDeviceData);
        bundle.putInt(DEVICEWINDOWFLAG, windowFlag);
        // The tips travel under the literal keys "ERROR1" and "ERROR2", which have no constants in
        // this class.
        bundle.putString("ERROR1", ERROR1);
        bundle.putString("ERROR2", ERROR2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public TransparentDeviceAddActivity getmTransparentDeviceAddActivity() {
        return mTransparentDeviceAddActivity;
    }

    public void setmTransparentDeviceAddActivity(TransparentDeviceAddActivity mTransparentDeviceAddActivity) {
        // Every show and close method checks this reference, so what is set here decides between a
        // fragment switch and a new launch.
        this.mTransparentDeviceAddActivity = mTransparentDeviceAddActivity;
    }
}
