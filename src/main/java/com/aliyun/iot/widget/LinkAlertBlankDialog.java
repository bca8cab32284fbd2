/*
 * The Builder collects the outside-touch rule, the dismiss listener and the content view, and
 * create() applies them to a new dialog without showing it. show(int) then shows the dialog and
 * sizes its window.
 */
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
 * A blank alert dialog: no title or buttons of its own, it shows the caller's view, as wide as the
 * screen less a margin on each side.
 */
public class LinkAlertBlankDialog extends Dialog {

    public LinkAlertBlankDialog(Context context) {
        super(context);
        // The constructor requests no title before create() sets the content, because window
        // features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the dialog with the given horizontal margin (px) on each side.
     */
    public void show(int horizontalMargin) {
        // Sizing follows show(), and the transparent background leaves only the caller's view
        // visible.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 px wide with a 48 px margin gives 1080 - 96 = 984 px; the
            // height follows the content.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * horizontalMargin;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Dialogs from this builder close on an outside touch unless told otherwise.
         */
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public LinkAlertBlankDialog create() {
            LinkAlertBlankDialog dialog = new LinkAlertBlankDialog(context);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
            if (view != null) {
                // A view can have only one parent, so it is first detached from any old one;
                // adding it while it is still attached would throw IllegalStateException.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Without a view, the dialog has no content.
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
