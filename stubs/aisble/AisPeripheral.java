// Stand-in for a BLE device of the AIS protocol, in memory: answers authentication with a fresh
// session key, then takes commands encrypted with it (AES-128 ECB, PKCS#5), keeps the last
// control payload, reports its firmware version and takes a firmware image.
package aisble;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AisPeripheral implements BleManager.Peripheral {
    private byte[] sessionKey;
    private int version;
    private String nextVersion;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public byte[] lastControl;

    public AisPeripheral(int version, String nextVersion) {
        this.version = version;
        this.nextVersion = nextVersion;
    }

    public byte[] getFirmware() {
        return firmware.toByteArray();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int onWrite(UUID characteristic, byte[] value) {
        return value.length >= 4 ? 0 : 3;
    }

    @Override
    public byte[] respond(UUID characteristic, byte[] frame) {
        boolean encrypted = (frame[0] & 0x10) != 0;
        byte command = frame[1];
        byte[] body = Arrays.copyOfRange(frame, 4, frame.length);
        if (encrypted) {
            if (sessionKey == null) {
                return answer(frame[0], (byte) 0x0F, new byte[] {1}, false);
            }
            body = aes(Cipher.DECRYPT_MODE, sessionKey, body);
        }
        switch (command) {
            case 0x10: { // authentication: session key, then the challenge encrypted with it
                sessionKey = new byte[16];
                new SecureRandom().nextBytes(sessionKey);
                byte[] proof = aes(Cipher.ENCRYPT_MODE, sessionKey, body);
                ByteBuffer out = ByteBuffer.allocate(16 + proof.length).put(sessionKey).put(proof);
                return answer(frame[0], command, out.array(), false);
            }
            case 0x30: // firmware version, one byte each
                return answer(frame[0], command, new byte[] {(byte) (version >> 16), (byte) (version >> 8), (byte) version}, encrypted);
            case 0x02: // control, taken only encrypted with the session key: kept, answered with the state it now has
                if (!encrypted) {
                    return answer(frame[0], (byte) 0x0F, new byte[] {1}, false);
                }
                lastControl = body;
                return answer(frame[0], command, body, encrypted);
            case 0x20:
                firmware.reset();
                return answer(frame[0], command, new byte[0], encrypted);
            case 0x22:
                firmware.write(body, 0, body.length);
                return answer(frame[0], command, new byte[0], encrypted);
            case 0x24:
                return answer(frame[0], command, nextVersion.getBytes(), encrypted);
            default:
                return answer(frame[0], (byte) 0x0F, new byte[] {2}, encrypted);
        }
    }

    private byte[] answer(byte header, byte command, byte[] body, boolean encrypt) {
        byte[] payload = encrypt ? aes(Cipher.ENCRYPT_MODE, sessionKey, body) : body;
        return ByteBuffer.allocate(4 + payload.length).put((byte) ((encrypt ? 0x10 : 0) | (header & 0x0F)))
                .put(command).put((byte) 0).put((byte) payload.length).put(payload).array();
    }
}
