// Stand-in for the linksdk tools' AUserTrack: records timed events and hands them to the set
// dispatcher.
package com.aliyun.alink.linksdk.tools.ut;

import java.util.HashMap;
import java.util.Map;

public class AUserTrack {
    private static IUserTrackDispatch dispatch;

    public static void setDispatch(IUserTrackDispatch userTrackDispatch) {
        dispatch = userTrackDispatch;
    }

    public static void record(String eventCode, Map<String, String> args) {
        IUserTrackDispatch current = dispatch;
        if (current != null) current.record(eventCode, args);
    }

    public static void record(String eventCode, long startTime, long endTime, String errorCode) {
        Map<String, String> args = new HashMap<>();
        args.put("timeCost", String.valueOf(endTime - startTime));
        args.put("errorCode", errorCode);
        record(eventCode, args);
    }

    public static void record(String eventCode, String pageName, long startTime, long endTime) {
        Map<String, String> args = new HashMap<>();
        args.put("pageName", pageName);
        args.put("timeCost", String.valueOf(endTime - startTime));
        record(eventCode, args);
    }
}
