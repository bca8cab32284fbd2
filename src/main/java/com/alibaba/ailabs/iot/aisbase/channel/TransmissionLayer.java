/*
 * Extends BleManager with a framed request and answer exchange over the AIS write characteristic.
 * connectDevice opens the link. enableAESEncryption then switches outgoing payloads, and answers
 * flagged as encrypted, to AES with the session key. disconnectDevice clears the key, so the next
 * link starts in plain text. A rolling 4-bit message id is kept per instance across commands.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import aisble.BleManager;
import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

/**
 * The GATT link to a BLE device: frames commands (header: encryption flag and message id,
 * command, sequence, payload length), encrypts the payload with the session key once
 * authentication enabled it, and returns the device's answer.
 */
public class TransmissionLayer extends BleManager {
    public static final UUID AIS_WRITE = UUID.fromString("0000FED7-0000-1000-8000-00805F9B34FB");
    /**
     * Null means plain text; set after authentication and cleared on disconnect.
     */
    private byte[] sessionKey;
    private int messageId;

    public void connectDevice(BluetoothDeviceWrapper device, IActionListener<BluetoothDevice> listener) {
        Peripheral peripheral = findPeripheral(device.getAddress());
        connect(device.getBluetoothDevice(), peripheral);
        // The result is decided by isConnected right after connect returns, so it reflects the
        // link state at that moment.
        if (isConnected()) {
            listener.onSuccess(device.getBluetoothDevice());
        } else {
            listener.onFailure(-4, "device not in range");
        }
    }

    public void disconnectDevice(IActionListener<BluetoothDevice> listener) {
        BluetoothDevice device = getBluetoothDevice();
        close();
        // Dropped after close, so a later connection does not encrypt with an old session key.
        sessionKey = null;
        if (listener != null) {
            listener.onSuccess(device);
        }
    }

    public void enableAESEncryption(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** Encrypts or decrypts with AES-128 (ECB, PKCS#5 padding) and the session key. */
    public static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            // With PKCS#5 padding, the ciphertext is rounded up to the next 16 bytes: a 5-byte
            // payload becomes 16 bytes and a 16-byte payload becomes 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any crypto failure, such as a key that is not 16, 24 or 32 bytes long, surfaces as
            // an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Sends one command; the answer's payload (decrypted) goes to the listener. */
    public void sendCommand(byte command, byte[] payload, IActionListener<byte[]> listener,
                            FailCallback failCallback, DataSentCallback sentCallback) {
        byte[] body = sessionKey != null ? aes(Cipher.ENCRYPT_MODE, sessionKey, payload) : payload;
        // Ids cycle from 0 to 15. messageId itself keeps counting, and the mask keeps the id in
        // range even after int overflow.
        int id = (messageId++) & 0x0F;
        ByteBuffer frame = ByteBuffer.allocate(4 + body.length);
        // Bit 0x10 marks an encrypted body and the low nibble holds the id, so an encrypted frame
        // with id 5 starts with 0x15.
        frame.put((byte) ((sessionKey != null ? 0x10 : 0x00) | id));
        frame.put(command);
        frame.put((byte) 0);
        // Only lengths up to 255 fit this single-byte field.
        frame.put((byte) body.length);
        frame.put(body);
        byte[] answer = request(AIS_WRITE, frame.array(), failCallback, sentCallback);
        // With no answer, the listener is never called.
        if (answer == null) {
            return;
        }
        // Drops the 4-byte header to get the answer's body.
        byte[] answerBody = Arrays.copyOfRange(answer, 4, answer.length);
        // Decrypts only when the device set the encrypted flag and a key exists; otherwise the
        // body is passed on as it arrived.
        if ((answer[0] & 0x10) != 0 && sessionKey != null) {
            answerBody = aes(Cipher.DECRYPT_MODE, sessionKey, answerBody);
        }
        // Command byte 0x0F marks an error. The code is the first body byte read as a signed
        // value, or -1 when the body is empty.
        if (answer[1] == (byte) 0x0F) {
            listener.onFailure(answerBody.length > 0 ? answerBody[0] : -1, "device error");
        } else {
            listener.onSuccess(answerBody);
        }
    }
}
