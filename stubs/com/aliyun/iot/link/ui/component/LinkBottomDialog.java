// Stand-in for the Link UI kit's LinkBottomDialog: an action sheet at the bottom of the screen with
// an optional title, a list of items and negative/positive buttons.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBottomDialog extends LinkDialog {

    public interface OnClickListener {
        void onClick(LinkBottomDialog dialog);
    }

    public interface OnItemClickListener {
        void onItemClick(LinkBottomDialog dialog, String text, int position);
    }

    LinkBottomDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView addRow(CharSequence text, int color, float size) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(size);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        mRoot.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addButton(CharSequence text, int color, OnClickListener listener) {
        setOnClick(addRow(text, color, 16), listener == null ? null : () -> listener.onClick(this));
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final List<String> mItems = new ArrayList<>();
        private final List<Integer> mItemColors = new ArrayList<>();
        private final List<OnItemClickListener> mItemListeners = new ArrayList<>();
        private String mNegativeText;
        private OnClickListener mNegativeListener;
        private int mNegativeColor = Color.DKGRAY;
        private String mPositiveText;
        private OnClickListener mPositiveListener;
        private int mPositiveColor = Color.DKGRAY;

        public Builder(Context context) {
            super(context);
        }

        public Builder addItem(String text, int color, OnItemClickListener listener) {
            mItems.add(text);
            mItemColors.add(color);
            mItemListeners.add(listener);
            return this;
        }

        public Builder addItem(String text, OnItemClickListener listener) {
            return addItem(text, Color.BLACK, listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            mNegativeColor = color;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            mPositiveColor = color;
            return this;
        }

        public LinkBottomDialog create() {
            final LinkBottomDialog dialog = new LinkBottomDialog(mContext);
            if (mTitle != null) {
                dialog.addRow(mTitle, Color.GRAY, 13);
            }
            for (int i = 0; i < mItems.size(); i++) {
                final int position = i;
                final String text = mItems.get(i);
                final OnItemClickListener listener = mItemListeners.get(i);
                dialog.addRow(text, mItemColors.get(i), 16).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(dialog, text, position);
                    }
                });
            }
            if (mPositiveText != null) {
                dialog.addButton(mPositiveText, mPositiveColor, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.addButton(mNegativeText, mNegativeColor, mNegativeListener);
            }
            return apply(dialog);
        }
    }
}
