/*
 * Plays a two-stage press effect on a view: it shrinks to 95% about its centre, then grows back to
 * full size. Only the second stage reports to the caller's listener.
 */
package com.aliyun.iot.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ClickAnimation {
    /**
     * These fields set the pressed scale (1.0 down to 0.95 on both axes) and the length of each
     * stage, 150 ms each, so a full press takes about 300 ms.
     */
    private static float mStartXScale = 1.0f;
    private static float mEndXScale = 0.95f;
    private static float mStartYScale = 1.0f;
    private static float mEndYScale = 0.95f;
    private static long mDownDuration = 150;
    private static long mUpDuration = 150;

    public static void setAnimation(View view, OnClickAnimation onClickAnimation) {
        ScaleAnimation animation = new ScaleAnimation(
                mStartXScale, mEndXScale, mStartYScale,
                mEndYScale, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(mDownDuration);
        // setFillAfter keeps the view drawn at 0.95 when the first stage ends, so it does not jump
        // back to full size before the second stage starts.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation downEvent) {

            }

            @Override
            public void onAnimationEnd(Animation downEvent) {
                // The second stage is built only once the first has ended, running the same values
                // in reverse, from 0.95 back to 1.0.
                ScaleAnimation upEvent = new ScaleAnimation(
                        mEndXScale, mStartXScale, mEndYScale,
                        mStartYScale, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                upEvent.setDuration(mUpDuration);
                upEvent.setFillAfter(true);
                // The caller's start, end and repeat callbacks refer to this second stage, so
                // animationStart fires about 150 ms after setAnimation is called. A null listener
                // is allowed.
                upEvent.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation upEvent) {
                        if (onClickAnimation != null) {
                            onClickAnimation.animationStart(upEvent);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation upEvent) {
                        if (onClickAnimation != null) {
                            onClickAnimation.animationEnd(upEvent);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation upEvent) {
                        if (onClickAnimation != null) {
                            onClickAnimation.animationRepeat(upEvent);
                        }
                    }
                });
                view.startAnimation(upEvent);
            }

            @Override
            public void onAnimationRepeat(Animation downEvent) {

            }
        });
        view.startAnimation(animation);
    }

    public interface OnClickAnimation {
        void animationStart(Animation animation);

        void animationEnd(Animation animation);

        void animationRepeat(Animation animation);
    }
}
