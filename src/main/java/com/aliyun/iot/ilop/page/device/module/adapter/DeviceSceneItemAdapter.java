/*
 * Shows a list of scene cards, each with a name and an icon, and reports taps on valid scenes to a
 * DeviceSceneActionListener once a short click animation ends. The adapter holds a list of
 * Intelligence items that callers replace or clear. Binding sets each card's left margin, greys
 * out invalid scenes, and enables the tap and the execute view only for valid ones.
 */
package com.aliyun.iot.ilop.page.device.module.adapter;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.aliyun.iot.widget.SceneExecutionView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSceneItemAdapter extends RecyclerView.Adapter<DeviceSceneItemAdapter.DeviceItemViewHolder> {
    /**
     * Backing list. addDeviceSceneList copies items into it, while setDatas may swap in the
     * caller's own list.
     */
    public List<Intelligence> data=new ArrayList<>();
    public DeviceSceneActionListener listener;

    public DeviceSceneItemAdapter(DeviceSceneActionListener listener){
        this.listener=listener;
    }

    /**
     * 添加一个列表设置到adapter
     *
     * @param mData
     */
    public void addDeviceSceneList(List<Intelligence> mData) {
        // Clears and then copies, so later changes to mData do not reach the adapter. mData must
        // not be null, because addAll throws on null.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 清空集合
     */
    public void clearDeviceSceneList() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return (data != null) ? data.size() : 0;
    }

    /**
     * A null argument empties the current list; otherwise the caller's list is adopted as is, so
     * its later edits show up at the next bind. Neither case notifies the adapter, so the caller
     * must refresh it.
     */
    public void setDatas(List<Intelligence> datas) {
        if (null == datas) {
            this.data.clear();
        } else {
            this.data = datas;
        }
    }
    @Override
    public void onBindViewHolder(@NonNull DeviceItemViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        // The first card gets a 5 dp left margin and every later card gets -11 dp, which pulls it
        // toward its neighbour, e.g. 10 px and -22 px at density 2.
        if (position == 0) {
            //如果是第一位 应该更大的左margin
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, AApplication.getInstance().getResources().getDisplayMetrics()), 0, 0, 0);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -11, AApplication.getInstance().getResources().getDisplayMetrics()), 0, 0, 0);
        }
        Intelligence intelligence = data.get(position);
        holder.bindData(intelligence);

        // Only valid scenes get a listener. The callback runs from the animation's end callback
        // and reads the item at the position captured when the card was bound.
        if (data.get(position).valid) {
            //失效的场景不能执行
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickAnimation.setAnimation(v, new ClickAnimation.OnClickAnimation() {
                        @Override
                        public void animationEnd(Animation a) {
                            listener.onDeviceSceneAction(data.get(position), position);
                        }

                        @Override
                        public void animationRepeat(Animation a) {

                        }

                        @Override
                        public void animationStart(Animation a) {

                        }
                    });
                }
            });
        }

        // Valid scenes are clickable with the execute view enabled; otherwise both are turned off,
        // which overrides the clickable state that setOnClickListener turns on.
        if (intelligence == null || !intelligence.valid) {
            holder.itemView.setClickable(false);
            holder.ivDeviceExceute.setEnabled(false);
        } else {
            holder.itemView.setClickable(true);
            holder.ivDeviceExceute.setEnabled(true);
        }
    }

    @NonNull
    @Override
    public DeviceItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_fragment_item, parent, false);
        return new DeviceItemViewHolder(itemView);
    }


    public class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout deviceItemScene;
        public ImageView ivDeviceLogo;
        public SceneExecutionView ivDeviceExceute;
        public TextView tvDeviceName;

        public DeviceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceItemScene =  itemView.findViewById(R.id.device_item_scene);
            ivDeviceLogo =  itemView.findViewById(R.id.iv_device_logo);
            ivDeviceExceute =  itemView.findViewById(R.id.iv_device_execute);
            tvDeviceName =  itemView.findViewById(R.id.tv_device_name);
        }

        public void bindData(Intelligence intelligence) {
            tvDeviceName.setText(intelligence.name);
            // Caps the name at half the real screen width minus 70 dp, e.g. 1080 px wide at
            // density 3 gives 540 - 210 = 330 px.
            tvDeviceName.setMaxWidth((int) ((DensityUtil.getRealWidth(itemView.getContext()) / 2) - (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, itemView.getContext().getResources().getDisplayMetrics()))));
            SceneIconLoadUtils.loadSceneIconS(itemView.getContext(), ivDeviceLogo,intelligence.icon,intelligence.iconColor);
            // Invalid scenes get a lighter grey text colour and a 40% opaque icon. Valid ones
            // restore full opacity, which matters when a holder is reused.
            if (intelligence.valid) {
                tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.home_color_333333));
                ivDeviceLogo.setAlpha(1f);
            } else {
                tvDeviceName.setTextColor(ContextCompat.getColor(AApplication.getInstance(), R.color.component_color_CCCCCC));
                ivDeviceLogo.setAlpha(0.4f);
            }
        }
    }

    /**
     * Called with the tapped valid scene and its position.
     */
    public interface DeviceSceneActionListener{
        void onDeviceSceneAction(Intelligence intelligence,int position);
    }

}
