/*
 * Tracks every created activity in a shared static list through lifecycle callbacks registered in
 * onCreate, and counts started activities to switch LogHelper between foreground and background
 * save modes. The static helpers post work to the main thread with a 100 ms delay and walk that
 * list to finish activities, either sparing those whose toString contains the AuthActivity class
 * name, or before killing the process.
 */
package com.aliyun.iot.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.aliyun.iot.Constant;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.CrashHelper;
import com.aliyun.iot.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends AApplication {

    public static final String TAG = "BaseApplication·";
    public WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    /**
     * Added to on create and removed from on destroy by MyActivityLifecycleCallback, so entries
     * keep creation order; read by the delayed main-thread runnables below.
     */
    public static List<Activity> mActivities = new ArrayList<Activity>();

    /**
     * Number of activities started but not yet stopped; 0 means every activity is stopped.
     */
    public static int appCount = 0;


    /**
     * After 100 ms on the main thread, finishes every tracked activity except AuthActivity ones
     * and clears the Google-auth login flag; finish does not remove entries at once, removal waits
     * for onActivityDestroyed, so the index loop walks an unchanged list.
     */
    public static void closeActivityBackToAuth(){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < mActivities.size(); i++) {
                        if(!mActivities.get(i).toString().contains("com.aliyun.iot.ilop.page.page_third_party_service.activity.AuthActivity")) {
                            mActivities.get(i).finish();
                        }
                    }
                    Constant.isGoogleAuth_login = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },100);

    }


    /**
     * Same sweep as closeActivityBackToAuth, but sets the Google-auth login flag to true and then
     * routes to the login welcome page with the given context.
     */
    public static void closeActivityToWelCome(Context context){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < mActivities.size(); i++) {
                        if(!mActivities.get(i).toString().contains("com.aliyun.iot.ilop.page.page_third_party_service.activity.AuthActivity")) {
                            mActivities.get(i).finish();
                        }
                    }
                    Constant.isGoogleAuth_login = true;
                    Router.getInstance().toUrl(context, "https://com.aliyun.iot.ilop/page/loginWelcome");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },100);

    }
    public static void killProcess(){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CrashHelper.onExit();
                try {
                    // Counts down and stops at 1, so the first tracked activity at index 0 is not
                    // finished before the kill; with three activities, indexes 2 and 1 are
                    // finished.
                    for (int i = mActivities.size(); i > 1; i--) {
                        mActivities.get(i - 1).finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        },100);

    }


    /**
     * Like killProcess, but finishes every tracked activity, index 0 included, before killing the
     * process.
     */
    public static void killProcessExit(){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CrashHelper.onExit();
                try {
                    for (int i = mActivities.size(); i > 0; i--) {
                        mActivities.get(i - 1).finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        },100);

    }




    public WindowManager.LayoutParams getWmParams() {
        return wmParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Activity lifecycle callbacks exist only from API level 14, hence the guard.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new MyActivityLifecycleCallback());
        }
    }

    /**
     * header api >=14
     */
    @SuppressLint("NewApi")
    public final static class MyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        private MyActivityLifecycleCallback() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ILog.d(TAG, "onActivityCreated: " + activity);
            mActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ILog.d(TAG, "onActivityDestroyed: " + activity);
            mActivities.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ILog.d(TAG, "onActivityPaused: " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ILog.d(TAG, "onActivityResumed: " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * Going from 0 to 1 started activities marks entry to the foreground, switching LogHelper
         * to save mode 0.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            ILog.d(TAG, "onActivityStarted: " + activity);
            appCount++;
            if (appCount == 1) {
                // 进入前台
                LogHelper.setSaveMode(0);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 means the last started activity stopped; cached logs are flushed to file
            // before switching to save mode 1 for the background.
            appCount--;
            if (appCount == 0) {
                LogHelper.forceWriteLogFromCacheToFile();
                // 进入后台
                LogHelper.setSaveMode(1);
            }
        }


    }
}
