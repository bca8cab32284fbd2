// Stand-in for the linksdk channel's persistent connection (log switch).
package com.aliyun.alink.linksdk.channel.core.persistent;

public class PersistentNet {
    private static final PersistentNet INSTANCE = new PersistentNet();
    private boolean log;

    public static PersistentNet getInstance() {
        return INSTANCE;
    }

    public void openLog(boolean open) {
        log = open;
    }
}
