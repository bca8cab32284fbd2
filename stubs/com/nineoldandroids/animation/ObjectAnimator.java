// Stand-in for NineOldAndroids' com.nineoldandroids.animation.ObjectAnimator (library not served):
// hands the animation on to the platform android.animation.ObjectAnimator.
package com.nineoldandroids.animation;

public final class ObjectAnimator extends ValueAnimator {

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }
}
