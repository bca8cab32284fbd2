/*
 * Shows short toasts on the main thread, posting there from other threads. The last toast is kept
 * so that each new one cancels the one before it.
 */
package com.prilatia.smart.service.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prilatia.smart.service.framework.AppContext;

/**
 * Short toasts from any thread; a new toast replaces the one showing.
 */
public final class ToastUtils {
    /**
     * Touched only in showNow, which always runs on the main thread.
     */
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(final CharSequence text) {
        if (AppContext.getContext() == null || text == null) {
            return;
        }
        // Calls made off the main thread are shown in the order the main looper's queue runs them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    private static void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}
