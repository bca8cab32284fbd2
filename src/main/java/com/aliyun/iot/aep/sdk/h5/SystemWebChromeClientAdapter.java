/*
 * Each system WebView chrome callback received here is turned into a call on one
 * BoneWebChromeClient, using two references fixed at construction. Notification callbacks call
 * super first and then forward the call. Callbacks that return a value use the Bone client's
 * answer as the result and call super only if that client throws. JavaScript alert, confirm and
 * prompt results are wrapped in anonymous BoneJsResult objects that relay confirm and cancel to
 * the system result objects. Several callbacks only delegate to super and never reach the Bone
 * client. The legacy three-argument console callback is rebuilt as a ConsoleMessage and routed
 * through the one-argument form.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * Adapts the system WebChromeClient callbacks to a BoneWebChromeClient, passing the BoneWebView
 * instead of the raw WebView. A failing BoneWebChromeClient call is logged. For callbacks that
 * return a value, and for a permission request, the default WebChromeClient behaviour is then used
 * as the fallback.
 */
class SystemWebChromeClientAdapter extends WebChromeClient {

    /**
     * Substituted for the WebView argument in every Bone callback that takes a view. The raw view
     * parameter is used only when calling super.
     */
    private BoneWebView boneWebView;
    private BoneWebChromeClient boneWebChromeClient;

    /**
     * Neither reference is checked. A null boneWebChromeClient makes each forwarded call throw a
     * NullPointerException inside its try block, which is logged. Value-returning callbacks then
     * fall back to super.
     */
    public SystemWebChromeClientAdapter(BoneWebView boneWebView, BoneWebChromeClient boneWebChromeClient) {
        this.boneWebView = boneWebView;
        this.boneWebChromeClient = boneWebChromeClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Super runs before the Bone client, so the platform's handling has already happened when
        // the Bone client is notified; the same order holds for the other notification callbacks.
        super.onProgressChanged(view, newProgress);
        try {
            boneWebChromeClient.onProgressChanged(boneWebView, newProgress);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onProgressChanged");
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            boneWebChromeClient.onReceivedTitle(boneWebView, title);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onReceivedTitle");
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        try {
            boneWebChromeClient.onReceivedIcon(boneWebView, icon);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onReceivedIcon");
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        // Delegates to super only; the Bone client is never told about touch icon URLs.
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        try {
            boneWebChromeClient.onShowCustomView(view, callback);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onShowCustomView");
            e.printStackTrace();
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requestedOrientation value reaches super only. The Bone client receives the
        // two-argument form, so it sees this callback the same way as the one above.
        super.onShowCustomView(view, requestedOrientation, callback);
        try {
            boneWebChromeClient.onShowCustomView(view, callback);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onShowCustomView");
            e.printStackTrace();
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        try {
            boneWebChromeClient.onHideCustomView();
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onHideCustomView");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            return boneWebChromeClient.onCreateWindow(boneWebView, isDialog, isUserGesture, resultMsg);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onCreateWindow");
            e.printStackTrace();
            // The same resultMsg is handed to super, so the fallback can still act on it when the
            // Bone client failed before using it.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        try {
            boneWebChromeClient.onCloseWindow(boneWebView);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onCloseWindow");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            // A new wrapper is built per dialog and closes over the system JsResult, so confirm or
            // cancel called later by the Bone client still completes this specific dialog.
            BoneJsResult boneJsResult = new BoneJsResult() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public void confirm() {
                    result.confirm();
                }
            };
            // Returning true means the Bone client takes over the dialog and is expected to call
            // confirm or cancel on the wrapper. Returning false leaves the dialog to the WebView.
            return boneWebChromeClient.onJsAlert(boneWebView, url, message, boneJsResult);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onJsAlert");
            e.printStackTrace();
            // The original system JsResult, not the wrapper, goes to super, so the platform
            // default can complete the dialog itself.
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            BoneJsResult boneJsResult = new BoneJsResult() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public void confirm() {
                    result.confirm();
                }
            };
            return boneWebChromeClient.onJsConfirm(boneWebView, url, message, boneJsResult);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onJsConfirm");
            e.printStackTrace();
            return super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        try {
            // Adds confirm(String) on top of the alert wrapper, so the Bone client can return the
            // text the user entered. The no-argument confirm and cancel forward unchanged.
            BoneJsPromptResult boneJsResult = new BoneJsPromptResult() {
                @Override
                public void confirm(String value) {
                    result.confirm(value);
                }

                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public void confirm() {
                    result.confirm();
                }
            };
            return boneWebChromeClient.onJsPrompt(boneWebView, url, message, defaultValue, boneJsResult);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onJsPrompt");
            e.printStackTrace();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Delegates to super only; beforeunload dialogs never reach the Bone client.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Super runs first. The Bone client then gets the raw system callback, and granting or
        // denying goes through that callback directly.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        try {
            boneWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onGeolocationPermissionsShowPrompt");
            e.printStackTrace();
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        try {
            boneWebChromeClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onGeolocationPermissionsHidePrompt");
            e.printStackTrace();
        }
    }

    /**
     * The Bone client answers the request. Only when it throws does the platform default (deny)
     * answer it.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The raw PermissionRequest is passed through unwrapped. After normal completion, super is
        // not called, so the grant or deny call is left to the Bone client.
        try{
            boneWebChromeClient.onPermissionRequest(request);
        }catch (Exception e){
            ALog.e("SystemWebChromeClient" ,"exception happen when call BoneWebChromeClient.onPermissionRequest");
            e.printStackTrace();
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Unlike onPermissionRequest, super runs first here unconditionally, then the Bone client
        // is told about the cancellation.
        super.onPermissionRequestCanceled(request);
        try{
            boneWebChromeClient.onPermissionRequestCanceled(request);
        }catch (Exception e){
            ALog.e("SystemWebChromeClient" ,"exception happen when call BoneWebChromeClient.onPermissionRequestCanceled");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // The message is rebuilt with the arguments reordered to the ConsoleMessage constructor
        // order and DEBUG level. It is then passed to the one-argument overload, so the Bone
        // client only ever receives ConsoleMessage objects.
        super.onConsoleMessage(message, lineNumber, sourceID);
        //android low-compatibility
        this.onConsoleMessage(new ConsoleMessage(message, sourceID, lineNumber, ConsoleMessage.MessageLevel.DEBUG));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            // The Bone client's result is returned directly; true reports the message as handled.
            return boneWebChromeClient.onConsoleMessage(consoleMessage);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onConsoleMessage");
            e.printStackTrace();
            // On failure, returns false instead of calling super, reporting the message as not
            // handled.
            return false;
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        try {
            // The Bone client is given the system filePathCallback unwrapped, so it delivers the
            // chosen URIs, or null, straight to the WebView.
            return boneWebChromeClient.onShowFileChooser(boneWebView, filePathCallback, fileChooserParams);
        } catch (Exception e) {
            ALog.e("SystemWebChromeClient", "exception happen when call BoneWebChromeClient.onShowFileChooser");
            e.printStackTrace();
            // Super is used only as the fallback when the Bone client throws.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
