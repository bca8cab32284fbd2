/*
 * Shows a list of task properties in a RecyclerView, with each row giving a property name and its
 * value name, and reports row taps to an optional listener. The adapter keeps its own copy of the
 * list, set in the constructor or by updataPropers. Each ViewHolder reads that shared list both
 * when it binds and when it is clicked.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData;

import java.util.ArrayList;
import java.util.List;

public class MeshScenesTaskProperAdapter extends RecyclerView.Adapter<MeshScenesTaskProperAdapter.ViewHolder> {


    public List<MeshScenesTaskProperData> dataList;
    public Context mContext;

    /**
     * A null list leaves dataList null, which getItemCount treats as zero rows; otherwise the list
     * is copied, so later changes to the caller's list do not show here.
     */
    public MeshScenesTaskProperAdapter(List<MeshScenesTaskProperData> data, Context context) {
        if (data != null){
            dataList = new ArrayList<>(data);
        }
        mContext = context;
    }

    /**
     * When no list has been set, this returns a new empty list that is not kept, so items added to
     * it never reach the adapter.
     */
    public List<MeshScenesTaskProperData> getDataList(){
        return dataList == null ? new ArrayList<>() : dataList;
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    @NonNull
    @Override
    public MeshScenesTaskProperAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeshScenesTaskProperAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mesh_scenes_task_proper_layout, parent, false));
    }

    public void setItemClickListener(TaskProperItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * A null list empties the current rows in place rather than dropping the list, and any other
     * list replaces them with a copy; the whole view is refreshed either way.
     */
    public void updataPropers(List<MeshScenesTaskProperData> list) {
        if (list == null) {
            if (dataList != null && dataList.size() > 0) {
                dataList.clear();
            }
        } else {
            dataList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public TaskProperItemClickListener itemClickListener;

    public interface TaskProperItemClickListener{
        void onItemClick(MeshScenesTaskProperData data);
    }

    @Override
    public void onBindViewHolder(@NonNull MeshScenesTaskProperAdapter.ViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView properNameTv;
        public TextView properValueTv;
        public View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_task_proper_root);
            properNameTv = itemView.findViewById(R.id.item_task_proper_proper_name_tv);
            properValueTv = itemView.findViewById(R.id.item_task_proper_value_tv);
        }

        /**
         * Fills both text views from the row at position; the click handler checks the holder's
         * current adapter position against the list size before it calls the listener.
         */
        public void onBindViewHolder(int position) {

            properNameTv.setText(dataList.get(position).getProperName());
            properValueTv.setText(dataList.get(position).getProperValueName());
            rootView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos >= 0 && pos < dataList.size()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(dataList.get(position));
                    }
                }
            });

        }
    }

}
