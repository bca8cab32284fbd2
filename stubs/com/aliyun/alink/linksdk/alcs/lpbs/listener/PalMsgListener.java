// Stand-in for the ALCS/LPBS local-connection SDK: a device's answer to a request or subscription.
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;

public interface PalMsgListener {
    void onLoad(PalRspMessage palRspMessage);
}
