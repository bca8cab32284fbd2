/*
 * Holds one process-wide failure counter in the shared getInstance object: onStart resets it to
 * zero, each onFailed adds one, and getFailedCount reads it.
 */
package com.aliyun.iot.rating;

public class ProvisionBehavior{
    public static final ProvisionBehavior ourInstance = new ProvisionBehavior();

    public int failedCount = 0;

    public static ProvisionBehavior getInstance() {
        return ourInstance;
    }

    public void onStart(){
        failedCount = 0;
    }

    public void onFailed(){
        failedCount++;
    }

    public int getFailedCount(){
        return failedCount;
    }
}
