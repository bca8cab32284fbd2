/*
 * Hosts a full-screen, translucent-status device-add popup that shows one fragment at a time in a
 * single container. onCreate registers the activity with the DeviceAddManager singleton, reads a
 * window flag and device data from the intent extras, and picks the first fragment; later the show
 * methods swap fragments through addFragment. Click listeners are not stored here: every getter
 * reads them from the manager each time. Fragments slide vertically using mWindowY, the display
 * height, as the off-screen Y position, and closing is handed to the current fragment's
 * stopFragment.
 */
package com.aliyun.iot.deviceadd;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddErrorFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddFragment;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.KeyboardUtil;

public class TransparentDeviceAddActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the DEVICEDATA parcelable; getParcelable returns null if the key is
     * absent, so this default does not survive a missing extra.
     */
    public DeviceAddInfo mDeviceData = new DeviceAddInfo();
    /**
     * Values 1 to 4 choose the first fragment in onCreate; any other value, including the 0 that
     * getInt returns for a missing key, leaves the container empty.
     */
    public int mFlag = 1;


    /**
     * Assigned in onCreate before any fragment is added; addFragment replaces into this id.
     */
    public int mFragmentContainer;
    /**
     * Last fragment passed to addFragment, set before the transaction runs, so it names the new
     * fragment even if the commit throws.
     */
    public Fragment mFragment;


    /**
     * Stays 0 until the end of onCreate, where it becomes the display height in pixels.
     */
    public float mWindowY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.ilop_component_transparent_device_add_acitivty);
        // Lets the manager reach this activity; onDestroy calls close on the same singleton.
        DeviceAddManager.getInstance().setmTransparentDeviceAddActivity(this);
        mFragmentContainer = R.id.fragment_context;
        // Turns off the window transition so only the fragments' own slide animations are seen;
        // finish does the same on exit.
        overridePendingTransition(0, 0);


        // getExtras() must not be null here, or onCreate throws before any fragment is shown.
        this.mFlag = getIntent().getExtras().getInt("DEVICEWINDOWFLAG");
        this.mDeviceData = getIntent().getExtras().getParcelable("DEVICEDATA");

        if (this.mFlag == 1) {  //  当前显示发现到设备时候的窗口
            showDeviceAddFragment(0, true);
        } else if (mFlag == 2) {  //  当前显示发生错误时候的窗口
            // Missing ERROR1 or ERROR2 keys are passed on as null.
            showDeviceErrorFragment(true, getIntent().getExtras().getString("ERROR1"), getIntent().getExtras().getString("ERROR2"));
        } else if (mFlag == 3) {  // 当前显示配网成功窗口
            showDeviceConnectWIFIFragment(true);
        } else if (mFlag == 4) {  //  当前显示连接失败的窗口
            // Flag 4 uses the four-argument overload with empty texts and useErrorActivity set to
            // true.
            showDeviceErrorFragment(false, "", "", true);
        }


        //获取设备高度
        Display wm = this.getWindowManager().getDefaultDisplay();
        // getSize fills the point with the display width and height in pixels; only y is kept.
        Point outSize = new Point();
        wm.getSize(outSize);
        mWindowY = outSize.y;
    }

    /**
     *  添加 fragment
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        try {
            mFragment = fragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // replace removes whatever fragment the container held, which keeps the
            // one-fragment-at-a-time rule.
            ft.replace(mFragmentContainer, fragment);

            // Allowing state loss lets a swap posted from a delayed runnable still commit after
            // the state has been saved, at the cost of that change not being restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers never see it.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     *  在管理页面将链接的wifi设置
     * @param isWifiIsActive
     */
    public void setWifiIsActive(boolean isWifiIsActive){
        // Only forwards the flag; the manager holds the state.
        DeviceAddManager.getInstance().setWifiIsActive(isWifiIsActive);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the manager is closed whenever this activity is
        // destroyed.
        DeviceAddManager.getInstance().close();
    }


    /**
     *关闭fragment
     */
    public void closeActivity() {
        // Closing is left to the current fragment's stopFragment, presumably to play its exit
        // animation. If no fragment has been added yet, nothing is closed.
        if (mFragment != null) {//判断当前是哪个 fragment

            // Any other fragment type is ignored, so the activity stays open.
            if (mFragment instanceof DeviceAddFragment) {
                ((DeviceAddFragment) mFragment).stopFragment();
            } else if (mFragment instanceof DeviceAddConnectWIFIFragment) {
                ((DeviceAddConnectWIFIFragment) mFragment).stopFragment();
            } else if (mFragment instanceof DeviceAddErrorFragment) {
                ((DeviceAddErrorFragment) mFragment).stopFragment();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so back never finishes the activity directly;
        // like the exit icon it tells the back listener first (the helper then takes new popups).
        View.OnClickListener backListener = getmBackListener();
        if (backListener != null) {
            // The fragment container view is passed as the click source.
            backListener.onClick(findViewById(mFragmentContainer));
        }
        closeActivity();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition also has no animation.
        overridePendingTransition(0, 0);
    }


    /**
     *  显示添加设备（当前处于搜索设备的过程中）
     * @param type
     * @param animate
     */
    public void showDeviceAddFragment(int type,boolean animate) {
        // Type codes used in this class: 0 for the initial window, 1 to start adding, 2 for
        // success.
        addFragment(DeviceAddFragment.newInstance(type , animate));
    }

    /**
     * 显示WIFI链接成功的 fragment
     * @param animate
     */
    public void showDeviceConnectWIFIFragment(boolean animate) {
        addFragment(DeviceAddConnectWIFIFragment.newInstance(animate));
    }

    /**
     * 显示错误的 fragment
     * @param animate
     * @param Error1
     * @param Error2
     */
    public void showDeviceErrorFragment(final boolean animate, final String Error1, final String Error2) {

        // Hides the keyboard from the focused view before the fragment is replaced.
        KeyboardUtil.hideInput(this, this.getCurrentFocus());// 隐藏软键盘

        // 延迟 300ms 在主线程显示
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable, so the captured final arguments are read when it
                // runs, not when the method is called.
                DeviceAddErrorFragment deviceAddErrorFragment = DeviceAddErrorFragment.newInstance(animate, Error1, Error2);
                addFragment(deviceAddErrorFragment);
            }
        }, 300L);
    }

    /**
     *  显示错误的 fragment，附带是否为连接失败的参数
     * @param animate
     * @param Error1
     * @param Error2
     * @param useErrorActivity
     */
    public void showDeviceErrorFragment(final boolean animate, final String Error1, final String Error2, final boolean useErrorActivity){
        // 隐藏键盘
        KeyboardUtil.hideInput(this, this.getCurrentFocus());// 隐藏软键盘

        // 延迟 300ms 在主线程显示
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Same as the three-argument form, but passes useErrorActivity to the fragment.
                DeviceAddErrorFragment deviceAddErrorFragment = DeviceAddErrorFragment.newInstance(animate, Error1, Error2, useErrorActivity);
                addFragment(deviceAddErrorFragment);
            }
        }, 300L);


    }

    /**
     * 显示开始 展示设备窗口
     */
    public void showDeviceInitFragment(boolean animate){
        // Same as type 0 in onCreate, but immediate: no keyboard hiding and no delay.
        showDeviceAddFragment(0,animate);

    }

    /**
     * 显示设备添加成功窗口
     * @param animate
     */
    public void showDeviceAddSuccessFragment(final boolean animate) {
        // 隐藏键盘
        KeyboardUtil.hideInput(this, this.getCurrentFocus());// 隐藏软键盘

        // 延迟 300ms 在主线程显示
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
               // Type 2 is the add-success state of DeviceAddFragment.
               showDeviceAddFragment(2, animate);
            }
        }, 300L);
    }


    /**
     *  显示开始配网的windows
     * @param animate
     */
    public void showDeviceStartAddFragment(final boolean animate) {

        // 隐藏键盘
        KeyboardUtil.hideInput(this, this.getCurrentFocus());// 隐藏软键盘

        // 延迟 300ms 在主线程显示
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Type 1 is the start-adding state of DeviceAddFragment.
                showDeviceAddFragment(1, animate);
            }
        }, 300L);
    }

    /**
     * 设置 fragment 在 Y 方向上的位移动画
     *
     * @param view
     * @param fromY
     * @param toY
     * @param animatorListener
     */
    public void setFragmentAnimate(View view, float fromY, float toY, Animator.AnimatorListener animatorListener) {
        // Animating the "Y" property calls setY, an absolute position in the parent, over 200 ms.
        // For example, with mWindowY 1920 and toY 600, the view rises from 1920 to 600.
        ObjectAnimator animate = ObjectAnimator.ofFloat(view, "Y", fromY, toY);
        animate.setDuration(200L);
        // A null listener is allowed and simply skipped.
        if (animatorListener != null) {
            animate.addListener(animatorListener);
        }
        animate.start();
    }

    /**
     * 开始动画
     *
     * @param view
     * @param toY
     */
    public void startFragmentAnimate(View view, float toY, Animator.AnimatorListener animatorListener) {

        // Starts from the display height, so the view enters from below the screen.
        setFragmentAnimate(view, mWindowY, toY, animatorListener);
    }

    /**
     * 结束动画
     *
     * @param view
     * @param fromY
     */
    public void stopFragmentAnimate(View view, float fromY, Animator.AnimatorListener animatorListener) {

        // Ends at the display height, so the view leaves through the bottom edge.
        setFragmentAnimate(view, fromY, mWindowY, animatorListener);

    }


    /**
     * May be null if the intent carried no DEVICEDATA.
     */
    public DeviceAddInfo getDeviceData() {
        return mDeviceData;
    }

    public void setDeviceData(DeviceAddInfo mDeviceData) {
        this.mDeviceData = mDeviceData;
    }

    public View.OnClickListener getSearchMoreListener() {
        return  DeviceAddManager.getInstance().getSearchMoreListener();
    }



    public  OnClickConnectWIFIListener getmConnectWIFIListener(){
        // Dereferences getDeviceAddListener(), so the manager's device-add listener must be set
        // before any of these getters are called.
        return DeviceAddManager.getInstance().getDeviceAddListener().getmConnectWIFIListener();
    }

    public  View.OnClickListener getmStartAddDeviceListener(){
        return  DeviceAddManager.getInstance().getDeviceAddListener().getmStartAddDeviceListener();
    }


    public  View.OnClickListener getmFeedbackListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmFeedbackListener();
    }

    public  View.OnClickListener getmRetryListener(){
        return  DeviceAddManager.getInstance().getDeviceAddListener().getmRetryListener();
    }

    public View.OnClickListener getmBackListener() {
        // Read directly from the manager, not from the device-add listener; onBackPressed
        // null-checks it.
        return  DeviceAddManager.getInstance().getBackListener();
    }

    public  View.OnClickListener getmAddDeviceSuccessListener(){
        return DeviceAddManager.getInstance().getDeviceAddListener().getmAddDeviceSuccessListener();
    }

    public float getmWindowY() {
        return mWindowY;
    }

    /**
     * Changes the off-screen position used by both startFragmentAnimate and stopFragmentAnimate.
     */
    public void setmWindowY(float mWindowY) {
        this.mWindowY = mWindowY;
    }
}
