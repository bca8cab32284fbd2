/*
 * First step of a two-step home guide. It applies the translucent status bar, and its only exit is
 * the complete button, which routes to the home page and closes the guide.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.utils.StatusBarUtil;

public class HomeGuide2Activity extends BaseActivity {
    /**
     * Route code that names this screen.
     */
    public static final String CODE = "device/homeGuide2";

    public TextView mGuideTipTv;
    public TextView mComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_guide2);

        mGuideTipTv = findViewById(R.id.tv_guide_tip);
        StatusBarUtil.setTranslucentStatus(this);
        // If the dark status-bar theme cannot be applied, a fixed status-bar colour is set
        // instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        mComplete = findViewById(R.id.tv_complete);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().toUrl(HomeGuide2Activity.this, "page/home");
                // Finishing after routing keeps the guide off the back stack.
                finish();
            }
        });
    }

    /**
     * Left empty so the back key cannot leave the guide.
     */
    @Override
    public void onBackPressed() {
    }
}
