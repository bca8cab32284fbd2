/*
 * Renders the list of triggers and conditions for an automation being created, in a RecyclerView.
 * Each TCA in the shared list is mapped to a view type, inflated into one of two item layouts, and
 * then filled by the holder's own bind method according to its concrete class. Device property
 * items show a Glide-loaded device icon, a name and a composed condition text. Time, time period,
 * sunrise/sunset, temperature and humidity items use fixed icons and text built by Util. A status
 * read from device property items can dim a row and remove its click handler, while clicks and
 * long clicks go to listeners set through the setters.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CreateAtuoConitionOrTriggerAdapter extends RecyclerView.Adapter<CreateAtuoConitionOrTriggerAdapter.ViewHolder> {


    /**
     * View type for device property and device message items, which get the device item layout;
     * every other TCA gets the scene layout.
     */
    private static final int TYPE_DEVICE_TCA = 1;
    private static final int TYPE_SCENE_TCA = 2;
    /**
     * Kept by reference from the constructor, not copied, so count, view type and bind always read
     * the caller's current list.
     */
    public List<TCA> deviceActions;

    /**
     * Set through the setters below and may stay null, in which case the click handlers do
     * nothing.
     */
    public SceneRecyclerViewItemClickListener recyclerViewItemClickListener;
    public SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener;


    public CreateAtuoConitionOrTriggerAdapter(List<TCA> deviceActions) {
        this.deviceActions = deviceActions;
    }

    @Override
    public int getItemCount() {
        return deviceActions.size();
    }

    /**
     * Returns TYPE_DEVICE_TCA for DevicePropertyAction or DeviceMessageAction and TYPE_SCENE_TCA
     * for all other TCAs, such as time and weather items; onCreateViewHolder uses this value to
     * pick the layout.
     */
    public int getItemViewType(int position) {
        if (this.deviceActions.get(position) instanceof DevicePropertyAction || this.deviceActions.get(position) instanceof DeviceMessageAction) {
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
        // Delegates to the holder, which reads the item at i from deviceActions itself.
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

    /**
     * A non-static inner class, so binding can read the adapter's deviceActions and listener
     * fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public View tcaRootView;

        public ImageView deviceIconIV;
        public TextView deviceNameTV;
        public TextView conditionDescribeTV;


        public ViewHolder(View itemView) {
            super(itemView);
            // Both layouts are searched with the same four ids, so a single holder class serves
            // either view type.
            tcaRootView = itemView.findViewById(R.id.tcaRootView);
            deviceIconIV = itemView.findViewById(R.id.deviceIconIV);
            deviceNameTV = itemView.findViewById(R.id.deviceNameTV);
            conditionDescribeTV = itemView.findViewById(R.id.conditionDescribeTV);
        }


        /**
         * Each matching branch sets the icon, the name and the description, so a recycled holder
         * does not keep another item's content.
         */
        public void onBindViewHolder(int position) {

            // Default status for items that carry none; only the device property branch overwrites
            // it, so time and weather rows always stay enabled and clickable.
            String status = "1";
            TCA currentData = deviceActions.get(position);
            if (currentData instanceof DevicePropertyAction) {
                DevicePropertyAction devicePropertyAction = (DevicePropertyAction) currentData;

                // Glide shows the default device icon while loading and again if the URL fails.
                Glide.with(itemView.getContext()).load(devicePropertyAction.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default)).into(deviceIconIV);
                // A non-empty nickname takes priority over the device name.
                if (!TextUtils.isEmpty(devicePropertyAction.getNickName())) {
                    deviceNameTV.setText(devicePropertyAction.getNickName());
                } else {
                    deviceNameTV.setText(devicePropertyAction.getDeviceName());
                }

                // Example with identifier Power: symbol == and description On gives "Power - On";
                // symbol == with no description uses the raw value, "Power - 1"; any other symbol
                // goes through Util.compareSymbolToString, giving "Power <symbol text> - 1".
                if (!TextUtils.isEmpty(devicePropertyAction.getIdentifierName())) {
                    if (!TextUtils.isEmpty(devicePropertyAction.getCompareSymbol())) {
                        if (!TextUtils.isEmpty(devicePropertyAction.getValueDescription()) && "==".equals(devicePropertyAction.getCompareSymbol())) {
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription());
                        } else if ("==".equals(devicePropertyAction.getCompareSymbol())) {
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValue());
                        } else {
                            String compareSymbol = Util.compareSymbolToString(devicePropertyAction.getCompareSymbol());
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " " + compareSymbol + " - " + devicePropertyAction.getValue());
                        }
                    } else {
                        // With no compare symbol, the description follows the name whatever the
                        // value is.
                        conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription());
                    }
                } else {
                    // Without an identifier name the description is cleared, so text from a
                    // recycled row does not remain.
                    conditionDescribeTV.setText("");
                }
                // Only the values "0" and "2" disable the row below; any other value, null
                // included, leaves it enabled.
                status = devicePropertyAction.getStatus();

            } else if (currentData instanceof TimePeriodAction) {
                TimePeriodAction timePeriodAction = (TimePeriodAction) currentData;

                deviceIconIV.setImageResource(R.drawable.scene_calandar);
                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_time_period));
                conditionDescribeTV.setText(Util.timeCronToString(timePeriodAction.getCron()));

            } else if (currentData instanceof TimeAction) {
                TimeAction timeAction = (TimeAction) currentData;
                deviceIconIV.setImageResource(R.drawable.scene_time_alarm);
                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_set_time_point));
                conditionDescribeTV.setText(Util.timeCronToString(timeAction.getCron()));

            } else if (currentData instanceof AtmosphereSunAction) {
                AtmosphereSunAction atmosphereSunAction = (AtmosphereSunAction) currentData;
                deviceIconIV.setImageResource(R.drawable.scene_atmosphere_quality);
                deviceNameTV.setText(R.string.scene_sunrise_and_sunset);
                // Any sun status ending in SUNRISE shows the sunrise text, and every other value
                // shows the sunset text.
                if (atmosphereSunAction.getSunStatus().endsWith("SUNRISE")) {
                    conditionDescribeTV.setText(R.string.scene_at_sunrise);
                } else {
                    conditionDescribeTV.setText(R.string.scene_at_sunset);
                }

            } else if (currentData instanceof AtmosphereTemperatureAction) {
                AtmosphereTemperatureAction atmosoheretemperatureAction = (AtmosphereTemperatureAction) currentData;
                deviceIconIV.setImageResource(R.drawable.scene_temperature);
                deviceNameTV.setText(R.string.scene_outdoor_temprature);

                // All three start empty, so a temperature item with neither a compare type nor a
                // compare value clears the description.
                String compareTypeChineseStr = "";
                String unitTypeChineseStr = "";
                String complexStr = "";

                // With a compare type the text is the symbol text, a space, the value and the unit
                // text from Util, e.g. "<symbol> 30<unit>". With only a value the symbol is left
                // out.
                if (!TextUtils.isEmpty(atmosoheretemperatureAction.getCompareType())) {
                    compareTypeChineseStr = Util.compareSymbolToString(atmosoheretemperatureAction.getCompareType());
                    unitTypeChineseStr = Util.TempUnitTypeToString(atmosoheretemperatureAction.getUnitType());
                    complexStr = compareTypeChineseStr + " " + atmosoheretemperatureAction.getCompareValue() + unitTypeChineseStr;

                } else if (!TextUtils.isEmpty(atmosoheretemperatureAction.getCompareValue())) {
                    unitTypeChineseStr = Util.TempUnitTypeToString(atmosoheretemperatureAction.getUnitType());
                    complexStr = atmosoheretemperatureAction.getCompareValue() + unitTypeChineseStr;
                }
                conditionDescribeTV.setText(complexStr);


            } else if (currentData instanceof AtmosphereHumidityAction) {
                AtmosphereHumidityAction atmosphereHumidityAction = (AtmosphereHumidityAction) currentData;
                deviceIconIV.setImageResource(R.drawable.scene_humidity);
                deviceNameTV.setText(R.string.scene_outdoor_humidity);
                String complexStr = "";
                if (!TextUtils.isEmpty(atmosphereHumidityAction.getCompareType())) {
                    String compareTypeChineseStr = Util.compareSymbolToString(atmosphereHumidityAction.getCompareType());
                    // Humidity has no unit type and always appends a percent sign, e.g. "<symbol>
                    // 60%", or "60%" without a compare type.
                    complexStr = compareTypeChineseStr + " " + atmosphereHumidityAction.getCompareValue() + "%";

                } else if (!TextUtils.isEmpty(atmosphereHumidityAction.getCompareValue())) {
                    complexStr = atmosphereHumidityAction.getCompareValue() + "%";
                }
                conditionDescribeTV.setText(complexStr);
            }

            // Items with status "2" or "0" are dimmed and not clickable
            if ("2".equals(status) || "0".equals(status)) {
                // Any click listener set during an earlier bind of the recycled view is removed.
                tcaRootView.setOnClickListener(null);
                itemView.setAlpha(0.5f);
            } else {
                itemView.setAlpha(1.0f);
                // A new listener is made on each bind and captures position at bind time, so after
                // items move the list must be rebound for clicks to report the right index.
                tcaRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewItemClickListener != null) {
                            recyclerViewItemClickListener.onItemClick(position);
                        }
                    }
                });

            }

            // The long click is attached even to dimmed rows; returning false when no listener is
            // set leaves the event unconsumed.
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
