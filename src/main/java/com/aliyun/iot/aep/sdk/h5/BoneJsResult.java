/*
 * confirm accepts the dialog and cancel dismisses it, as the user chose.
 */
package com.aliyun.iot.aep.sdk.h5;

/**
 * The page's answer to a JS alert or confirm dialog.
 */
public interface BoneJsResult {
    void confirm();

    void cancel();
}
