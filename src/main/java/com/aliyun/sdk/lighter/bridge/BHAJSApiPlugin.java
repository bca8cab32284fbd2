/*
 * Abstract base for bridge plugins. initialize stores the context and web view, subclasses
 * implement execute, and callers go through executeSafe. The lifecycle hooks only switch isAlive,
 * and the activity-result and scroll hooks do nothing unless a subclass overrides them.
 */
package com.aliyun.sdk.lighter.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

public abstract class BHAJSApiPlugin {

    public static final int REQUEST_TAKE_PHOTO        = 4001;

    public static final int REQUEST_PICK_PHOTO        = 4002;

    public static final int REQUEST_PICK_PHONE        = 4003;

    public static final int REQUEST_MULTI_PICK_PHOTO = 4003;

    /**
     * The context the plugin was initialized with.
     */
    public Context mContext;

    /**
     * The associated IBHAWebView.
     */
    public IBHAWebView mWebView;

    /**
     * use to callback
     */
    public Object paramObj;

    /**
     * Starts true and changes only through onPause, onDestroy and onResume, so a paused plugin
     * counts as alive again after onResume.
     */
    public boolean isAlive = true;

    /**
     * Sets the context and the web view of the plugin.
     */
    public void initialize(Context context,IBHAWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }
    
    public abstract boolean execute(String action,final String params, final BHACallBackContext callbackContext);
    
    /**
     * Any Throwable, including Errors, is logged with its message and reported as false. The
     * caller therefore sees the same result for a thrown action as for an action that execute
     * declined.
     */
    public boolean executeSafe(String action, String params, BHACallBackContext bhaCallBackContext) {
        try {
            return execute(action, params, bhaCallBackContext);
        }catch (Throwable e){
            ALog.e("BHAJSBridge",e.getMessage());
            return false;
        }
    }


    /**
     * Marks the plugin as no longer alive.
     */
    public  void onPause(){
        isAlive = false;
    };


    public  void onDestroy(){
        // Has the same effect as onPause. Nothing else is released here, so subclasses holding
        // resources must override it.
        isAlive = false;
    };

    /**
     * Marks the plugin as alive again.
     */
    public  void onResume(){
        isAlive = true;
    };


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Called when the scroll changes.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Returns the base context when the stored context is a MutableContextWrapper.
     */
    public Context getContext() {
        Context context = null;
        // Unwraps a MutableContextWrapper to the context it currently wraps. Any other context,
        // including null, is returned unchanged.
        context = (mContext instanceof MutableContextWrapper) ? ((MutableContextWrapper) mContext).getBaseContext() : mContext;
        return context;
    }

}
