/*
 * Collects startup tasks into one shared Alpha project builder and hands the built project to
 * AlphaManager when start is called; any task added after start runs at once on the calling thread
 * instead of being queued.
 */
package com.aliyun.iot.appinit;

import android.content.Context;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;
import com.aliyun.alink.linksdk.tools.ALog;

public class AppInitHelper {

    public static final String TAG = "AppInitHelper";
    public static AppInitBuilder mBuilder;
    public static volatile boolean isAppInit = false;

    public static Project.Builder getProjectBuilder() {
        if (mBuilder == null) {
            mBuilder = new AppInitBuilder();
        }
        return mBuilder;
    }

    /**
     * getProjectBuilder must have run first, because mBuilder is used without a null check;
     * isAppInit is set before building, so from here on add runs tasks directly.
     */
    public static void start(Context context) {
        isAppInit = true;
        AlphaManager.getInstance(context).addProject(mBuilder.create());
        AlphaManager.getInstance(context).start();
    }

    public static class AppInitBuilder extends Project.Builder {
        @Override
        public Project.Builder add(Task task) {
            ALog.d(TAG, "AppInitBuilder add" + " isAppInit:" + isAppInit + " task:" + task);
            if (isAppInit) {
                task.run();
                return this;
            } else {
                return super.add(task);
            }
        }
    }
}
