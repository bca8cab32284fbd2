/*
 * Lets the user pick the devices, rooms or device control groups that one mesh scene task acts on,
 * and returns the choice to the caller as an activity result. onCreate reads the task position,
 * category, task id and earlier selection from the launching intent. It picks the starting tab
 * from objRelType and asks the presenter to load that tab's list. Loaded lists come back through
 * the two loadDataSuccess callbacks, which preselect matching ids and hand the list to the
 * adapter. Taps and select-all update the adapter, count label and save button, and set a changed
 * flag so that back asks before leaving.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.MeshScenesLocalDataManage;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesDeviceData;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity implements SelectDeviceContract.View {

    public UINavigationBar topbar;
    public UINavigationBar.UIBarButtonItem selectOrNextStep;
    public RecyclerView recyclerView;
    public View loadingLayout;
    public LinearLayout emptyDeviceLayout;
    public TextView emptyMessageTv;
    public View allChlickView;
    /**
     * Replaced with a fresh, empty adapter on every tab change: SelectDeviceForDeviceListAdapter
     * on the device tab, SelectDeviceForOtherAdapter on the room and group tabs.
     */
    public BaseDeviceSelectAdapter<SelectDeviceData> mAdapter;
    public TextView countTv;
    public TextView tipsTv;
    public View popView;
    public View chengeDataView;
    public TextView tabNameTv;
    public ImageView arrowIv;
    public ImageView allCheckIv;
    /**
     * Filled in onCreate in tabids order, so tabTvs[i] is the label for tab index i.
     */
    public TextView[] tabTvs = new TextView[3];
    /**
     * Earlier selection passed in by the caller and matched by id against each loaded list; it may
     * be null, and it is emptied on a tab switch so ids from the old tab type no longer preselect
     * anything.
     */
    public List<MeshScenesDeviceData> selectedMeshScenesDeviceDataList;

    /**
     * Array order fixes the tab indexes (0 device, 1 room, 2 group) that initTabIndex,
     * getObjRelType and the per-tab switches rely on.
     */
    public int[] tabids = {R.id.select_device_tab_all, R.id.select_device_tab_room, R.id.select_device_tab_gouup};
    /**
     * Tracks whether the tab picker is open, so the header toggles it and the show and hide
     * methods skip redundant work.
     */
    public boolean popViewShow;

    /**
     * Upper bound checked by both the single-item tap and select-all before they add to the
     * selection.
     */
    public static final int MAX_DEVICE_LIMIT = 200;

    public int nowTabIndex = 0;                     //当前页签  0：设备  1：房间  2：分组
    public String categoryImage;                    //当前品类图片
    public String categoryKey;
    public String sightId;
    public String taskId;

    public int currentChooseTaskPosition = 0;       //当前选择任务的索引
    public SelectDeviceContract.Presenter presenter;

    public boolean isUpdateChoose = false;          //当前数据是否有变化
    /**
     * Built on the first back with unsaved changes, then reused.
     */
    public LinkBottomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_layout);

        setAppBarColorWhite();

        topbar = findViewById(R.id.top_bar);
        recyclerView = findViewById(R.id.devlce_rv);
        loadingLayout = findViewById(R.id.ly_loading);
        emptyDeviceLayout = findViewById(R.id.empty_device_layout);
        emptyMessageTv = findViewById(R.id.empty_device_message_tv);
        allChlickView = findViewById(R.id.select_device_all_root_view);
        countTv = findViewById(R.id.select_device_device_count_tv);
        tipsTv = findViewById(R.id.select_device_device_category_tv);
        popView = findViewById(R.id.select_device_chenge_view);
        chengeDataView = findViewById(R.id.select_device_list_tab_view);
        tabNameTv = findViewById(R.id.select_device_tab_name_tv);

        currentChooseTaskPosition = getIntent().getIntExtra("taskposition", 0);
        categoryKey = getIntent().getStringExtra("categoryKey");
        categoryImage = getIntent().getStringExtra("CategoryImage");
        sightId = MeshScenesLocalDataManage.getInstance().getSightBean().getSceneid();
        taskId = getIntent().getStringExtra("taskId");
        // Stays null if the extra is absent, which is why later uses check it for null.
        selectedMeshScenesDeviceDataList = JSON.parseArray(getIntent().getStringExtra("MeshScenesDeviceDataList"),MeshScenesDeviceData.class);
        // Must run before the tab loop below, which marks the tab matching nowTabIndex as
        // selected.
        initTabIndex();

        for(int i = 0; i < tabids.length; i++){
            tabTvs[i] = findViewById(tabids[i]);
            tabTvs[i].setOnClickListener(v -> onPopItemClick(v));
            tabTvs[i].setSelected(nowTabIndex == i);
        }
        arrowIv = findViewById(R.id.select_device_arrow_iv);
        allCheckIv = findViewById(R.id.select_device_all_check_iv);

        topbar.setNavigationBackAction((v) -> back());
        selectOrNextStep = new UINavigationBar.UIBarButtonItem(getString(R.string.component_save),(v) -> save());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // Starts with a device-list adapter; tabChenge at the end of onCreate rebuilds it to match
        // the actual starting tab.
        initAdapterAndListener(true);

        allChlickView.setOnClickListener(v -> {
            isUpdateChoose = true;
            // Current state, so the tap toggles between selecting and clearing everything.
            boolean isSelectAll = mAdapter.isSelectAll();
            // Selecting everything is refused once the list holds more than MAX_DEVICE_LIMIT
            // entries, or its selectable items stand for more than MAX_DEVICE_LIMIT devices, while
            // clearing everything is always allowed.
            if ((mAdapter.getList().size() > MAX_DEVICE_LIMIT || getSelectAllDeviceCount() > MAX_DEVICE_LIMIT) && !isSelectAll) {
                showToast(getString(R.string.mesh_scenes_device_count_max_tips));
                return;
            }
            mAdapter.clickAll(!isSelectAll);
            allCheckIv.setSelected(!isSelectAll);
            setCount();
            showSaveBtn();
        });

        // Shows the initial count before any data has loaded.
        setCount();
        tipsTv.setText(String.format(AApplication.getInstance().getString(R.string.mesh_scenes_select_device_catergory_tips),getIntent().getStringExtra("CategoryName")));
        chengeDataView.setOnClickListener(v -> {
            if(!popViewShow){
                showChengeTabPopView();
            }else{
                goneChengeTabPopView();
            }
        });
        //初始化加载
        presenter = new SelectDevicePresenter(this);
        // Needs the presenter created just above, because tabChenge does nothing when presenter is
        // null; it also builds the adapter for the starting tab.
        tabChenge();
        tabNameTv.setText(tabTvs[nowTabIndex].getText().toString());
    }

    /**
     * Creates an empty adapter of the right kind, attaches it and wires the item tap, so the old
     * selection is dropped and the list must be refilled by a load callback.
     */
    private void initAdapterAndListener(boolean isDeviceTab){
        if(isDeviceTab){
            mAdapter = new SelectDeviceForDeviceListAdapter(null);
        }else{
            mAdapter = new SelectDeviceForOtherAdapter(null);
        }
        //有切换的时候，需要重新设置adapter
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClick(position -> {

            isUpdateChoose = true;

            // Items for which isUse is true are never toggled; a toast names the task from the
            // item's getTaskName instead.
            if (!mAdapter.isUse(position)) {
                int currentItemDeviceNum = mAdapter.getList().get(position).getCount();
                // The item's own count is added because a room or group can stand for several
                // devices, e.g. 195 selected plus a room of 8 gives 203, over 200, so the tap is
                // refused. Deselecting an already selected item is always allowed.
                if (!mAdapter.getList().get(position).isSelect() && mAdapter.getSelectCount() + currentItemDeviceNum > MAX_DEVICE_LIMIT) {
                    showToast(getString(R.string.mesh_scenes_device_count_max_tips));
                    return;
                }
                mAdapter.selectItem(position);
                // Keeps the select-all icon in step after a single tap, for example when the last
                // unselected item becomes selected.
                allCheckIv.setSelected(mAdapter.isSelectAll());
                setCount();
                showSaveBtn();
            } else {
                //提示设备在XX任务中，不允许添加
                showDeviceInTaskTips(position);
            }
        });
    }

    /**
     * Leaves at once when nothing changed; otherwise offers a bottom sheet to save and go back, go
     * back without saving, or cancel.
     */
    private void back() {
        if (!isUpdateChoose) {
            finish();
            return;
        }
        if (dialog == null) {
            dialog = new LinkBottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.scene_create_scene_back_title_tips))
                    .addItem(getResources().getString(R.string.scene_create_scene_back_save_back),ContextCompat.getColor(this, R.color.color_custom_action),(dialogInterface, s, i) -> {
                        dialog.dismiss();
                        save();
                    })
                    .addItem(getString(R.string.scene_create_scene_back_back),ContextCompat.getColor(this, R.color.color_red),(dialogInterface, s, i) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .setPositiveButtonColor(getResources().getColor(R.color.color_custom_action))
                    .setNegativeButton(getString(R.string.component_cancel), dialogInterface -> dialog.dismiss())
                    .setNegativeButtonColor(ContextCompat.getColor(this, R.color.color_custom_action))
                    .create();
        }
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Puts the three result extras into the launching intent itself, so the caller also gets back
     * the extras it sent. Only selected items are copied, each with icon, name and id, so on the
     * room or group tab deviceid holds that item's getId value.
     */
    private void save() {
        Intent mIntent = getIntent();
        List<MeshScenesDeviceData> deviceDataList = new ArrayList<>();
        for(SelectDeviceData selectDeviceData : mAdapter.getList()){
            if(selectDeviceData.isSelect()){
                MeshScenesDeviceData deviceData = new MeshScenesDeviceData();
                deviceData.setDeviceIconUrl(selectDeviceData.getIconUrl());
                deviceData.setDeviceAlias(selectDeviceData.getName());
                deviceData.setDeviceid(selectDeviceData.getId());
                deviceDataList.add(deviceData);
            }
        }
        mIntent.putExtra("deviceList",JSON.toJSONString(deviceDataList));
        mIntent.putExtra("chooseDeviceCount",getSelectCount());
        mIntent.putExtra("objRelType",getObjRelType());
        setResult(RESULT_OK,mIntent);
        finish();
    }

    private int getSelectCount() {
        return mAdapter.getSelectCount();
    }

    /**
     * Sums getCount over every item with isUse false, which is what select-all would pick. For
     * example, three free rooms of 50, 80 and 90 devices give 220, over the limit, so select-all
     * is refused.
     */
    private int getSelectAllDeviceCount() {
        int total = 0;
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (!mAdapter.isUse(i)) {
                total += mAdapter.getList().get(i).getCount();
            }
        }
        return total;
    }

    /**
     * Formats the selected count into the label, then colors the first place that number appears
     * blue and bold. If the number is not found, indexOf gives -1 and setSpan throws, so the catch
     * shows the same text without styling.
     */
    private void setCount() {
        if (countTv != null) {
            try {
                String countText = String.format(AApplication.getInstance().getString(R.string.mesh_scenes_select_device_count),"" + getSelectCount());
                String count = "" + getSelectCount();

                SpannableStringBuilder builder = new SpannableStringBuilder(countText);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0079FF"));
                int index = countText.indexOf(count);
                builder.setSpan(foregroundColorSpan, index, index + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan style_bold = new StyleSpan(Typeface.BOLD);
                builder.setSpan(style_bold, index, index + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countTv.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
                countTv.setText(String.format(AApplication.getInstance().getString(R.string.mesh_scenes_select_device_count),"" + getSelectCount()));
            }
        }
    }

    /**
     * Maps the objRelType extra to a tab index; any value not listed falls back to the device tab.
     */
    private void initTabIndex(){
        String objRelType = getIntent().getStringExtra("objRelType");
        switch (objRelType){
            case "DEVICE":
                nowTabIndex = 0;
                break;
            case "ROOM":
                nowTabIndex = 1;
                break;
            case "DEVICE_CONTROL_GROUP":
                nowTabIndex = 2;
                break;
            default:
                nowTabIndex = 0;
        }
    }

    /**
     * Inverse of initTabIndex, sent back as the objRelType result extra.
     */
    private String getObjRelType(){
        switch (nowTabIndex){
            case 0:
                return "DEVICE";
            case 1:
                return "ROOM";
            case 2:
                return "DEVICE_CONTROL_GROUP";
            default:
                return "DEVICE";
        }
    }

    /**
     * Warns that switching classification discards the current selection. The positive button
     * carries the cancel label and only dismisses; the negative button confirms and runs tabClick
     * with the tapped tab's id.
     */
    private void showTipDialog(int id){
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(SelectDeviceActivity.this)
                .setType(1)
                .setMessage(AApplication.getInstance().getString(R.string.mesh_scenes_switch_classification_tip))
                .setTitle(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_title));
        // id is captured from the enclosing method so the confirm handler can switch to the tab
        // that was tapped.
        builder.setPositiveButton(AApplication.getInstance().getString(R.string.component_cancel),ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                    }
                })
                .setNegativeButton(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_negative),ContextCompat.getColor(this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog linkAlertDialog) {
                        linkAlertDialog.dismiss();
                        tabClick(id);
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the tab picker and flips the arrow to point up; does nothing if the picker is already
     * open.
     */
    private void showChengeTabPopView(){
        if(popView != null && !popViewShow){
            popViewShow = true;
            popView.setVisibility(View.VISIBLE);
            arrowIv.setImageResource(R.drawable.mesh_scenes_select_device_up_arrow_icon);
        }
    }

    /**
     * Closes the tab picker and flips the arrow back down; does nothing if it is already closed.
     */
    private void goneChengeTabPopView(){
        if(popView != null && popViewShow){
            popViewShow = false;
            popView.setVisibility(View.GONE);
            arrowIv.setImageResource(R.drawable.mesh_scenes_select_device_down_arrow_icon);
        }
    }

    /**
     * Marks the screen as changed even when the same tab is picked again. Confirmation is asked
     * only when something is selected, because switching throws the selection away.
     */
    private void onPopItemClick(View view){
        isUpdateChoose = true;
        int count = getSelectCount();
        goneChengeTabPopView();
        if(count > 0){
            showTipDialog(view.getId());
        }else{
            tabClick(view.getId());
        }
    }

    /**
     * Finds the tab index for the tapped view id; an id not in tabids maps to tab 0. Picking the
     * current tab changes nothing.
     */
    private void tabClick(int id){
        int tabIndex = 0;
        for(int i = 0; i < tabids.length; i++){
            if(tabids[i] == id){
                tabIndex = i;
                break;
            }
        }
        if(nowTabIndex != tabIndex){
            nowTabIndex = tabIndex;
            tabNameTv.setText(tabTvs[tabIndex].getText().toString());
            tabSelectChenge();
            // Clears the passed-in selection so items of the new tab type are not preselected by
            // ids from the old one.
            if(selectedMeshScenesDeviceDataList != null){
                selectedMeshScenesDeviceDataList.clear();
            }
            tabChenge();
        }
    }

    /**
     * Asks the presenter for the list of the current tab, then swaps in an empty adapter of the
     * matching kind; the load callbacks fill it.
     */
    private void tabChenge(){
        if(presenter != null){
            switch (nowTabIndex){
                case 1:
                    presenter.loadRoom(categoryImage,categoryKey,sightId,taskId);
                    break;
                case 2:
                    presenter.loadGroup(categoryImage,categoryKey,sightId,taskId);
                    break;
                case 0:
                default:
                    presenter.loadDevice(categoryImage,categoryKey,sightId,taskId);
            }
        }
        initAdapterAndListener(nowTabIndex == 0);
    }

    /**
     * Marks only the label of nowTabIndex as selected, the same rule onCreate applies when it
     * first sets up the labels.
     */
    private void tabSelectChenge(){
        for(int i= 0;i < tabids.length;i++){
            if(nowTabIndex == i){
                tabTvs[i].setSelected(true);
            }else{
                tabTvs[i].setSelected(false);
            }
        }
    }

    /**
     * Builds the refusal toast from the current tab's name (device, room or group) and the task
     * name held by the tapped item.
     */
    private void showDeviceInTaskTips(int position){
        String message = AApplication.getInstance().getString(R.string.mesh_scenes_select_device_in_task_tips);
        String deviceTabName = AApplication.getInstance().getString(R.string.ilop_laucher_tab_device);
        switch (nowTabIndex){
            case 0:
                deviceTabName = AApplication.getInstance().getString(R.string.ilop_laucher_tab_device);
                break;
            case 1:
                deviceTabName = AApplication.getInstance().getString(R.string.room);
                break;
            case 2:
                deviceTabName = AApplication.getInstance().getString(R.string.device_group);
                break;
        }
        String showMessage = String.format(message,deviceTabName,mAdapter.getList().get(position).getTaskName());
        showToast(showMessage);
    }

    /**
     * The save button is shown in the top bar only while at least one item is selected, inserted
     * at position 0.
     */
    private void showSaveBtn(){
        if(getSelectCount() > 0){
            topbar.setItem(selectOrNextStep,0);
        }else{
            topbar.removeItem(selectOrNextStep);
        }
    }

    @Override
    public void showLoading() {
        // Skipped while the activity is finishing, so no loading indicator is shown over a closing
        // screen.
        if (!isFinishing()) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(AApplication.getInstance(), R.color.color_custom_action));
        }
    }

    @Override
    public void dismissLoading() {
        LoadingCompact.dismissLoading(this);
    }

    @Override
    public void showToast(String toast) {
        LinkToast.makeText(this, toast).setGravity(Gravity.CENTER).show();
    }

    /**
     * On an empty or null list shows a message chosen by the current tab. Otherwise marks every
     * item whose id equals a passed-in deviceid, e.g. passed ids a and c with loaded a, b, c
     * leaves a and c selected. The adapter then gets the list returned by getNewList for the
     * current task position, and select-all, count and save button are refreshed.
     */
    @Override
    public void loadDataSuccessForDeviceList(List<SelectDeviceData> dataList) {
        loadingLayout.setVisibility(View.GONE);
        dismissLoading();
        if(dataList == null || dataList.size() == 0){
            emptyDeviceLayout.setVisibility(View.VISIBLE);
            String message = "";
            switch (nowTabIndex){
                case 1:
                    message = AApplication.getInstance().getText(R.string.mesh_scenes_select_device_no_room).toString();
                    break;
                case 2:
                    message = AApplication.getInstance().getText(R.string.device_group_no_grouping).toString();
                    break;
                case 0:
                default:
                    message = AApplication.getInstance().getText(R.string.scene_no_support_device).toString();;
            }
            emptyMessageTv.setText(message);
        }else{
            emptyDeviceLayout.setVisibility(View.GONE);
            if(selectedMeshScenesDeviceDataList != null){
                for(int i = 0;i < dataList.size();i++){
                    for(int j = 0;j < selectedMeshScenesDeviceDataList.size();j++){
                        if(dataList.get(i).getId().equals(selectedMeshScenesDeviceDataList.get(j).getDeviceid())){
                            dataList.get(i).setSelect(true);
                        }
                    }
                }
            }
            // The adapter receives the list returned here rather than the loaded one.
            dataList = MeshScenesLocalDataManage.getInstance().getNewList(currentChooseTaskPosition,dataList);
        }
        // Runs in both branches, so an empty result also replaces whatever the adapter showed
        // before.
        mAdapter.updataList(dataList);
        allCheckIv.setSelected(mAdapter.isSelectAll());
        setCount();
        showSaveBtn();
    }

    /**
     * Same steps as loadDataSuccessForDeviceList for room and group lists; the adapter it fills is
     * the SelectDeviceForOtherAdapter that tabChenge installed.
     */
    @Override
    public void loadDataSuccessForOther(List<SelectDeviceData> dataList) {
        loadingLayout.setVisibility(View.GONE);
        dismissLoading();
        if(dataList == null || dataList.size() == 0){
            emptyDeviceLayout.setVisibility(View.VISIBLE);
            String message = "";
            switch (nowTabIndex){
                case 1:
                    message = AApplication.getInstance().getText(R.string.mesh_scenes_select_device_no_room).toString();
                    break;
                case 2:
                    message = AApplication.getInstance().getText(R.string.device_group_no_grouping).toString();
                    break;
                case 0:
                default:
                    message = AApplication.getInstance().getText(R.string.scene_no_support_device).toString();;
            }
            emptyMessageTv.setText(message);
        }else{
            emptyDeviceLayout.setVisibility(View.GONE);
            if(selectedMeshScenesDeviceDataList != null){
                for(int i = 0;i < dataList.size();i++){
                    for(int j = 0;j < selectedMeshScenesDeviceDataList.size();j++){
                        if(dataList.get(i).getId().equals(selectedMeshScenesDeviceDataList.get(j).getDeviceid())){
                            dataList.get(i).setSelect(true);
                        }
                    }
                }
            }
            dataList = MeshScenesLocalDataManage.getInstance().getNewList(currentChooseTaskPosition,dataList);
        }
        mAdapter.updataList(dataList);
        allCheckIv.setSelected(mAdapter.isSelectAll());
        setCount();
        showSaveBtn();
    }
}
