/*
 * Guide screen for setting up a home, driven by HomeGuidePresenter through the IHomeGuideView
 * callbacks. onCreate wires the views, attaches the presenter and asks it for the home count. The
 * presenter answers through one of two callbacks. showHomeInfo marks the home as created and
 * leaves for the home page. addHomeSuccess keeps the new home id and reveals the guide content.
 * Renaming goes from the edit dialog to the presenter, and then back to updateNameSuccess. The
 * next and skip buttons route away and finish.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.guide.presenter.HomeGuidePresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.GuideUtil;
import com.aliyun.iot.utils.StatusBarUtil;

/**
 * 首页引导
 */
public class HomeGuideActivity extends BaseActivity implements IHomeGuideView, View.OnClickListener {

    /**
     * Tapping this opens the rename dialog, which starts with the current home name.
     */
    public LinearLayout mEditHomeLl;
    public TextView mNextTv;
    public TextView mSkipTv;

    /**
     * Hidden until addHomeSuccess makes it visible.
     */
    public LinearLayout mContextLl;

    public TextView mHomeNameTv;
    public TextView mGuideTipTv;

    public HomeGuidePresenter homeGuidePresenter;
    /**
     * Set only by addHomeSuccess. A rename sent before that passes null to the presenter.
     */
    public String mHomeId;

    /**
     * Empty on purpose, so the back key cannot skip the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_activity_home_guide);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(HomeGuideActivity.this, 0x55000000);
        }

        mEditHomeLl = findViewById(R.id.ll_guide_home_edit);
        mNextTv = findViewById(R.id.tv_guide_next);
        mSkipTv = findViewById(R.id.tv_guide_skip);
        mContextLl = findViewById(R.id.ll_guide_context);
        mHomeNameTv = findViewById(R.id.tv_home_name);
        mGuideTipTv = findViewById(R.id.tv_guide_tip);

        // The whole tip view, not just the inserted character, is switched to the icon font from
        // the assets folder.
        String str = String.format(getResources().getString(R.string.device_home_guide_tip1), "\ue689");
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "bundle_configs/iconfont.ttf");
        mGuideTipTv.setTypeface(iconFont);
        mGuideTipTv.setText(str);

        mEditHomeLl.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);

        // The view must be attached before getHomeNum, so the presenter's results can reach this
        // activity.
        homeGuidePresenter = new HomeGuidePresenter();
        homeGuidePresenter.attachView(this);
        homeGuidePresenter.getHomeNum();
    }

    /**
     * 编辑家信息弹框
     */
    private void showUpdateHomeDialog(String nickName) {
        // The dialog is prefilled with the current name, and its input is limited to 40 characters
        // below.
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInput(nickName).setType(2);
        LinkAlertDialog mAlertDialog = builder.setNegativeButton(getResources().getString(R.string.component_cancel),
                ContextCompat
                        .getColor(this, R.color.color_custom_action),
                new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.component_save),
                ContextCompat
                        .getColor(this, R.color.color_custom_action),
                new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        String homeName = dialog.getInputText();
                        // An empty name is rejected with a toast. The dialog stays open so the
                        // user can correct it.
                        if (TextUtils.isEmpty(homeName)) {
                            LinkToast.makeText(HomeGuideActivity.this, R.string.scene_input_cannot_be_empty)
                                    .setGravity(Gravity.CENTER)
                                    .show();
                            return;
                        }
                        dialog.dismiss();
                        // The label does not change here; it changes only when the presenter calls
                        // updateNameSuccess.
                        homeGuidePresenter.updateHomeName(mHomeId, homeName);
                    }
                }).create();
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        mAlertDialog.getInputEt().setFilters(filters);
        mAlertDialog.show();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showErrorView() {
        // No dialog is shown on an activity that is finishing, since showing one there can fail.
        if (isFinishing()) {
            return;
        }
        new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getResources().getString(R.string.component_network_exception))
                .setNegativeButton(getResources().getString(R.string.component_retry),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                // Retry repeats the same home-count request that onCreate makes.
                                // The dialog can only be closed through its button.
                                homeGuidePresenter.getHomeNum();
                            }
                        }).setCanceledOnTouchOutside(false).create().show();
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(HomeGuideActivity.this, msg).show();
    }

    @Override
    public void showHomeInfo() {
        // The created flag is recorded before leaving, so the guide knows the home already exists.
        GuideUtil.setHomeCreated(HomeGuideActivity.this);

        Router.getInstance().toUrl(this, "page/home");
        finish();
    }

    @Override
    public void addHomeSuccess(String homeId) {
        mHomeId = homeId;
        mContextLl.setVisibility(View.VISIBLE);

        // Here the flag is set while the user stays on this screen to rename the home or continue.
        GuideUtil.setHomeCreated(HomeGuideActivity.this);
    }

    @Override
    public void updateNameSuccess(String name) {
        mHomeNameTv.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_guide_home_edit) {
            String homeName = mHomeNameTv.getText().toString();
            showUpdateHomeDialog(homeName);
        } else if (v.getId() == R.id.tv_guide_next) {
            // Next opens the second guide step through its route. Skip goes straight to the home
            // page.
            Router.getInstance().toUrl(this, "ilop://guide2_home");
            finish();
        } else if (v.getId() == R.id.tv_guide_skip) {
            Router.getInstance().toUrl(this, "page/home");
            finish();
        }
    }
}
