/*
 * Callback pair telling whether group device setup succeeded or failed, with a reason.
 */
package com.aliyun.alink.linksdk.rhythm.listener;

public interface GroupDeviceInitCallBack {

    void initSuccess();

    void initFailure(final String reason);
}
