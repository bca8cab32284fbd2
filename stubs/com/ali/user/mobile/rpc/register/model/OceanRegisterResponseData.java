// Stand-in for aliuser's registration answer: what to do next (actionType) and the register
// token and session of the registration.
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class OceanRegisterResponseData extends RpcResponse {
    public String actionType;
    public OceanRegisterResult returnValue;

    public static class OceanRegisterResult {
        public String registerToken;
        public String sdkSessionId;
    }
}
