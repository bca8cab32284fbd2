/*
 * A title bar built by inflating a fixed layout into this RelativeLayout. Each constructor first
 * reads the title, action text, icon, icon tint and background colour from XML attributes, then
 * inflates the layout and applies them. Later changes and click handlers go through setters that
 * act on the child views found during inflation, which every constructor path sets up.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.component.base.R;

@Deprecated
public class NavigationBar extends RelativeLayout {
    private String mActionText;
    private int mIconRes;
    private int mBackgroundColor;
    private String mTitle;
    private int mIconTintColor;

    private ImageView mIconView;

    private TextView mTitleView;

    private TextView mActionView;

    private View backBtnView;
    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttrs(context, attrs);
        init();
    }

    private void obtainAttrs(Context context, AttributeSet attrs) {
        // Read before init, which applies these values; the TypedArray is recycled once every
        // value has been copied into a field.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        mTitle = array.getString(R.styleable.NavigationBar_title);
        mActionText = array.getString(R.styleable.NavigationBar_actionText);
        mIconRes = array.getResourceId(R.styleable.NavigationBar_icon, 0);
        // Without the attribute, the background falls back to -1, which as an ARGB int is opaque
        // white.
        mBackgroundColor = array.getColor(R.styleable.NavigationBar_backgroundColor, -1);
        mIconTintColor = array.getColor(R.styleable.NavigationBar_iconTint, 0);
        array.recycle();
    }

    public void setActionViewEnable(boolean isEnable){
        if(mActionView != null){
            mActionView.setEnabled(isEnable);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_top_bar_layout, this);

        backBtnView = findViewById(R.id.navigation_back);
        mIconView = findViewById(R.id.navigation_icon);
        mTitleView = findViewById(R.id.navigation_title_tv);
        mActionView = findViewById(R.id.navigation_action_tv);

        mTitleView.setText(mTitle);
        // INVISIBLE rather than GONE, so the empty action slot still takes up its space;
        // setActionText makes it visible again.
        if (TextUtils.isEmpty(mActionText)) {
            mActionView.setVisibility(View.INVISIBLE);
        } else {
            mActionView.setText(mActionText);
        }
        // 0 means no tint; opaque colors are negative ints
        if (mIconTintColor != 0) {
            mIconView.setColorFilter(mIconTintColor);
        }
        // The default resource id 0 means no icon was given, so the layout's own image is kept.
        if (mIconRes > 0) {
            mIconView.setImageResource(mIconRes);
        }
        setBackgroundColor(mBackgroundColor);
    }

    public ImageView getIconView() {
        return this.mIconView;
    }

    public TextView getTitleView() {
        return this.mTitleView;
    }

    public TextView getActionView() {
        return this.mActionView;
    }

    public void setTitle(CharSequence title) {
        this.mTitleView.setText(title);
    }

    public void setActionText(CharSequence actionText) {
        this.mActionView.setVisibility(VISIBLE);
        this.mActionView.setText(actionText);
    }

    /**
     * Looks up any view of the inflated layout by id; an id that is not found is ignored.
     */
    public void setOnClickListener(int viewId,OnClickListener l){
        View view = findViewById(viewId);
        if(view != null){
            view.setOnClickListener(l);
        }
    }

    public void setOnActionButtonClickListener(OnClickListener l) {
        this.mActionView.setOnClickListener(l);
    }

    public void setOnBackBtnClickListener(OnClickListener l) {
        this.backBtnView.setOnClickListener(l);
    }
}
