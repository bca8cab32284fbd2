/*
 * React Native page activity that can pop up a feedback dialog. The dialog opens after certain
 * load errors, or after a successful load when a test preference is on. It needs an iotId extra in
 * the launching intent and sends the product key along if one is given.
 */
package com.aliyun.iot.ilop;

import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.aliyun.alink.page.rn.RNActivity;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.aliyun.iot.utils.SpUtil;

public class CustomRnActivity extends RNActivity {

    /**
     * The product key is read from "productKey" first, then "pk", else left null; errors from the
     * dialog are only logged.
     */
    private void feedback() {
        ALog.d("Feedback", "rn activity");
        if (null == getIntent()) {
            return;
        }

        if (!getIntent().hasExtra("iotId")) {
            ALog.w("Feedback", "<-- This Activity's intent doesn't contain iotId -->");
            ALog.w("Feedback", "<-- Feedback popup won't show up! -->");
            return;
        }

        String iotId = getIntent().getStringExtra("iotId");
        String productKey = null;

        if (getIntent().hasExtra("productKey")) {
            productKey = getIntent().getStringExtra("productKey");
        } else if (getIntent().hasExtra("pk")) {
            productKey = getIntent().getStringExtra("pk");
        }

        try {
            FeedbackDialog.display(this, 102, iotId, productKey);
        } catch (Exception e) {
            ALog.e("Feedback", "feedback()", e);
        }
    }

    @Override
    public void onLoadingStatusChanged(LoadingStatus status) {
        super.onLoadingStatusChanged(status);
        // The test flag is read from shared preferences on each status change, and defaults to
        // off.
        if (SpUtil.getBoolean(CustomRnActivity.this, "test_bone_rendering_failed", false)
                && status == LoadingStatus.Done) {
            // 测试开关打开时, bone加载完成后弹出反馈框
            feedback();
        }
    }


    @Override
    public void showError(String code) {
        super.showError(code);

        // Runs after the default error display, and only for these four codes.
        if ("B40006".equals(code)
                || "B40007".equals(code)
                || "B40009".equals(code)
                || "B40010".equals(code)) {
            feedback();
        }

    }
}
