/*
 * Builds a three-byte parameter block. It holds the fixed 16-bit value in little-endian order at
 * offsets 0 and 1, followed by what SIGMeshBizRequestGenerator.b() supplies.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortWithByteRequest implements SIGMeshBizRequest.b_2 {
    public final short value;

    public ShortWithByteRequest(short value) {
        this.value = value;
    }

    @Override
    public byte[] getEncodedParameters() {
        ByteBuffer buffer = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        // Only offset 2 is left, so anything longer than one byte from b() throws
        // BufferOverflowException.
        buffer.put(SIGMeshBizRequestGenerator.b());
        return buffer.array();
    }
}
