// Stand-in for the React Native container's page DSL cache (com.aliyun.alink.page.rn.router).
// No React Native runtime is part of this build, so no page DSL is ever cached and there is
// nothing for clear() to drop.
package com.aliyun.alink.page.rn.router;

public class DSLManager {
    private static final DSLManager INSTANCE = new DSLManager();

    public static DSLManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
