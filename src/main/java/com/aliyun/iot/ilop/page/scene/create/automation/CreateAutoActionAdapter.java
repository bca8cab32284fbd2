/*
 * Renders the action list of an automation being created, following the same pattern as the
 * trigger adapter: the TCA's class picks the view type and one of two layouts, and the holder
 * binds by concrete class. Device service, device property and device message actions show the
 * device icon and name. Property actions also get a condition text and, when delayed, a localized
 * delay wrapper around it. Scene actions load their icon through SceneIconLoadUtils, and SMS
 * actions show their message content. A status from device and scene actions can dim a row and
 * drop its click handler, while clicks and long clicks go to listeners set through the setters.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CreateAutoActionAdapter extends RecyclerView.Adapter<CreateAutoActionAdapter.ViewHolder> {

    /**
     * Token searched for in the formatted delay_hours text and replaced with the action
     * description; if the localized template lacks this exact text, the description never appears.
     */
    public static final String DES_ACTION_ST = "ACTION";

    private static final int TYPE_DEVICE_TCA = 1;
    private static final int TYPE_SCENE_TCA = 2;

    public SceneRecyclerViewItemClickListener recyclerViewItemClickListener;

    public SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener;

    /**
     * Kept by reference, so every count, type lookup and bind reads the caller's current list.
     */
    public List<TCA> tcaActions;


    public CreateAutoActionAdapter(List<TCA> actions) {
        tcaActions = actions;
    }

    @Override
    public int getItemCount() {
        return tcaActions.size();
    }

    /**
     * DevicePropertyAction, DeviceMessageAction and their subclasses, including
     * DeviceServiceAction, get the device layout; scene, SMS and other actions get the scene
     * layout.
     */
    public int getItemViewType(int position) {
        if (this.tcaActions.get(position) instanceof DevicePropertyAction || this.tcaActions.get(position) instanceof DeviceMessageAction) {
            return TYPE_DEVICE_TCA;
        }
        return TYPE_SCENE_TCA;
    }

    public void setRecyclerViewItemClickListener(SceneRecyclerViewItemClickListener listener) {
        recyclerViewItemClickListener = listener;
    }

    public void setRecyclerViewItemLongClickListener(SceneRecyclerViewItemLongClickListener listener) {
        recyclerViewItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.onBindViewHolder(i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        if (type == TYPE_DEVICE_TCA) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_recyle_item_tca_data_layout, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_recyle_item_tca_scene_data_layout, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public View tcaRootView;

        public ImageView deviceIconIV;
        public TextView deviceNameTV;
        public TextView conditionDescribeTV;


        public ViewHolder(View itemView) {
            super(itemView);
            tcaRootView = itemView.findViewById(R.id.tcaRootView);
            deviceIconIV = itemView.findViewById(R.id.deviceIconIV);
            deviceNameTV = itemView.findViewById(R.id.deviceNameTV);
            conditionDescribeTV = itemView.findViewById(R.id.conditionDescribeTV);
        }


        public void onBindViewHolder(int position) {

            // Stays "1" for SMS actions, which set no status, so they are always enabled.
            String status = "1";

            TCA currentData = tcaActions.get(position);
            // Checked before DevicePropertyAction because a DeviceServiceAction is assignable to
            // it, as the assignment below shows; putting the property check first would send
            // service actions into the property branch.
            if (currentData instanceof DeviceServiceAction) {
                DevicePropertyAction deviceServiceAction = (DeviceServiceAction) currentData;

                Glide.with(itemView.getContext()).load(deviceServiceAction.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default)).into(deviceIconIV);
                if (!TextUtils.isEmpty(deviceServiceAction.getNickName())) {
                    deviceNameTV.setText(deviceServiceAction.getNickName());
                } else {
                    deviceNameTV.setText(deviceServiceAction.getDeviceName());
                }

                // Service actions show only the identifier name, with no value and no delay text.
                conditionDescribeTV.setText(deviceServiceAction.getIdentifierName());
                status = deviceServiceAction.getStatus();
            } else if (currentData instanceof DevicePropertyAction) {

                DevicePropertyAction devicePropertyAction = (DevicePropertyAction) currentData;


                Glide.with(itemView.getContext()).load(devicePropertyAction.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default)).into(deviceIconIV);
                if (!TextUtils.isEmpty(devicePropertyAction.getNickName())) {
                    deviceNameTV.setText(devicePropertyAction.getNickName());
                } else {
                    deviceNameTV.setText(devicePropertyAction.getDeviceName());
                }

                // Stays empty when there is no identifier name, which also clears a recycled row's
                // text.
                String conditionDescribe = "";

                // Same text rules as the trigger list: "==" with a description gives "Power - On",
                // "==" without one gives "Power - 1", and other symbols give "Power <symbol text>
                // - 1".
                if (!TextUtils.isEmpty(devicePropertyAction.getIdentifierName())) {
                    if (!TextUtils.isEmpty(devicePropertyAction.getCompareSymbol())) {

                        if (!TextUtils.isEmpty(devicePropertyAction.getValueDescription()) && "==".equals(devicePropertyAction.getCompareSymbol())) {
                            conditionDescribe = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                        } else if ("==".equals(devicePropertyAction.getCompareSymbol())) {
                            conditionDescribe = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValue();

                        } else {
                            String compareSymbol = Util.compareSymbolToString(devicePropertyAction.getCompareSymbol());
                            conditionDescribe = devicePropertyAction.getIdentifierName() + " " + compareSymbol + " - " + devicePropertyAction.getValue();
                        }

                    } else {
                        conditionDescribe = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                    }
                }

                //设置设备动作延时间
                if (devicePropertyAction.getDelayedExecutionSeconds() > 0) {
                    // Example: 3725 s gives 3725/3600 = 1 hour and (3725/60)%60 = 62%60 = 2
                    // minutes; leftover seconds are dropped, and the wrapper is used only when the
                    // delay is positive.
                    int delayedTime = devicePropertyAction.getDelayedExecutionSeconds();
                    int delayedTimeHour = delayedTime / 3600;
                    int delayedTimeMin = (delayedTime / 60) % 60;
                    // The template comes from the application context and is formatted with two
                    // int arguments, hours then minutes.
                    String timeLayout = AApplication.getInstance().getString(R.string.delay_hours);
                    String delayDescribe = String.format(timeLayout, delayedTimeHour, delayedTimeMin);
                    // Wraps the condition text inside the delay sentence by swapping the ACTION
                    // token for it.
                    conditionDescribe = delayDescribe.replace(DES_ACTION_ST, conditionDescribe);
                }
                conditionDescribeTV.setText(conditionDescribe);

                status = devicePropertyAction.getStatus();

            } else if (currentData instanceof SceneAction) {
                SceneAction sceneAction = (SceneAction) currentData;
                // Scene icons come from the scene's icon and color through SceneIconLoadUtils, not
                // from Glide.
                SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), deviceIconIV, sceneAction.getIcon(), sceneAction.getColor());
                deviceNameTV.setText(sceneAction.getName());
                conditionDescribeTV.setText(itemView.getContext().getResources().getString(R.string.scene_list_scene_execute));
                status = sceneAction.getStatus();

            } else if (currentData instanceof SmsAction) {
                SmsAction smsAction = (SmsAction) currentData;
                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_send_custom_message));
                conditionDescribeTV.setText(smsAction.getSmsContent());
                deviceIconIV.setImageResource(R.drawable.scene_create_auto_sms_action_img);
            } else if (currentData instanceof DeviceMessageAction) {
                DeviceMessageAction deviceMessageAction = (DeviceMessageAction) currentData;
                if (!TextUtils.isEmpty(deviceMessageAction.getNickName())) {
                    deviceNameTV.setText(deviceMessageAction.getNickName());
                } else {
                    deviceNameTV.setText(deviceMessageAction.getDeviceName());
                }
                // Loads from getImage rather than getImageUrl, with the same placeholder and error
                // drawable as the other device rows.
                Glide.with(itemView.getContext()).load(deviceMessageAction.getImage()).apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default)).into(deviceIconIV);
                conditionDescribeTV.setText(itemView.getContext().getResources().getString(R.string.scene_send_device_message));
                status = deviceMessageAction.getStatus();
            }

            // Items with status "2" or "0" are dimmed and not clickable
            if ("2".equals(status) || "0".equals(status)) {
                itemView.setAlpha(0.5f);
                tcaRootView.setOnClickListener(null);
            } else {
                itemView.setAlpha(1.0f);
                // Captures position at bind time, so the list must be rebound after items move for
                // the reported index to stay correct.
                tcaRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewItemClickListener != null) {
                            recyclerViewItemClickListener.onItemClick(position);
                        }
                    }
                });

            }

            // Attached to dimmed rows too; it returns false when no long-click listener is set, so
            // the event is not consumed.
            tcaRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (recyclerViewItemLongClickListener != null) {
                        return recyclerViewItemLongClickListener.onItemLongClick(position);
                    }
                    return false;
                }
            });
        }


    }


}
