// Stand-in for the linksdk tools' log Response: an Alink JSON-RPC reply.
package com.aliyun.alink.linksdk.tools.log;

public class Response<T> {
    public String code;
}
