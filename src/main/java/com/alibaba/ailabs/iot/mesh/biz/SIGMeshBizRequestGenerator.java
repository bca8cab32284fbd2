/*
 * Static factory methods turn each app job into a SIGMeshBizRequest made of an opcode, a
 * destination address and a parameter object, and attach a reply parser where a reply is handled.
 * The Attribute enum gives each light attribute a type byte, a value length in bytes and a
 * ValueEncoder. sceneAttribute passes the whole attribute to its parameter object and only its
 * type byte to the reply parser. All messages that call getHeaderBytes share one static
 * transaction counter drawn through b().
 */
package com.alibaba.ailabs.iot.mesh.biz;

import android.content.Context;

import app.mesh.encoding.AddressedValueParameters;
import app.mesh.encoding.ColorTemperatureEncoder;
import app.mesh.encoding.LightStateParameters;
import app.mesh.encoding.PercentToLevelEncoder;
import app.mesh.encoding.RawParameters;
import app.mesh.encoding.SceneAttributeParameters;
import app.mesh.encoding.SceneRegisterResponseParser;
import app.mesh.encoding.SceneStatusParser;
import app.mesh.encoding.ShortParamRequest;
import app.mesh.encoding.SingleByteEncoder;
import app.mesh.encoding.SubscriptionStatusParser;

import java.util.Map;

import meshprovisioner.utils.AddressUtils;

/**
 * Builds the mesh requests of the app's jobs (light state, scenes, subscriptions, relayed values)
 * with their parameter encoders and reply parsers.
 */
public class SIGMeshBizRequestGenerator {

    /** Encodes one attribute value. */
    public interface ValueEncoder<T> {
        byte[] encode(T value);
    }

    /**
     * a_2 is a ValueEncoder written against the method a. Its default encode only forwards to a,
     * so an implementer supplies a alone and the object still works wherever a ValueEncoder is
     * expected.
     */
    public interface a_2<T> extends ValueEncoder<T> {
        byte[] a(T value);

        @Override
        default byte[] encode(T value) {
            return a(value);
        }
    }

    /** The light attributes a vendor message carries: name, type byte, value length, encoder. */
    public enum Attribute {
        powerstate("powerstate", (byte) 0x00, 1, new SingleByteEncoder()),
        brightness("brightness", (byte) 0x21, 2, new PercentToLevelEncoder()),
        colorTemperature("colorTemperature", (byte) 0x22, 2, new ColorTemperatureEncoder());

        public final String attributeName;
        public final byte attrType;
        public final int attrParameterLength;
        /**
         * Raw type, so the encoder returned by getValueEncoder accepts any Object at compile time
         * and nothing checks that the value matches what that encoder expects.
         */
        private final ValueEncoder valueEncoder;

        Attribute(String attributeName, byte attrType, int attrParameterLength, ValueEncoder valueEncoder) {
            this.attributeName = attributeName;
            this.attrType = attrType;
            this.attrParameterLength = attrParameterLength;
            this.valueEncoder = valueEncoder;
        }

        public ValueEncoder getValueEncoder() {
            return valueEncoder;
        }
    }

    /** SIG opcodes. */
    public static final int OPCODE_SCENE_STORE = 0x8246;
    public static final int OPCODE_SCENE_DELETE = 0x829E;
    public static final int OPCODE_CONFIG_MODEL_SUBSCRIPTION_ADD = 0x801B;
    /** Vendor opcodes of company 0x01A8: attribute set, scene attribute set, relay of an address and value. */
    public static final int OPCODE_VENDOR_ATTR_SET = 0xD101A8;
    public static final int OPCODE_VENDOR_SCENE_ATTR_SET = 0xD501A8;
    public static final int OPCODE_VENDOR_TRANSPARENT = 0xCF01A8;

    /**
     * One counter for all callers. b() is synchronized, so two threads never receive the same
     * value from one increment. Being a byte, it wraps from 127 to -128 and repeats after 256 ids.
     */
    private static byte transactionId = 0;

