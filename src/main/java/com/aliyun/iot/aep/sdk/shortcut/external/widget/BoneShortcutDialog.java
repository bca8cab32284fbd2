/*
 * Builds and shows an AlertDialog titled with the shortcut's label, and keeps the last dialog
 * shown so isShowing and dismiss can act on it. The positive button asks BoneShortcutHelper to add
 * the shortcut for the product key. Cancel only closes the dialog.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;

/**
 * Offers to put a device's shortcut on the home screen; confirming adds it through
 * BoneShortcutHelper.
 */
public class BoneShortcutDialog {
    private final Context context;
    private Dialog dialog;

    public BoneShortcutDialog(Context context) {
        this.context = context;
    }

    public void showDialog(final String productKey, final BoneShortcut shortcut, int actionColor) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(shortcut.getLabel())
                .setPositiveButton(android.R.string.ok, (d, which) ->
                        BoneShortcutHelper.getInstance().addShortCutCompat(context, productKey, shortcut))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Each showDialog call replaces the kept dialog, so isShowing and dismiss only see the
        // latest one.
        dialog = alertDialog;
        alertDialog.show();
        // getButton returns the button only after show() has created the dialog's views, so the
        // color is set after showing. A null button is skipped.
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(actionColor);
        }
    }

    public boolean isShowing() {
        // False before any showDialog call and after the dialog has been dismissed.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
