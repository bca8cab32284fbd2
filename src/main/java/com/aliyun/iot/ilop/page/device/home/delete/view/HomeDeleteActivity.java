/*
 * Screen that lists the devices picked for removal from a home and asks for confirmation. It then
 * hands them to HomeDeletePresenter for deletion and finishes with the list of devices actually
 * removed. The device list arrives in the launching intent with any unchosen sub devices appended.
 * The same list object backs the adapter, so additions made here show up once the adapter is
 * notified. Both delete outcomes return RESULT_OK with the removed devices under
 * KEY_RETURN_DELETE_DEVICE_SUCCESS.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.presenter.HomeDeletePresenter;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import java.io.Serializable;
import java.util.List;

public class HomeDeleteActivity extends BaseActivity implements IHomeDeleteView {

    public static final String CODE = "device/homeDelete";
    public static final String KEY_RETURN_DELETE_DEVICE_SUCCESS = "deleteDevicesSuccess";
    /**
     * Outstanding network calls for the loading indicator. hideUntilAllNetWorkFinish lowers it and
     * hides loading at zero or below.
     */
    public volatile int recordPollingNetTimes = 0;
    public HomeDeletePresenter homeDeletePresenter;
    public static final String TAG = "HomeDeleteActivity";
    public RecyclerView rvDeviceDelete = null;
    public UserHomeDeviceDeleteAdapter homeDeviceDeleteAdapter = null;
    public List<DeviceData> deviceList;//要删除的家庭设备数据列表
    public List<DeviceData> unChoiceSubList;//未被选择的子设备数据列表
    public UINavigationBar topBar = null;
    public UINavigationBar.UIBarButtonItem mBarButtonItemSave;
    public final int BARITEMTAG = 10;
    public String homeId;
    /**
     * Stays false after the first sub device is added, across every later reLoadBeans call.
     */
    public boolean firstReLoadBean = true;//子设备刷新数据的时候标识子设备列表第一个数据项

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_delete);
        initAppBar();
        setAppBarColorWhite();
        // The presenter must exist before initData, which calls setHomeID on it.
        homeDeletePresenter = new HomeDeletePresenter();
        homeDeletePresenter.initPresenter();
        homeDeletePresenter.attachView(this);
        initData();
        // Runs after initData because the adapter is built on deviceList.
        initView();
    }

    private void initData() {
        deviceList = (List<DeviceData>) getIntent().getSerializableExtra("device_list");
        unChoiceSubList = (List<DeviceData>) getIntent().getSerializableExtra("sub_device_list");
        homeId = getIntent().getStringExtra("home_id");
        homeDeletePresenter.setHomeID(homeId);
        // If either list is missing or there are no unchosen sub devices, deviceList stays as
        // received. Otherwise the sub devices are appended so they are deleted too.
        if (deviceList==null||unChoiceSubList==null || unChoiceSubList.isEmpty()){
            return;
        }
        deviceList.addAll(unChoiceSubList);
    }

    private void initView() {
        rvDeviceDelete = (RecyclerView) findViewById(R.id.rv_device_delete);
        topBar = (UINavigationBar)findViewById(R.id.top_bar);
        initTopBar();
        // The adapter keeps this list reference, so devices that reLoadBeans later adds to
        // deviceList reach it.
        homeDeviceDeleteAdapter = new UserHomeDeviceDeleteAdapter(deviceList);
        rvDeviceDelete.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceDelete.setAdapter(homeDeviceDeleteAdapter);
        homeDeviceDeleteAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void onDestroy() {
        // The view is detached before the presenter is uninitialised, and both happen before the
        // activity's own teardown.
        homeDeletePresenter.detachView();
        homeDeletePresenter.uninitPresenter();
        super.onDestroy();
    }

    @Override
    public void showLoading(){
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void hideLoading(){
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showToast(String str) {
        LinkToast.makeText(this, str).show();
    }
    public void hideUntilAllNetWorkFinish() {
        recordPollingNetTimes--;
        // Example: from the initial 0, a single call takes the counter to -1 and hides the loading
        // indicator at once.
        if (recordPollingNetTimes <= 0) {
            hideLoading();
        }
    }
    private void initTopBar() {
        topBar.setNavigationText(getString(R.string.account_cancel));
        topBar.setNavigationIcon(null);
        topBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                HomeDeleteActivity.this.onBackPressed();
            }
        });

        // The confirm button opens a bottom dialog. Only its positive button starts deletion,
        // after showing the loading indicator that the presenter's final callback hides.
        mBarButtonItemSave = new UINavigationBar.UIBarButtonItem(BARITEMTAG, getResources().getString(R.string.account_sure), true, new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                if (homeDeletePresenter != null) {
                    new LinkBottomDialog.Builder(HomeDeleteActivity.this)
                            .setTitle(getResources().getString(R.string.device_comfirm_delete))
                            .setPositiveButton(getResources().getString(R.string.component_ok),new LinkBottomDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkBottomDialog dialog) {
                                    dialog.dismiss();
                                    showLoading();
                                    homeDeletePresenter.deleteDeviceList(deviceList);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkBottomDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButtonColor(ContextCompat.getColor(HomeDeleteActivity.this,R.color.color_custom_action))
                            .setNegativeButtonColor(ContextCompat.getColor(HomeDeleteActivity.this,R.color.color_custom_action))
                            .create().show();

                }

            }
        });
        topBar.addItem(mBarButtonItemSave);
    }


    /**
     * Matches by iotId against every device already listed. A null list or null model counts as
     * not contained.
     */
    private boolean checkChoiceDeviceIsContainsSubDevice(SubDeviceModel subDeviceModel) {
        boolean contains = false;

        if (deviceList == null || subDeviceModel == null) {
            return false;
        }
        for (DeviceData deviceData : deviceList) {
            if (deviceData.getIotId().equals(subDeviceModel.getIotId())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private void reLoadBeans(List<SubDeviceModel> list) {

        if (list == null || list.size() <= 0) {
            return;
        }
        for (SubDeviceModel subDeviceModel : list) {
            if (subDeviceModel != null) {
                // The first sub device already in deviceList ends the whole pass, skipping the
                // remaining entries and the adapter refresh below.
                if (checkChoiceDeviceIsContainsSubDevice(subDeviceModel)) {
                    ALog.e(TAG, "choiceDevice contains subDevice");
                    return;
                }
                // Copies only the non-null fields of the sub device model, while status is copied
                // unconditionally.
                DeviceData device = new DeviceData();
                if (subDeviceModel.getIotId() != null) {
                    device.setIotId(subDeviceModel.getIotId());
                }
                if (subDeviceModel.getProductKey() != null) {
                    device.setProductKey(subDeviceModel.getProductKey());
                }
                if (subDeviceModel.getDeviceName() != null) {
                    device.setDeviceName(subDeviceModel.getDeviceName());
                }
                if (subDeviceModel.getNickName() != null) {
                    device.setNickName(subDeviceModel.getNickName());
                }
                if (subDeviceModel.getImage() != null) {
                    device.setProductImage(subDeviceModel.getImage());
                }

                device.setStatus(subDeviceModel.getStatus());
                // Marks only the first sub device ever added, so the adapter shows its section tip
                // once.
                device.setFirstSubData(firstReLoadBean);
                deviceList.add(device);
                firstReLoadBean = false;
            }
        }
        homeDeviceDeleteAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSubDeviceListSuccess(DeviceData parentDevice, List<SubDeviceModel> subDeviceList) {
        // Nothing is added and loading is not touched once the presenter reference is null.
        if (homeDeletePresenter == null) {
            return;
        }
        reLoadBeans(subDeviceList);
        hideUntilAllNetWorkFinish();

    }

    @Override
    public void getSubDeviceListFail(int code, String message) {
        hideUntilAllNetWorkFinish();
    }

    @Override
    public void deleteDeviceSuccess(List<DeviceData> successList) {
        // Returns the removed devices to the caller and closes the screen.
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra(KEY_RETURN_DELETE_DEVICE_SUCCESS,(Serializable)successList);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void deleteDeviceFail(List<DeviceData> successList, String errorMsg) {
        // A failure still returns RESULT_OK with the devices removed before it, so the caller gets
        // partial progress. When the network was down, this list is empty.
        showToast("设备删除失败");
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra(KEY_RETURN_DELETE_DEVICE_SUCCESS,(Serializable)successList);
        setResult(RESULT_OK,intent);
        finish();
    }
}
