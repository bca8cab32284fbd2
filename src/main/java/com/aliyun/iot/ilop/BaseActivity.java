package com.aliyun.iot.ilop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.FontAppCompatDelegateImpl;
import androidx.core.content.ContextCompat;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.atm.analytics.ATMPageTracker;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.RefreshUIBean;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.component.base.R;
import com.aliyun.iot.utils.ReflectUtils;
import com.aliyun.iot.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends AppCompatActivity {

    private AppCompatDelegate mDelegate;

    private long mLastClickTime;
    public static final String TAG="BaseActivity";
    public final static long TIME_OF_PREVENT_FAST_CLICK = 500;

    /**
     * Checked once per activity instance, so page tracking calls below are skipped when the
     * tracker class is not on the classpath.
     */
    private final AtomicBoolean hasATMDep =
            new AtomicBoolean(ReflectUtils.hasClass("com.aliyun.atm.analytics.ATMPageTracker"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //使用savedInstanceState重建时可能抛出 IllegalStateException,此处捕获
        if(savedInstanceState != null) {
            try {
                // Only a restore from saved state is wrapped; a fresh create with null state lets
                // any exception through.
                super.onCreate(savedInstanceState);
            }
            catch (IllegalStateException e) {
                ALog.e(TAG, "onCreate: ", e);
            }
        } else
            super.onCreate(null);

        // Every subclass is registered with EventBus here and unregistered in onDestroy, so
        // onEventMainThread below receives RefreshUIBean for each live activity.
        EventBus.getDefault().register(this);
    }

    public void initAppBar() {
        initAppBar(true);
    }

    public void initAppBar(boolean isDarkTheme) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // When the dark status bar theme cannot be applied, a translucent black bar is used
        // instead so light icons stay readable.
        if (isDarkTheme && !StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    public void setAppBarColorWhite() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.component_color_FFFFFF));
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // channelID stays 0 throughout this class; resetting it here keeps later channel calls on
        // 0.
        channelID=0;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshUIBean event) {
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the default 0 from getTimeOfFastClick the fast-click check is skipped; subclasses
        // override it to enable it.
        if (getTimeOfFastClick() > 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    && isFastClick()) {
                //间隔时间内重复点击不产生效果
                return true;
            }
        }
        boolean bool = false;

        try {
            // Exceptions thrown while dispatching are swallowed and the touch is reported as not
            // consumed.
            bool = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.toString();
        }

        return bool;
    }


    public long getTimeOfFastClick() {
        return 0;
    }

    private boolean isFastClick() {
        long fastClickTime = getTimeOfFastClick();
        if (fastClickTime <= 0) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Example with 500 ms: downs at 1000 and 1400 ms, the second is dropped; a down at 1600 ms
        // passes and becomes the new reference time.
        if (currentTime - mLastClickTime <= fastClickTime) {
            //间隔时间内重复点击不产生效果
            return true;
        }
        // The reference time moves only on accepted touches, so rapid repeated taps keep being
        // dropped until the gap exceeds the limit.
        mLastClickTime = currentTime;
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.replaceLanguage(newBase));
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if(!Customize.getInstance().isCustomized()){
                if(hasATMDep.get()) ATMPageTracker.getInstance().pageAppear(this.getClass().getSimpleName());
            }

        } catch (Exception e) {

        }
        // Outside the try, so the channel is unblocked even if the page tracking above fails.
        blockChannel(false);
    }

    @Override
    public void onPause() {
        try {
            if(!Customize.getInstance().isCustomized()){
                if(hasATMDep.get()) ATMPageTracker.getInstance().pageDisAppear(this.getClass().getSimpleName());
            }
        } catch (Exception e) {

        }
        super.onPause();
        blockChannel(true);
        // Runs on every pause; log upload init is done once, but the identity id is re-read each
        // time.
        ILog.initUploaLog(AApplication.getInstance());
    }

    private int channelID=0;
    public int getChannelID() {
        return channelID;
    }

    public void blockChannel(boolean isBlock){
        AApplication.getInstance().getBus().blockChannel(channelID, isBlock);
    }

    public void cancelChannel(){
        AApplication.getInstance().getBus().cancelChannel(channelID);
    }

    public void postMainThread(Runnable runnable) {
        ThreadPool.MainThreadHandler.getInstance().post(runnable);
    }

    public void postSubThread(Runnable runnable) {
        ThreadPool.DefaultThreadPool.getInstance().submit(runnable);
    }
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Created lazily and cached so the same font-aware delegate is returned for the activity's
        // whole life.
        if(mDelegate == null){
            // First asked for from attachBaseContext, before the activity has a window: the
            // delegate takes the activity's window itself once it needs it.
            FontAppCompatDelegateImpl delegate = new FontAppCompatDelegateImpl(this, null, this);
            mDelegate = delegate;
        }

        return mDelegate;

    }
}
