/*
 * Writes each PHA statistics event to the debug log under tag "PHA" as one line of page name,
 * event id, the three args and the map.
 */
package com.prilatia.smart.service.framework.browser.pha;

import com.prilatia.smart.service.framework.service.Logger;
import com.taobao.pha.core.IUserTrackHandler;

import java.util.Map;

/**
 * Page statistics of the PHA container, written to the app's log.
 */
public class PhaUserTrack implements IUserTrackHandler {
    @Override
    public void commitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        Logger.d("PHA", "UserTrack", pageName + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + args);
    }
}
