/*
 * Binds one scene or automation row from an Intelligence record. The constructor finds the views
 * and sends row clicks, with the bound data, to the shared item-click listener. update sets name
 * and description and then calls setStatus, which branches on catalogId. "1" shows the on/off
 * switch and "0" shows the execute view; any other value leaves controls, listeners and icon
 * untouched. In each branch the valid flag decides between full opacity with active controls and a
 * dimmed row with disabled controls. Active controls call the IntelligencePresenter held by the
 * base class.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.IntelligencePresenter;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.aliyun.iot.widget.SceneExecutionView;

import java.io.Serializable;

public class SceneListViewHolder extends BaseViewHolder {
    public static final int STATUS_NORMAL=1;
    public static final int STATUS_BROKEN=2;

    public static final String TAG = "SceneListViewHolder";

    public FrameLayout itemRootView;
    public ImageView icon;
    public TextView desc;
    public TextView name;

    //自动化的开关
    public ImageView aSwitch;
    //场景的执行
    public SceneExecutionView execute;

    public SceneListViewHolder(View itemView) {
        super(itemView);
        itemRootView= (FrameLayout) itemView.findViewById(R.id.itemRootView);

        icon =  itemView.findViewById(R.id.scene_recycle_item_scene_list_icon);
        name =  itemView.findViewById(R.id.scene_recycle_item_scene_list_name);
        desc = itemView.findViewById(R.id.scene_recycle_item_scene_list_desc);
        execute = itemView.findViewById(R.id.scene_recycle_item_scene_list_excute);
        aSwitch =  itemView.findViewById(R.id.scene_recycle_item_scene_list_switch);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(v,mData);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_list_recycle_item;
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);
        if (data instanceof Intelligence){

            final Intelligence scene= (Intelligence) data;
            name.setText(scene.name);
            desc.setText(scene.description);
            setStatus(scene);

        }
    }

    /**
     * Runs on every bind and again after each switch toggle. On each path it sets the row alpha
     * and the control's alpha and enabled state, so a recycled row does not keep another row's
     * look.
     */
    private void setStatus(final Intelligence scene) {
        String catalogId = scene.catalogId;
        if ("1".equals(catalogId)){
            //自动化隐藏执行按钮
            execute.setVisibility(View.GONE);
            aSwitch.setVisibility(View.VISIBLE);
            // The switch's selected state mirrors enable; the click handler reads it back to
            // compute the new value.
            if (scene.enable){
                aSwitch.setSelected(true);
                aSwitch.setImageResource(R.drawable.switch_on);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    aSwitch.setImageTintList(aSwitch.getResources().getColorStateList(R.color.color_custom_switch));
                }
            }else {
                aSwitch.setSelected(false);
                aSwitch.setImageResource(R.drawable.scene_switch_close);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    aSwitch.setImageTintList(null);
                }
            }

            // With catalogId "1" here, TextUtils.isEmpty is false, so only valid decides this
            // branch; the same holds in the "0" branch below.
            if (scene.valid||TextUtils.isEmpty(scene.catalogId)) {
                itemRootView.setAlpha(1.0f);
                name.setTextColor(AApplication.getInstance().getResources().getColor(R.color.component_color_333333));
                desc.setTextColor(AApplication.getInstance().getResources().getColor(R.color.component_color_666666));
                if (scene.valid) {
                    aSwitch.setEnabled(true);
                    aSwitch.setAlpha(1f);
                    aSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ALog.d(TAG, "onClick() called with: v = [" + v + "]");
                            if (mBasePresenter instanceof IntelligencePresenter) {
                                // Flips enable from the current selected state before calling the
                                // presenter, then reruns setStatus so the icon and tint change at
                                // once without a rebind. Example: selected true gives enable
                                // false, which shows the closed switch drawable with no tint.
                                scene.enable = !v.isSelected();
                                ALog.d(TAG, "onClick() called with: isChecked= [" + !v.isSelected() + "]");
                                ((IntelligencePresenter) mBasePresenter).autoSceneSwitch(scene);
                                setStatus(scene);
                            }
                        }
                    });
                } else {
                    aSwitch.setAlpha(0.4f);
                    aSwitch.setEnabled(false);
                }
            }else {

                // Invalid automations dim the whole row to 0.4; the switch itself keeps alpha 1
                // but is disabled.
                itemRootView.setAlpha(0.4f);
                aSwitch.setAlpha(1f);
                aSwitch.setEnabled(false);



            }

            try {
                SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), icon, scene.icon,scene.iconColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("0".equals(catalogId)){
            //场景隐藏开关
            aSwitch.setVisibility(View.GONE);
            execute.setVisibility(View.VISIBLE);
            if (scene.valid||TextUtils.isEmpty(scene.catalogId)) {
                itemRootView.setAlpha(1.0f);
                if (scene.valid) {
                    execute.setEnabled(true);
                    execute.setAlpha(1f);
                    execute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps while the execution view reports a run in progress, so
                            // repeated taps do not fire the scene again.
                            if (v!=null&&((SceneExecutionView)v).isRuning()){
                                return;
                            }
                            // Only an IntelligencePresenter can run the scene; with any other
                            // presenter, or none, the tap does nothing.
                            if (mBasePresenter instanceof IntelligencePresenter){
                                ((IntelligencePresenter) mBasePresenter).fireTask(scene.id);
                            }
                        }
                    });
                }else {
                    execute.setAlpha(0.4f);
                    // The listener is cleared as well as disabled, so a recycled view cannot fire
                    // an earlier scene's id.
                    execute.setOnClickListener(null);
                    execute.setEnabled(false);
                }
                name.setTextColor(AApplication.getInstance().getResources().getColor(R.color.component_color_333333));
                desc.setTextColor(AApplication.getInstance().getResources().getColor(R.color.component_color_666666));
            }else {
                itemRootView.setAlpha(0.4f);
                execute.setAlpha(1f);
                execute.setEnabled(false);
                execute.setOnClickListener(null);
            }

            SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), icon, scene.icon,scene.iconColor);
        }
    }
}
