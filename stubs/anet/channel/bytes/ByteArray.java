// Stand-in for ANet's ByteArray: a chunk of received data (only passed along here, never read).
package anet.channel.bytes;

public class ByteArray {
}
