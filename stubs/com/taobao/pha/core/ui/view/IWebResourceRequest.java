// Stand-in for the PHA SDK's IWebResourceRequest.
package com.taobao.pha.core.ui.view;

import android.net.Uri;

import java.util.Map;

public interface IWebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
