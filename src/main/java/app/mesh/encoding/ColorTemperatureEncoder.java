/*
 * Maps a percentage, given as a String or an Integer, linearly onto 0x0320–0x4E20 and encodes the
 * rounded result as two bytes, low byte first. Input outside 0–100 is not clamped.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class ColorTemperatureEncoder implements SIGMeshBizRequestGenerator.ValueEncoder<Object> {

    @Override
    public byte[] encode(Object percentage) {
        if (percentage instanceof String) {
            try {
                // Color temperature range: 0x0320 –0x4E20 (800K to 20000K)
                final int kelvins =
                        (int)
                                Math.round(Integer.parseInt((String) percentage) * (0x4E20 - 0x0320)
                                        / 100d + 0x0320);
                // For 50 the result is 50 * 19200 / 100 + 800 = 10400 = 0x28A0, which gives {0xA0,
                // 0x28}. For 0 the result is exactly 800.
                final byte upper = (byte) ((kelvins >> 8) & 0xFF);
                final byte lower = (byte) (kelvins & 0xFF);
                return new byte[] {lower, upper};
            } catch (NumberFormatException e) {
                LogUtils.e("[meshsdk]SIGMeshBizRequestGenerator", e.toString());
            }
        }

        if (percentage instanceof Integer) {
            final int kelvins =
                    (int)
                            Math.round(
                                    ((Integer) percentage) * (0x4E20 - 0x0320) / 100d + 0x0320);
            final byte upper = (byte) ((kelvins >> 8) & 0xFF);
            final byte lower = (byte) (kelvins & 0xFF);
            return new byte[] {lower, upper};
        }

        return new byte[0];
    }
}
