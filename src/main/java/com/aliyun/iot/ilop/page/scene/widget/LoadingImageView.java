/*
 * Shows the progress drawable as a spinning loading indicator, tinted on API 21 and later, driven
 * by a single ObjectAnimator on the view's rotation property. The two shorter constructors chain
 * into the three-argument one, so init runs exactly once per instance. The attach and detach
 * callbacks are the only other places that touch the animator.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.aliyun.iot.ilop.scene.R;

public class LoadingImageView extends AppCompatImageView {
    public int rotation = 0;

    private ObjectAnimator animator;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        setImageResource(R.drawable.progress);

        // 设置颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_custom_action)));
        }

        // One full turn per second, repeated forever at a constant speed; it starts on
        // construction, is cancelled when detached and restarts when attached again.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check prevents a second start: on the first attach after construction, the
        // animator is already running and is left alone.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // An infinite animator never ends on its own, so it is cancelled here; the image stays
            // at whatever angle it had reached.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setTemp(int temp){
    }
}
