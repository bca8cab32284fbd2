/*
 * Lets two BoneWebViewClient instances receive the same page callbacks through one object. A
 * required base client is fixed at construction, and an optional extra client can be set or
 * cleared later. For notification callbacks, the base runs first and then the extra, if set. For
 * the intercept and override queries, the extra is asked only when the base declines: it returned
 * null or false. Exceptions from the base propagate to the caller. Exceptions from the extra are
 * caught and logged, so a failing extra client never changes the base result or stops the
 * callback.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * base/extra双BoneWebViewClient 持有类
 */
class BoneWebViewClientHub extends BoneWebViewClient {

    /**
     * Optional second receiver, null until setExtraClient is called; it always runs after
     * baseClient, and any exception it throws is swallowed.
     */
    private BoneWebViewClient extraClient;
    /**
     * Required first receiver. It is called outside any try block, so its exceptions reach whoever
     * invoked the hub, and a null value makes every callback throw.
     */
    private BoneWebViewClient baseClient;

    public BoneWebViewClientHub(BoneWebViewClient client) {
        this.baseClient = client;
    }

    /**
     * Returns the current extra client, or null when none is set.
     */
    public BoneWebViewClient getExtraClient() {
        return extraClient;
    }

    /**
     * May be called at any time to replace the extra client. Passing null reduces the hub to a
     * plain pass-through to baseClient.
     */
    public void setExtraClient(BoneWebViewClient extraClient) {
        this.extraClient = extraClient;
    }

    private static final String TAG = "IoTWebViewClientHub";

    @Override
    public void onLoadResource(BoneWebView webView, String url) {
        // Base goes first and unguarded; if it throws, the extra client is not called for this
        // event.
        this.baseClient.onLoadResource(webView, url);
        if (null != extraClient) {
            // Guarded so that a failure in the extra client is logged and the callback still
            // returns normally.
            try {
                extraClient.onLoadResource(webView, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onLoadResource():");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageCommitVisible(BoneWebView webView, String url) {
        this.baseClient.onPageCommitVisible(webView, url);
        if (null != extraClient) {
            try {
                extraClient.onPageCommitVisible(webView, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageCommitVisible(BoneWebView webView, String url):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageStarted(BoneWebView webView, String url, Bitmap favicon) {
        this.baseClient.onPageStarted(webView, url, favicon);
        if (null != extraClient) {
            try {
                extraClient.onPageStarted(webView, url, favicon);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageStarted(BoneWebView webView, String url, Bitmap favicon):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(BoneWebView webView, String url) {
        this.baseClient.onPageFinished(webView, url);
        if (null != extraClient) {
            try {
                extraClient.onPageFinished(webView, url);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onPageFinished(BoneWebView webView, String url):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(BoneWebView webView, int errorCode, String description, String failingUrl) {
        this.baseClient.onReceivedError(webView, errorCode, description, failingUrl);
        if (null != extraClient) {
            try {
                extraClient.onReceivedError(webView, errorCode, description, failingUrl);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedError(BoneWebView webView, int errorCode, String description, String failingUrl):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedHttpError(BoneWebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        this.baseClient.onReceivedHttpError(webView, request, errorResponse);
        if (null != extraClient) {
            try {
                extraClient.onReceivedHttpError(webView, request, errorResponse);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onReceivedHttpError(BoneWebView webView, WebResourceRequest request, WebResourceResponse errorResponse):");
                e.printStackTrace();
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BoneWebView webView, String url) {
        // Base has priority: a non-null response from it is returned and the extra client never
        // sees the URL.
        WebResourceResponse response = this.baseClient.shouldInterceptRequest(webView, url);
        // Only a null from the base means "not handled", which lets the extra client supply a
        // response.
        if (null == response) {
            if (null != extraClient) {
                try {
                    response = extraClient.shouldInterceptRequest(webView, url);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(BoneWebView webView, String url):");
                    e.printStackTrace();
                }
            }
        }
        // Still null when neither client handled the URL, or when the extra client threw, so the
        // request proceeds without interception.
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(BoneWebView webView, WebResourceRequest request) {
        // Same priority rule as the String overload, applied to the request-object variant.
        WebResourceResponse response = this.baseClient.shouldInterceptRequest(webView, request);
        if (null == response) {
            if (null != extraClient) {
                try {
                    response = extraClient.shouldInterceptRequest(webView, request);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldInterceptRequest(BoneWebView webView, WebResourceRequest request):");
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(BoneWebView webView, String url) {
        // Works as a short-circuit OR. If the base returns true, the extra is skipped. If the base
        // returns false and the extra returns true, the result is true.
        boolean response = this.baseClient.shouldOverrideUrlLoading(webView, url);
        if (!response) {
            if (null != extraClient) {
                try {
                    response = extraClient.shouldOverrideUrlLoading(webView, url);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(BoneWebView webView, String url):");
                    e.printStackTrace();
                }
            }
        }
        // False when both decline, or when the base declined and the extra threw, since the
        // exception leaves response at the base's false.
        return response;

    }

    @Override
    public boolean shouldOverrideUrlLoading(BoneWebView webView, WebResourceRequest request) {
        // Same short-circuit OR as the String overload, applied to the request-object variant.
        boolean response = this.baseClient.shouldOverrideUrlLoading(webView, request);
        if (!response) {
            if (null != extraClient) {
                try {
                    response = extraClient.shouldOverrideUrlLoading(webView, request);
                } catch (Exception e) {
                    ALog.e(TAG, "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(BoneWebView webView, WebResourceRequest request):");
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public void onScaleChanged(BoneWebView webView, float oldScale, float newScale) {
        // Both clients get the same oldScale and newScale values, base first.
        this.baseClient.onScaleChanged(webView, oldScale, newScale);

        if (null != extraClient) {
            try {
                extraClient.onScaleChanged(webView, oldScale, newScale);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call BoneWebViewClient.onScaleChanged(BoneWebView webView, float oldScale, float newScale):");
                e.printStackTrace();
            }
        }
    }
}
