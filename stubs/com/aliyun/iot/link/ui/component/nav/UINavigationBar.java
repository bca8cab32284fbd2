// Stand-in for the Link UI kit's UINavigationBar: a top bar with a back button, a centred title (at
// first the layout's android:title) and right-side items (text or icon) that run their
// UIBarItem.Action when tapped.
package com.aliyun.iot.link.ui.component.nav;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UINavigationBar extends FrameLayout {

    public static class UIBarButtonItem extends UIBarItem {
        Drawable icon;
        View view;

        public UIBarButtonItem(String title, Action action) {
            this(0, title, true, action);
        }

        public UIBarButtonItem(Drawable icon, Action action) {
            this.icon = icon;
            this.action = action;
        }

        public UIBarButtonItem(int tag, String title, boolean enable, Action action) {
            this.tag = tag;
            this.title = title;
            this.enable = enable;
            this.action = action;
        }
    }

    private final TextView mBackView;
    private final TextView mTitleView;
    private final LinearLayout mItemsLayout;
    private final View mDivider;
    private final List<UIBarButtonItem> mItems = new ArrayList<>();
    private UIBarItem.Action mBackAction;

    public UINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        mBackView = new TextView(context);
        mBackView.setText("<");
        mBackView.setTextSize(20);
        mBackView.setTextColor(Color.BLACK);
        mBackView.setGravity(Gravity.CENTER_VERTICAL);
        mBackView.setPadding(padding, 0, padding, 0);
        mBackView.setOnClickListener(v -> {
            if (mBackAction != null) {
                mBackAction.invoke(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine(true);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        mTitleView.setText(a.getText(0));
        a.recycle();
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0xFFE5E5E5);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setNavigationBackAction(UIBarItem.Action action) {
        mBackAction = action;
    }

    public void setDisplayNavBackEnabled(boolean enabled) {
        mBackView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setNavigationIcon(Drawable icon) {
        if (icon == null && "<".contentEquals(mBackView.getText())) {
            mBackView.setText("");
        }
        mBackView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setNavigationText(String text) {
        mBackView.setText(text);
        mBackView.setTextSize(15);
    }

    public void setDisplayDividerEnable(boolean enable) {
        mDivider.setVisibility(enable ? VISIBLE : GONE);
    }

    public void addItem(final UIBarButtonItem item) {
        setItem(item, mItems.size());
    }

    /** Puts the item at this index of the right-side items (once). */
    public void setItem(final UIBarButtonItem item, int index) {
        if (mItems.contains(item)) {
            return;
        }
        View view;
        if (item.icon != null) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(item.icon);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setTextSize(15);
            text.setGravity(Gravity.CENTER_VERTICAL);
            view = text;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> {
            if (item.enable && item.action != null) {
                item.action.invoke(v);
            }
        });
        item.view = view;
        index = Math.max(0, Math.min(index, mItems.size()));
        mItems.add(index, item);
        mItemsLayout.addView(view, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        refresh(item);
    }

    /** Shows again the title and the enabled state of the items with this tag. */
    public void updateItem(int tag) {
        for (UIBarButtonItem item : mItems) {
            if (item.tag == tag) {
                refresh(item);
            }
        }
    }

    public void removeItem(UIBarButtonItem item) {
        if (mItems.remove(item)) {
            mItemsLayout.removeView(item.view);
        }
    }

    private void refresh(UIBarButtonItem item) {
        item.view.setEnabled(item.enable);
        if (item.view instanceof TextView) {
            ((TextView) item.view).setText(item.title);
            ((TextView) item.view).setTextColor(item.enable ? 0xFF1FC88B : Color.LTGRAY);
        }
    }
}
