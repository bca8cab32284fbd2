// Stand-in for the linksdk connection manager's request base.
package com.aliyun.alink.linksdk.cmp.core.base;

public class ARequest {
}
