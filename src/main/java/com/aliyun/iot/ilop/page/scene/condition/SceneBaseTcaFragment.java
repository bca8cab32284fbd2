/*
 * Gives condition and action pages shared helpers for reading their arguments and for returning a
 * result. A page reads a TCA passed under TCA_DATA_KEY, and feedback pops back to the page that
 * started the flow, chosen by flags in those arguments.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneFragment;
import com.aliyun.iot.ilop.page.scene.utils.ALog;

/**
 * 专门用于处理显示tca 页面的反馈和参数传递
 */
public abstract class SceneBaseTcaFragment extends SceneBaseFragment {
    public Bundle getOrCreateArguments(){
        Bundle arguments = getArguments();
        // A fallback Bundle is not attached to the fragment, so values put into it reach only
        // whoever receives it directly.
        return arguments == null ? new Bundle() : arguments;
    }

    /**
     * 提取前面页面中的tca数据
     */
    public <T extends TCA> T getTransferredTcaData(
            Class<? extends TCA> nullableClz) {
        // Returns null when there are no arguments or no TCA under TCA_DATA_KEY. nullableClz must
        // still be non-null because its simple name is logged.
        Bundle arguments = getArguments();
        if (arguments == null) return null;

        ALog.d(TAG, "获取前面页面传递的tca数据  " + "类型：" + nullableClz.getSimpleName() + "  " + getArguments().toString());
        TCA tcaData;
        TCA parcelable = getArguments().getParcelable("TCA_DATA_KEY");
        // The class must match exactly. For example, a stored TimeAction is returned for
        // TimeAction.class but not for TCA.class.
        if (parcelable == null || parcelable.getClass() != nullableClz) {
            return null;
        } else {
            tcaData = parcelable;
        }

        ALog.d(TAG, tcaData.toString());
        return (T) tcaData;
    }


    public void feedback(Bundle bundle) {
        if (getArguments() == null) return;

        ALog.d(TAG, bundle.toString());

        // SELECT_TYPE_ACTION_MULTI takes priority, and CREATE_TYPE_KEY is then ignored.
        if (getArguments().getBoolean("SELECT_TYPE_ACTION_MULTI")) {
            getAFManager().popToFragment(SelectPropertyChildFragment.class, bundle);
            return;
        }

        // A missing key reads as 0 and falls into default, so no page is popped. Example: 2
        // returns to CreateAutomationFragment.
        int index = getArguments().getInt("CREATE_TYPE_KEY");
        switch (index) {
            case 1:
                getAFManager().popToFragment(CreateSceneFragment.class, bundle);
                break;
            case 2:
                getAFManager().popToFragment(CreateAutomationFragment.class, bundle);
                break;
            case 3:
                getAFManager().popToFragment(EditSceneFragment.class, bundle);
                break;
            case 4:
                getAFManager().popToFragment(EditAutomationFragment.class, bundle);
                break;
            default:
        }
    }

}
