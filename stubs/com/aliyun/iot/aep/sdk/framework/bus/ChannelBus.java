// Stand-in for the aep SDK framework's event bus: channels that pages block or cancel by id.
package com.aliyun.iot.aep.sdk.framework.bus;

import java.util.HashSet;
import java.util.Set;

public class ChannelBus {
    private final Set<Integer> blocked = new HashSet<>();
    private final Set<Integer> cancelled = new HashSet<>();

    public synchronized void blockChannel(int channelID, boolean isBlock) {
        if (isBlock) blocked.add(channelID); else blocked.remove(channelID);
    }

    public synchronized void cancelChannel(int channelID) {
        blocked.remove(channelID);
        cancelled.add(channelID);
    }

    public synchronized boolean isBlocked(int channelID) {
        return blocked.contains(channelID) || cancelled.contains(channelID);
    }
}
