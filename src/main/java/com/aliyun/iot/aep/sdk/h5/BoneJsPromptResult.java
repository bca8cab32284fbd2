/*
 * confirm(String) hands the typed value back, whereas confirm() from BoneJsResult sends none.
 */
package com.aliyun.iot.aep.sdk.h5;

/**
 * The page's answer to a JS prompt; the bone:// bridge answers its calls through it.
 */
public interface BoneJsPromptResult extends BoneJsResult {
    void confirm(String value);
}
