/*
 * Shows a dialog inflated from a layout with one confirm button. When created, the dialog is sized
 * to 70% of the screen width and given a transparent window background, and it can be dismissed
 * with back or by touching outside. Callers attach behaviour through setConfirmListener, which
 * passes this dialog and BUTTON_POSITIVE to the listener.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aliyun.alink.page.rn.R;

public class ConfirmDialog extends Dialog {

    /**
     * 确认按钮
     */
    private TextView confirmButton;

    public ConfirmDialog(Context context) {
        // Theme 0 lets Dialog fall back to the default dialog theme of the context.
        this(context, 0);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        // The view is built in the constructor, so confirmButton is set and setConfirmListener can
        // be called right after construction, before show.
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context,
                R.layout.page_rn_layout_dialog, null);
        confirmButton = (TextView) view.findViewById(R.id.btn_sure);
        setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义dialog的宽度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        final float percent = 0.7f;
        // For example, a 1080-pixel-wide display gives (int)(1080 * 0.7) = 756 pixels.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * percent);
        window.setAttributes(params);
        // 设置背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setConfirmListener(final DialogInterface.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener a click does nothing. Nothing here dismisses the dialog, so
                // the listener must do that itself if needed.
                if (null != confirmListener) {
                    confirmListener.onClick(ConfirmDialog.this, BUTTON_POSITIVE);
                }


            }
        });
    }
}
