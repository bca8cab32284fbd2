/*
 * Searches for nearby devices while the screen is in front and lists the supported ones for the
 * user to pick. onResume clears the list and starts discovery with this activity as the listener,
 * and onPause stops it, so each return to the screen begins a fresh search. Every batch given to
 * onDeviceFound has its link type filled in, is filtered through DistributeManager and is
 * deduplicated by the adapter. The list rows and the manual button share one click handler, which
 * tells them apart by view id and by the row's tag.
 */
package com.prilatia.smart.service.android.ui.find;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.ui.view.WaveView;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;
import com.prilatia.smart.service.framework.RouterConstant;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Finds nearby devices of the link types the app can add (BLE Wi-Fi provisioning, BLE mesh, BLE
 * only) while the wave runs; a found device starts the adding flow by its link type, and the
 * manual entry opens the product categories.
 */
@Route(path = RouterConstant.PAGE_FIND_DEVICE)
public class FindDeviceActivity extends DistributeActivity implements IDeviceDiscoveryListener {

    /**
     * The wave animates only between onResume and onPause, the same span in which discovery runs.
     */
    public WaveView mWaveView;
    public TextView mTvFindDesc;
    /**
     * Holds the rows shown; onDeviceFound appends to it and onResume empties it.
     */
    public FoundDeviceAdapter mFoundAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_device);
        setUpToolBar((Toolbar) findViewById(R.id.find_device_toolbar));

        mWaveView = findViewById(R.id.findWaveView);
        mTvFindDesc = findViewById(R.id.tvFindDesc);
        RecyclerView mRcView = findViewById(R.id.findDeviceRecyclerView);
        mRcView.setLayoutManager(new LinearLayoutManager(this));
        mFoundAdapter = new FoundDeviceAdapter();
        mRcView.setAdapter(mFoundAdapter);
        // The activity listens to this button and to every row, which bindData registers; onClick
        // separates them by id and tag.
        findViewById(R.id.manualAddBtn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaveView.start();
        // each search lists what advertises now: a device added since the last one is gone
        mFoundAdapter.mDevices.clear();
        mFoundAdapter.notifyDataSetChanged();
        mTvFindDesc.setText("正在搜索附近的设备");
        // The activity is passed as both context and listener, so results arrive in onDeviceFound;
        // only these three discovery types are requested.
        LocalDeviceMgr.getInstance().startDiscovery(this, EnumSet.of(DiscoveryType.BLE_ENROLLEE_DEVICE,
                DiscoveryType.APP_FOUND_BLE_MESH_DEVICE, DiscoveryType.BLE_ONLY_DEVICE), null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with the start in onResume, so leaving for the adding flow or the
        // background ends the search.
        LocalDeviceMgr.getInstance().stopDiscovery();
        mWaveView.stop();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfos) {
        // A null batch is dropped, and results that arrive after finish() no longer touch the
        // views.
        if (deviceInfos == null || isFinishing()) {
            return;
        }
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo == null) {
                continue;
            }
            // The link type is written into the DeviceInfo before the support check, which judges
            // by link type; when none is derived the device keeps the linkType it arrived with.
            LinkType linkType = DistributeManager.getLinkType(discoveryType, deviceInfo);
            if (linkType != null) {
                deviceInfo.linkType = linkType.getName();
            }
            if (DistributeManager.INSTANCE.checkSupportByLinkType(deviceInfo)) {
                mFoundAdapter.addDevice(deviceInfo);
            }
        }
        // The count is the adapter's deduplicated total, not this batch's size; a batch with only
        // repeats rewrites the same number.
        mTvFindDesc.setText("发现" + mFoundAdapter.getItemCount() + "个设备");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.manualAddBtn) {
            ARouter.getInstance().build(RouterConstant.PAGE_DEVICE_CATEGORY).navigation(this);
        } else if (v.getTag() instanceof DeviceInfo) {
            // The tag is the DeviceInfo stored by bindData, its link type already filled in by
            // onDeviceFound.
            DistributeManager.INSTANCE.beginWithDiscovery((DeviceInfo) v.getTag(), this);
        }
    }

    public class FoundDeviceAdapter extends RecyclerView.Adapter<FoundDeviceViewHolder> {
        public final List<DeviceInfo> mDevices = new ArrayList<>();

        /**
         * A device found again (same MAC, or same product and name) is listed once.
         */
        public void addDevice(DeviceInfo deviceInfo) {
            // Example: a listed mac "AA:BB" matches a new "aa:bb". With an empty listed mac the
            // second test applies: same productKey and the same non-empty deviceName. Two devices
            // with empty mac and empty deviceName are both kept.
            for (DeviceInfo device : mDevices) {
                if ((!TextUtils.isEmpty(device.mac) && device.mac.equalsIgnoreCase(deviceInfo.mac))
                        || (TextUtils.equals(device.productKey, deviceInfo.productKey)
                        && !TextUtils.isEmpty(device.deviceName)
                        && TextUtils.equals(device.deviceName, deviceInfo.deviceName))) {
                    return;
                }
            }
            mDevices.add(deviceInfo);
            // Only the new last row is inserted, so rows already shown are not rebound.
            notifyItemInserted(mDevices.size() - 1);
        }

        @NonNull
        @Override
        public FoundDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FoundDeviceViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull FoundDeviceViewHolder holder, int position) {
            holder.bindData(mDevices.get(position));
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }
    }

    public class FoundDeviceViewHolder extends BaseViewHolder<DeviceInfo> {
        public FoundDeviceViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_found_device_item);
        }

        @Override
        public void bindData(DeviceInfo deviceInfo) {
            // Rebinding a recycled row replaces its tag, so a tap always starts the flow for the
            // device the row shows now.
            itemView.setTag(deviceInfo);
            itemView.setOnClickListener(FindDeviceActivity.this);
            ((TextView) itemView.findViewById(R.id.tvFoundDeviceName)).setText(
                    TextUtils.isEmpty(deviceInfo.productName) ? deviceInfo.deviceName : deviceInfo.productName);
        }
    }
}
