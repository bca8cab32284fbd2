package com.aliyun.iot.modules;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

/** Runs the main looper until an answer arrives (the cloud stand-in answers on the main thread). */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

    public static <T> T await(AtomicReference<T> answer) {
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return answer.get();
    }
}
