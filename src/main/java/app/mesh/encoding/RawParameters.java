/*
 * Returns a caller-supplied byte array unchanged as the payload, and every call returns the same
 * instance.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;

public class RawParameters implements SIGMeshBizRequest.ParameterEncoder {

    public final byte[] bytes;

    public RawParameters(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getEncodedParameters() {
        return bytes;
    }
}
