// Stand-in for the ALCS/LPBS local-connection SDK: a plugin's connection to one device (connect, requests, subscriptions, state).
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.IThingCloudChannel;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalMsgListener;

public interface IPalConnect {
    boolean isDeviceConnected(PalDeviceInfo palDeviceInfo);

    void startConnect(PalConnectParams palConnectParams, PalConnectListener palConnectListener);

    int getConnectType(PalDeviceInfo palDeviceInfo);

    void stopConnect(PalDeviceInfo palDeviceInfo);

    String getPluginId();

    boolean asyncSendRequest(PalReqMessage palReqMessage, PalMsgListener palMsgListener);

    boolean subscribe(PalSubMessage palSubMessage, PalMsgListener subListener, PalMsgListener uploaderListener);

    boolean unsubscribe(PalSubMessage palSubMessage, PalMsgListener palMsgListener);

    boolean regDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener);

    boolean unregDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener);

    void onCloudChannelCreate(IThingCloudChannel iThingCloudChannel);
}
