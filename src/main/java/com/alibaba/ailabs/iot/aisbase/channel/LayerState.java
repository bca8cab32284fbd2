/*
 * Link phases, from disconnected through connecting and the authentication outcome to
 * disconnecting.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

/**
 * States of the link to a BLE device.
 */
public enum LayerState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTH_SUCCESSFUL,
    AUTH_FAILED,
    DISCONNECTING
}
