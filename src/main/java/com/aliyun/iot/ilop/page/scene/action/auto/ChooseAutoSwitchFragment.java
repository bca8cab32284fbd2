/*
 * Lets the user choose whether a scene action turns a switch on or off, and returns the chosen
 * SceneAction to the caller under "TCA_DATA_KEY". initView first calls initData, which builds the
 * two option labels, reads the action from the arguments and, if its switch type is already set
 * (not -1), enters edit mode and adds a save button. When the action is new, a tap stores the type
 * and sends it back at once. In edit mode a tap only stores it, and the save button sends it back.
 * Type 1 stands for the open label and 0 for the close label.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关状态选择
 */
public class ChooseAutoSwitchFragment extends SceneBaseTcaFragment {
    public RecyclerView mRecyclerView;
    public TextWithChoiceRvAdapter<String> mAdapter;
    public SceneAction sceneAction;
    /**
     * Set to true by initData when the incoming action already has a switch type; while it is
     * true, taps do not send the result back.
     */
    public boolean isEdit = false;

    /**
     * Position 0 holds the open label and position 1 the close label; the preselection in initView
     * depends on this order.
     */
    public List<String> itemDatas;

    /**
     * Puts sceneAction into the fragment's own arguments bundle under "TCA_DATA_KEY" and hands
     * that bundle to the base class feedback.
     */
    private void feedback() {
        Bundle bundle = getOrCreateArguments();
        bundle.putParcelable("TCA_DATA_KEY", sceneAction);
        feedback(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_choose_auto_swtich_layout;
    }

    @Override
    public void initView(View view) {
        TAG = ChooseAutoSwitchFragment.class.getSimpleName();
        // Must run before the adapter is built, because it fills itemDatas and sceneAction.
        initData();
        mRecyclerView = view.findViewById(R.id.select_property_value_rv);
        mAdapter = new TextWithChoiceRvAdapter<String>(itemDatas) {
            @Override
            public void convert(String linkageOption, TextView textView, ImageView imageView) {
                textView.setText(linkageOption);
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //增加开关
                if (itemDatas.get(position).equals(AApplication.getInstance().getString(R.string.device_open_status))) {
                    sceneAction.setSwtichType(1);
                } else {
                    sceneAction.setSwtichType(0);
                }
                // In edit mode the choice is only stored here; the save button added in initData
                // sends it back.
                if (!isEdit) {
                    feedback();
                }
            }
        });
        // Preselects the row that matches an existing type: 1 checks row 0, any other set value
        // (for example 0) checks row 1, and -1 leaves nothing checked.
        if (sceneAction != null) {
            if (sceneAction.getSwtichType() != -1) {
                if (sceneAction.getSwtichType() == 1) {
                    mAdapter.setChecked(0, true);
                } else {
                    mAdapter.setChecked(1, true);
                }
            }
        }
    }

    private void initData() {
        itemDatas = new ArrayList<>();
        itemDatas.add(AApplication.getInstance().getString(R.string.device_open_status));
        itemDatas.add(AApplication.getInstance().getString(R.string.device_close_status));

        // Without arguments or an action, only the labels are built; no title and no save button
        // are added.
        if (getArguments() == null) {
            ALog.e(TAG, "getArguments = null ");
            return;
        }
        sceneAction = getArguments().getParcelable("TCA_DATA_KEY");
        if (sceneAction == null) {
            ALog.e(TAG, "sceneAction = null ");
            return;
        }
        ALog.d(TAG, "switch -> " + sceneAction.getSwtichType() + "  " + "sceneID=" + sceneAction.getSceneId());

        getTopBar().setTitle(sceneAction.getName());
        // A type of -1 marks an action that has no switch state yet, so the save button is added
        // only when a state already exists.
        if (sceneAction.getSwtichType() != -1) {
            isEdit = true;
            getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
                @Override
                public void onClick(View v) {
                    if (mAdapter != null) {
                        int checkedItemPosition = mAdapter.getCheckedItemPosition();
                        // A negative position means no row is checked, so a toast is shown and
                        // nothing is sent back.
                        if (checkedItemPosition < 0) {
                            showToast(AApplication.getInstance().getString(R.string.device_timer_add_action));
                            return;
                        }
                        if (sceneAction != null) {
                            // Maps the checked row to a type, for example position 1, the close
                            // label, gives type 0.
                            if (itemDatas.get(checkedItemPosition).equals(AApplication.getInstance().getString(R.string.device_open_status))) {
                                sceneAction.setSwtichType(1);
                            } else {
                                sceneAction.setSwtichType(0);
                            }
                            feedback();
                        }
                    }
                }
            }));
        }
    }
}
