/*
 * Lists devices whose scene sync or send failed, one row each. A row shows the device nickname as
 * the title and a formatted reason line built from the MAC and the message looked up for its error
 * code. The constructor uses the caller's list as given, or an empty one for null. update replaces
 * it with a copy and redraws every row.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.send;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SendResultBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceSynOrSendExceptionAdapter extends RecyclerView.Adapter<DeviceSynOrSendExceptionAdapter.ExceptionListViewHolder>{
    /**
     * Never null, because both the constructor and update replace null with an empty list.
     */
    public List<SendResultBean> data;
    public final static boolean DEBUG = false;
    public DeviceSynOrSendExceptionAdapter(List<SendResultBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies the incoming list, so later changes to the caller's list do not affect the rows until
     * update is called again.
     */
    public void update(List<SendResultBean> data) {
        if (data != null) {
            this.data = new ArrayList<>(data);
        } else {
            this.data = new ArrayList<>(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ExceptionListViewHolder holder, int position) {
        // A non-empty MAC gets " / " appended, so X becomes "X / " and reads apart from the reason
        // text that follows in the formatted string.
        String mac = data.get(position).getMac();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac + " / ";
        }
        holder.contentTv.setText(String.format(AApplication.getInstance().getString(R.string.mesh_scenes_fail_reason), mac, SendResultBean.getErrorMessageByCode(data.get(position).getCode())));
        holder.titleTv.setText(data.get(position).getNickName());
    }

    @Override
    public ExceptionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_exception_device,null);
        ExceptionListViewHolder exceptionListViewHolder = new ExceptionListViewHolder(root);
        return exceptionListViewHolder;
    }

    public class ExceptionListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView contentTv;

        public ExceptionListViewHolder(View itemView) {
            super(itemView);
            titleTv =  itemView.findViewById(R.id.tv_title);
            contentTv =  itemView.findViewById(R.id.tv_content);
        }
    }

}
