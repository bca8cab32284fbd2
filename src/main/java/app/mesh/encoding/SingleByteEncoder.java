/*
 * Encodes an Integer, or a String holding a decimal integer, as one byte holding its low 8 bits,
 * so 256 becomes 0x00. Any other type gives an empty array.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;

public class SingleByteEncoder implements SIGMeshBizRequestGenerator.ValueEncoder {

    @Override
    public byte[] encode(Object value) {
        if (value instanceof String) {
            byte data = (byte) (Integer.parseInt((String) value) & 0xFF);
            return new byte[] {data};
        }

        if (value instanceof Integer) {
            byte data = (byte) (((Integer) value) & 0xFF);
            return new byte[] {data};
        }

        return new byte[0];
    }
}
