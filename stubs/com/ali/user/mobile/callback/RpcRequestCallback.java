// Stand-in for aliuser's RpcRequestCallback: the answer of one sign-in service request.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse rpcResponse);

    void onSystemError(RpcResponse rpcResponse);

    void onError(RpcResponse rpcResponse);
}
