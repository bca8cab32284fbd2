package com.aliyun.iot.aep.sdk.shortcut.external.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.aep.sdk.shortcut.external.R;

/**
 * Asks whether a device's shortcut should be added to the desktop; "add" pins it through
 * BoneShortcutHelper, "cancel" only closes the dialog.
 */
public class BoneShortcutDialog extends Dialog {
    private final Activity activity;

    public BoneShortcutDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void showDialog(final String productKey, final BoneShortcut shortcut, int actionColor) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.shortcut_dialog_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        TextView label = new TextView(activity);
        label.setText(shortcut == null ? "" : shortcut.getLabel());
        label.setPadding(0, padding / 2, 0, padding);
        root.addView(label);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText(activity.getString(R.string.shortcut_dialog_cancel));
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);
        TextView add = new TextView(activity);
        add.setText(activity.getString(R.string.shortcut_dialog_add));
        add.setTextColor(actionColor);
        add.setPadding(padding, padding / 2, padding, padding / 2);
        add.setOnClickListener(v -> {
            if (shortcut != null) {
                BoneShortcutHelper.getInstance().addShortCutCompat(activity, productKey, shortcut);
            }
            dismiss();
        });
        buttons.addView(add);
        root.addView(buttons);

        setContentView(root);
        show();
    }
}
