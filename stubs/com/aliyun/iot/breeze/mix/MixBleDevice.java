// Stand-in for the Breeze BLE SDK's device handle. A handle of a Genie (AIS) device sends
// messages to that device: a message's command and payload go out as a control message and the
// device's answer comes back to the response callback.
package com.aliyun.iot.breeze.mix;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.ControlMessage;
import com.aliyun.iot.breeze.mix.genie.GenieDeviceWrapper;

public class MixBleDevice {
    private final GenieDeviceWrapper genie;

    /** A handle of a device with no open link: its messages fail. */
    MixBleDevice() {
        this.genie = null;
    }

    public MixBleDevice(GenieDeviceWrapper genie) {
        this.genie = genie;
    }

    /** The device's answer: 0 and its payload, or the error code and null. */
    public interface ResponseCallback {
        void onResponse(int code, byte[] data);
    }

    /** A message for the device: its command and payload. */
    public static class Message {
        public final int cmd;
        public final byte[] payload;

        Message(int cmd, byte[] payload) {
            this.cmd = cmd;
            this.payload = payload;
        }
    }

    public Message newMessage(boolean needAck, int cmd, byte[] payload) {
        // needAck is dropped: this stub's Message keeps only the command and payload, so nothing
        // marks it as wanting an acknowledgment, as the SDK's message does when asked.
        return new Message(cmd, payload);
    }

    public void sendMessage(Message message, final ResponseCallback callback) {
        if (genie == null) {
            if (callback != null) {
                callback.onResponse(-1, null);
            }
            return;
        }
        genie.getDevice().sendMessage(genie.getContext(), new ControlMessage(ControlMessage.Type.CONTROL,
                (byte) message.cmd, message.payload).callback(new IActionListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onResponse(0, (byte[]) result);
                }
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                if (callback != null) {
                    callback.onResponse(errorCode, null);
                }
            }
        }));
    }
}
