/*
 * Shows the pairing guide for one product, built from a GuideInfo parcelable extra, and then
 * forwards to the device adding page. Text, image, help link, confirmation message and button
 * label each fall back to a default when the GuideInfo value is empty. The next button stays
 * disabled until the confirmation checkbox is checked. onClick opens GuideHelpDialog for the help
 * link. For the next button it passes all of this activity's extras on and finishes.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.utils.ToastUtils;

@Route(path = "/page/device/guide")
public class ManualGuideActivity extends BaseActivity {

    /**
     * Kept as a field so the checkbox listener can enable and disable it.
     */
    public TextView copyWritingBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_guide);
        Toolbar toolbar = findViewById(R.id.manual_guide_toolbar);
        setUpToolBar(toolbar);

        //获取配网引导信息
        GuideInfo guideInfo = getIntent().getParcelableExtra("extra_guide");
        // Without guide info the page closes with a toast, and the return skips all view binding.
        if (guideInfo == null) {
            finish();
            ToastUtils.show("配网引导信息传递错误, 请稍后重试");
            return;
        }

        //配网引导文案
        TextView guideTv = findViewById(R.id.tvDnCopyWriting);
        String dnCopywriting = guideInfo.getDnCopywriting();
        if (TextUtils.isEmpty(dnCopywriting)) {
            guideTv.setText("使设备进入配网模式");
        } else {
            // Turns literal backslash-n pairs from the data into real line breaks, so "Step
            // 1\nStep 2" shows as two lines.
            guideTv.setText(dnCopywriting.replace("\\n", "\n"));
        }
        String dnGuideIcon = guideInfo.getDnGuideIcon(); //配网引导图
        ImageView dnIconView = findViewById(R.id.ivDnGuideIcon);
        if (!TextUtils.isEmpty(dnGuideIcon)) {
            Glide.with(this).load(dnGuideIcon).into(dnIconView);
        }

        TextView helpTitleView = findViewById(R.id.tvHelpTitle);
        String helpTitle = guideInfo.getHelpTitle();
        // The help link is hidden when there is no help image or it is the same URL as the main
        // guide image.
        if (TextUtils.isEmpty(guideInfo.getHelpIcon())
                || TextUtils.equals(guideInfo.getHelpIcon(), dnGuideIcon)) {
            helpTitleView.setVisibility(View.GONE);
            helpTitleView.setOnClickListener(null);
        } else {
            //设置帮助信息显示文案
            helpTitleView.setTag(guideInfo);
            helpTitleView.setVisibility(View.VISIBLE);
            helpTitleView.setOnClickListener(this);
            helpTitleView.setText(TextUtils.isEmpty(helpTitle) ? "帮助" : helpTitle);
        }

        //引导确认文案
        TextView alertTextView = findViewById(R.id.tvAlertMessage);
        String alertMessage = guideInfo.getAlertMessage();
        alertTextView.setText(TextUtils.isEmpty(alertMessage) ? "我已完成以上操作" : alertMessage);

        copyWritingBtn = findViewById(R.id.copyWritingBtn);
        String buttonCopywriting = guideInfo.getButtonCopywriting();
        copyWritingBtn.setText(TextUtils.isEmpty(buttonCopywriting) ? "下一步" : buttonCopywriting);
        // Starts disabled; only the checkbox listener below enables it.
        copyWritingBtn.setEnabled(false);
        copyWritingBtn.setOnClickListener(this);

        CheckBox alertCheckView = findViewById(R.id.ckAlertFinish);
        alertCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                copyWritingBtn.setEnabled(isChecked);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvHelpTitle) {
            Object tag = v.getTag();
            if (!(tag instanceof GuideInfo)) {
                return;
            }
            new GuideHelpDialog((GuideInfo) tag).show(getSupportFragmentManager(), "guide_help_dialog");
        } else if (id == R.id.copyWritingBtn) {
            // The whole incoming extras bundle, including the guide, is forwarded, and finishing
            // removes this page from the back stack.
            ARouter.getInstance().build("/page/device/adding").with(getIntent().getExtras()).navigation(this);
            finish();
        }
    }
}
