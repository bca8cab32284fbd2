/*
 * Returns the auth string on request; implementers decide where it comes from.
 */
package com.alibaba.ailabs.iot.aisbase;

/**
 * Supplies the auth info the cloud requests carry.
 */
public interface AuthInfoListener {
    String getAuthInfo();
}
