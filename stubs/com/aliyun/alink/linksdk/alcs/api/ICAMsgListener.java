// Stand-in for the ALCS/LPBS local-connection SDK: an ALCS message answer.
package com.aliyun.alink.linksdk.alcs.api;

public interface ICAMsgListener {
}
