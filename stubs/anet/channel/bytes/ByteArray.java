// Stand-in for ANet's ByteArray: a chunk of received data.
package anet.channel.bytes;

public class ByteArray {
    private final byte[] buffer;
    private final int length;

    public ByteArray(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return length;
    }
}
