// Stand-in for the Link UI kit's AbstractStatusView: a frame that shows its content, an empty text
// or an error text with a retry button.
package com.aliyun.iot.link.ui.component.statusview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractStatusView extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(View view);
    }

    protected final LinearLayout mStatusLayout;
    protected final TextView mStatusText;
    protected final TextView mRetryView;
    private String mEmptyText;
    private String mErrorText;
    private OnRetryListener mRetryListener;

    public AbstractStatusView(Context context) {
        this(context, null);
    }

    public AbstractStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatusLayout = new LinearLayout(context);
        mStatusLayout.setOrientation(LinearLayout.VERTICAL);
        mStatusLayout.setGravity(Gravity.CENTER);
        mStatusText = new TextView(context);
        mStatusText.setGravity(Gravity.CENTER);
        mStatusText.setTextColor(Color.GRAY);
        mRetryView = new TextView(context);
        mRetryView.setGravity(Gravity.CENTER);
        mRetryView.setOnClickListener(v -> {
            if (mRetryListener != null) {
                mRetryListener.onRetry(v);
            }
        });
        mStatusLayout.addView(mStatusText);
        mStatusLayout.addView(mRetryView);
        mStatusLayout.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachStatusLayout();
    }

    private void attachStatusLayout() {
        if (mStatusLayout.getParent() == null) {
            addView(mStatusLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStatusLayout) {
                child.setVisibility(visibility);
            }
        }
    }

    private void showStatus(String text, boolean retry) {
        attachStatusLayout();
        setContentVisibility(GONE);
        mStatusLayout.setVisibility(VISIBLE);
        mStatusLayout.bringToFront();
        mStatusText.setText(text);
        mStatusText.setVisibility(text == null ? GONE : VISIBLE);
        mRetryView.setVisibility(retry ? VISIBLE : GONE);
    }

    public void setDefaultEmptyView(String text) {
        mEmptyText = text;
    }

    public void setDefaultErrorView(String text, String retryText, OnRetryListener listener) {
        mErrorText = text;
        mRetryView.setText(retryText);
        mRetryListener = listener;
    }

    public void setDefaultErrorView(int textRes, int retryTextRes, OnRetryListener listener) {
        setDefaultErrorView(getContext().getString(textRes), getContext().getString(retryTextRes), listener);
    }

    public void setErrorRetryTint(int color) {
        mRetryView.setTextColor(color);
    }

    public void showContentView() {
        mStatusLayout.setVisibility(GONE);
        setContentVisibility(VISIBLE);
    }

    public void showEmptyView() {
        showStatus(mEmptyText, false);
    }

    public void showErrorView() {
        showStatus(mErrorText, mRetryListener != null);
    }
}
