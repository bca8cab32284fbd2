/*
 * Splits a raw access payload into opcode and parameters, reading the same byte layout that
 * SIGMeshBizRequest.getAccessPayload writes.
 */
package com.alibaba.ailabs.iot.mesh.bean;

import java.util.Arrays;

/**
 * An access message split into its opcode (1, 2 or 3 bytes; a vendor opcode keeps its company id)
 * and its parameters.
 */
public class MeshAccessPayload {
    private final int opCode;
    private final byte[] parameters;

    public MeshAccessPayload(int opCode, byte[] parameters) {
        this.opCode = opCode;
        this.parameters = parameters;
    }

    public static MeshAccessPayload parse(byte[] payload) {
        // The payload must hold at least the opcode bytes: an empty array, or a first byte
        // announcing more bytes than there are, throws ArrayIndexOutOfBoundsException.
        int first = payload[0] & 0xFF;
        int length;
        int opcode;
        if ((first & 0xC0) == 0xC0) {
            length = 3;
            // Bytes 1 and 2 are swapped back into order, so C1 34 12 gives opcode 0xC11234; in the
            // two-byte case, 82 01 gives 0x8201.
            opcode = (first << 16) | ((payload[2] & 0xFF) << 8) | (payload[1] & 0xFF);
        } else if ((first & 0x80) == 0x80) {
            length = 2;
            opcode = (first << 8) | (payload[1] & 0xFF);
        } else {
            length = 1;
            opcode = first;
        }
        return new MeshAccessPayload(opcode, Arrays.copyOfRange(payload, length, payload.length));
    }

    public int getOpCode() {
        return opCode;
    }

    public byte[] getParameters() {
        return parameters;
    }
}
