package com.aliyun.iot.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A blank alert dialog that only shows the caller's view, centred, with a margin on both sides.
 */
public class LinkAlertBlankDialog {
    private final Dialog dialog;

    private LinkAlertBlankDialog(Builder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder.view != null) {
            if (builder.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.view.getParent()).removeView(builder.view);
            }
            dialog.setContentView(builder.view);
        }
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.setOnDismissListener(builder.dismissListener);
    }

    /** Shows the dialog with the given margin (px) left and right of it. */
    public void show(int horizontalMargin) {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels - 2 * horizontalMargin;
            window.setLayout(width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public LinkAlertBlankDialog create() {
            return new LinkAlertBlankDialog(this);
        }
    }
}
