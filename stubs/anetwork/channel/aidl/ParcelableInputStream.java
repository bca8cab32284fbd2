// Stand-in for the ANet network SDK's ParcelableInputStream (a response body).
package anetwork.channel.aidl;

public class ParcelableInputStream {
    private final byte[] data;
    private int position = 0;

    public ParcelableInputStream(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public int length() {
        return data.length;
    }

    public int read(byte[] buffer) {
        if (position >= data.length) {
            return -1;
        }
        int count = Math.min(buffer.length, data.length - position);
        System.arraycopy(data, position, buffer, 0, count);
        position += count;
        return count;
    }

    public void close() {
        position = data.length;
    }
}
