// Shared by the Link UI kit's dialog stand-ins (LinkAlertDialog, LinkBottomDialog, LinkBottomWebDialog):
// a window with no title bar around a white column, buttons that hand the dialog to their listener (or
// dismiss it when there is none), and the builders' context, title and cancel settings.
package com.aliyun.iot.link.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

abstract class LinkDialog extends Dialog {
    final LinearLayout mRoot;

    LinkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        setContentView(mRoot);
    }

    /** A click on view runs click, or dismisses the dialog when click is null. */
    void setOnClick(View view, Runnable click) {
        view.setOnClickListener(v -> {
            if (click != null) {
                click.run();
            } else {
                dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        final Context mContext;
        String mTitle;
        boolean mCancelable = true;
        boolean mCanceledOnTouchOutside = true;

        BaseBuilder(Context context) {
            mContext = context;
        }

        public B setTitle(String title) {
            mTitle = title;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        <D extends Dialog> D apply(D dialog) {
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
