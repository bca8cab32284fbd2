// Stand-in for the linksdk connection manager's downstream message (payload bytes).
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {
    public Object data;
}
