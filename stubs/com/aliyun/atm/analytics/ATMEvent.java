// Stand-in for ATM analytics' ATMEvent: one tracked event (code, arguments; nothing reads its id).
package com.aliyun.atm.analytics;

import java.util.HashMap;
import java.util.Map;

public class ATMEvent {
    private String eventCode;
    private final Map<String, String> eventArgs = new HashMap<>();

    public void setEventId(int eventId) { }
    public String getEventCode() { return eventCode; }
    public void setEventCode(String eventCode) { this.eventCode = eventCode; }
    public Map<String, String> getEventArgs() { return eventArgs; }

    public void setEventArgs(Map<String, String> args) {
        eventArgs.clear();
        if (args != null) eventArgs.putAll(args);
    }
}
