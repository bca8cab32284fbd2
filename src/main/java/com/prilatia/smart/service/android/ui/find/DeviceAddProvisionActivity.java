/*
 * Runs the Wi-Fi adding flow as a chain of device center callbacks to this page. onCreate checks
 * that there is a device to add and prefills the phone's current SSID. A confirm click stores the
 * entered name and password and starts the device center, onProvisionPrepare hands those stored
 * values over, and onProvisionedResult binds the provisioned device in the cloud. Every failure
 * goes through onAddFailed, which stops the device center and re-enables confirm so the user can
 * retry on the same page. Success hands off to DeviceAddingActivity.onBound, which closes the
 * page.
 */
package com.prilatia.smart.service.android.ui.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.ToastUtils;

/**
 * Adds the Wi-Fi device of the current adding flow (DistributeManager's deviceInfo): the user
 * enters the Wi-Fi the device should join (after the pairing guide, when one was passed as
 * "extra_guide"), the device center provisions it, and the cloud binds it to the current home
 * with the token the provisioned device reported; the home pages are told with a DeviceAddEvent.
 */
@Route(path = RouterConstant.PAGE_DEVICE_ADD_PROVISION)
public class DeviceAddProvisionActivity extends BaseActivity implements IAddDeviceListener {
    public static final String TAG = "DeviceAddProvisionActivity";
    /** Seconds the device center waits for the device to join the Wi-Fi. */
    public static final int PROVISION_TIMEOUT = 60;

    public EditText mEtWifiSsid;
    public EditText mEtWifiPassword;
    public View mConfirmBtn;
    public TextView mTvProvisionStatus;
    /**
     * Starts as the flow's device and is replaced by the device center's result, which carries the
     * token.
     */
    public DeviceInfo mDeviceInfo;
    /**
     * Captured on confirm and read later by onProvisionPrepare, so edits made while provisioning
     * runs are not sent.
     */
    public String mSsid;
    public String mPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_provision);
        setUpToolBar((Toolbar) findViewById(R.id.device_add_provision_toolbar));
        mEtWifiSsid = findViewById(R.id.etWifiSsid);
        mEtWifiPassword = findViewById(R.id.etWifiPassword);
        mTvProvisionStatus = findViewById(R.id.tvProvisionStatus);
        mConfirmBtn = findViewById(R.id.provisionConfirmBtn);

        // Without a device from the adding flow there is nothing to provision, so the page closes
        // at once. The return keeps the rest of setup from running.
        mDeviceInfo = DistributeManager.INSTANCE.getDeviceInfo();
        if (mDeviceInfo == null) {
            ToastUtils.show("获取设备信息失败, 请稍后重试");
            finish();
            return;
        }
        // The guide is optional; when it is absent the guide view is left untouched.
        GuideInfo guideInfo = getIntent().getParcelableExtra("extra_guide");
        if (guideInfo != null) {
            TextView guideTv = findViewById(R.id.tvProvisionGuide);
            String dnCopywriting = guideInfo.getDnCopywriting();
            // The copy may hold the two characters backslash and n for line breaks, and these
            // become real newlines. An empty copy falls back to a default prompt.
            guideTv.setText(TextUtils.isEmpty(dnCopywriting) ? "使设备进入配网模式" : dnCopywriting.replace("\\n", "\n"));
            guideTv.setVisibility(View.VISIBLE);
        }
        // Prefills the phone's current Wi-Fi name from the device center; the user can still edit
        // it.
        mEtWifiSsid.setText(AddDeviceBiz.getInstance().getCurrentSsid(this));
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.provisionConfirmBtn) {
            mSsid = mEtWifiSsid.getText().toString();
            mPassword = mEtWifiPassword.getText().toString();
            // Disabled so a second click cannot start a second run; only onAddFailed enables it
            // again.
            mConfirmBtn.setEnabled(false);
            mTvProvisionStatus.setText("正在添加设备");
            // The device must be set before startAddDevice, which reports back to this page as the
            // listener.
            AddDeviceBiz.getInstance().setDevice(mDeviceInfo);
            AddDeviceBiz.getInstance().startAddDevice(this, this);
        }
    }

    @Override
    public void onPreCheck(boolean isPrepared, DCErrorCode errorCode) {
        if (!isPrepared) {
            // A null error code gives a null message, which onAddFailed shows as plain failure
            // text.
            onAddFailed(errorCode == null ? null : errorCode.msg);
        }
    }

    @Override
    public void onProvisionPrepare(int prepareType) {
        // The device center asks for the Wi-Fi name and password at step 1.
        if (prepareType == 1) {
            // Passes the values stored at the last confirm click, with a 60-second timeout. Any
            // other prepareType is ignored.
            AddDeviceBiz.getInstance().toggleProvision(mSsid, mPassword, PROVISION_TIMEOUT);
        }
    }

    @Override
    public void onProvisioning() {
        mTvProvisionStatus.setText("正在连接设备");
    }

    @Override
    public void onProvisionStatus(ProvisionStatus status) {
        // Status changes are only logged; the text the user sees is set by the other callbacks.
        Logger.d("IoTDC", TAG, "provision status " + status);
    }

    @Override
    public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode) {
        if (!isSuccess) {
            onAddFailed(errorCode == null ? null : errorCode.msg);
            return;
        }
        if (deviceInfo != null) {
            // A null result keeps the flow's device. Its token may then be empty, which ends the
            // flow just below.
            mDeviceInfo = deviceInfo;
        }
        // The cloud bind needs the token the device reported after joining the network, so without
        // it nothing is bound.
        if (TextUtils.isEmpty(mDeviceInfo.token)) {
            onAddFailed("获取设备token失败");
            return;
        }
        mTvProvisionStatus.setText("正在绑定设备");
        IoTApiManager.getInstance().bind(mDeviceInfo.productKey, mDeviceInfo.deviceName, mDeviceInfo.token, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                onAddFailed(e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // The device counts as bound only when the answer is a success and its body parses
                // to an object with a non-empty iotId. Otherwise the server message, or a default,
                // is shown.
                JSONObject bound = IoTResponseUtils.isSuccess(response)
                        ? IoTResponseUtils.getResponse(response, JSONObject.class) : null;
                if (bound == null || TextUtils.isEmpty(bound.getString("iotId"))) {
                    onAddFailed(IoTResponseUtils.getMessage(response, "绑定设备失败"));
                    return;
                }
                // Shares the success path of the mesh and BLE flow: the event is posted, the flow
                // is cleared, a toast is shown and this page is finished.
                DeviceAddingActivity.onBound(DeviceAddProvisionActivity.this, bound);
            }
        });
    }

    /** Shows why adding failed; the user may confirm again. */
    public final void onAddFailed(final String msg) {
        // Device center and cloud callbacks call this, so the view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stopping the device center lets the next confirm click start a new run.
                AddDeviceBiz.getInstance().stopAddDevice();
                mTvProvisionStatus.setText("添加失败" + (TextUtils.isEmpty(msg) ? "" : ": " + msg));
                mConfirmBtn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any run still in progress so the device center does not keep calling back to a
        // destroyed page.
        AddDeviceBiz.getInstance().stopAddDevice();
        super.onDestroy();
    }
}
