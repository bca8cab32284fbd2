/*
 * Holds one 16-bit parameter fixed at construction. Each request for the encoded parameters
 * returns it as a new two-byte little-endian array.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortParamRequest implements SIGMeshBizRequest.b_2 {
    public final short value;

    public ShortParamRequest(short value) {
        this.value = value;
    }

    @Override
    public byte[] getEncodedParameters() {
        // Callers can change the returned array without affecting later calls, since each call
        // allocates a new buffer.
        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        return buffer.array();
    }
}
