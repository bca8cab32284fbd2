/*
 * Shows the scene list as RecyclerView rows and reports taps back through
 * CreateMeshScenesAdapterClickCallBack. Each entry becomes a header row or a scene row, chosen by
 * its scene number. Both row kinds extend the abstract ViewHolder, so onBindViewHolder just
 * delegates to the holder. The adapter keeps its own copy of the list, replaced whole by
 * updataList or updateItem. Every click handler reads entries from that copy at the bound
 * position.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;

import java.util.ArrayList;
import java.util.List;

public class CreateMeshScenesAdapter extends RecyclerView.Adapter<CreateMeshScenesAdapter.ViewHolder>{
    /**
     * Private copy of the entries; null means no rows, and getItemCount then returns 0.
     */
    public List<MeshScenesData> list;
    public Context mContext;
    public CreateMeshScenesAdapterClickCallBack callBack;

    public CreateMeshScenesAdapter(List<MeshScenesData> lists, Context context,CreateMeshScenesAdapterClickCallBack callBack) {
        super();
        if (lists != null) {
            list = new ArrayList<>(lists);
        }
        mContext = context;
        this.callBack = callBack;
    }

    @Override
    @NonNull
    public CreateMeshScenesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // -1004 is the header type set by getItemViewType; any other type gets a scene row.
        if (viewType==-1004) {
            return new HeadlViewHolder(LayoutInflater.from(mContext).inflate(R.layout.header_create_mesh_layout, parent, false));
        } else {
            return new SceneItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_create_mesh_scenes_scene_layout, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull CreateMeshScenesAdapter.ViewHolder holder, int position) {
        if (null != holder) {
            holder.onBindViewHolder(position);
        }

    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with scene number -1004 becomes a header and all others become -1003 scene
        // rows. Example: scene numbers [-1004, 3, 5] give one header and then two scene rows.
        int viewType;
        if (list.get(position).getSceneNumber()==-1004) {
            viewType = -1004;
        } else {
            viewType = -1003;
        }
        return viewType;
    }

    /**
     * A non-null input replaces the copy and redraws all rows; null drops the copy and redraws
     * only if there was one.
     */
    public void updataList(List<MeshScenesData> lists) {

        if(lists != null) {
            list = new ArrayList<>(lists);
            notifyDataSetChanged();
        } else {
            if(list != null) {
                list.clear();
                list = null;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The whole new list is copied but only one row is signalled, so callers must not change other
     * entries in the same call.
     */
    public void updateItem(int position,List<MeshScenesData> lists) {

        if(lists != null) {
            list = new ArrayList<>(lists);
            notifyItemChanged(position);
        } else {
            if(list != null) {
                list.clear();
                list = null;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Common base, so the adapter can bind either row type by position without casts.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
        public abstract void onBindViewHolder(final int position);
    }

    public class HeadlViewHolder extends ViewHolder{

        public TextView createNewSceneTv;
        public TextView noSelectTv;
        public View headerLin;
        public HeadlViewHolder(@NonNull View itemView) {
            super(itemView);
            createNewSceneTv = itemView.findViewById(R.id.header_create_mesh_scenes_create_tv);
            noSelectTv = itemView.findViewById(R.id.header_create_mesh_scenes_selet_tv);
            headerLin =itemView.findViewById(R.id.header_create_mesh_scenes_lin);
        }

        @Override
        public void onBindViewHolder(final int position) {
            // The create button asks the host to start the create flow; the no-select button hands
            // the header's own entry to chooseItem as the pick.
            createNewSceneTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ALog.d("MeshScenes","create scenes");
                    if (callBack!=null){
                        callBack.createScenes();
                    }
                }
            });

            noSelectTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   if(callBack!=null){
                       callBack.chooseItem(list.get(position));
                   }
                    ALog.d("MeshScenes","noSelect scenes");
                }
            });
        }
    }

    public class SceneItemViewHolder extends ViewHolder{

        public View linView;
        public TextView sceneNameTv;
        public TextView sceneUseTv;
        public View rootView;
        public SceneItemViewHolder(@NonNull View itemView) {
            super(itemView);
            linView =itemView.findViewById(R.id.item_create_mesh_scene_lin);
            sceneNameTv =itemView.findViewById(R.id.item_create_mesh_scene_name_tv);
            sceneUseTv =itemView.findViewById(R.id.item_create_mesh_scene_use_tv);
            rootView =itemView.findViewById(R.id.item_create_mesh_root_view);



        }

        @Override
        public void onBindViewHolder(final int position) {

            // A tap picks the entry. A long press asks to rename it, passing position, id and
            // current name, and returns true so no tap follows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d("MeshScenes","item click");
                 if(callBack!=null){
                     callBack.chooseItem(list.get(position));
                 }
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ALog.d("MeshScenes","item onLongClick");
                    if(callBack!=null){
                        callBack.resetName(position,list.get(position).getSceneid(),list.get(position).getSceneName());
                    }
                    return true;
                }
            });

            // The divider is hidden on the last row only.
            if (position==list.size()-1){
                linView.setVisibility(View.GONE);
            }
            else{
                linView.setVisibility(View.VISIBLE);
            }

            sceneNameTv.setText(list.get(position).getSceneName());
            sceneUseTv.setText(list.get(position).getStatus());
        }
    }

    /**
     * Implemented by the host: chooseItem for a pick, createScenes for the header's create button,
     * resetName for a long press on a scene row.
     */
    public interface CreateMeshScenesAdapterClickCallBack{

        void chooseItem(MeshScenesData meshScenesData);

        void createScenes();

        void resetName(int position, final String sceneId, final String name);
    }

}
