// Stand-in for the container runtime's RuntimeEventCenter: delivers each event, on the sending
// thread, to the subscribers whose type list holds its type.
package com.aliyun.tg.runtime.event;

import java.util.ArrayList;
import java.util.List;

public class RuntimeEventCenter {
    private static final RuntimeEventCenter instance = new RuntimeEventCenter();
    private final List<IRuntimeEventSubscriber> subscribers = new ArrayList<>();

    public static RuntimeEventCenter getInstance() {
        return instance;
    }

    public void registerEventSubscriber(IRuntimeEventSubscriber subscriber) {
        synchronized (subscribers) {
            if (subscriber != null) {
                subscribers.add(subscriber);
            }
        }
    }

    public void unRegisterEventSubscriber(IRuntimeEventSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void sendEvent(RuntimeEvent event) {
        if (event == null) {
            return;
        }
        List<IRuntimeEventSubscriber> copy;
        synchronized (subscribers) {
            copy = new ArrayList<>(subscribers);
        }
        for (IRuntimeEventSubscriber subscriber : copy) {
            List<String> types = subscriber.getTypeList();
            if (types != null && types.contains(event.getType())) {
                subscriber.onEvent(event);
            }
        }
    }
}
