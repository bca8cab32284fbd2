// Stand-in for the Link UI kit's LinkBottomWebDialog: a bottom sheet with a title, a web page and
// a close button.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkBottomWebDialog extends LinkDialog {

    public interface OnClickListener {
        void onClick(LinkBottomWebDialog dialog);
    }

    LinkBottomWebDialog(Context context) {
        super(context);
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

    public static class Builder extends BaseBuilder<Builder> {
        private String mUrl;
        private OnClickListener mOnClickListener;

        public Builder(Context context) {
            super(context);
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
            final OnClickListener listener = mOnClickListener;
            dialog.setOnClick(close, listener == null ? null : () -> listener.onClick(dialog));
            dialog.mRoot.addView(close);
            return apply(dialog);
        }
    }
}
