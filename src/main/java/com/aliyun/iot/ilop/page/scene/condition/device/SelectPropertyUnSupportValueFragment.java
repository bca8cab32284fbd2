/*
 * Shows only the property's name as the title over a fixed layout. It adds no save button and
 * builds no action.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.view.View;

import com.aliyun.iot.ilop.scene.R;

/**
 * 不支持联动的属性
 */
public class SelectPropertyUnSupportValueFragment extends SelectPropertyValueFragment {
    @Override
    public int getLayoutId() {
        return R.layout.scene_select_unsupport_value;
    }

    @Override
    public void initView(View v) {
        getTopBar().setTitle(mProperty.getName());
    }
}
