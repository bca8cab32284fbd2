// Stand-in for the ALCS/LPBS local-connection SDK: what a plugin is started with (context, cloud proxy).
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import android.content.Context;

import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.ILpbsCloudProxy;

public class PluginConfig {
    public Context context;
    public ILpbsCloudProxy lpbsCloudProxy;
}
