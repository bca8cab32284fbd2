/*
 * Shows a small transparent dialog with a progress bar while a hybrid page's resources are
 * preloaded. The constructor builds the window and a BHAPreloadManager bound to the same context.
 * open pulls the page address out of a hybrid URL and asks the manager whether everything is
 * already cached; if not, it shows the dialog and starts preload with a wrapped listener.
 */
package com.aliyun.sdk.lighter.enhance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

/**
 * 预加载进度弹框
 *
 */

public class BHAPreloadProgressDialog extends Dialog {

    public BHAPreloadManager helper;
    public Activity activity;
    public BHAProgressLoadBar bgaProgressBar = null;

    public BHAPreloadProgressDialog(@NonNull Context context) {
        this(context,0);
    }

    public BHAPreloadProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public final void init(final Context context){
        Window window = getWindow();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bha_dialog_progress);

        float widthPercent = 0.3f;
        // Width and height are both 30% of the screen width, so a 1080 px wide display gives a 324
        // x 324 px square; dimAmount 0 leaves the page behind undimmed.
        int size = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthPercent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = size;
        lp.height = size;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.dimAmount = 0;

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);

        // The back key can dismiss the dialog, but taps outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
        helper = new BHAPreloadManager(context);
        // The cast requires an Activity context; any other Context throws ClassCastException
        // during construction.
        activity = (Activity) context;
    }


    public final void initView(){
        bgaProgressBar = (BHAProgressLoadBar)findViewById(R.id.bga_progress_bar);
    }

    /**
     * 设置进度条值
     */
    public void setBgaProgressBarProgress(int progress){
        // Does nothing when the layout had no bga_progress_bar view.
        if(bgaProgressBar != null){
            bgaProgressBar.setProgress(progress);
        }
    }

    /***
     * url 形如 scheme://hybrid?page=<编码后的页面地址>，仅处理 host 为 hybrid 的地址
     *
     */
    public void open(String url, JSONObject options, OnLoadCompleteListener listener){

        String pageUrl = null;
        try{
            Uri hybridUri = Uri.parse(url);
            // URLs whose host is not hybrid return at once, without calling the listener or
            // showing the dialog.
            if (hybridUri == null || !"hybrid".equals(hybridUri.getHost())) {
                return;
            }
            // The page parameter arrives URL-encoded; getQueryParameter decodes it once. If it is
            // absent, pageUrl stays null and is still used below.
            pageUrl = hybridUri.getQueryParameter("page");
        } catch (Exception e) {
            BHALogUtils.logi("BHAPreloadProgressDialog", "处理Hybrid页面参数异常，错误信息为：" + e.toString());
        }

        // 若有数据缓存等，这里需传入options用作预处理
        OnLoadCompleteListenerWarp warpLoadListener = new OnLoadCompleteListenerWarp(listener);
        // When everything is cached the dialog is never shown and the listener gets progress 100
        // and onSuccess at once.
        if(helper.isLoaded(pageUrl,options)){ // 已加载完毕，免预处理
            warpLoadListener.onLoadProgressChange(100);
            warpLoadListener.onSuccess(options);
        }else {
            show();
            // 预处理
            helper.preload(pageUrl, options, warpLoadListener);
        }
    }
}
