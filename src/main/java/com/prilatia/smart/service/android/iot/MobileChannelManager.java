/*
 * Singleton that binds the signed-in user's IoT token to the mobile channel on its own
 * HandlerThread. bind() lazily creates the thread and handler and posts a first attempt after one
 * second. Each attempt reads the token, and a failed bind reposts itself every BIND_DELAYED_TIME
 * ms until success calls stopRetry, which clears pending messages and quits the thread. Because
 * stopRetry nulls both fields, a later bind() builds fresh ones.
 */
package com.prilatia.smart.service.android.iot;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class MobileChannelManager implements Handler.Callback {
    public static final String TAG = "YMobileChannel";
    public static final long BIND_DELAYED_TIME = 2000L;
    public static final int MSG_BIND = 100;
    /**
     * Set true on a successful bind and false on each failure; it does not gate bind attempts
     * here.
     */
    public final AtomicBoolean mHasBind = new AtomicBoolean(false);
    public Handler mHandler;
    public HandlerThread mHandlerThread;

    private MobileChannelManager() {
    }

    public static MobileChannelManager getInstance() {
        return MobileChannelManagerHolder.INSTANCE;
    }

    public void bind() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("MobileChannelManager");
            mHandlerThread.start();
        }
        if (mHandler == null) {
            mHandler = new Handler(mHandlerThread.getLooper(), this);
        }
        // The first attempt waits 1000 ms, not BIND_DELAYED_TIME, and each call to bind queues
        // another attempt.
        mHandler.sendEmptyMessageDelayed(MSG_BIND, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message triggers a bind attempt whatever its what value; Throwables are caught so
        // the looper thread keeps running.
        try {
            bindAccountInternal();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return true;
    }

    public final void stopRetry() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (mHandlerThread != null) {
                // quitSafely lets messages already due finish but drops later ones.
                mHandlerThread.quitSafely();
                mHandlerThread = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "StopRetry", "stop retry bind task");
    }

    public final void bindAccountInternal() {
        IoTCredentialManageImpl credentialManage = IoTCredentialManageImpl.getInstance(AppContext.getApplication());
        if (credentialManage == null) {
            return;
        }
        String iotToken = credentialManage.getIoTToken();
        // With no token there is no attempt and no retry, so binding waits for the next bind()
        // call while the thread stays alive.
        if (TextUtils.isEmpty(iotToken)) {
            // not login
            return;
        }
        MobileChannel.getInstance().bindAccount(iotToken, new IMobileRequestListener() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d(TAG, "BindSuccess", "s = " + s);
                        mHasBind.set(true);
                        stopRetry();
                    }

                    @Override
                    public void onFailure(AError error) {
                        mHasBind.set(false);
                        if (mHandler != null) {
                            // Removing pending binds first keeps at most one retry queued; once
                            // stopRetry has nulled the handler, no retry is posted.
                            mHandler.removeMessages(MSG_BIND);
                            mHandler.sendEmptyMessageDelayed(MSG_BIND, BIND_DELAYED_TIME);
                        }
                        if (error == null) {
                            return;
                        }
                        Logger.d(TAG, "BindFailure", "error = " + error.toString());
                    }
                }
        );
    }

    /**
     * Holder-class idiom: INSTANCE is created once, by class initialization, when getInstance
     * first touches this class.
     */
    public static class MobileChannelManagerHolder {
        public static final MobileChannelManager INSTANCE = new MobileChannelManager();
    }
}
