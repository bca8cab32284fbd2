/*
 * Lets the user type a text property value and hands back a device property action carrying the
 * trimmed text. The keyboard is shown 500 ms after the view is set up. Input is capped by the
 * "length" spec when it holds a positive number. A previously passed action's text is restored,
 * with the cursor at its end. The keyboard is hidden again when the fragment detaches.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

/**
 * 文本输入
 */
public class SelectPropertyTextValueFragment extends SelectPropertyValueFragment {
    public EditText mEditText;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value_text;
    }

    @Override
    public void initView(View v) {
        mEditText = v.findViewById(R.id.fragment_select_device_property_et);
        getTopBar().setTitle(mProperty.getName());

        // Posted on the main-thread handler with a 500 ms delay rather than called right away.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Util.showKeyBoard(mEditText);
            }
        }, 500);

        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(
                getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                // 文本没有比较符
                DevicePropertyAction data = generateBaseDeviceAction();
                // Leading and trailing spaces are dropped before saving.
                data.setValue(mEditText.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", data);
                feedback(bundle);
            }
        }
        ));

        if (mProperty != null) {
            // 0 means no limit. An absent "length" key leaves input uncapped, and text that is not
            // a number falls back to a cap of 255.
            int maxLength = 0;
            // This assumes the data type and its specs are present once mProperty is non-null.
            if (mProperty.getDataType().getSpecs().containsKey("length")) {
                try {
                    maxLength = Integer.parseInt(mProperty.getDataType().getSpecs().get("length").toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    maxLength = 255;
                }
            }
            //length
            if (maxLength > 0) {
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }

        DevicePropertyAction data = getTransferredTcaData(DevicePropertyAction.class);
        if (data != null) {
            mEditText.setText(data.getValue());
            // The cursor goes to the end of the restored text.
            mEditText.setSelection(data.getValue().length());
        }
    }

    @Override
    public void onDetach() {
        // The keyboard is hidden before the base class detaches.
        Util.hideKeyBoard(mEditText);
        super.onDetach();
    }
}
