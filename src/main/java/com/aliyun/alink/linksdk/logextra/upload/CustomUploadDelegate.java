/*
 * Holds the single app-wide ICustomDataUploadListener that performs uploads on the caller's
 * behalf. The holder class creates the instance on the first getInstance call. Setting a listener
 * replaces the previous one, and the getter returns null until one is set.
 */
package com.aliyun.alink.linksdk.logextra.upload;

import com.aliyun.alink.linksdk.tools.ALog;

public class CustomUploadDelegate {
    private static final String TAG = "CustomUploadDelegate";
    private ICustomDataUploadListener customDataUploadListener = null;

    public static class InstanceHolder {
        private static final CustomUploadDelegate mInstance = new CustomUploadDelegate();
    }
    private CustomUploadDelegate() {

    }
    public ICustomDataUploadListener getCustomDataUploadListener() {
        return customDataUploadListener;
    }

    public void setCustomDataUploadListener(ICustomDataUploadListener customDataUploadListener) {
        ALog.d(TAG, "setCustomDataUploadListener() called with: customDataUploadListener = [" + customDataUploadListener + "]");
        this.customDataUploadListener = customDataUploadListener;
    }

    public static CustomUploadDelegate getInstance() {
        return InstanceHolder.mInstance;
    }
}
