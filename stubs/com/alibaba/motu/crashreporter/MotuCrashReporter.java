// Stand-in for Motu's crash reporter. There is no crash server: once enabled, an uncaught
// exception is written with the app's identity to files/crash/ and then handed to the handler
// that was set before.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private Context context;
    private String appId;
    private String appKey;
    private String appVersion;
    private String channel;
    private String userNick;
    /**
     * The configuration is kept, but nothing in this stub reads it. Unlike the real reporter, none
     * of its options, such as ANR catching or log dumps, change what is recorded here.
     */
    private ReporterConfigure configure;
    private boolean enabled;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appId, String appKey, String appVersion, String channel, String userNick, ReporterConfigure configure) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure;
        if (enabled) return;
        enabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            write(thread, throwable);
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUserNick(String nick) {
        userNick = nick;
    }

    private void write(Thread thread, Throwable throwable) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists() && !dir.mkdirs()) return;
            File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println("appId=" + appId + " appKey=" + appKey + " version=" + appVersion + " channel=" + channel + " nick=" + userNick);
                out.println("thread=" + thread.getName());
                throwable.printStackTrace(out);
            }
        } catch (Throwable e) {
            Log.e("MotuCrashReporter", "write crash failed", e);
        }
    }
}
