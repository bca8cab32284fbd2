/*
 * Holds one outgoing request: the opcode, destination and parameter encoder fixed at construction,
 * plus a response parser and callback that can be set later. getAccessPayload encodes the
 * parameters each time it is called and puts the opcode bytes in front, choosing one, two or three
 * bytes by the opcode's size. MeshAccessPayload.parse reads the same layout back.
 */
package com.alibaba.ailabs.iot.mesh.biz;

import app.mesh.encoding.ResponseParser;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import java.io.ByteArrayOutputStream;

/**
 * One access message for a mesh node: the opcode, the destination address and the encoder of its
 * parameters. A grouped request goes out right after the one before it, without a pause.
 */
public class SIGMeshBizRequest {

    /** Encodes a request's parameters. */
    public interface ParameterEncoder {
        byte[] getEncodedParameters();
    }

    public interface b_2 extends ParameterEncoder {
    }

    private final int opcode;
    private final int destinationAddress;
    private final ParameterEncoder parameterEncoder;
    private boolean grouped;
    private ResponseParser responseParser;
    private IActionListener callback;

    public SIGMeshBizRequest(int opcode, int destinationAddress, ParameterEncoder parameterEncoder) {
        this.opcode = opcode;
        this.destinationAddress = destinationAddress;
        this.parameterEncoder = parameterEncoder;
    }

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public byte[] getParameters() {
        // A null encoder means no parameters: the result is an empty array, never null.
        return parameterEncoder == null ? new byte[0] : parameterEncoder.getEncodedParameters();
    }

    public boolean isGrouped() {
        return grouped;
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public void setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    public IActionListener getCallback() {
        return callback;
    }

    public void setCallback(IActionListener callback) {
        this.callback = callback;
    }

    /**
     * The access payload: the opcode in 1, 2 or 3 bytes (SIG one-octet, SIG two-octet, vendor with
     * its company id little-endian), then the parameters.
     */
    public byte[] getAccessPayload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Size decides the form: 0xC11234 is written C1 34 12, 0x8201 as 82 01, and 0x04 as the
        // single byte 04. Any opcode from 0x100 to 0xFFFF takes two bytes, whatever its bit
        // pattern.
        if (opcode > 0xFFFF) {
            out.write((opcode >> 16) & 0xFF);
            out.write(opcode & 0xFF);
            out.write((opcode >> 8) & 0xFF);
        } else if (opcode > 0xFF) {
            out.write((opcode >> 8) & 0xFF);
            out.write(opcode & 0xFF);
        } else {
            out.write(opcode & 0xFF);
        }
        byte[] parameters = getParameters();
        out.write(parameters, 0, parameters.length);
        return out.toByteArray();
    }
}
