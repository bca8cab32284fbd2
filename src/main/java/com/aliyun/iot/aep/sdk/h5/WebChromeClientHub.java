/*
 * Combines the bridge client with an optional delegate so one chrome client can serve both.
 * Callbacks that return a handled flag go to the bridge client first and reach the delegate only
 * when it returns false. Progress, icon and title updates go to both, bridge client first.
 * Permission, geolocation and custom-view callbacks go to the delegate alone when one is set and
 * otherwise to the bridge client. Calls into the delegate are wrapped so its exceptions are logged
 * rather than thrown on; calls into the bridge client are not wrapped. onCreateWindow records
 * which client accepted a new window so onCloseWindow can be routed to it.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

class WebChromeClientHub extends BoneWebChromeClient {

    private BridgeWebChromeClient mainClient;
    /**
     * May be null or replaced at any time through setDelegate; each use checks for null before
     * calling it.
     */
    private BoneWebChromeClient delegate;
    /**
     * Set by onCreateWindow to whichever client accepted the window and never cleared;
     * onCloseWindow forwards only to it.
     */
    public BoneWebChromeClient windowClient;

    public WebChromeClientHub(BridgeWebChromeClient mainClient) {
        super();
        this.mainClient = mainClient;
    }

    public BoneWebChromeClient getDelegate() {
        return delegate;
    }

    public void setDelegate(BoneWebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // mainClient wins if it handles the message; the delegate sees it only when mainClient
        // returns false, and a delegate exception yields false.
        boolean r = mainClient.onConsoleMessage(consoleMessage);
        if (r) {
            return r;
        }

        if (null != delegate) {
            try {
                return delegate.onConsoleMessage(consoleMessage);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onConsoleMessage(ConsoleMessage consoleMessage):");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Exclusive routing: with a delegate set, mainClient is not called at all, even if the
        // delegate throws.
        if (null != delegate) {
            try {
                delegate.onGeolocationPermissionsShowPrompt(origin, callback);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback):");
                e.printStackTrace();
            }
        } else {
            mainClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (null != delegate) {
            try {
                delegate.onGeolocationPermissionsHidePrompt();
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onGeolocationPermissionsHidePrompt():");
                e.printStackTrace();
            }
        } else {
            // Reached only when no delegate is set, mirroring the show-prompt routing above.
            mainClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public boolean onJsAlert(BoneWebView webView, String url, String message, BoneJsResult result) {
        // Same first-refusal order as onConsoleMessage: the delegate only sees alerts mainClient
        // did not handle.
        boolean r = mainClient.onJsAlert(webView, url, message, result);
        if (r) {
            return r;
        }

        if (null != delegate) {
            try {
                return delegate.onJsAlert(webView, url, message, result);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onJsAlert(BoneWebView webView, String url, String message, JsResult result):");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onJsConfirm(BoneWebView webView, String url, String message, BoneJsResult result) {
        // Confirm dialogs follow the same order, so the delegate only sees them when mainClient
        // returns false.
        boolean r = mainClient.onJsConfirm(webView, url, message, result);
        if (r) {
            return r;
        }

        if (null != delegate) {
            try {
                return delegate.onJsConfirm(webView, url, message, result);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onJsConfirm(BoneWebView webView, String url, String message, JsResult result):");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onJsPrompt(BoneWebView webView, String url, String message, String defaultValue, BoneJsPromptResult result) {
        boolean r = mainClient.onJsPrompt(webView, url, message, defaultValue, result);
        if (r) {
            return r;
        }

        if (null != delegate) {
            try {
                return delegate.onJsPrompt(webView, url, message, defaultValue, result);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onJsPrompt(BoneWebView webView, String url, String message, String defaultValue, JsPromptResult result):");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Permission requests go to one client only: the delegate if set, else mainClient.
        if (null != delegate) {
            try {
                delegate.onPermissionRequest(request);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onPermissionRequest(PermissionRequest request):");
                e.printStackTrace();
            }
        } else {
            mainClient.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Routed like onPermissionRequest, so a cancel reaches the same client as the request as
        // long as the delegate has not changed between them.
        if (null != delegate) {
            try {
                delegate.onPermissionRequestCanceled(request);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onPermissionRequestCanceled(PermissionRequest request):");
                e.printStackTrace();
            }
        } else {
            mainClient.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(BoneWebView webView, int newProgress) {
        // Notifications without a result are sent to both clients, mainClient first; an exception
        // from mainClient propagates before the delegate is reached.
        mainClient.onProgressChanged(webView, newProgress);

        if (null != delegate) {
            try {
                delegate.onProgressChanged(webView, newProgress);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onProgressChanged(BoneWebView webView, int newProgress):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedIcon(BoneWebView webView, Bitmap icon) {
        // Icons reach both clients in the same order as progress updates.
        mainClient.onReceivedIcon(webView, icon);

        if (null != delegate) {
            try {
                delegate.onReceivedIcon(webView, icon);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onReceivedIcon(BoneWebView webView, Bitmap icon):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedTitle(BoneWebView webView, String title) {
        // Titles reach both clients in the same order as progress updates.
        mainClient.onReceivedTitle(webView, title);

        if (null != delegate) {
            try {
                delegate.onReceivedTitle(webView, title);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onReceivedTitle(BoneWebView webView, String title):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(BoneWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The file chooser is offered to the delegate only when mainClient returns false.
        boolean r = mainClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        if (r) {
            return r;
        }

        if (null != delegate) {
            try {
                return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onShowFileChooser(BoneWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams):");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onCreateWindow(BoneWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The client that returns true is remembered in windowClient so the matching onCloseWindow
        // reaches it.
        boolean r = mainClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
        if (r) {
            windowClient = mainClient;
            return r;
        }

        if (null != delegate) {
            try {
                r = delegate.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onCreateWindow(BoneWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg):");
                e.printStackTrace();
                // If the delegate throws, false is returned and windowClient keeps its earlier
                // value.
                return false;
            }

            if (r) {
                windowClient = delegate;
                return r;
            }
        }

        return false;
    }

    @Override
    public void onCloseWindow(BoneWebView webView) {
        // With no recorded window client the close is ignored; since windowClient is not reset
        // afterwards, later closes go to the same client.
        if (null != windowClient) {
            try {
                windowClient.onCloseWindow(webView);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onCloseWindow(BoneWebView webView):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Custom views go to one client only: the delegate if set, else mainClient.
        if (null != delegate) {
            try {
                delegate.onShowCustomView(view, callback);
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onShowCustomView(View view, WebChromeClient.CustomViewCallback callback):");
                e.printStackTrace();
            }
        } else {
            mainClient.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        // Uses the same delegate-or-main choice as onShowCustomView, so hide reaches the client
        // that showed the view as long as the delegate has not changed between them.
        if (null != delegate) {
            try {
                delegate.onHideCustomView();
            } catch (Exception e) {
                ALog.e("IoTWebChromeClientHub", "exception happens when call BoneWebViewChromeClient.onShowCustomView():");
                e.printStackTrace();
            }
        } else {
            mainClient.onHideCustomView();
        }
    }
}
