// Stand-in for the Link UI kit's LinkBottomWebDialog: a bottom sheet with a title, a web page and
// a close button.
package com.aliyun.iot.link.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkBottomWebDialog extends Dialog {

    public interface OnClickListener {
        void onClick(LinkBottomWebDialog dialog);
    }

    private final LinearLayout mRoot;

    LinkBottomWebDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        setContentView(mRoot);
    }

    /** Shows the sheet filling the screen less the given top and bottom margins (px). */
    public void show(int marginTop, int marginBottom) {
        show();
        Window window = getWindow();
        if (window != null) {
            int height = getContext().getResources().getDisplayMetrics().heightPixels - marginTop - marginBottom;
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private String mTitle;
        private String mUrl;
        private OnClickListener mOnClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setOnclick(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public LinkBottomWebDialog create() {
            final LinkBottomWebDialog dialog = new LinkBottomWebDialog(mContext);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(17);
            title.setGravity(Gravity.CENTER);
            dialog.mRoot.addView(title);
            WebView webView = new WebView(mContext);
            if (mUrl != null) {
                webView.loadUrl(mUrl);
            }
            dialog.mRoot.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView close = new TextView(mContext);
            close.setText(android.R.string.ok);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.mRoot.addView(close);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
