/*
 * Launcher screen that gates the app on the user's consent. When GuideUtil already records
 * agreement, it forwards straight to the main page; otherwise it shows ProtocolDialog and waits.
 * Accepting stores the agreement before forwarding, so the dialog appears only until the first
 * accept, and rejecting just closes the activity. Forwarding copies two optional extras from the
 * launching intent onto the ARouter postcard and then finishes.
 */
package com.prilatia.smart.service.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.utils.GuideUtil;
import com.prilatia.smart.service.android.dialog.ProtocolDialog;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.arouter.DefaultNavCallback;

/**
 * The launcher: until the privacy consent is accepted it asks for it (reject closes it); then it opens
 * the main screen, handing on the tab index and the page url it was started with (from a push or a
 * link), and closes itself.
 */
@Route(path = RouterConstant.PAGE_SPLASH)
public class SplashActivity extends BaseActivity {
    public static final String TAG = "SplashActivity";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips the dialog entirely; toMain has already called finish.
        if (GuideUtil.isUserAgreed()) {
            toMain();
            return;
        }
        new ProtocolDialog.Builder()
                .setAcceptClickListener(v -> {
                    GuideUtil.setUserAgreed();
                    toMain();
                })
                .setRejectClickListener(v -> finish())
                .build().show(getSupportFragmentManager(), TAG);
    }

    private void toMain() {
        Postcard postcard = ARouter.getInstance().build(RouterConstant.PAGE_MAIN);
        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra makes sure main gets an index only when this activity received one; without
            // the check, 0 would always be sent.
            if (intent.hasExtra(EXTRA_INDEX)) {
                postcard.withInt(EXTRA_INDEX, intent.getIntExtra(EXTRA_INDEX, 0));
            }
            String url = intent.getStringExtra(EXTRA_URL);
            // A missing URL and an empty one are both dropped.
            if (!TextUtils.isEmpty(url)) {
                postcard.withString(EXTRA_URL, url);
            }
        }
        postcard.navigation(this, new DefaultNavCallback(TAG));
        // Finishing right after navigation takes the splash off the back stack, so pressing back
        // from main does not return here.
        finish();
    }
}
