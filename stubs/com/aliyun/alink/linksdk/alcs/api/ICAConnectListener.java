// Stand-in for the ALCS/LPBS local-connection SDK: the result of an ALCS connection.
package com.aliyun.alink.linksdk.alcs.api;

public interface ICAConnectListener {
}
