/*
 * Bottom-anchored confirmation dialog that gates a follow-up action behind a checkbox. The
 * constructor sizes the window to full width and 397 dp high, blocks back-button and outside-tap
 * cancelling, and wires the close icon and the add button to onClick. Pressing add while the
 * checkbox is ticked dismisses the dialog and then calls the listener given at construction.
 * Pressing it while the box is unticked only shows a centred toast. The close icon dismisses
 * without calling the listener.
 */
package com.aliyun.iot.meshscene.bone;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkToast;

/**
 * 激活模型
 */
public class ManyKeySwitchActiveDialog extends Dialog implements View.OnClickListener {

    public CheckBox optionCompleteCb;
    /**
     * Called only after a confirmed add; may be null, in which case confirming just dismisses.
     */
    public View.OnClickListener okClickListener;


    public ManyKeySwitchActiveDialog(@NonNull Context context, View.OnClickListener okClickListener) {
        super(context);
        this.okClickListener = okClickListener;
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = this.getWindow();
        win.setBackgroundDrawableResource(R.color.component_color_transparent);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Converts 397 dp to pixels for the current screen; for example, a density of 2.0 gives
        // 794 px.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 397,
                getContext().getResources().getDisplayMetrics());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFromBottom);
        setContentView(R.layout.dialog_device_many_key_switch_layout);
        // With both of these off, the dialog closes only through the close icon or a confirmed
        // add.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        optionCompleteCb = findViewById(R.id.cb_option_complete);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_device_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_close == view.getId()) {
            dismiss();
        } else if (R.id.tv_device_add == view.getId()) {
            // Dismissal happens before the listener runs, so any page the listener opens is not
            // covered by this dialog.
            if (optionCompleteCb.isChecked()) {
                dismiss();
                if (null != okClickListener) {
                    okClickListener.onClick(view);
                }
            } else {
                LinkToast.makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string.mesh_scenes_please_complete_option))
                        .setGravity(Gravity.CENTER)
                        .show();
            }
        }
    }
}
