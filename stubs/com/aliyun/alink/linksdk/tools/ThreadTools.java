// Stand-in for the linksdk tools' ThreadTools: runs tasks on a shared background executor.
package com.aliyun.alink.linksdk.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTools {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void submitTask(Runnable task) {
        EXECUTOR.submit(task);
    }
}
