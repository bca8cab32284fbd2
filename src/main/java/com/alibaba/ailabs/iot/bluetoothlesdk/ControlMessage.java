/*
 * Bundles a type, a command byte and a payload, all final, with an optional answer listener. The
 * listener is set through callback(), which returns the message so the call can be chained after
 * the constructor.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

/**
 * A message for a BLE device: its type, the command byte, the payload and the listener of the
 * device's answer.
 */
public class ControlMessage {

    public enum Type {
        CONTROL
    }

    public final Type type;
    public final byte command;
    public final byte[] payload;
    private IActionListener<Object> callback;

    public ControlMessage(Type type, byte command, byte[] payload) {
        this.type = type;
        this.command = command;
        this.payload = payload;
    }

    public ControlMessage callback(IActionListener<Object> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * May be null; GenieBLEDevice checks it before every call.
     */
    public IActionListener<Object> getCallback() {
        return callback;
    }
}
