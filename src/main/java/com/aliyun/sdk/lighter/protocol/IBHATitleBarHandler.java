package com.aliyun.sdk.lighter.protocol;

import android.app.Activity;

import com.aliyun.sdk.lighter.runtime.BHAContainerModel;

/**
 * Implementations should release their data in destroy, since the handler may hold references to
 * an Activity.
 */
public interface IBHATitleBarHandler {
   /**
    * update BHAWebView titleBar according to newModel
    */
   void updateTitleBar(Activity activity, BHAContainerModel newModel);

   /**
    * 销毁持有的数据或变量
    */
   void destroy();
}
