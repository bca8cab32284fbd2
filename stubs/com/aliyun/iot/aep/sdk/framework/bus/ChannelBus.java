// Stand-in for the aep SDK framework's event bus: pages block or cancel its channels by id; nothing
// in this build sends on a channel, so there is nothing to hold back.
package com.aliyun.iot.aep.sdk.framework.bus;

public class ChannelBus {

    public void blockChannel(int channelID, boolean isBlock) {
    }

    public void cancelChannel(int channelID) {
    }
}
