/*
 * Owns a single TransmissionLayer, created with the manager, and returns that same instance on
 * every call.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

/**
 * Holds the transmission layer of one device's link.
 */
public class ChannelManager {
    private final TransmissionLayer transmissionLayer = new TransmissionLayer();

    public TransmissionLayer getTransmissionLayer() {
        return transmissionLayer;
    }
}
