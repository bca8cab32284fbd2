// Stand-in for the PHA SDK's DowngradeType (why a PHA page falls back to a plain web page).
package com.taobao.pha.core.controller;

public enum DowngradeType {
    MANIFEST_ERROR, WEBVIEW_ERROR, NOT_INITIALIZED
}
