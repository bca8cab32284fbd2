/*
 * Holds the listener type that Anim calls once its animator set ends.
 */
package com.aliyun.iot.ilop.page.scene.utils.animation;

/**
 * Callbacks of an {@link Anim}.
 */
public class AnimationListener {

    public interface OnStopListener {
        void onStop();
    }
}
