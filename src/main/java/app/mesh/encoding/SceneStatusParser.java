/*
 * Reads a scene status reply. A null reply or one shorter than 5 bytes is an invalid length with
 * code -14. A reply of exactly 5 bytes counts as success. A longer reply is a failure with code
 * -53 and a message chosen by its last byte.
 */
package app.mesh.encoding;

import android.util.Pair;

import com.alibaba.ailabs.tg.utils.LogUtils;

public class SceneStatusParser implements ResponseParser<byte[]> {
    public final short sceneNumber;
    public final short attributeType;

    public SceneStatusParser(short sceneNumber, short attributeType) {
        this.sceneNumber = sceneNumber;
        this.attributeType = attributeType;
    }

    @Override
    public Pair<Integer, Object> parseResponse(byte[] data) {
        if (data == null || data.length < 5) {
            return new Pair<>(-14, "Invalid length");
        }

        final byte firstByte = data[0];
        if (data.length == 5) {
            // Little-endian reply: attribute type in bytes 1-2, scene number in bytes 3-4
            short sceneAttributeType = (short) ((data[2] << 8) | (data[1] & 0xFF));
            short sceneNumber = (short) ((data[4] << 8) | (data[3] & 0xFF));
            LogUtils.d(
                    "[meshsdk]SIGMeshBizRequestGenerator",
                    "Request, sceneNumber: "
                            + this.sceneNumber
                            + ", setAttrType: "
                            + this.attributeType
                            + ", reply, sceneNumber: "
                            + sceneNumber
                            + ", replyAttrType: "
                            + sceneAttributeType);
            return new Pair<>(0, true);
        } else {
            // A 6-byte reply ending in 0x02 gives (-53, "Invalid Scene Number"). Any last byte
            // other than 0x01 or 0x02 gives "unknown error".
            byte errorCode = data[data.length - 1];
            String errorMessage = "unknown error";
            switch (errorCode) {
                case 0x01:
                    errorMessage = "Invalid request";
                    break;
                case 0x02:
                    errorMessage = "Invalid Scene Number";
                    break;
                default:
                    errorMessage = "unknown error";
                    break;
            }

            return new Pair<>(-53, errorMessage);
        }
    }
}
