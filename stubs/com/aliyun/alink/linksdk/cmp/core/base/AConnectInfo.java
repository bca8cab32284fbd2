// Stand-in for the linksdk connection manager's connection description.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AConnectInfo {
}
