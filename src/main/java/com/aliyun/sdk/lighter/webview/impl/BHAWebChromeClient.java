/*
 * Intercepts JavaScript prompt dialogs so page scripts can reach native code: a prompt whose text
 * carries the bridge scheme is handed, with the owning web view, to the bridge singleton, and the
 * dialog is closed at once.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.aliyun.sdk.lighter.bridge.BHAJSBridge;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

/**
 * The BHA web view's chrome client: a prompt whose message is a "hybrid://" URL is a JS API call
 * and goes to BHAJSBridge (its answer comes back through window.bha callbacks).
 */
public class BHAWebChromeClient extends WebChromeClient {
    public final IBHAWebView mBHAWebView;

    public BHAWebChromeClient(IBHAWebView webview, Context context) {
        this.mBHAWebView = webview;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith("hybrid://")) {
            BHAJSBridge.getInstance().callMethod(mBHAWebView, message);
            // Confirming with an empty string closes the prompt without showing a dialog, so the
            // script's prompt() call returns an empty string; returning true tells the WebView the
            // prompt was handled here.
            result.confirm("");
            return true;
        }
        // Any other prompt, including one with a null message, gets the platform's default dialog
        // handling.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
