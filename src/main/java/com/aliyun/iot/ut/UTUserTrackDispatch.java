/*
 * Adapter installed into AUserTrack by UTUserTrack.initUTImp, so that its record calls are
 * forwarded unchanged to UserTrack.record.
 */
package com.aliyun.iot.ut;

import com.aliyun.alink.linksdk.tools.ut.IUserTrackDispatch;
import com.aliyun.iot.aep.sdk.UserTrack;

import java.util.Map;

public class UTUserTrackDispatch implements IUserTrackDispatch {
    @Override
    public void record(String eventCode, Map<String, String> args) {
        UserTrack.record(eventCode, args);
    }
}
