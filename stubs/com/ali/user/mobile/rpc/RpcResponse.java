// Stand-in for aliuser's RpcResponse: the code and message of a sign-in service answer.
package com.ali.user.mobile.rpc;

public class RpcResponse {
    public int code;
    public String message;
}
