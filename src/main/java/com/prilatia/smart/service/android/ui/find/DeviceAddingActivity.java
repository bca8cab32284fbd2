/*
 * Runs the mesh and BLE-only adding flow without any user input. onCreate starts the device center
 * with the flow's device, and the listener callbacks report progress in one status line.
 * onProvisionedResult checks the link type, fills in a missing product key through pidToPk, then
 * calls bind, which picks the BLE or the mesh path. Both paths end in the static onBound, which
 * the Wi-Fi provisioning page also calls. Every failure goes through onAddFailed, which only
 * updates the status text.
 */
package com.prilatia.smart.service.android.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.event.DeviceAddEvent;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Adds the device of the current adding flow (DistributeManager's deviceInfo): the device center
 * provisions it (a mesh device into the mesh, a BLE-only device found by a scan), the cloud binds
 * it to the current home (its product key looked up by product id when discovery gave none), and
 * the home pages are told with a DeviceAddEvent.
 */
@Route(path = RouterConstant.PAGE_DEVICE_ADDING)
public class DeviceAddingActivity extends BaseActivity implements IAddDeviceListener {
    public static final String TAG = "DeviceAddingActivity";

    public TextView mTvAddingStatus;
    /**
     * Replaced by the device center's result when it returns one; pidToPk may also fill in its
     * product key.
     */
    public DeviceInfo mDeviceInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_adding);
        setUpToolBar((Toolbar) findViewById(R.id.device_adding_toolbar));
        mTvAddingStatus = findViewById(R.id.tvAddingStatus);

        // If the flow has no device there is nothing to add, so the page closes. The return skips
        // starting the device center.
        mDeviceInfo = DistributeManager.INSTANCE.getDeviceInfo();
        if (mDeviceInfo == null) {
            ToastUtils.show("获取设备信息失败, 请稍后重试");
            finish();
            return;
        }
        mTvAddingStatus.setText("正在添加设备");
        AddDeviceBiz.getInstance().setDevice(mDeviceInfo);
        // Adding starts as soon as the page opens, and results come back through this page's
        // listener methods.
        AddDeviceBiz.getInstance().startAddDevice(this, this);
    }

    @Override
    public void onPreCheck(boolean isPrepared, DCErrorCode errorCode) {
        if (!isPrepared) {
            onAddFailed(errorCode == null ? null : errorCode.msg);
        }
    }

    @Override
    public void onProvisionPrepare(int prepareType) {
        // No Wi-Fi name or password is handed over here; the prepare step is only logged.
        Logger.d("IoTDC", TAG, "provision prepare " + prepareType);
    }

    @Override
    public void onProvisioning() {
        mTvAddingStatus.setText("正在连接设备");
    }

    @Override
    public void onProvisionStatus(ProvisionStatus status) {
        Logger.d("IoTDC", TAG, "provision status " + status);
    }

    @Override
    public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode) {
        if (!isSuccess) {
            onAddFailed(errorCode == null ? null : errorCode.msg);
            return;
        }
        if (deviceInfo != null) {
            // A null result keeps the flow's device for the checks below.
            mDeviceInfo = deviceInfo;
        }
        // Only mesh and BLE-only devices can be bound here; any other link type ends the flow with
        // an error.
        if (!DistributeManager.isBleMeshDevice(mDeviceInfo) && !DistributeManager.isBleOnlyDevice(mDeviceInfo)) {
            onAddFailed("不支持该linkType");
            return;
        }
        mTvAddingStatus.setText("正在绑定设备");
        // Discovery may give only a product id. The bind calls need the product key, so it is
        // looked up first.
        if (TextUtils.isEmpty(mDeviceInfo.productKey)) {
            IoTApiManager.getInstance().pidToPk(mDeviceInfo.productId, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                    onAddFailed(e.getMessage());
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    JSONObject data = IoTResponseUtils.isSuccess(response)
                            ? IoTResponseUtils.getResponse(response, JSONObject.class) : null;
                    // The lookup must succeed and return a non-empty productKey. Otherwise the
                    // server message, or a default, is shown and nothing is bound.
                    if (data == null || TextUtils.isEmpty(data.getString("productKey"))) {
                        onAddFailed(IoTResponseUtils.getMessage(response, "获取产品信息失败"));
                        return;
                    }
                    // Stored on the device so that bind and bindMesh can read it.
                    mDeviceInfo.productKey = data.getString("productKey");
                    bind();
                }
            });
        } else {
            bind();
        }
    }

    /**
     * A BLE-only device is bound as a BLE device by its product key and MAC (its BLE login, then
     * the time-window bind); a mesh device as a mesh sub-device.
     */
    public final void bind() {
        // Because of the earlier link-type check, any device that is not BLE-only at this point is
        // a mesh device.
        if (!DistributeManager.isBleOnlyDevice(mDeviceInfo)) {
            bindMesh();
            return;
        }
        // Kept in a final local so that bindSuccess can read its categoryKey after the bind.
        final BindDeviceBusines busines = new BindDeviceBusines();
        busines.bindBleDevice(mDeviceInfo.productKey, mDeviceInfo.mac, new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult result) {
                // Builds the same iotId and categoryKey object that the cloud binds answer with,
                // so onBound handles both paths alike.
                JSONObject bound = new JSONObject();
                bound.put("iotId", result.getIotId());
                bound.put("categoryKey", busines.categoryKey);
                onBound(DeviceAddingActivity.this, bound);
            }

            @Override
            public void bindFailure(BindErrorCode error) {
                onAddFailed(error.getMessage());
            }
        });
    }

    public final void bindMesh() {
        IoTApiManager.getInstance().bindMesh(mDeviceInfo.productKey, mDeviceInfo.deviceName, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                onAddFailed(e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // The mesh bind answers with a list. The first entry is taken as the bound device,
                // and an empty list counts as a failure.
                List<JSONObject> bound = IoTResponseUtils.isSuccess(response)
                        ? IoTResponseUtils.getListResponse(response, JSONObject.class) : null;
                if (bound == null || bound.isEmpty()) {
                    onAddFailed(IoTResponseUtils.getMessage(response, "绑定设备失败"));
                    return;
                }
                onBound(DeviceAddingActivity.this, bound.get(0));
            }
        });
    }

    /**
     * Tells the home pages of the device the cloud bound (its iotId and categoryKey), ends the
     * adding flow and closes the page.
     */
    public static void onBound(final Activity page, final JSONObject bound) {
        // Static and given the page, so DeviceAddProvisionActivity can share it. The work runs on
        // the UI thread because cloud and bind callbacks call this method.
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceAddEvent event = new DeviceAddEvent();
                event.iotId = bound.getString("iotId");
                event.categoryKey = bound.getString("categoryKey");
                // The event is posted before the flow is cleared and the page is closed. A key
                // missing from bound leaves the matching event field null.
                EventBus.getDefault().post(event);
                DistributeManager.INSTANCE.clear();
                ToastUtils.show("添加成功");
                page.finish();
            }
        });
    }

    /**
     * Only shows the reason. It neither stops the device center nor re-enables anything, so the
     * page stays on the failure text until it is closed.
     */
    public final void onAddFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvAddingStatus.setText("添加失败" + (TextUtils.isEmpty(msg) ? "" : ": " + msg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any run still in progress, so the device center stops calling back to this page.
        AddDeviceBiz.getInstance().stopAddDevice();
        super.onDestroy();
    }
}
