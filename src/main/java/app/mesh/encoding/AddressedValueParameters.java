/*
 * Encodes a source address, a destination address and a value into a request payload. A value that
 * fits a signed 16-bit range gives a 6-byte payload and any other value gives an 8-byte one. In
 * both forms the two address bytes from AddressUtils are written in reverse order.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import meshprovisioner.utils.AddressUtils;

public class AddressedValueParameters implements SIGMeshBizRequest.ParameterEncoder {

    public final int sourceAddress;
    public final int destinationAddress;
    public final int value;

    public AddressedValueParameters(int sourceAddress, int destinationAddress, int value) {
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.value = value;
    }

    @Override
    public  byte[] getEncodedParameters() {
        byte[] srcAddrBytes = AddressUtils.getUnicastAddressBytes(sourceAddress);
        byte[] destAddrBytes = AddressUtils.getUnicastAddressBytes(destinationAddress);

        // The check covers -32768 to 32767. For example, 300 takes this branch and ends the
        // payload with 0x2C 0x01, while 0x12345678 takes the else branch.
        if (value >= -32768 && value <= 0x7FFF) {
            ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);

            // Byte 1 is written before byte 0, so each address appears in the payload in the
            // reverse order of the array from getUnicastAddressBytes.
            buffer.put(srcAddrBytes[1]);
            buffer.put(srcAddrBytes[0]);

            buffer.put(destAddrBytes[1]);
            buffer.put(destAddrBytes[0]);

            buffer.putShort((short) value);

            return buffer.array();
        } else {
            ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

            buffer.put(srcAddrBytes[1]);
            buffer.put(srcAddrBytes[0]);

            buffer.put(destAddrBytes[1]);
            buffer.put(destAddrBytes[0]);

            // The value is split big-endian here and then written below as two 16-bit halves, each
            // low byte first, with the high half leading. For example, 0x12345678 becomes 0x34
            // 0x12 0x78 0x56.
            byte[] vidBytes = new byte[4];
            vidBytes[0] = (byte) ((value >> 24) & 0xFF);
            vidBytes[1] = (byte) ((value >> 16) & 0xFF);
            vidBytes[2] = (byte) ((value >> 8) & 0xFF);
            vidBytes[3] = (byte) (value & 0xFF);

            buffer.put(vidBytes[1]);
            buffer.put(vidBytes[0]);
            buffer.put(vidBytes[3]);
            buffer.put(vidBytes[2]);

            return buffer.array();
        }
    }
}
