// Stand-in for ATM analytics' ATMTracker: keeps the sent events (the most recent ones) until
// they are uploaded.
package com.aliyun.atm.analytics;

import java.util.ArrayList;
import java.util.List;

public class ATMTracker {
    private static final ATMTracker INSTANCE = new ATMTracker();
    private static final int MAX_KEPT = 500;
    private final List<ATMEvent> events = new ArrayList<>();

    public static ATMTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void sendEvent(ATMEvent event) {
        if (event == null) return;
        if (events.size() >= MAX_KEPT) events.remove(0);
        events.add(event);
    }

    public synchronized List<ATMEvent> getEvents() {
        return new ArrayList<>(events);
    }

    synchronized void clear() {
        events.clear();
    }
}
