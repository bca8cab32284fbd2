// Stand-in for NineOldAndroids' com.nineoldandroids.animation.ValueAnimator (library not served):
// hands the animation on to the platform android.animation.ValueAnimator.
package com.nineoldandroids.animation;

import android.animation.TimeInterpolator;

public class ValueAnimator {
    public static final int RESTART = android.animation.ValueAnimator.RESTART;
    public static final int INFINITE = android.animation.ValueAnimator.INFINITE;

    protected final android.animation.ValueAnimator animator;

    protected ValueAnimator(android.animation.ValueAnimator animator) {
        this.animator = animator;
    }

    public ValueAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator value) {
        animator.setInterpolator(value);
    }

    public void setRepeatCount(int value) {
        animator.setRepeatCount(value);
    }

    public void setRepeatMode(int value) {
        animator.setRepeatMode(value);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
