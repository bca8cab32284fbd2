// Stand-in for the ALCS/LPBS local-connection SDK: the cloud calls a plugin may make.
package com.aliyun.alink.linksdk.alcs.lpbs.component.cloud;

public interface ILpbsCloudProxy {
    void requestCloud(String path, Object params, ILpbsCloudProxyListener listener);
}
