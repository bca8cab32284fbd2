/*
 * Builds a bottom sheet dialog that asks the user to confirm sending. Its OK button closes the
 * dialog and then runs the supplied click listener; its close button only closes the dialog.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.send.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.aliyun.iot.ilop.page.device.R;

public class PreSendTaskToDeviceDialog extends Dialog {

    public View.OnClickListener okClickListener;

    public PreSendTaskToDeviceDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context);
        okClickListener = onClickListener;
        // This must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;

        // Converts 325 dp to pixels for this screen, e.g. 975 px at density 3. The width fills the
        // screen and gravity pins the sheet to the bottom.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 325, getContext().getResources().getDisplayMetrics());
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = height;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.DialogFromBottom);
        setContentView(R.layout.dialog_send_task_to_device_layout);
        // Neither the back key nor a tap outside dismisses it, so the user leaves through one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView() {
        findViewById(R.id.send_task_to_device_dialog_ok).setOnClickListener(v -> {
            dismiss();
            okClickListener.onClick(v);
        });
        findViewById(R.id.send_task_to_device_dialog_close).setOnClickListener(v -> {
            dismiss();
        });
    }
}
