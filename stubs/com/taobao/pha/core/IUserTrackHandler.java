// Stand-in for the PHA SDK's user-track handler (page statistics).
package com.taobao.pha.core;

import java.util.Map;

public interface IUserTrackHandler {
    void commitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);
}
