/*
 * Holds a scene number, an attribute and a value, and writes them into a newly allocated buffer on
 * each call.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 4-byte payload: scene number, attribute type, then a 16-bit little-endian value.
 */
public class SceneAttributeParameters implements SIGMeshBizRequest.ParameterEncoder {

    public final byte sceneNumber;
    public final SIGMeshBizRequestGenerator.Attribute attribute;
    public final short value;

    public SceneAttributeParameters(byte sceneNumber, SIGMeshBizRequestGenerator.Attribute attribute, short value) {
        this.sceneNumber = sceneNumber;
        this.attribute = attribute;
        this.value = value;
    }

    @Override
    public byte[] getEncodedParameters() {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(sceneNumber);
        // Only the attribute's attrType byte goes into the payload.
        buffer.put(attribute.attrType);
        // The value 0x0102 is written as 0x02 0x01, and -1 becomes 0xFF 0xFF.
        buffer.putShort(value);

        return buffer.array();
    }
}
