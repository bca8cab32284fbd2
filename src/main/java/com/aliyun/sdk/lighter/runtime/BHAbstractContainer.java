/*
 * Builds the page shown by a container activity from the launching intent and hosts it as a page
 * fragment, either straight from the page URI or after a manifest model arrives. The constructor
 * reads navigation timestamps, the page URI and a manifest key from the intent, and decides
 * whether the manifest path applies. onBeforeCreate then sets up the action bar and status bar
 * from URI query parameters, and onCreate inflates the layout. On the manifest path, onCreate
 * shows a preload view, subscribes to render-end events, waits for the manifest callback to build
 * the fragment and schedules a five-second downgrade. onStart and onDestroy send stage times and a
 * final performance measure to the global logger, and onDestroy releases the subscriber, the
 * manifest and the activity reference.
 */
package com.aliyun.sdk.lighter.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.BHAPreloadView;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.BoneTransitionHolder;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.runtime.activity.BHAPageFragment;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.aliyun.sdk.lighter.runtime.activity.BHASplashFragment;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.StatusBarUtil;
import com.aliyun.tg.runtime.event.IRuntimeEventSubscriber;
import com.aliyun.tg.runtime.event.RuntimeEvent;
import com.aliyun.tg.runtime.event.RuntimeEventCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the preload view's click listener, so a tap on that view finishes the activity. Many
 * interface methods are empty here and are left for subclasses to fill in.
 */
public abstract class BHAbstractContainer implements View.OnClickListener, IBHAContainer {
    public final static String TAG = "BHAbstractContainer";

    /**
     * Created in onCreate with no looper argument, so it binds to the calling thread's looper; it
     * is null before onCreate runs.
     */
    public Handler mHandler;

    /**
     * Host activity, cleared in onDestroy; the callbacks below check it for null because they can
     * run after that.
     */
    public BHARootActivity mActivity;

    public BHAManifest mManifest;

    /**
     * Set once by checkIsBHAManifest during construction; onCreate uses it to choose between the
     * manifest path and the direct page path.
     */
    public boolean mIsBHAManifest;

    public boolean mActivityFinished = false;

    public boolean isDestroyed = false;

    public boolean isImmersiveStatus = false;

    public boolean isNavigationBarHidden = false;

    public  boolean mIsActionBarTransparent;

    /**
     * Taken from the manifest when the manager returns one, otherwise "generic".
     */
    public  String mContainerType;

    public enum PageDataStatus {
        TIMEOUT,
        FAIL,
        SUCCESS;
    }

    /**
     * Starts at FAIL in the constructor and becomes SUCCESS only when a manifest model is turned
     * into a page fragment; the downgrade task reads it. TIMEOUT is not assigned in this class.
     */
    public PageDataStatus mPageDataStatus;

    public Uri mPageUri;

    /**
     * Set only when the intent data is a hierarchical URI; otherwise it stays null together with
     * mPageUri.
     */
    public String mPageUrlKey;

    public BHAContainerModel mContainerModel;

    /**
     * Preload-view styling read from the intent extras in buildPreloadView; null until that method
     * gets past its intent check.
     */
    public BoneTransitionHolder holder;

    /**
     * Posted on mHandler in onCreate with a five-second delay, on the manifest path only.
     */
    public Runnable mDowngradeTask;

    /**
     * Key for BHAManifestManager lookups and for its onDestroy call; read from the
     * bha_manifest_key extra and left at -1 when that extra is absent.
     */
    public int manifestHashCode = -1;
    /**
     * These stage times are sent to the logger in onStart and then reset to zero.
     */
    public long navTime;
    public long navTimeUTC;
    public long workerDownloadStartTime;
    public long workerEvaluateEndTime;
    public long pageCreateTime;
    /**
     * Copied from the manifest only when its data callback arrives before onStart; after onStart
     * the manifest's times go straight to the logger instead.
     */
    public long manifestStartLoadTime;
    public long manifestFinishLoadTime;

