/*
 * Encodes a String or an Integer as a 16-bit little-endian value, and any other type encodes as
 * 0x00 0x00.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortValueEncoder implements SIGMeshBizRequestGenerator.ValueEncoder {

    @Override
    public byte[] encode(Object value) {
        short data = 0;
        if (value instanceof String) {
            // Short.parseShort throws NumberFormatException for text outside -32768 to 32767. An
            // Integer is truncated instead, so 70000 (0x11170) becomes 0x1170, written as 0x70
            // 0x11.
            data = Short.parseShort((String) value);
        }

        if (value instanceof Integer) {
            data = (short) ((Integer) value).intValue();
        }

        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(data);
        return buffer.array();
    }
}
