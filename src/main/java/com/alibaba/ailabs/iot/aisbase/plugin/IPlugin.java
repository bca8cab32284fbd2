/*
 * Single hook through which the session key obtained at authentication is handed to the plugin.
 */
package com.alibaba.ailabs.iot.aisbase.plugin;

/**
 * A protocol plugin on the link to a device; after authentication it encrypts with the session
 * key.
 */
public interface IPlugin {
    void enableAESEncryption(byte[] sessionKey);
}
