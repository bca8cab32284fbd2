// Stand-in for the linksdk tools' IUserTrackDispatch: where AUserTrack hands its events.
package com.aliyun.alink.linksdk.tools.ut;

import java.util.Map;

public interface IUserTrackDispatch {
    void record(String eventCode, Map<String, String> args);
}