    /**
     * -1 means no error. When set, onDestroy writes it after any manifest error, so it replaces
     * the manifest's code and message in the reported map.
     */
    public int errorCode = -1;
	public String errorMSG;

    /**
     * Timing values keyed by name; onDestroy serializes the whole object as JSON into the
     * performance measure.
     */
    public JSONObject performanceData = new JSONObject();

    /**
     * Set in onStart; tells the manifest callback whether to report stages now or store the times
     * for later.
     */
    public boolean hasStart = false;

    /**
     * Render-end subscriber created by addRenderEndObserver and unregistered in onDestroy.
     */
    public IRuntimeEventSubscriber mSubscriber;

    /**
     * Everything comes from the activity's intent, so a null activity leaves the URI null, the
     * container non-manifest and the type "generic".
     */
    public BHAbstractContainer(BHARootActivity activity) {
        mPageDataStatus = PageDataStatus.FAIL;
        this.mActivity = activity;
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }

        if(intent != null && performanceData != null){
            navTime = intent.getLongExtra("bha_timestamp", 0);
            navTimeUTC = intent.getLongExtra("bha_timestamp_UTC", 0);
            // A zero extra means the timestamp was absent, so it is left out of performanceData
            // rather than recorded as zero.
            if(navTime != 0) {
                performanceData.put("pageNavigationStart", navTime);
            }
            if(navTimeUTC != 0) {
                performanceData.put("pageNavigationStartUTC", navTimeUTC);
            }
        }
        Uri uri = null;
        if (intent != null && intent.getData() != null) {
            uri = intent.getData();
            // Only hierarchical URIs support getQueryParameter; an opaque URI such as mailto:x
            // leaves mPageUri and the manifest key unset.
            if (uri.isHierarchical()) {
                manifestHashCode = intent.getIntExtra("bha_manifest_key", -1);
                mPageUri = uri;
                mPageUrlKey = BHACommonUtils.getUrlKey(mPageUri);
            }
        }
        checkIsBHAManifest(mPageUri, intent);
        if (mIsBHAManifest) {
            // The manager may have no entry for the key, so mManifest can still be null here; the
            // type then falls back to generic.
            mManifest = BHAManifestManager.getInstance().getManifest(manifestHashCode);
            if (mManifest != null) {
               mContainerType = mManifest.getContainerType();
            }else {
                mContainerType = "generic";
            }
        } else {
            mContainerType = "generic";
        }

    }

    /**
     * Manifest mode needs bha_enable_manifest (default true), plus either bha_is_manifest or a
     * bha_manifest query parameter with bha_enable_manifest_preset (default true). Example: no
     * extras and a URI ending in ?bha_manifest=x gives true; the same URI with
     * bha_enable_manifest=false gives false. A null or opaque URI returns early and leaves the
     * flag false.
     */
    public final void checkIsBHAManifest(Uri uri, Intent intent) {
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        boolean isEnabledBone = true;
        boolean isEnableBoneManifestPreset = true;
        if (intent != null) {
            isEnabledBone = intent.getBooleanExtra("bha_enable_manifest",
                    true);
            isEnableBoneManifestPreset = intent.getBooleanExtra(
                    "bha_enable_manifest_preset",
                    true);
        }
        String bhaManifestUrl = mPageUri.getQueryParameter("bha_manifest");

        boolean isFinallyLoadBone = intent.getBooleanExtra("bha_is_manifest", false);
        // && binds tighter than ||, so the preset flag gates only the query-parameter case, never
        // the explicit bha_is_manifest extra.
        mIsBHAManifest = isEnabledBone && (isFinallyLoadBone || isEnableBoneManifestPreset && (bhaManifestUrl != null));
    }

    @Override
    public Uri getPageUri() {
        return mPageUri;
    }

    @Override
    public void setPageUri(Uri uri){
        // A null URI is ignored, so the current page URI is kept.
        if(uri != null){
            mPageUri = uri;
        }
    }

    @Override
    public String getPageUrlKey() {
        return mPageUrlKey;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        // Returns without an activity. Window features are requested here, before onCreate calls
        // setContentView, because AppCompat rejects supportRequestWindowFeature once content is
        // set.
        if (getContext() == null) {
            return;
        }
        checkActionBarTransparent(mPageUri);
        if(performanceData != null && navTimeUTC != 0) {
            performanceData.put("pageNavigationStartUTC", navTimeUTC);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null bundle is ignored.
        if (outState != null) {
            // 标记是否是销毁后重建的Context。
            outState.putBoolean("bha_save_instance", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getContext() != null) {
            // The layout must be inflated before the preload view and the page container can be
            // found by id below.
            getContext().setContentView(R.layout.bha_container_main);
        }

        mHandler = new Handler();
        if (isBHAManifest()) {
            final BHAManifest bhaManifest = getBHAManifest();
            if (bhaManifest != null) {
                // The preload view and render-end subscriber are set up before the callback is
                // registered, so the callback can show an error on the view and the render event
                // can hide it.
                buildPreloadView();
                addRenderEndObserver();
                bhaManifest.setManifestCallback(new BHAManifest.IManifestDataCallback() {
                    @Override
                    public void onManifestDataCallback(BHAContainerModel model) {
                        // After onStart the manifest's load times are reported at once, with the
                        // page URL as a dimension; before onStart they are kept in fields for
                        // later.
                        if(hasStart) {
                            IBHALoggerHandler bhaLoggerHandler = BHAGlobal.instance().loggerHandler();
                            if (bhaLoggerHandler != null) {
                                Uri pageUri = getPageUri();
                                String pageUrl = pageUri != null ? pageUri.toString() : "";
                                Map<String, Object> dimensions = new HashMap<String, Object>();
                                dimensions.put("bhaManifestUrl", pageUrl);
                                bhaLoggerHandler.reportStage("bhaStartTime",dimensions, bhaManifest.manifestStartLoad);
                                bhaLoggerHandler.reportStage("bhaManifestFinishedLoad",dimensions, bhaManifest.manifestFinishedLoad);
                            }
                        }else {
                            manifestStartLoadTime = bhaManifest.manifestStartLoad;
                            manifestFinishLoadTime =  bhaManifest.manifestFinishedLoad;
                        }

                        // A model builds the page and sets SUCCESS. A null model shows error 40005
                        // on the preload view and leaves the status at FAIL, so the pending
                        // downgrade task still acts.
                        if (model != null) {
                            // The model's URL is replaced with the page URI before it is stored,
                            // so the fragment loads the launched page. The URI is non-null on this
                            // path because manifest mode is only set when a URI exists.
                            model.url = getPageUri().toString();
                            setContainerModelByManifest(model);
                            buildPageFragmentWithManifestData(model);
                            return;
                        }
                        if (mActivity != null) {
                            BHAPreloadView preloadView = mActivity.findViewById(R.id.bha_preload_view);
                            if (preloadView != null) {
                                preloadView.showError("40005");
                            }
                        }
                    }
                });
                // After five seconds, any status other than SUCCESS logs a level-4 alarm and hands
                // the current page URI to manifestDowngrade.
                mDowngradeTask = new Runnable() {
                    @Override
                    public void run() {
                        if (mPageDataStatus != PageDataStatus.SUCCESS) {
                            IBHALoggerHandler bhaLoggerHandler = BHAGlobal.instance().loggerHandler();
                            if (bhaLoggerHandler != null) {
                                bhaLoggerHandler.reportAlarm(4, TAG, "manifest load timeout!");
                            }
                            manifestDowngrade(getPageUri());
                        }
                    }
                };

                // 瞬时降级的时间，5s之后没有拿到数据则任务超时，执行降级方案
                int timeoutDuration = 5 * 1000;
                mHandler.postDelayed(mDowngradeTask, timeoutDuration);
            }

            if (getPageUri() != null && !isBHAManifest()) {
                buildPageFragmentWithInitialPage(getPageUri());
            }
        } else {
            // The non-manifest path builds the page directly from the URI and hides the preload
            // view.
            buildPageFragmentWithInitialPage(getPageUri());
            if (mActivity != null) {
                BHAPreloadView preloadView = mActivity.findViewById(R.id.bha_preload_view);
                preloadView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the status to FAIL and calls the four-argument downgrade with removeContainer false and
     * type 1. That overload is empty here, so a subclass decides what a downgrade does. With no
     * activity or no URI, only the log line runs.
     */
    public final void manifestDowngrade(final Uri uri) {
        ALog.e(TAG, "container downgrade for manifest!");
        final Activity context = getContext();
        if (context == null) {
            return;
        }
        mPageDataStatus = PageDataStatus.FAIL;
        if (uri != null) {
            downgrade(getContext(), uri.toString(), false, 1);
        }
    }

    /**
     * Builds the page from getPageUri() rather than from its uri argument.
     */
    public final void downgrade(final Uri uri) {
        ALog.e(TAG, "tab container downgrade");
        buildPageFragmentWithInitialPage(getPageUri());
    }

    /**
     * Styles the preload view from intent extras through BoneTransitionHolder. The click listener
     * is set before the intent check, so a tap finishes the activity even without extras. A
     * missing intent skips the progress indicator and leaves holder null.
     */
    public final void buildPreloadView() {
        if (mActivity == null) {
            return;
        }
        Intent intent = mActivity.getIntent();
        final BHAPreloadView preloadView = mActivity.findViewById(R.id.bha_preload_view);
        preloadView.setOnClickListener(this);
        if (intent == null) {
            return;
        }
        preloadView.showProgress();

        holder = new BoneTransitionHolder(intent.getExtras());
        // Immersed mode also makes the activity's status bar translucent, so the preload view can
        // draw under it.
        if (holder.isImmersed()) {
            preloadView.setImmersed();
            StatusBarUtil.setTranslucentStatus(mActivity);
        }

        preloadView.setTitle(holder.getTitle());
        preloadView.setTitleColor(holder.getTitleColor());
        int[] progressColor = holder.getProgressColors();
        // Progress colors are applied only when the holder supplies them; otherwise the view keeps
        // its own colors.
        if (progressColor != null) {
            preloadView.setProgressColors(progressColor);
        }
        preloadView.setBackArrowColor(holder.getBackArrowColor());
        preloadView.setErrorMessageColor(holder.getErrorMessageColor());
        // The error icon and background may load images asynchronously, so they can appear after
        // this method returns.
        setPreloadViewErrorIcon(preloadView, holder.getErrorIcon());
        setPreloadViewBackground(preloadView);

    }

    @Override
    public void onStart() {
        // Sends the four stored stage times, then zeroes them, so a second onStart reports zeros
        // instead of repeating the first times.
        hasStart = true;
        reportStage("bhaPageNavigationStart", navTime);
        reportStage("bhaWorkerDownloadStart",workerDownloadStartTime);
        reportStage("bhaWorkerEvaluateEnd", workerEvaluateEndTime);
        reportStage("bhaPageCreateStart",pageCreateTime);
        navTime = 0;
        workerDownloadStartTime = 0;
        workerEvaluateEndTime = 0;
        pageCreateTime = 0;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Unregistering first means a late render-end event no longer reaches this container.
        if (mSubscriber != null) {
            RuntimeEventCenter.getInstance().unRegisterEventSubscriber(mSubscriber);
        }

        // Destroys the hosted page's WebView when the page container holds a BHAPageFragment.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bha_page_container);
        if (fragment instanceof BHAPageFragment) {
            ((BHAPageFragment) fragment).getWebView().destroy();
        }

        IBHALoggerHandler bhaLoggerHandler = BHAGlobal.instance().loggerHandler();
        if (bhaLoggerHandler != null) {
            if(performanceData != null) {
                Map<String, String> values = new HashMap<>();
                // Manifest timings are copied only when non-zero, and offlineResource is stored as
                // 1 or 0. A manifest error code other than -1 adds its code and message.
                if (mManifest != null) {
                    if (mManifest.manifestStartLoad != 0) {
                        performanceData.put("manifestStartLoad",mManifest.manifestStartLoad);
                    }
                    if (mManifest.manifestFinishedLoad != 0) {
                        performanceData.put("manifestFinishedLoad",mManifest.manifestFinishedLoad);
                    }
                    if (mManifest.manifestParseStart != 0) {
                        performanceData.put("manifestParseStart",mManifest.manifestParseStart);
                    }
                    if (mManifest.manifestParseEnd != 0) {
                        performanceData.put("manifestParseEnd",mManifest.manifestParseEnd);
                    }
                    performanceData.put("offlineResource", mManifest.isOfflineResource?1:0);
                    performanceData.put("manifestCacheType", mManifest.manifestCacheType);
                    if (mManifest.errorCode != -1) {
                        values.put("errorCode", String.valueOf(mManifest.errorCode));
                        values.put("errorMsg", mManifest.errorMSG);
                    }
                }
                if(errorCode != -1){
                    values.put("errorCode",String.valueOf(errorCode));
                    values.put("errorMsg", errorMSG);
                }

                // All of performanceData goes into the measure as one JSON string under the key
                // values.
                values.put("values", performanceData.toJSONString());

                String url = mPageUri == null? "" : mPageUri.toString();
                values.put("manifestUrl", url);
                values.put("isManifest", mIsBHAManifest ? "1" : "0");
                long workerEvaluateEnd = 0;
                // The status dimension is 1 only when workerEvaluateEnd was recorded. A missing
                // value reads as 0, and a value that cannot be read as a long is caught and also
                // leaves 0.
                try {
                    workerEvaluateEnd = performanceData.getLongValue("workerEvaluateEnd");
                } catch (Throwable t) {

                }
                Map<String,Double> dimensions = new HashMap<>();
                dimensions.put("status", workerEvaluateEnd ==0? 0d:1d);
                bhaLoggerHandler.reportMeasure(2,"performance", values, dimensions);
            }
        }

        mActivityFinished = true;
        // Releases this key's manifest entry and drops the manifest, model and activity, so
        // callbacks that check mActivity stop doing anything.
        BHAManifestManager.getInstance().onDestroy(manifestHashCode);
        if (mManifest != null) {
            mManifest = null;
        }
        mContainerModel = null;
        mActivity = null;
    }

    @Override
    public boolean isActivityFinished() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the hosted page's WebView; if the container holds no
        // BHAPageFragment, the result is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.bha_page_container);
        if (fragment instanceof BHAPageFragment) {
            ((BHAPageFragment) fragment).getWebView().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAppManifest(String manifestJson) {
        // Invalid JSON is caught and ignored, leaving the model unchanged. Valid JSON is merged
        // over the current model rather than replacing it.
        try {
            BHAContainerModel model = JSON.toJavaObject(JSON.parseObject(manifestJson), BHAContainerModel.class);
            mContainerModel = mergeContainerModel(mContainerModel, model);

        } catch (JSONException ex) {
        }
    }

    @Override
    public void callJS(Object response) {

    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {

    }

    @Override
    public IBHANavigationBarHandler getNavigationBarHandler() {
        // Returns a new handler on each call. Its methods do nothing and never invoke their
        // callbacks.
        return new IBHANavigationBarHandler() {
            @Override
            public void back(IBHADataCallback<String> responeData) {

            }

            @Override
            public void setMoreItems(Context activityContext, String menuJson, IBHADataCallback<String> responseData) {

            }

            @Override
            public void showMenu(IBHADataCallback<String> responseData) {

            }
        };
    }



    @Override
    public void evaluateJavaScript(String js) {

    }

    @Override
    public void checkAndShowSplashView() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The splash needs a model with a non-empty title and at least one icon. An existing
        // fragment tagged BHASplashFragment stops a second one from being added.
        if (mContainerModel != null && !TextUtils.isEmpty(mContainerModel.title)
                && mContainerModel.icons.size() > 0) {
            Fragment fragment = fragmentManager.findFragmentByTag("BHASplashFragment");
            if (fragment != null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("BHA_container_splash_view_name", mContainerModel.title);
            bundle.putSerializable("BHA_container_splash_view_icons", mContainerModel.icons);
            fragment = Fragment.instantiate(getContext(), BHASplashFragment.class.getName(), bundle);
            // The splash is added over the whole content view and put on the back stack. It is
            // removed after splashViewTimeout milliseconds by hideSplashView.
            transaction.add(android.R.id.content, fragment, "BHASplashFragment")
                    .addToBackStack(null);
            // commitAllowingStateLoss lets the splash be added even after the activity has saved
            // its state; the splash may then be lost on restore.
            transaction.commitAllowingStateLoss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSplashView();
                }
            }, mContainerModel.splashViewTimeout);
        }
    }

    @Override
    public void hideSplashView() {
        // Does nothing without an activity, fragment manager or tagged splash, so a timer that
        // fires after onDestroy has no effect.
        if (getContext() == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("BHASplashFragment");
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public BHAManifest getBHAManifest() {
        return mManifest;
    }

    @Override
    public boolean isNavigationBarHidden() {
        return isNavigationBarHidden;
    }

    @Override
    public boolean isImmersiveStatus() {
        return isImmersiveStatus;
    }

    @Override
    public boolean isBHAManifest() {
        return mIsBHAManifest;
    }

    /**
     * Both downgrade overloads are empty here; manifestDowngrade depends on the four-argument one.
     */
    @Override
    public void downgrade(Context context, String svrWebUrl, boolean removeContainer) {

    }

    @Override
    public void downgrade(Context context, String svrWebUrl, boolean removeContainer,
                          int downgrageType) {

    }

    @Override
    public void setContainerModelByManifest(BHAContainerModel model) {
        // Replaces the model outright, unlike setAppManifest, which merges.
        mContainerModel = model;
    }

    /**
     * Example: ?_ali_nav_bar_=false&_ali_status_bar_transparent_=true hides the navigation bar and
     * turns on immersive status. ?bha_navbar_transparent=true alone gives an overlay action bar
     * but no immersive status. Any exception, such as from a null uri, falls back to the normal
     * action bar, and the window is made translucent in every case.
     */
    public final void checkActionBarTransparent(Uri uri) {
        if (mActivity instanceof AppCompatActivity) {
            try {
                /**
                 *bha_navbar_transparent：为 true 即表示透明ActionBar。
                 * _ali_disable_nav_：为 true 即隐藏ActionBar。
                 * _ali_statusbar_dark_：状态栏文字颜色是否使用深色，否则使用白色。
                 * _ali_status_bar_transparent_：状态栏背景是否配置为透明（可延伸）。
                 */
                boolean customActionBar = TextUtils.equals(uri.getQueryParameter("bha_navbar_transparent"), Boolean.toString(true));
                /**
                * _ali_nav_bar_：为 false 即隐藏ActionBar。
                */
                String optionNavBar = uri.getQueryParameter("_ali_nav_bar_");

                /**
                 * 为 true 即隐藏ActionBar。
                 */
                String optionDisableNav = uri.getQueryParameter("_ali_disable_nav_");
                boolean darkStatusBar = TextUtils.equals(uri.getQueryParameter("_ali_statusbar_dark_"), Boolean.toString(true));
                // Hidden when _ali_nav_bar_ is exactly "false" or _ali_disable_nav_ is exactly
                // "true"; an absent parameter yields null and counts as not set.
                isNavigationBarHidden = TextUtils.equals(optionNavBar, Boolean.toString(false))
                        || "true".equals(optionDisableNav);
                if (isNavigationBarHidden || customActionBar) {
                    // The transparent-status flag is read only when the bar is hidden or
                    // transparent; otherwise isImmersiveStatus keeps its prior value.
                    isImmersiveStatus = "true".equals(uri.getQueryParameter("_ali_status_bar_transparent_"));
                }
                // Immersive status lets the root view fit system windows, makes the status bar
                // translucent, and picks dark or light status text from _ali_statusbar_dark_.
                if (isImmersiveStatus()) {
                    StatusBarUtil.setRootViewFitsSystemWindows(mActivity, true);
                    StatusBarUtil.setTranslucentStatus(mActivity);
                    StatusBarUtil.setStatusBarDarkTheme(mActivity, darkStatusBar);
                }
                mIsActionBarTransparent = customActionBar;
                if (customActionBar) {
                    mActivity.supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);
                } else {
                    mActivity.supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
                }
            } catch (Exception ex) {
                mActivity.supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
            } finally {
                mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            }
        }
    }

    @Override
    public BHAContainerModel getContainerModel() {
        return mContainerModel;
    }

    /**
     * The new model wins, but it takes the old model's offline resources when its own list is
     * empty. If either model is null, the other is returned. Example: old has two offline
     * resources and new has none, so the returned new model carries the old two.
     */
    public final BHAContainerModel mergeContainerModel(BHAContainerModel oldModel, BHAContainerModel newModel) {
        if (newModel == null) {
            return oldModel;
        }
        if (oldModel == null) {
            return newModel;
        }
        if (newModel.offlineResources.size() == 0) {
            newModel.offlineResources = oldModel.offlineResources;
        }
        return newModel;
    }

    @Override
    public void onClick(View v) {
        // Registered on the preload view, so a tap on it, for example on the error screen,
        // finishes the activity.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onFPSCommitData() {

    }

    @Override
    public void onPageRenderFinished() {

    }

    public FragmentManager getFragmentManager() {
        // Uses the activity's container fragment manager; returns null once onDestroy has cleared
        // mActivity.
        if (mActivity != null) {
            return mActivity.getContainerFragmentManager();
        }
        return null;
    }

    public final void setPreloadViewBackground(final BHAPreloadView preloadView) {
        // Reads holder, so it relies on buildPreloadView having created it. A missing background
        // leaves the view unchanged.
        final ImageInfo info = holder.getBackground();
        if (info == null) {
            return;
        }
        // A color or drawable is applied at once. An image URI is loaded through the global image
        // loader; on success the drawable replaces the background, and a failure is ignored.
        if (info.getType() == ImageInfo.Type.Color) {
            preloadView.setBackgroundColor(info.getColor());
        } else if (info.getType() == ImageInfo.Type.Drawable) {
            preloadView.setBackground(info.getDrawable());
        } else if (info.getType() == ImageInfo.Type.Image) {
            final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            Uri imageUri = info.getUri();
            BHAGlobal.instance().imageLoader().setImageUrl(getContext(),
                    preloadView.getBackgroundImageView(),
                    imageUri.toString(), new com.aliyun.sdk.lighter.protocol.IBHADataCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable data) {
                            if (data != null) {
                                preloadView.setBackground(data);
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
        }
    }

    public final void setPreloadViewErrorIcon(final BHAPreloadView preloadView,
                                             ImageInfo info) {
        // Follows the same three cases as the background but sets the error image. A color becomes
        // a ColorDrawable, and an image is loaded with the background image view as the loader's
        // target.
        if (info == null) {
            return;
        }
        if (info.getType() == ImageInfo.Type.Color) {
            preloadView.setErrorImage(new ColorDrawable(info.getColor()));
        } else if (info.getType() == ImageInfo.Type.Drawable) {
            preloadView.setErrorImage(info.getDrawable());
        } else if (info.getType() == ImageInfo.Type.Image) {
            Uri imageUri = info.getUri();
            BHAGlobal.instance().imageLoader().setImageUrl(getContext(),
                    preloadView.getBackgroundImageView(),
                    imageUri.toString(), new com.aliyun.sdk.lighter.protocol.IBHADataCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable data) {
                            if (data != null) {
                                preloadView.setErrorImage(data);
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
        }
    }

    public final void addRenderEndObserver() {
        // Listens only for pageRenderEnd. Each such event hides the progress indicator and the
        // preload view, so the page underneath becomes visible.
        mSubscriber = new IRuntimeEventSubscriber() {
            @Override
            public List<String> getTypeList() {
                return Collections.singletonList("pageRenderEnd");
            }

            @Override
            public void onEvent(RuntimeEvent e) {
                if (mActivity == null) {
                    return;
                }
                BHAPreloadView preloadView = mActivity.findViewById(R.id.bha_preload_view);
                if (preloadView != null) {
                    preloadView.hideProgress();
                    preloadView.setVisibility(View.INVISIBLE);
                }
            }
        };

        RuntimeEventCenter.getInstance().registerEventSubscriber(mSubscriber);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public final void buildPageFragmentWithManifestData(BHAContainerModel model) {
        try {
            // SUCCESS is set before the fragment is built. If building then throws, the catch
            // resets it to FAIL so the downgrade task can still act.
            mPageDataStatus = PageDataStatus.SUCCESS;
            // The fragment receives the launching intent's extras plus mContainerModel, which the
            // callback has just set from the same model; the model argument only decides whether
            // to build.
            Intent intent = null;
            if (mActivity != null) {
                intent = mActivity.getIntent();
            }
            if (model != null && getContext() != null) {
                Fragment fragment = new BHAPageFragment();
                Bundle bundle = null;
                if (intent != null) {
                    bundle = intent.getExtras();
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }

                bundle.putSerializable("key_bha_model", mContainerModel);

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.bha_page_container, fragment);
                    // commit() throws if state was already saved. The catch below logs the
                    // exception and resets the status to FAIL.
                    transaction.commit();
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "buildPageFragmentWithManifestData: ex=" + ex.getMessage());
            mPageDataStatus = PageDataStatus.FAIL;
        }
    }

    public final void buildPageFragmentWithInitialPage(Uri url) {
        // Reuses a model already set by the manifest or setAppManifest; otherwise it creates one
        // holding just the URL. It passes no intent extras and never changes mPageDataStatus. A
        // null url with no model throws, and the exception is only logged.
        try {
            if (getContext() != null) {
                Fragment fragment = new BHAPageFragment();
                Bundle bundle = new Bundle();
                if (mContainerModel == null) {
                    mContainerModel = new BHAContainerModel();
                    mContainerModel.url = url.toString();
                }
                bundle.putSerializable("key_bha_model", mContainerModel);

                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.bha_page_container, fragment);
                    transaction.commit();
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "buildPageFragmentWithInitialPage: ex=" + ex.getMessage());
        }
    }

    /**
     * Each stage carries the page URL (empty when null) and, when a manifest exists, its cache
     * type. Nothing is sent without a logger.
     */
    public final void reportStage(String stage,long time){
        IBHALoggerHandler bhaLoggerHandler = BHAGlobal.instance().loggerHandler();
        if (bhaLoggerHandler != null) {
            Uri pageUri = mPageUri;
            String pageUrl = pageUri != null ? pageUri.toString() : "";
            Map<String, Object> dimensions = new HashMap<String, Object>();
            dimensions.put("mManifestUrl", pageUrl);
            if (mManifest != null) {
                dimensions.put("mManifestCacheType", mManifest.manifestCacheType);
            }
            bhaLoggerHandler.reportStage(stage,dimensions, time);

        }
    }

    /**
     * performanceReport, setPagePerformanceData, getPerformanceData and getRootView are stubs that
     * return 0 or null, or do nothing, until a subclass overrides them.
     */
    @Override
    public long performanceReport(long oldTime, long newTime){
        return 0;
    }

    @Override
    public void setPagePerformanceData(long firstContentfulPaint, long largestContentfulPaint, long largestContentfulPaintLoadTime,
                                       String loadEventEnd, boolean hasLoadEnd, long pageRenderEnd, long domContentLoadedEventEnd,
                                       long appear, String url) {

    }

    @Override
    public JSONObject getPerformanceData(){
        return null;
    }

    @Override
    public View getRootView() {
        return null;
    }

}
