/*
 * Checks the exact bytes that the mesh request encoders produce and the codes and values that the
 * response parsers return. Light state, single value encoders, addressed values and scene
 * attributes are compared byte by byte against expected arrays. The parser tests feed short, valid
 * and error replies, and the last test runs a ResponseCallback to show that a busy failure is held
 * back while a parsed failure reaches the listener.
 */
package app.mesh.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The bytes the mesh encoders write and what the parsers read back. */
@RunWith(RobolectricTestRunner.class)
public class MeshEncodingTest {

    /**
     * Narrows each int to a byte so that values such as 0xD1 can be written without casts.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void lightStateWritesTidMarkerAndAttributesInFixedOrder() {
        // A HashMap has no order, so the fixed byte order checked below comes from the encoder,
        // not from insertion order.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("colorTemperature", 50);
        attributes.put("powerstate", "1");
        attributes.put("brightness", 100);
        SIGMeshBizRequest request = SIGMeshBizRequestGenerator.lightState(0x0005, attributes);
        byte[] payload = request.getAccessPayload();
        // vendor opcode D1, company 0x01A8 little-endian, then TID, the 0x30 0xF0 marker, on, level 0xFFFF, 10400 K
        assertEquals(3 + 3 + 1 + 2 + 2, payload.length);
        assertArrayEquals(bytes(0xD1, 0xA8, 0x01), java.util.Arrays.copyOfRange(payload, 0, 3));
        // Index 3, the TID, is skipped because its value is not fixed.
        assertArrayEquals(bytes(0x30, 0xF0, 0x01, 0xFF, 0xFF, 0xA0, 0x28), java.util.Arrays.copyOfRange(payload, 4, 11));

        attributes.remove("brightness");
        // Without brightness the two level bytes drop out; index 0 is skipped, as the TID was
        // above.
        byte[] shorter = new LightStateParameters(attributes).getEncodedParameters();
        assertArrayEquals(bytes(0x30, 0xF0, 0x01, 0xA0, 0x28), java.util.Arrays.copyOfRange(shorter, 1, shorter.length));
    }

    @Test
    public void valueEncodersScaleAndTruncate() {
        // 0 maps to 0x0320, which is 800, and the first test shows that 50 maps to 10400, both
        // little-endian.
        assertArrayEquals(bytes(0x20, 0x03), new ColorTemperatureEncoder().encode(0));
        // Input that is not a number encodes to an empty array rather than throwing.
        assertArrayEquals(new byte[0], new ColorTemperatureEncoder().encode("warm"));
        // The string "50" is parsed and gives 0x8000, while a Long gives nothing at all.
        assertArrayEquals(bytes(0x00, 0x80), new PercentToLevelEncoder().a("50"));
        assertArrayEquals(new byte[0], new PercentToLevelEncoder().a(5L));
        // Only the low byte is kept: 300 - 256 = 44 = 0x2C.
        assertArrayEquals(bytes(0x2C), new SingleByteEncoder().encode(300));
        assertArrayEquals(new byte[0], new ByteValueEncoder2().a("x"));
        // -1 gives its two's-complement low 16 bits.
        assertArrayEquals(bytes(0xFF, 0xFF), new ShortValueEncoder().encode(-1));
    }

    @Test
    public void addressedValueSwitchesToEightBytesOutsideShortRange() {
        // Two little-endian 16-bit addresses come first. A value that fits in 16 bits takes 2
        // bytes; otherwise it takes 4, high half first and each half little-endian, so 0x12345678
        // gives 34 12 78 56.
        assertArrayEquals(bytes(0x01, 0x00, 0x02, 0xC0, 0x34, 0x12),
                new AddressedValueParameters(0x0001, 0xC002, 0x1234).getEncodedParameters());
        assertArrayEquals(bytes(0x01, 0x00, 0x02, 0xC0, 0x34, 0x12, 0x78, 0x56),
                new AddressedValueParameters(0x0001, 0xC002, 0x12345678).getEncodedParameters());
    }

    @Test
    public void sceneAttributeCarriesSceneTypeAndValue() {
        // Scene type 3, attribute 0x21 for brightness, then 16 as the little-endian bytes 10 00.
        assertArrayEquals(bytes(3, 0x21, 0x10, 0x00), new SceneAttributeParameters((byte) 3,
                SIGMeshBizRequestGenerator.Attribute.brightness, (short) 16).getEncodedParameters());
    }

    @Test
    public void sceneStatusParserChecksLengthAndErrorByte() {
        // The parser expects scene number 3 and attribute 0x21.
        SceneStatusParser parser = new SceneStatusParser((short) 3, (short) 0x21);
        // Two bytes is too short and gives -14.
        assertEquals(-14, (int) parser.parseResponse(bytes(0, 1)).first);
        Pair<Integer, Object> ok = parser.parseResponse(bytes(0, 0x21, 0, 3, 0));
        assertEquals(0, (int) ok.first);
        // A sixth byte of 2 turns the reply into error -53, with the text as the pair's second
        // value.
        Pair<Integer, Object> error = parser.parseResponse(bytes(0, 0x21, 0, 3, 0, 2));
        assertEquals(-53, (int) error.first);
        assertEquals("Invalid Scene Number", error.second);
        // A String reply to the subscription parser gives null, and a null reply to the register
        // parser gives -30.
        assertNull(new SubscriptionStatusParser(null).parseResponse("reply"));
        assertEquals(-30, (int) new SceneRegisterResponseParser(null).parseResponse(null).first);
    }

    @Test
    public void responseCallbackWaitsOnBusyNodesAndReportsParsedFailures() {
        RequestTracker tracker = new RequestTracker();
        SIGMeshBizRequest request = SIGMeshBizRequestGenerator.sceneAttribute(2, (byte) 1,
                SIGMeshBizRequestGenerator.Attribute.brightness, (short) 1);
        final Object[] seen = new Object[2];
        IActionListener<Object> listener = new IActionListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                seen[0] = result;
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                seen[1] = errorCode + ":" + desc;
            }
        };
        ResponseCallback callback = new ResponseCallback(tracker, request,
                new SceneStatusParser((short) 1, (short) 0), listener);
        // A -13 busy failure is not passed on, so the listener stays untouched.
        callback.onFailure(-13, "busy");
        assertNull(seen[1]);
        // The reply is parsed with the scene 1 parser, and its -53 failure reaches onFailure as
        // code and description.
        callback.onSuccess(bytes(0, 0, 0, 1, 0, 1));
        assertEquals("-53:Invalid request", seen[1]);
    }
}
