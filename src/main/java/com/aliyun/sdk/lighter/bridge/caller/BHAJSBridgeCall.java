/*
 * Exposes native service lookup and invocation to JavaScript as a bridge plugin. execute routes
 * three action strings to getService, getServiceList and callService. Each of these parses the
 * JSON params string and delegates to the BHAJSBridgeCallImpl created in initialize, and results
 * and errors go back through the callback context. initialize must run before any action because
 * callImpl stays null until then. Activity-result and destroy events are passed on to the same
 * helper.
 */
package com.aliyun.sdk.lighter.bridge.caller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aliyun.sdk.lighter.bridge.BHACallBackContext;
import com.aliyun.sdk.lighter.bridge.BHAJSApiPlugin;
import com.aliyun.sdk.lighter.bridge.BHAResult;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供native能力给js侧远程调用
 */
public class BHAJSBridgeCall extends BHAJSApiPlugin {
    /**
     * Set only in initialize. Every action and lifecycle forwarder below shares it.
     */
    public BHAJSBridgeCallImpl callImpl;

    @Override
    public void initialize(Context context, IBHAWebView mWebView) {
        super.initialize(context, mWebView);
        // Base initialization runs first, then the helper is built on the same context and web
        // view.
        callImpl = new BHAJSBridgeCallImpl(context, mWebView);
    }


    @Override
    public boolean execute(String action, String params, BHACallBackContext callbackContext) {
        // Returning false for any other action tells the caller that this plugin did not handle
        // it.
        if ("getService".equals(action)) {
            getService(callbackContext, params);
            return true;
        } else if ("callService".equals(action)) {
            callService(callbackContext, params);
            return true;
        } else if ("getServiceList".equals(action)) {
            getServiceList(callbackContext, params);
            return true;
        }
        return false;
    }

    public void getService(BHACallBackContext callbackContext, String params) {


        try {
            JSONObject paramsJson = new JSONObject(params);

            String methodName = paramsJson.optString("serviceName");
            String sdkVersionName = paramsJson.optString("sdkName");
            // A missing minSdkVer is read as "*".
            String sdkVersionCode = paramsJson.optString("minSdkVer", "*");
            // 只取方法的描述
            BHAJSBridgeCallImpl bridgeCall = callImpl;
            if (null != bridgeCall) {
                bridgeCall.getServiceDetail(methodName, sdkVersionName, sdkVersionCode);
            }
            // 返回服务id
            String serviceId = callImpl.serviceInstanceManager.getServiceId(sdkVersionName, methodName);
            if (!TextUtils.isEmpty(serviceId)) {
                BHAResult successResult = new BHAResult();
                successResult.addData("serviceId", serviceId);
                callbackContext.success(successResult);
            } else {
                BHAResult successResult = new BHAResult();
                successResult.addData("error", "the method that you need to call is not finded");
                callbackContext.error(successResult);
            }


        } catch (Exception e) {
            // Malformed params JSON lands here, so the JS side gets the parse message as the
            // error.
            callbackContext.error(e.getLocalizedMessage());
        }


    }

    public void getServiceList(BHACallBackContext callbackContext, String params) {
        try {

            List<String> list = BHAJSBridgeCallImpl.getServiceList();
            if (null != list) {

                // The list is sent as its toString text, not as a JSON array.
                callbackContext.success(list.toString());

            } else {
                callbackContext.error();
            }
        } catch (Exception e) {
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    public void callService(BHACallBackContext callbackContext, String params) {

        try {
            JSONObject paramsJson = new JSONObject(params);
            String serviceId = paramsJson.optString("serviceId");
            String methodName = paramsJson.optString("methodName");
            JSONArray methodArgs = paramsJson.optJSONArray("args");

            // The helper reports success or failure through callbackContext. Only exceptions that
            // escape this hand-off are reported by the catch below.
            callImpl.callService(serviceId, methodName, methodArgs, callbackContext);

        } catch (Exception e) {
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.callImpl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.callImpl.onDestroy();
    }
}
