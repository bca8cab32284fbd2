/*
 * Contract between a hosting activity and the page container that it creates and drives.
 * BHARootActivity calls onBeforeCreate before its own super.onCreate and calls onCreate
 * afterwards, but only if getPageUri passes validation. It then forwards each lifecycle callback
 * to the container. The SPI methods let the host query state such as immersive status, and the
 * remaining methods expose page, manifest, JavaScript bridge and performance data.
 */
package com.aliyun.sdk.lighter.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface IBHAContainer {

    // after BHAContainer constructor method, before onCreate method
    public void onBeforeCreate(Bundle savedInstanceState);

    // [life cycle] - Activity onCreate
    public void onCreate(Bundle savedInstanceState);

    // [life cycle] - Activity onPause
    public void onPause();

    // [life cycle] - Activity onResume
    public void onResume();

    // [life cycle] - Activity onStart
    public void onStart();

    // [life cycle] - Activity onStop
    public void onStop();

    // [life cycle] - Activity onDestroy
    public void onDestroy();

    // [life cycle] - Activity onSaveInstanceState
    public void onSaveInstanceState(Bundle saveInstanceState);

    // [life cycle] - Activity onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    // [life cycle] - Activity onBackPressed
    public void onBackPressed();

    // [life cycle] - Activity onCreateOptionsMenu
    public void onCreateOptionsMenu(Menu menu);

    // [spi method] - Activity isImmersiveStatus
    public boolean isImmersiveStatus();

    // [spi method] - get context
    public Activity getContext();

    // [spi method] - downgrade
    public void downgrade(Context context, String url, boolean animated);

    // [spi method] - downgrade with request code
    public void downgrade(Context context, String url, boolean animated, int requestCode);

    // [spi method] - when page render finished
    public void onPageRenderFinished();

    // [spi method] - show splash view if needed
    public void checkAndShowSplashView();

    // [spi method] - hide splash view
    public void hideSplashView();

    /**
     * BHARootActivity reads this right after onBeforeCreate and super.onCreate, so the URI must be
     * ready by then. When domain security is on, a null URI makes the activity finish without
     * calling onCreate.
     */
    public Uri getPageUri();

    public void setPageUri(Uri pageUri);

    public BHAManifest getBHAManifest();

    public void setAppManifest(String appManifest);

    public boolean isActivityFinished();

    public View getRootView();

    public BHAContainerModel getContainerModel();

    /**
     * Takes a container model derived from the manifest, as opposed to one the container built
     * itself.
     */
    public void setContainerModelByManifest(BHAContainerModel manifestContainerModel);

    /**
     * callJS passes an arbitrary message object to the page, while evaluateJavaScript runs a raw
     * script string.
     */
    public void callJS(Object messageData);

    public void evaluateJavaScript(String javaScript);

    /**
     * Accepts the page's timing metrics together with load type, cache origin and device readings
     * in one call. getPerformanceData returns them as JSON.
     */
    public void setPagePerformanceData(long TTFB, long FP, long TTI, String pageType, boolean fromCache, long deviceScore, long cpuUsage, long memoryUsage ,String appVersion);

    public JSONObject getPerformanceData();

    public String getPageUrlKey();

    public boolean isBHAManifest();

    public void onFPSCommitData();

    // device performance report
    public long performanceReport(long cpuUsage,long memoryUsage);

    // [spi method] - navigation bar
    public boolean isNavigationBarHidden();

    // [spi method] - navigation bar
    public IBHANavigationBarHandler getNavigationBarHandler();

    /**
     * Each navigation action reports its outcome through IBHADataCallback, with onSuccess carrying
     * a string or onFail carrying a message.
     */
    public interface IBHANavigationBarHandler{
        public void back(IBHADataCallback<String> callback);
        public void showMenu(IBHADataCallback<String> callback);
        public void setMoreItems(Context context, String data,IBHADataCallback<String> callback);
    }
}
