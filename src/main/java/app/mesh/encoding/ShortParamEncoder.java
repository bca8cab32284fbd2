/*
 * Serializes a Short into two bytes, low byte first, so 0x1234 becomes 0x34 0x12.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortParamEncoder implements SIGMeshBizRequestGenerator.a_2<Short> {
    @Override
    public byte[] a(Short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        // A null value throws NullPointerException here.
        buffer.putShort(value.shortValue());
        return buffer.array();
    }
}
