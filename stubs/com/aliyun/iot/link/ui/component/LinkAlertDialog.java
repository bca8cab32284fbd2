// Stand-in for the Link UI kit's LinkAlertDialog: a centred dialog with a title and either a message
// (TYPE_MESSAGE, 1) or a text input (TYPE_INPUT, 2), and negative/positive buttons.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkAlertDialog extends LinkDialog {
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_INPUT = 2;

    public interface OnClickListener {
        void onClick(LinkAlertDialog dialog);
    }

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final EditText mInputEt;
    private final LinearLayout mButtons;

    LinkAlertDialog(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot.setPadding(padding, padding, padding, 0);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setGravity(Gravity.CENTER);
        mMessageView = new TextView(context);
        mMessageView.setTextSize(14);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, padding / 2, 0, padding / 2);
        mInputEt = new EditText(context);
        mInputEt.setSingleLine(true);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams match = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot.addView(mTitleView, match);
        mRoot.addView(mMessageView, new LinearLayout.LayoutParams(match));
        mRoot.addView(mInputEt, new LinearLayout.LayoutParams(match));
        mRoot.addView(mButtons, new LinearLayout.LayoutParams(match));
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public EditText getInputEt() {
        return mInputEt;
    }

    public String getInputText() {
        return mInputEt.getText().toString();
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private void addButton(CharSequence text, int color, final OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        setOnClick(button, listener == null ? null : () -> listener.onClick(this));
        mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static class Builder extends BaseBuilder<Builder> {
        private CharSequence mMessage;
        private int mType = TYPE_MESSAGE;
        private String mInput;
        private String mInputHint;
        private int mInputMaxLength;
        private String mNegativeText;
        private int mNegativeColor = Color.DKGRAY;
        private OnClickListener mNegativeListener;
        private String mPositiveText;
        private int mPositiveColor = Color.parseColor("#1FC88B");
        private OnClickListener mPositiveListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setInput(String input) {
            mInput = input;
            return this;
        }

        public Builder setInputHint(String hint) {
            mInputHint = hint;
            return this;
        }

        public Builder setInputMaxLength(int maxLength) {
            mInputMaxLength = maxLength;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, int color, OnClickListener listener) {
            mNegativeColor = color;
            return setNegativeButton(text, listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, int color, OnClickListener listener) {
            mPositiveColor = color;
            return setPositiveButton(text, listener);
        }

        public LinkAlertDialog create() {
            LinkAlertDialog dialog = new LinkAlertDialog(mContext);
            dialog.mTitleView.setText(mTitle);
            dialog.mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            dialog.setMessage(mMessage);
            if (mType == TYPE_INPUT) {
                if (mInputMaxLength > 0) {
                    dialog.mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputMaxLength)});
                }
                dialog.mInputEt.setHint(mInputHint);
                if (mInput != null) {
                    dialog.mInputEt.setText(mInput);
                    dialog.mInputEt.setSelection(dialog.mInputEt.getText().length());
                }
            } else {
                dialog.mInputEt.setVisibility(View.GONE);
            }
            if (mNegativeText != null) {
                dialog.addButton(mNegativeText, mNegativeColor, mNegativeListener);
            }
            if (mPositiveText != null) {
                dialog.addButton(mPositiveText, mPositiveColor, mPositiveListener);
            }
            return apply(dialog);
        }
    }
}
