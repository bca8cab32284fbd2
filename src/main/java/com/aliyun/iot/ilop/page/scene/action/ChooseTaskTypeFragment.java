/*
 * Shows the list of action types a user can add and opens the matching chooser when one is tapped.
 * The CREATE_TYPE_KEY argument picks the list: types 1 and 3 offer device action and automation,
 * any other value offers device action, scene and send message. initView sets up the adapter,
 * wires the click handler and then fills the list. The click handler maps positions to fragments
 * in the same order as initData adds the labels.
 */
package com.aliyun.iot.ilop.page.scene.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment;
import com.aliyun.iot.ilop.page.scene.action.sms.SendMessageFragment;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDeviceFragment;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseTaskTypeFragment extends SceneBaseTcaFragment {

    public RecyclerView mRecyclerView;
    public List<String> mTaskList = new ArrayList<>();
    /**
     * Stays -1 when no argument is given, which falls into the three-entry list.
     */
    public int createType = -1;
    public TextWithArrowRvAdapter<String> mAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.scene_choose_task_type;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            createType = getArguments().getInt("CREATE_TYPE_KEY", -1);
        }
        mRecyclerView = view.findViewById(R.id.fragment_choose_task_rv);
        // The adapter shares mTaskList, so initData fills it in place and then notifies the
        // adapter.
        mAdapter = new TextWithArrowRvAdapter<String>(mTaskList) {

            @Override
            public void convert(BaseViewHolder baseViewHolder, String s, TextView textView, ImageView imageView) {
                textView.setText(s);
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Class toSceneClass = null;
                // The same argument bundle is passed to whichever fragment opens next.
                Bundle bundle = getOrCreateArguments();
                // Position 0 always opens the device chooser in chooseMode 1; position 1 opens
                // automations for types 1 and 3 and scenes otherwise, and position 2 exists only
                // in the three-entry list.
                if (createType == 1 || createType == 3) {
                    switch (position) {
                        case 0:
                            toSceneClass = ChooseDeviceFragment.class;
                            bundle.putInt("chooseMode", 1);
                            break;
                        case 1:
                            toSceneClass = ChooseAutoFragment.class;
                            break;
                        // Any position without a target shows a toast and opens nothing.
                        default:
                            showToast("unable to handle click. index:" + position);
                            return;
                    }
                } else {
                    switch (position) {
                        case 0:
                            toSceneClass = ChooseDeviceFragment.class;
                            bundle.putInt("chooseMode", 1);
                            break;
                        case 1:
                            toSceneClass = ChooseSceneFragment.class;
                            break;
                        case 2:
                            toSceneClass = SendMessageFragment.class;
                            break;
                        default:
                            showToast("unable to handle click. index:" + position);
                            return;
                    }
                }
                getAFManager().addFragment(toSceneClass, bundle);
            }
        });
        initData();
    }

    private void initData() {
        // The order here must stay aligned with the switch in the click handler, since a position
        // is all the handler receives.
        if (createType == 1 || createType == 3) {
            mTaskList.addAll(Arrays.asList(
                    getString(R.string.device_action),
                    getString(R.string.intelligence_auto_scene)
            ));
        } else {
            mTaskList.addAll(Arrays.asList(
                    getString(R.string.scene_execute_device_action),
                    getString(R.string.scene_execute_scene),
                    getString(R.string.scene_send_message)
            ));
        }
        mAdapter.notifyDataSetChanged();
    }
}
