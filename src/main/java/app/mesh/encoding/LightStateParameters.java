/*
 * Builds a light-state payload in a 50-byte buffer. It writes the generator's header bytes and two
 * fixed bytes, then the encoded power state, brightness and color temperature, in that fixed
 * order. Each attribute is written only if its name is a key in the map.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public class LightStateParameters implements SIGMeshBizRequest.ParameterEncoder {

    public final Map attributes;

    public LightStateParameters(Map attributes) {
        this.attributes = attributes;
    }

    @Override
    public byte[] getEncodedParameters() {
        // The returned length is this 3 plus the attrParameterLength of each present attribute. It
        // is counted separately from what the header and encoders actually write.
        int length = 3;

        // Writing more than 50 bytes throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(50).order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(SIGMeshBizRequestGenerator.getHeaderBytes());
        buffer.put(new byte[] {(byte) 0x30, (byte) 0xF0});

        for (SIGMeshBizRequestGenerator.Attribute attribute :
                new SIGMeshBizRequestGenerator.Attribute[] {
                    SIGMeshBizRequestGenerator.Attribute.powerstate,
                    SIGMeshBizRequestGenerator.Attribute.brightness,
                    SIGMeshBizRequestGenerator.Attribute.colorTemperature
                }) {
            if (attributes.containsKey(attribute.attributeName)) {
                length += attribute.attrParameterLength;

                buffer.put(attribute.getValueEncoder().encode(attributes.get(attribute.attributeName)));
            }
        }

        // The buffer is cut to the counted length. Any bytes past that length are dropped, and if
        // fewer were written the tail stays zero.
        return Arrays.copyOfRange(buffer.array(), 0, length);
    }
}
