// Stand-in for the Link UI kit's LoadingCompact: shows one modal loading indicator per activity.
package com.aliyun.iot.link.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.WeakHashMap;

public class LoadingCompact {
    private static final WeakHashMap<Context, Dialog> sDialogs = new WeakHashMap<>();

    /** Shows the loading indicator over the activity, tinted with this colour (0: default). */
    public static void showLoading(Context context, int color) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Dialog dialog = sDialogs.get(context);
        if (dialog == null) {
            dialog = new Dialog(context);
            FrameLayout frame = new FrameLayout(context);
            ProgressBar bar = new ProgressBar(context);
            if (color != 0) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(color));
            }
            frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog.setContentView(frame);
            dialog.setCancelable(false);
            sDialogs.put(context, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissLoading(Context context) {
        dismissLoading(context, false);
    }

    public static void dismissLoading(Context context, boolean destroy) {
        if (context == null) {
            return;
        }
        Dialog dialog = sDialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
        }
    }
}
