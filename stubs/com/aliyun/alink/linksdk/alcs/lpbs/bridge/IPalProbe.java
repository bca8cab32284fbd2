// Stand-in for the ALCS/LPBS local-connection SDK: a bridge's Probe part.
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

public interface IPalProbe {
}
