// Stand-in for ATM analytics' ATMPageTracker: tracks which page is shown and sends a page event
// with its stay time when it goes away.
package com.aliyun.atm.analytics;

import java.util.HashMap;
import java.util.Map;

public class ATMPageTracker {
    private static final ATMPageTracker INSTANCE = new ATMPageTracker();
    private final Map<String, Long> appeared = new HashMap<>();

    public static ATMPageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void pageAppear(String pageName) {
        appeared.put(pageName, System.currentTimeMillis());
    }

    public synchronized void pageDisAppear(String pageName) {
        Long start = appeared.remove(pageName);
        if (start == null) return;
        ATMEvent event = new ATMEvent();
        event.setEventId(2001);
        event.setEventCode(pageName);
        Map<String, String> args = new HashMap<>();
        args.put("duration", String.valueOf(System.currentTimeMillis() - start));
        event.setEventArgs(args);
        ATMTracker.getInstance().sendEvent(event);
    }
}
