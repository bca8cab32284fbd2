/*
 * Static helpers only; the spin set by setDeviceConnectAnimation repeats forever, so it stays on
 * the view until it is cleared.
 */
package com.aliyun.iot.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Animations shared by the device lists.
 */
public class AnimManager {

    /**
     * Spins the view round its centre until the caller clears the animation (a combo device
     * connecting).
     */
    public static void setDeviceConnectAnimation(View view) {
        if (view == null) {
            return;
        }
        // Pivots at half the view's own width and height, which is its centre. It makes one full
        // turn per 1000 ms, and the linear interpolator keeps the speed even across repeats.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
