// Stand-in for the container runtime's IRuntimeEventSubscriber.
package com.aliyun.tg.runtime.event;

import java.util.List;

public interface IRuntimeEventSubscriber {
    List<String> getTypeList();

    void onEvent(RuntimeEvent event);
}
