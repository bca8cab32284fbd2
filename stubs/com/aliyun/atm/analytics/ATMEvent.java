// Stand-in for ATM analytics' ATMEvent: one tracked event (id, code, arguments).
package com.aliyun.atm.analytics;

import java.util.HashMap;
import java.util.Map;

public class ATMEvent {
    private int eventId;
    private String eventCode;
    private final Map<String, String> eventArgs = new HashMap<>();

    public int getEventId() { return eventId; }
    public void setEventId(int eventId) { this.eventId = eventId; }
    public String getEventCode() { return eventCode; }
    public void setEventCode(String eventCode) { this.eventCode = eventCode; }
    public Map<String, String> getEventArgs() { return eventArgs; }

    public void setEventArgs(Map<String, String> args) {
        eventArgs.clear();
        if (args != null) eventArgs.putAll(args);
    }
}
