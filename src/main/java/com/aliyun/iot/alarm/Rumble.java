/*
 * Builds vibration patterns and plays them on the app-wide vibrator that init stores.
 * RumblePattern keeps alternating beats and rests, expands them by a repeat count in timings, and
 * hands them to play. play prepends the leading pause Android expects and vibrates once, with no
 * repeat. init must run before anything plays; without it play does nothing.
 */
package com.aliyun.iot.alarm;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vibration in rhythm: a pattern of beats (vibrate) and rests (pause), in milliseconds, played a
 * number of times on the device's vibrator.
 */
public class Rumble {

    private static Vibrator vibrator;

    public static void init(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static RumblePattern makePattern() {
        return new RumblePattern();
    }

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Without init, or on a device with no vibrator, nothing is played. The -1 tells Vibrator not
     * to repeat, so numberOfTimes alone sets the length.
     */
    static void play(long[] timings) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // the vibrator's pattern starts with a pause
        long[] pattern = new long[timings.length + 1];
        System.arraycopy(timings, 0, pattern, 1, timings.length);
        vibrator.vibrate(pattern, -1);
    }

    public static class RumblePattern {
        // beats at even positions, rests at odd positions
        private final List<Long> components = new ArrayList<>();

        /**
         * A beat after a beat first inserts a 0 ms rest to keep the alternation. For example,
         * beat(100).beat(200) gives [100, 0, 200].
         */
        public RumblePattern beat(long milliseconds) {
            if (components.size() % 2 == 1) {
                components.add(0L);
            }
            components.add(milliseconds);
            return this;
        }

        /**
         * A rest on an empty pattern, or after a rest, first inserts a 0 ms beat. For example,
         * rest(30) on an empty pattern gives [0, 30].
         */
        public RumblePattern rest(long milliseconds) {
            if (components.size() % 2 == 0) {
                components.add(0L);
            }
            components.add(milliseconds);
            return this;
        }

        /**
         * Repeats the components cyclically. With [100, 50], timings(2) gives [100, 50, 100, 50].
         * A negative count, or an empty pattern, gives an empty array, and the loop never reaches
         * the modulo by zero.
         */
        long[] timings(int numberOfTimes) {
            long[] out = new long[components.size() * Math.max(numberOfTimes, 0)];
            for (int i = 0; i < out.length; i++) {
                out[i] = components.get(i % components.size());
            }
            return out;
        }

        public void playPattern(int numberOfTimes) {
            play(timings(numberOfTimes));
        }
    }
}
