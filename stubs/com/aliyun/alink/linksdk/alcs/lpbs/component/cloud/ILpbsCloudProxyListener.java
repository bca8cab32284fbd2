// Stand-in for the ALCS/LPBS local-connection SDK: the answer to a plugin's cloud call (0 is success).
package com.aliyun.alink.linksdk.alcs.lpbs.component.cloud;

public interface ILpbsCloudProxyListener {
    void onComplete(int errorCode, Object resultData);
}
