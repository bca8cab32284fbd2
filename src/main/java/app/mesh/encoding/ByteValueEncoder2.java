/*
 * Turns a numeric String or an Integer into a single byte holding the low eight bits of the value;
 * any other type, null, or an unparsable string yields an empty array.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class ByteValueEncoder2 implements SIGMeshBizRequestGenerator.a_2<Object> {
    @Override
    public byte[] a(Object value) {
        if (value instanceof String) {
            try {
                // Higher bits are dropped, so "300" becomes 300 & 0xFF = 44.
                byte b = (byte)(Integer.parseInt((String) value) & 0xFF);
                return new byte[]{b};
            } catch (NumberFormatException ex) {
                // A parse failure is logged, then falls through to the empty result.
                LogUtils.e("[meshsdk]SIGMeshBizRequestGenerator", ex.toString());
            }

        }

        if (value instanceof Integer) {
            byte b = (byte)(((int)value) & 0xFF);
            return new byte[]{b};
        }

        return new byte[0];
    }
}
