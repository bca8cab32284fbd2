/*
 * Builds a five-byte vendor parameter block. It holds a constant 16-bit prefix, then the stored
 * value, each little-endian, then what SIGMeshBizRequestGenerator.b() supplies at offset 4.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VendorShortWithByteRequest implements SIGMeshBizRequest.b_2 {
    public final short value;

    public VendorShortWithByteRequest(short value) {
        this.value = value;
    }

    @Override
    public byte[] getEncodedParameters() {
        ByteBuffer buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian order puts this prefix on the wire as 0x82 0x43.
        buffer.putShort((short) 0x4382);
        buffer.putShort(value);
        buffer.put(SIGMeshBizRequestGenerator.b());
        return buffer.array();
    }
}
