// Stand-in for UT's IUTCrashCaughtListner: adds fields to a caught crash's record.
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
