/*
 * Lets the user pick a device category for a scene task, then opens device selection for that
 * category. Creating the screen builds an empty adapter and asks the presenter to load categories.
 * The presenter answers through the contract's loading, toast and success callbacks. A category
 * tap launches the device picker with request code 2. When that picker returns a result, this
 * screen passes it back to its own caller and closes.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.CategoryData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesDeviceData;
import com.aliyun.iot.ilop.page.device.mesh.scene.device.SelectDeviceActivity;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.List;

/**
 * 选择品类页面
 *
 */
public class SelectCategoryActivity extends BaseActivity implements SelectCategoryContract.View {

    public UINavigationBar topbar;
    public RecyclerView recyclerView;
    public SelectCategoryAdapter adapter;
    public SelectCategoryContract.Presenter presenter;

    /**
     * The navigation bar's back action calls this and only finishes; no result is set, so the
     * caller sees the default cancelled result.
     */
    private void back(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category_layout);
        setAppBarColorWhite();
        topbar = findViewById(R.id.top_bar);
        recyclerView = findViewById(R.id.select_category_rv);
        topbar.setNavigationBackAction(view -> back());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null list leaves the adapter's list null, so it shows zero rows until the presenter
        // delivers data.
        adapter = new SelectCategoryAdapter(this,null);
        recyclerView.setAdapter(adapter);
        // Defaults to 0 when the caller sent no position.
        int position = getIntent().getIntExtra("taskposition",0);
        // The taskId extra is read again at tap time. Taps always pass a null device list and the
        // relation type "DEVICE". The taskId is null when this screen was opened through
        // startSelectCategoryAct, which sends no taskId.
        adapter.setSelectCategoryItemClick(data -> goToCategoryDevice(this , data , null , position,getIntent().getStringExtra("taskId"),"DEVICE"));
        presenter = new SelectCategoryPresenter(this);
        presenter.loadCategoryList();
    }
    /**
     * 跳转到选择品类设备页面
     *
     * @param activity
     * @param categoryData
     * @param list
     */
    public static void goToCategoryDevice(Activity activity, CategoryData categoryData, List<MeshScenesDeviceData> list,int position,String taskId,String objRelType) {
        // A null category returns silently; nothing is launched.
        if (categoryData == null) {
            return;
        }
        ALog.d("MeshScenes", "goToCategoryDevice categoryKey:" + categoryData.getCategoryKey());
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        intent.putExtra("categoryKey", categoryData.getCategoryKey());
        intent.putExtra("taskId", taskId);
        intent.putExtra("CategoryName", categoryData.getCategoryName());
        intent.putExtra("CategoryImage", categoryData.getCategoryImage());
        intent.putExtra("taskposition", position);
        intent.putExtra("objRelType", objRelType);

        // The preselected device list is sent as a JSON string, and only when one is given;
        // otherwise the extra is absent.
        if (list != null) {
            intent.putExtra("MeshScenesDeviceDataList", JSON.toJSONString(list));
        }
        // Request code 2 must match the check in onActivityResult, or the picked devices are never
        // forwarded.
        activity.startActivityForResult(intent, 2);
    }
    /**
     * 开启选择品类页面
     */
    public static void startSelectCategoryAct(Activity activity, int position ,int requestCode) {
        Intent intent = new Intent(activity, SelectCategoryActivity.class);
        // Only the position is sent; onCreate reads it back under the same "taskposition" key.
        intent.putExtra("taskposition", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded and the screen closed only for request 2, RESULT_OK and non-null
        // data; any other return leaves this screen open.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setResult(resultCode, data);
                    finish();
                }
            }
        }
    }
    @Override
    public void loadCategorySuccess(List<CategoryData> list) {
        // The presenter posts this on the main thread, so the adapter update runs there.
        dismissLoading();
        adapter.updataList(list);
    }

    @Override
    public void showToast(String message) {
        LinkToast.makeText(this, message).setGravity(Gravity.CENTER).show();
    }

    @Override
    public void showLoading() {
        // Skips the dialog while the activity is closing, so no loading view is attached to a
        // finishing window.
        if(!isFinishing()) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(AApplication.getInstance(), R.color.color_custom_action));
        }
    }

    @Override
    public void dismissLoading() {
        LoadingCompact.dismissLoading(this);
    }
}
