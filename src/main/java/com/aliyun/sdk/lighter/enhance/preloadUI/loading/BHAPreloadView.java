/*
 * Shows a full-screen placeholder while a page loads: a background image, a title bar with a back
 * button and title, a spinning progress indicator, and an error panel. Every constructor ends in
 * init, so all child references exist before any setter runs. The setters only restyle those
 * children. showProgress and showError switch between the progress and error panels, and
 * hideProgress hides progress without showing the error. The background and click-listener
 * overrides act on child views instead of on the layout itself.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.utils.StatusBarUtil;

/**
 * 增强预加载过渡动画UI控件
 */
public class BHAPreloadView extends LinearLayout {

    /**
     * Receives whatever is passed to setBackground or setBackgroundColor, so the LinearLayout's
     * own background stays untouched.
     */
    private ImageView mBackground;
    private FrameLayout mTitleBar;
    private ImageView mBtnBack;
    private TextView mTitle;
    /**
     * Container whose visibility is toggled, while mLoadProgress is the rotating image inside it.
     */
    private View mProgress;
    private ImageView mLoadProgress;

    private View mError;
    private TextView mErrorCode;
    private ImageView mErrorImage;
    private TextView mErrorBack;
    private TextView mErrorHint;

    public BHAPreloadView(Context context) {
        this(context, null);
    }

    public BHAPreloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BHAPreloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImageView getBackgroundImageView() {
        return this.mBackground;
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this view, and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.bha_preload_view, this, true);

        mBackground = findViewById(R.id.iv_background);
        mTitleBar = findViewById(R.id.fl_title);
        mBtnBack = findViewById(R.id.btn_back);
        mTitle = findViewById(R.id.tv_title);
        mProgress = findViewById(R.id.load_progress);
        mLoadProgress = findViewById(R.id.pb_progress);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bha_preload_loading_rotate);
        // Infinite repeats with a linear interpolator give a constant-speed spin with no easing at
        // each cycle boundary; it starts here, whether or not showProgress is ever called.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        mLoadProgress.startAnimation(animation);

        mError = findViewById(R.id.load_error);
        mErrorCode = findViewById(R.id.tv_error_code);
        mErrorImage = findViewById(R.id.iv_error_link);
        mErrorBack = findViewById(R.id.btn_error_back);
        mErrorHint = findViewById(R.id.tv_hint);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setBackArrowColor(int color) {
        DrawableCompat.setTint(mBtnBack.getDrawable(), color);
    }

    public void setImmersed() {
        // The cast requires the title bar's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleBar.getLayoutParams();

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        float toolBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());

        // Title bar height is status bar plus 64dp, e.g. a 72px status bar at density 3.0 gives 72
        // + 192 = 264px.
        layoutParams.height = (int) (statusBarHeight + toolBarHeight);
        mTitleBar.setLayoutParams(layoutParams);
    }

    public void setProgressColors(int[] colors) {
        // The cast requires the pb_progress image to hold a GradientDrawable; setColors replaces
        // its gradient stops.
        GradientDrawable drawable = (GradientDrawable) mLoadProgress.getDrawable();
        drawable.setColors(colors);
    }

    public void setErrorMessageColor(int color) {
        mErrorCode.setTextColor(color);
        mErrorHint.setTextColor(color);
        mErrorBack.setTextColor(color);

        Drawable backBackground = mErrorBack.getBackground();
        // Alpha 51 of 255 is about 20% opacity, so the back button's background is a faint version
        // of the text color once tinted.
        backBackground.setAlpha(51);
        DrawableCompat.setTint(backBackground, color);
    }

    public void showError(String errorCode) {
        mProgress.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);

        // The error code is substituted into the bha_load_error_code format string.
        String errorFormat = getResources().getString(R.string.bha_load_error_code, errorCode);
        mErrorCode.setText(errorFormat);
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Shows the color in the background image view instead of changing this layout's
        // background.
        mBackground.setImageDrawable(new ColorDrawable(color));
    }

    @Override
    public void setBackground(Drawable background) {
        mBackground.setImageDrawable(background);
    }

    public void setErrorImage(Drawable drawable) {
        mErrorImage.setImageDrawable(drawable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // One listener serves both back buttons; the view itself gets no click listener.
        mErrorBack.setOnClickListener(l);
        mBtnBack.setOnClickListener(l);
    }
}