    /** The next transaction id (TID), one per message. */
    public static synchronized byte b() {
        // Post-increment returns the current value and then advances it, so the first call gives 0
        // and the second gives 1.
        return transactionId++;
    }

    /** A vendor message starts with its transaction id. */
    public static byte[] getHeaderBytes() {
        // Each call consumes a fresh id, so call it once per message. Calling it twice for one
        // message skips an id.
        return new byte[] {b()};
    }

    public static SIGMeshBizRequest lightState(int destinationAddress, Map attributes) {
        // No response parser is set here, unlike the scene and subscription requests.
        return new SIGMeshBizRequest(OPCODE_VENDOR_ATTR_SET, destinationAddress, new LightStateParameters(attributes));
    }

    public static SIGMeshBizRequest sceneStore(Context context, int destinationAddress, short sceneNumber) {
        // The scene number travels as a short inside ShortParamRequest. Store and delete use the
        // same parser class and differ only in opcode.
        SIGMeshBizRequest request = new SIGMeshBizRequest(OPCODE_SCENE_STORE, destinationAddress, new ShortParamRequest(sceneNumber));
        request.setResponseParser(new SceneRegisterResponseParser(context));
        return request;
    }

    public static SIGMeshBizRequest sceneDelete(Context context, int destinationAddress, short sceneNumber) {
        SIGMeshBizRequest request = new SIGMeshBizRequest(OPCODE_SCENE_DELETE, destinationAddress, new ShortParamRequest(sceneNumber));
        request.setResponseParser(new SceneRegisterResponseParser(context));
        return request;
    }

    /** Sets one light attribute that a stored scene recalls. */
    public static SIGMeshBizRequest sceneAttribute(int destinationAddress, byte sceneNumber, Attribute attribute, short value) {
        // Here the scene number is a byte, while sceneStore and sceneDelete take a short.
        SIGMeshBizRequest request = new SIGMeshBizRequest(OPCODE_VENDOR_SCENE_ATTR_SET, destinationAddress,
                new SceneAttributeParameters(sceneNumber, attribute, value));
        // The parser is given the scene number and the attribute's type byte, for example 0x21 for
        // brightness.
        request.setResponseParser(new SceneStatusParser(sceneNumber, attribute.attrType));
        return request;
    }

    /** Relays a value from one node to another (a switch key bound to a scene). */
    public static SIGMeshBizRequest addressedValue(int destinationAddress, int sourceAddress, int targetAddress, int value) {
        // Addressed to destinationAddress, while the parameters carry two further addresses plus
        // the value. No reply parser is set.
        return new SIGMeshBizRequest(OPCODE_VENDOR_TRANSPARENT, destinationAddress,
                new AddressedValueParameters(sourceAddress, targetAddress, value));
    }

    /** Config Model Subscription Add: element address, group address, SIG model id, all little-endian. */
    public static SIGMeshBizRequest subscriptionAdd(Context context, int elementAddress, int groupAddress, int modelId) {
        // getUnicastAddressBytes yields two bytes per address. Taking index 1 before index 0
        // writes each address in the reverse of that order.
        byte[] element = AddressUtils.getUnicastAddressBytes(elementAddress);
        byte[] group = AddressUtils.getUnicastAddressBytes(groupAddress);
        // Model id is split low byte first: 0x1000 becomes 0x00, 0x10. Only its low 16 bits go
        // out.
        byte[] parameters = new byte[] {element[1], element[0], group[1], group[0],
                (byte) (modelId & 0xFF), (byte) ((modelId >> 8) & 0xFF)};
        // Sent to the element address itself, so the node that owns the element receives its own
        // configuration message.
        SIGMeshBizRequest request = new SIGMeshBizRequest(OPCODE_CONFIG_MODEL_SUBSCRIPTION_ADD, elementAddress,
                new RawParameters(parameters));
        request.setResponseParser(new SubscriptionStatusParser(context));
        return request;
    }
}
