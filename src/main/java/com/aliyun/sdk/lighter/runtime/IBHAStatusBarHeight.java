/*
 * Supplies the status bar height in pixels for layout offsets.
 */
package com.aliyun.sdk.lighter.runtime;

public interface IBHAStatusBarHeight {
    public int getStatusBarHeight();
}
