/*
 * Encodes a percentage, given as a numeric String or an Integer, into a two-byte level for a mesh
 * request. Any other type, or a string that fails to parse (after logging), gives an empty array.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class PercentToLevelEncoder implements SIGMeshBizRequestGenerator.a_2<Object> {
    // Scales a 0..100 percentage to a 0..65535 level, encoded little-endian.
    @Override
    public byte[] a(Object value) {
        short valueInShort;
        if (value instanceof String) {
            try {
                // Math.round returns a long, and the short cast keeps its low 16 bits. So 50 gives
                // round(32767.5) = 32768, which is stored as -32768 and still encodes as 0x00
                // 0x80.
                valueInShort = (short)Math.round(Integer.parseInt((String)value) * 655.35);
                byte byte1 = (byte)(valueInShort & 0xFF);
                // The >> sign-extends negative shorts, but the 0xFF mask keeps only the real high
                // byte.
                byte byte2 = (byte)((valueInShort >> 8) & 0xFF);
                return new byte[]{byte1, byte2};
            } catch (NumberFormatException ex) {
                LogUtils.e("[meshsdk]SIGMeshBizRequestGenerator", ex.toString());
            }
        }

        if (value instanceof Integer) {
            valueInShort = (short)Math.round((int)value * 655.35);
            byte byte1 = (byte)(valueInShort & 0xFF);
            byte byte2 = (byte)((valueInShort >> 8) & 0xFF);
            return new byte[]{byte1, byte2};
        }

        // Reached for null, for non-numeric types, and after a failed string parse.
        return new byte[0];
    }
}
