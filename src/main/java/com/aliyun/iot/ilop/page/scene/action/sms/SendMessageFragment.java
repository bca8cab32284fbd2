/*
 * Lets the user edit the text of an SMS scene action and sends it back to the previous page.
 * initView binds the input and the counter and adds a save button. The button trims and checks the
 * text, writes it into the transferred SmsAction or a new one, and hands it back through feedback
 * under "TCA_DATA_KEY". A text watcher keeps the "n/60" counter current and recolors it once the
 * length passes 60. The keyboard is shown after a 300 ms delay and hidden on detach.
 */
package com.aliyun.iot.ilop.page.scene.action.sms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.Locale;

/**
 * description 编辑发送短信内容页面
 */
public class SendMessageFragment extends SceneBaseTcaFragment {

    public EditText mEditText;
    public TextView mTextCountHintTv;

    /**
     * Only the counter uses this limit; save does not check the length, so longer text is still
     * returned.
     */
    public final int mMaxTextCount = 60;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_send_message;
    }

    @Override
    public void initView(View view) {
        mEditText = view.findViewById(R.id.fragment_send_message_et);
        mTextCountHintTv = view.findViewById(R.id.fragment_send_message_text_count_hint_tv);
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // Text of only spaces counts as empty, so it shows a toast and nothing is sent
                // back.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    showToast(getString(R.string.scene_input_cannot_be_empty));
                } else {
                    // 数据回传给前面数据
                    Bundle bundle = getOrCreateArguments();
                    // Reuses the action passed in, so an existing action is updated; a new
                    // SmsAction is built only when none was transferred.
                    SmsAction smsAction = (SmsAction) getTransferredTcaData(SmsAction.class);
                    if (smsAction == null) {
                        smsAction = new SmsAction();
                    }
                    smsAction.setSmsContent(mEditText.getText().toString().trim());
                    bundle.putParcelable("TCA_DATA_KEY", smsAction);
                    feedback(bundle);
                }
            }
        }));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCount(s.length());
            }
        });
        // Shows "0/60" before any prefill, because the watcher is already attached and setText
        // below fires it again with the real length.
        updateTextCount(0);
        SmsAction smsActionBean = (SmsAction) getTransferredTcaData(SmsAction.class);
        if (smsActionBean != null) {
            mEditText.setText(smsActionBean.getSmsContent());
            mEditText.setSelection(smsActionBean.getSmsContent().length());  // 设置光标
        } else {
            mEditText.setSelection(mEditText.getText().length());  // 把光标移动到最后
        }
        // Requests the keyboard for the input on the main thread 300 ms after initView runs.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Util.showKeyBoard(mEditText);
            }
        }, 300);
    }

    @Override
    public void onDetach() {
        // Hides the keyboard before the base class detaches, which dismisses loading and marks the
        // presenter dead.
        Util.hideKeyBoard(mEditText);
        super.onDetach();
    }

    /**
     * For example, 65 characters gives "65/60" in text_red, and exactly 60 gives "60/60" in the
     * grey color.
     */
    private void updateTextCount(int currentTextCount) {
        mTextCountHintTv.setText(String.format(Locale.getDefault(), "%d/%d", currentTextCount, mMaxTextCount));
        if (currentTextCount > mMaxTextCount) {
            mTextCountHintTv.setTextColor(getColor(R.color.text_red));
        } else {
            mTextCountHintTv.setTextColor(getColor(R.color.component_color_999999));
        }
    }

}
