// Stand-in for the linksdk thing model's per-call options (channel strategy and QoS).
package com.aliyun.alink.linksdk.tmp.device.panel.data;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class PanelMethodExtraData {
    public TmpEnum.ChannelStrategy channelStrategy;
    public TmpEnum.QoSLevel qosLevel;
    public boolean mNeedRsp = true;

    public PanelMethodExtraData(TmpEnum.ChannelStrategy channelStrategy) {
        this(channelStrategy, TmpEnum.QoSLevel.QoS_CON);
    }

    public PanelMethodExtraData(TmpEnum.ChannelStrategy channelStrategy, TmpEnum.QoSLevel qosLevel) {
        this.channelStrategy = channelStrategy;
        this.qosLevel = qosLevel;
    }
}
