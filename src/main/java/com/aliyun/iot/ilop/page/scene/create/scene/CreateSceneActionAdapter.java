/*
 * Binds a manual scene's action rows through the automation action adapter, then, for SceneAction
 * rows, replaces the description with the open or closed status text.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutoActionAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

/**
 * Lists the actions of a manual scene. Device rows look as in an automation; an automation-switch
 * row tells whether the automation is switched on (swtichType 1) or off.
 */
public class CreateSceneActionAdapter extends CreateAutoActionAdapter {

    public CreateSceneActionAdapter(List<TCA> actions) {
        super(actions);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The parent binds first, so the status text set below overrides its description for
        // automation-switch rows; other rows keep the parent's binding.
        super.onBindViewHolder(viewHolder, i);
        TCA currentData = tcaActions.get(i);
        if (currentData instanceof SceneAction) {
            int textId = ((SceneAction) currentData).getSwtichType() == 1 ? R.string.device_open_status : R.string.device_close_status;
            viewHolder.conditionDescribeTV.setText(viewHolder.itemView.getContext().getString(textId));
        }
    }
}
