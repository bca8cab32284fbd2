/*
 * Drives a RecyclerView of MeshScenesTaskData rows for a mesh scene detail screen, where each
 * row's key picks one of three holders: scene name, add-task tips, or task. The adapter keeps its
 * own copy of the rows, which updateList replaces wholesale, and every holder reads that shared
 * list when it binds. User actions on any row go to the one MeshScenesAdapterClickCallBack given
 * to setClickCallBack. Task rows look up their task id through the holder's current adapter
 * position before calling out, and drop the click when no row matches. Each task row also holds a
 * nested MeshScenesTaskProperAdapter listing that task's properties.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData;
import com.aliyun.iot.ilop.page.device.view.CustomProgressView;
import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;
import com.aliyun.iot.meshscene.bean.ObjRelDetailItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MeshScenesAdapter extends RecyclerView.Adapter<MeshScenesAdapter.BaseViewHolder> {

    /**
     * Owned by the adapter: caller lists are copied in with addAll, so later changes to a caller's
     * list only show after updateList.
     */
    public List<MeshScenesTaskData> meshScenesTaskDataList = new ArrayList<>();

    public Context mContext;

    public MeshScenesAdapterClickCallBack clickCallBack;

    /**
     * Display-device status that counts as up to date; any other status, null included, turns on
     * the update hint of a task row.
     */
    public static final String HAS_UPDATE_DEVICE_TAG = "normal";

    public MeshScenesAdapter(Context context,List<MeshScenesTaskData> originDataList) {
        // A null list leaves the adapter empty, and getItemCount returns 0.
        if (null != originDataList){
            meshScenesTaskDataList.addAll(originDataList);
        }
        this.mContext = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder brewHoderSrc = null;
        // getItemViewType only returns -1001, -1002 or -1003, so one of these branches always
        // runs.
        switch (viewType){
            case -1001:
                brewHoderSrc = new SceneNameItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mesh_scene_name_layout,parent,false));
                break;
            case -1002:
                brewHoderSrc = new SceneTipsItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mesh_scenes_tips_add_job_layout,parent,false));
                break;
            case -1003:
                brewHoderSrc = new SceneTaskItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mesh_scenes_job_content_layout,parent,false));
                break;
        }
        return brewHoderSrc;
    }

    @Override
    public int getItemViewType(int position) {
        // scene name (-1001) and tips (-1002) rows keep their key as view type, everything else is a task row (-1003)
        if (null != meshScenesTaskDataList && meshScenesTaskDataList.size() > 0) {
            if (meshScenesTaskDataList.get(position).getKey() == -1001
                    || -1002 == meshScenesTaskDataList.get(position).getKey()) {
                return meshScenesTaskDataList.get(position).getKey();
            }
        }
        return -1003;
    }

    @Override
    public int getItemCount() {
        return null == meshScenesTaskDataList ? 0 : meshScenesTaskDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binding is left to each holder, which fetches its row from the shared list by position.
        if (null != holder){
            holder.onBindViewHolder(position);
        }
    }

    public void setClickCallBack(MeshScenesAdapterClickCallBack clickCallBack){
        this.clickCallBack = clickCallBack;
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the argument, so the caller's
     * list stays separate; a null argument clears all rows. The log records the incoming size, or
     * 0 for null. notifyDataSetChanged then rebinds every visible row.
     */
    public void updateList(List<MeshScenesTaskData> tasks){
        if (tasks != null) {
            if (meshScenesTaskDataList != null && meshScenesTaskDataList.size() > 0){
                meshScenesTaskDataList.clear();
            }else if (null == meshScenesTaskDataList){
                meshScenesTaskDataList = new ArrayList<>();
            }
            meshScenesTaskDataList.addAll(tasks);
        }else if (null != meshScenesTaskDataList && meshScenesTaskDataList.size() > 0) {
            meshScenesTaskDataList.clear();
        }
        ALog.i("MeshScenes","updateList size:"+(tasks == null ? 0 : tasks.size()));
        notifyDataSetChanged();
    }


    public class SceneNameItemHolder extends BaseViewHolder {

        public TextView sceneNameTv;

        public SceneNameItemHolder(@NonNull View itemView) {
            super(itemView);
            sceneNameTv = (TextView) itemView.findViewById(R.id.item_mesh_scenes_scene_name_tv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null or empty task name falls back to the "not set" string resource.
            if (TextUtils.isEmpty(meshScenesTaskDataList.get(position).getTaskName())){
                sceneNameTv.setText(AApplication.getInstance().getString(R.string.device_home_notset));
            }else {
                sceneNameTv.setText(meshScenesTaskDataList.get(position).getTaskName());
            }
        // The listener is set again on every bind, and it reads clickCallBack when clicked, so a
        // callback set later still gets the click.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null){
                    clickCallBack.onSceneNameItemClick();
                }
              }
            });
        }
    }

    public class SceneTipsItemHolder extends BaseViewHolder{

        public View addTaskBtn;

        public SceneTipsItemHolder(@NonNull View itemView) {
            super(itemView);
            addTaskBtn = itemView.findViewById(R.id.item_mesh_scenes_add_task_btn);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Clicks are logged and then ignored while no callback is set.
            addTaskBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d("MeshScenes","add task btn click");
                    if (null != clickCallBack){
                        clickCallBack.onAddTask();
                    }
                }
            });
        }
    }

    /**
     * Task row: shows the device summary, the task's properties or empty placeholders, and a
     * preview button with a progress bar.
     */
    public class SceneTaskItemHolder extends BaseViewHolder{

        public TextView taskNameTv;

        public TextView deviceNameTv;
        public View deviceRootView;

        public TextView  deviceCountTv ;

        public ImageView deviceIconIv;

        public View delTaskBtn;

        public RecyclerView taskPropertyRV;
        public View previewTv;
        public CustomProgressView progressTv;
        /**
         * Progress step shared with the preview timer task; each preview click resets it to 0.
         */
        public int count = 0;
        public TextView addJobPropertyTv;
        public View emptyJobView;
        public View taskProperyRootView;
        public MeshScenesTaskProperAdapter properAdapter;

        public TextView tvHasDeviceUpdateHint;


        public SceneTaskItemHolder(@NonNull View itemView) {
            super(itemView);
            taskNameTv  = itemView.findViewById(R.id.item_mesh_scenes_job_name_tv);
            deviceNameTv = itemView.findViewById(R.id.item_mesh_scenes_job_device_name_tv);
            deviceCountTv = itemView.findViewById(R.id.item_mesh_scenes_job_device_count_tv);
            deviceIconIv = itemView.findViewById(R.id.item_mesh_scenes_job_device_ic_iv);
            deviceRootView = itemView.findViewById(R.id.item_mesh_scenes_job_device_root_view);
            delTaskBtn = itemView.findViewById(R.id.item_mesh_scenes_job_del_view);
            taskPropertyRV = itemView.findViewById(R.id.item_mesh_scenes_job_list_rv);
            previewTv = itemView.findViewById(R.id.item_mesh_scenes_preview_tv);
            progressTv = itemView.findViewById(R.id.item_mesh_scenes_preview_progress);
            addJobPropertyTv = itemView.findViewById(R.id.item_mesh_scenes_job_add_property_tv);
            tvHasDeviceUpdateHint = itemView.findViewById(R.id.tv_has_device_update_hint);
            emptyJobView = itemView.findViewById(R.id.item_mesh_scenes_empty_view);
            taskProperyRootView = itemView.findViewById(R.id.item_mesh_scenes_job_list_root_view);
            taskPropertyRV.setLayoutManager(new LinearLayoutManager(mContext));
            // The nested adapter starts with a null list and is filled on each bind through
            // updataPropers.
            properAdapter = new MeshScenesTaskProperAdapter(null,mContext);
            taskPropertyRV.setAdapter(properAdapter);
        }

        @Override
        public void onBindViewHolder(int position) {
            MeshScenesTaskData itemData = meshScenesTaskDataList.get(position);
            // The label number is the adapter position minus one, so a task at position 2 is
            // labelled 1; the same number goes to onPreviewTask.
            taskNameTv.setText(String.format(Locale.CHINA,AApplication.getInstance().getString(R.string.mesh_scenes_job_name),position-1));
            if (isEmptyJob(itemData)){ //空任务
                emptyViewShow(position);
            }else { //有任务(可能任务没有属性)
                // Property views are only updated when the task has devices; an empty task hides
                // them in emptyViewShow instead.
                deviceDataShow(itemData);
                if (isEmptyPropery(itemData)){  //空属性
                    emptyProperShow();
                }else {
                    jobProperShow(itemData);
                }
            }
            // Listeners are rebound on every bind because each one captures this bind's position.
            bindListener(position);
        }

        /**
         * 绑定事件监听
         * @param position
         */
        private void bindListener(int position){
            // Runs after the property list above has been filled, so a task that has properties
            // gets the listener. The task id comes from the holder's current adapter position,
            // while the position passed on is the one captured at bind time.
            if (properAdapter != null && properAdapter.getItemCount() > 0){
                properAdapter.setItemClickListener(data -> {
                    if (clickCallBack != null){
                        MeshScenesTaskData taskData = itemDataGet();
                        if (null != taskData){
                            String taskId = taskData.getTaskId();
                            String properKey = data.getProperKey();
                            ALog.d("MeshScenes","onTaskProperyChenge taskId:"+taskId + " properKey:"+properKey);
                            clickCallBack.onTaskProperyChenge(position,taskId,properKey);
                        }
                    }
                });
            }
            delTaskBtn.setOnClickListener(v -> {
                if (null != clickCallBack){
                    String taskId = taskIdGet();
                    // taskIdGet returns "-1" when the holder maps to no row; such clicks are
                    // dropped. The handlers below follow the same rule.
                    if (!"-1".equals(taskId)){
                        ALog.d("MeshScenes","onDelTask taskId:"+taskId);
                        clickCallBack.onDelTask(position,taskId);
                    }
                }
            });
            previewTv.setOnClickListener(v -> {
                if (null != clickCallBack){
                    String taskId = taskIdGet();
                    if (!"-1".equals(taskId)){
                        ALog.d("MeshScenes","onPreviewTask taskId:"+taskId);
                        clickCallBack.onPreviewTask(position,String.format(
                                AApplication.getInstance().getString(R.string.mesh_scenes_job_name)
                                ,position-1),taskId);
                       // Starts the local progress animation after notifying the callback.
                       progress(progressTv);
                    }
                }
            });
            deviceRootView.setOnClickListener(v -> {
                if (null != clickCallBack){
                    String taskId = taskIdGet();
                    if (!"-1".equals(taskId)){
                        ALog.d("MeshScenes","onAddTaskDevice taskId:"+taskId);
                        // The last argument is 0 when the device area is clicked and 1 when the
                        // empty-task placeholder is clicked.
                        clickCallBack.onAddTaskDevice(position,taskId,0);
                    }
                }
            });
            emptyJobView.setOnClickListener(v -> {
                if (null != clickCallBack){
                    String taskId = taskIdGet();
                    if (!"-1".equals(taskId)){
                        ALog.d("MeshScenes","onAddTaskDevice taskId:"+taskId);
                        clickCallBack.onAddTaskDevice(position,taskId,1);
                    }
                }
            });
            addJobPropertyTv.setOnClickListener(v -> {
                if (null != clickCallBack){
                    String taskId = taskIdGet();
                    if (!"-1".equals(taskId)){
                        ALog.d("MeshScenes","onAddOrChengeTaskPropery taskId:"+taskId);
                        clickCallBack.onAddOrChengeTaskPropery(position,taskId);
                    }
                }
            });
        }

        private void progress(CustomProgressView progress) {
            // The timer fires at once and then every 100 ms, adding 10 each tick. The bar reaches
            // 10, 20, … 100 within about a second, and the eleventh tick (count 110) resets it to
            // 0 and cancels the timer. Every click creates a new Timer, and the ticks run on the
            // Timer's own thread.
            Timer timer = new Timer();
            count = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count = count + 10;
                    if (count <= 100) {
                        progress.setCurrentCount(count);
                    } else {
                        progress.setCurrentCount(0);
                        timer.cancel();
                    }
                }
            }, 0, 100);
        }


        /**
         * A task with a null device list or no devices counts as empty, whatever properties it
         * has.
         */
        private boolean isEmptyJob(MeshScenesTaskData data){
            return  null == data
                    || null == data.getDeviceDataList()
                    || 0 == data.getDeviceDataList().size();
        }

        private boolean isEmptyPropery(    MeshScenesTaskData data){
            return data == null
                    || data.getProperDataList() == null
                    || data.getProperDataList().size() == 0;
        }

        private void emptyViewShow(int position){
            emptyJobView.setVisibility(View.VISIBLE);
            taskProperyRootView.setVisibility(View.GONE);
            // On an empty task, the delete button is hidden when the list holds exactly three rows
            // and shown otherwise.
            delTaskBtn.setVisibility(meshScenesTaskDataList.size() == 3 ?  View.GONE : View.VISIBLE);
            deviceRootView.setVisibility(View.GONE);
            previewTv.setVisibility(View.GONE);
            progressTv.setVisibility(View.GONE);
            addJobPropertyTv.setVisibility(View.GONE);
        }

        private void deviceDataShow(MeshScenesTaskData itemData){

            emptyJobView.setVisibility(View.GONE);
            deviceRootView.setVisibility(View.VISIBLE);
            delTaskBtn.setVisibility(View.VISIBLE);
            // The icon is loaded by Glide from the task icon URL; the device count is inserted as
            // text into a string resource.
            deviceNameTv.setText(itemData.getProductName());
            deviceCountTv .setText(String.format(AApplication.getInstance().getString(
                    R.string.mesh_scenes_job_device_count),""+itemData.getDeviceCount()));
            Glide.with(mContext).load(itemData.getTaskIconUrl()).into(deviceIconIv);

            // The update hint is shown when any display device has a status other than
            // HAS_UPDATE_DEVICE_TAG. The task's own display list is used when it is non-empty;
            // otherwise the display lists under each entry of objRelDetailList are scanned.
            List<DisplayDeviceItemBean> displayDeviceInfos = itemData.getDisplayDeviceInfos();
            boolean hasDeviceUpdateHintVisible = false;
            if (displayDeviceInfos != null && displayDeviceInfos.size() != 0){
                for (DisplayDeviceItemBean displayDeviceItemBean : displayDeviceInfos) {
                    if (!HAS_UPDATE_DEVICE_TAG.equals(displayDeviceItemBean.getStatus())){
                        hasDeviceUpdateHintVisible = true;
                        break;
                    }
                }

                setHasDeviceUpdateHintVisible(hasDeviceUpdateHintVisible);
                return;
            }

            List<ObjRelDetailItemBean> objRelDetailList = itemData.getObjRelDetailList();
            // With no relation list the method returns before setting the hint, so the hint keeps
            // its current visibility.
            if (null == objRelDetailList){
                return;
            }
            for (ObjRelDetailItemBean objRelDetailItemBean : objRelDetailList) {
                List<DisplayDeviceItemBean> displayDeviceInfoList = objRelDetailItemBean.getDisplayDeviceInfos();
                for (DisplayDeviceItemBean displayDeviceItemBean : displayDeviceInfoList) {
                    if (!HAS_UPDATE_DEVICE_TAG.equals(displayDeviceItemBean.getStatus())){
                        hasDeviceUpdateHintVisible = true;
                        // This break ends only the scan of the current relation's devices; later
                        // relations are still scanned, but the flag can only stay true.
                        break;
                    }
                }
            }

            setHasDeviceUpdateHintVisible(hasDeviceUpdateHintVisible);
        }

        private void emptyProperShow(){
            // The nested list is only cleared when it has rows, which avoids an extra update when
            // it is already empty.
            if (properAdapter != null && properAdapter.getItemCount() > 0){
                properAdapter.updataPropers(null);
            }
            addJobPropertyTv.setVisibility(View.VISIBLE);
            taskProperyRootView.setVisibility(View.GONE);
            progressTv.setVisibility(View.GONE);
            previewTv.setVisibility(View.GONE);
        }

        private void jobProperShow(MeshScenesTaskData itemData){
            // Preview and progress are shown only when the task has at least one device.
            previewTv.setVisibility(itemData.getDeviceCount() > 0 ? View.VISIBLE : View.GONE);
            progressTv.setVisibility(itemData.getDeviceCount() > 0 ? View.VISIBLE : View.GONE);
            addJobPropertyTv.setVisibility(View.GONE);
            taskProperyRootView.setVisibility(View.VISIBLE);
            List<MeshScenesTaskProperData> properDataList = itemData.getProperDataList();
            // If any property's key is in SwitchManager's switch list and its value prints as "0",
            // only the first such property is shown; otherwise every property is shown. For
            // example, with [A=1, S=0, B=2] and S in the switch list, only [S] is listed.
            List<MeshScenesTaskProperData> data = new ArrayList<>(3);
            for (int i=0;i<properDataList.size();i++){
                if (SwitchManager.getSwitchList().contains(properDataList.get(i).getProperKey())
                        && "0".equals(String.valueOf(properDataList.get(i).getProperValue()))){
                    data.add(properDataList.get(i));
                    properAdapter.updataPropers(data);
                    return;
                }
            }
            properAdapter.updataPropers(properDataList);

        }

        public void setHasDeviceUpdateHintVisible(boolean visible){
            tvHasDeviceUpdateHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Base for the three row holders; gives the task row a bounds-checked lookup of its current
     * row.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(int position);

        public MeshScenesTaskData itemDataGet(){
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position; the bounds check then returns null.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < meshScenesTaskDataList.size()){
                return meshScenesTaskDataList.get(pos);
            }
           return null;
        }

        public String taskIdGet(){
            MeshScenesTaskData data = itemDataGet();
            // "-1" marks that no row was found. A row whose task id is null returns null, which is
            // not "-1", so callers pass it on.
            String taskId = "-1";
            if (data != null){
                taskId = data.getTaskId();
            }

            ALog.d("MeshScenes","taskIdGet:"+taskId);
            return taskId;
        }
    }


    /**
     * Receives every row action. The position argument is the one captured when the row was bound,
     * and taskId comes from the row found at click time.
     */
    public interface MeshScenesAdapterClickCallBack{

        public void onSceneNameItemClick();

        public void onAddTask();

        public void onAddTaskDevice(int position,String taskId,int addNow);

        public void onTaskProperyChenge(int position,String taskId,String properKey);

        public void onDelTask(int position,String taskId);

        public void onPreviewTask(int position,String taskName,String taskId);

        public void onAddOrChengeTaskPropery(int position,String taskId);
    }

}
