/*
 * Every Anim made by animate or withAnim shares one animator list and one root, so property calls
 * on any of them add to the same set. onStop stores the listener on the root. start plays the
 * whole list together for 300 ms and calls the root's listener when the set ends. Nothing runs
 * before start, and a second start builds a new set from the same list, which is never cleared.
 */
package com.aliyun.iot.ilop.page.scene.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds animations of one or more views that play together:
 * {@code Anim.animate(a).height(0, 200).withAnim(b).rotation(0, -180).onStop(l).start()}.
 * Each property call animates the view last named by animate or withAnim.
 */
public class Anim {

    /**
     * Milliseconds, set on the whole set and so applied to every animator in it.
     */
    public static final long DEFAULT_DURATION = 300;

    public final List<Animator> animators;
    public final View view;
    public final Anim root;
    public AnimationListener.OnStopListener onStopListener;

    /**
     * A null root makes this Anim its own root with a new list. Otherwise it shares the root's
     * list, so views added by withAnim animate in the same set.
     */
    private Anim(Anim root, View view) {
        this.root = root == null ? this : root;
        this.view = view;
        this.animators = root == null ? new ArrayList<Animator>() : root.animators;
    }

    public static Anim animate(View view) {
        return new Anim(null, view);
    }

    public Anim withAnim(View view) {
        return new Anim(root, view);
    }

    public Anim alpha(float from, float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
        return this;
    }

    public Anim rotation(float from, float to) {
        animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, from, to));
        return this;
    }

    /**
     * Sets the layout height on each frame, truncating the float; the view must already have
     * layout params, or the update throws.
     */
    public Anim height(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) (float) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animators.add(animator);
        return this;
    }

    /**
     * Only moves views whose layout params carry margins; for any other view each frame does
     * nothing.
     */
    public Anim leftMargin(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) (float) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        animators.add(animator);
        return this;
    }

    public Anim onStop(AnimationListener.OnStopListener listener) {
        // Stored on the root, so calling onStop on any Anim in the chain sets the one listener
        // that start reads; a second call replaces the first.
        root.onStopListener = listener;
        return this;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DEFAULT_DURATION);
        // onAnimationEnd also fires after the set is cancelled, so the listener runs then too.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (root.onStopListener != null) {
                    root.onStopListener.onStop();
                }
            }
        });
        set.start();
        // Returned so the caller can cancel the set or add listeners to it.
        return set;
    }
}
