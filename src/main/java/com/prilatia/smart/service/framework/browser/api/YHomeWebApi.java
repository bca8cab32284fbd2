/*
 * Base class for the app's bridge APIs. WindVane calls execute with an action name and a JSON
 * string, and execute turns them into a reflective call of the subclass method of the same name.
 * Only public methods that take (JSONObject, WVCallBackContext) and carry @JavascriptInterface can
 * be reached. getActivity gives subclasses the hosting activity.
 */
package com.prilatia.smart.service.framework.browser.api;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilatia.smart.service.framework.browser.WVCallBackUtils;
import com.prilatia.smart.service.framework.service.Logger;

import java.lang.reflect.Method;

public class YHomeWebApi extends WVApiPlugin {

    private static final String TAG = "YHomeWebApi";

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callbackContext) {
        // An empty action returns false without answering the callback.
        if(TextUtils.isEmpty(action)){
            Logger.e(JsBridgeManager.MODULE, TAG, "action not found.");
            return false;
        }

        try{
            final Class<?> clazz = getClass();
            // getMethod finds only public methods, including inherited ones, with exactly this
            // parameter list; if none exists it throws NoSuchMethodException, which the catch
            // below turns into RET_NO_METHOD.
            final Method method = clazz.getMethod(action, JSONObject.class, WVCallBackContext.class);
            final JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
            // The annotation works as an allow-list, so a matching public method without it is
            // never invoked.
            if (annotation == null) {
                if (callbackContext != null) {
                    callbackContext.error(WVResult.RET_NO_METHOD);
                }
                return false;
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(params);
            }catch (Throwable ex){
                Logger.e(JsBridgeManager.MODULE, TAG, ex.getMessage(), ex);

                //参数解析异常
                WVCallBackUtils.paramsError(callbackContext, ex.getMessage());

                return false;
            }

            // Parsing that yields null counts as a parameter error, so handlers always receive a
            // non-null params object.
            if(jsonObject == null){
                WVCallBackUtils.paramsError(callbackContext, "params error.");
                return false;
            }

            if(!method.isAccessible()){
                method.setAccessible(true);
            }
            // Returns true once the handler has been invoked; the handler answers the callback
            // itself, possibly later on another thread.
            method.invoke(this, jsonObject, callbackContext);
            return true;
        }catch (Throwable ex){
            Logger.e(JsBridgeManager.MODULE, TAG, ex.getMessage(), ex);
            // Exceptions thrown inside a handler come wrapped by invoke and take the exeError
            // branch.
            if (ex instanceof NoSuchMethodException) {
                if (callbackContext != null) {
                    callbackContext.error(WVResult.RET_NO_METHOD);
                }
                return false;
            }else{
                //执行异常
                WVCallBackUtils.exeError(callbackContext, ex.getMessage());
            }
            return false;
        }
    }

    @Nullable
    public Activity getActivity(){
        // Null when no web view is attached or when its context is not itself an Activity, for
        // example a wrapped context.
        if(mWebView == null){
            return null;
        }
        final Context context = mWebView.getContext();
        if(context instanceof Activity){
            return (Activity)context;
        }
        return null;
    }
}
