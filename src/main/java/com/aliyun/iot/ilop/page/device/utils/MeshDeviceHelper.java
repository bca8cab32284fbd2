/*
 * Keeps the mesh connection up for the mesh devices the app knows about. addMeshDevice records
 * each iotId once in a static list and forwards it to MeshManager; checkMeshNetwork probes only
 * the first recorded device and connects it when it is unreachable. That check runs when Bluetooth
 * turns on, once registerReceiver has been called. It also runs every 3000 ms from the Timer that
 * startScheduledExecutor creates, until closeScheduledExecutor cancels it. All state is static and
 * shared by every caller.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.tg.utils.LogUtils;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.JurisdicteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MeshDeviceHelper {
    public final static String TAG = "MeshDeviceHelper";
    public static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing EXTRA_STATE reads as 0, which is not STATE_ON, so only a real
                    // switch-on triggers the check, and the check runs as a task through
                    // ThreadTools rather than inside onReceive.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (state == BluetoothAdapter.STATE_ON) {
                        ThreadTools.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                // 检测 Mesh 是否可用, 不可用则连接一下
                                checkMeshNetwork();
                            }
                        }, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ALog.e(TAG, "mReceiver error");
            }
        }
    };
    public static List<String> meshDevices = null;//mesh device iotId list

    public static void addMeshDevice(String iotId, int status) {
        ALog.d(TAG, "addMeshDevice() called with: iotId = [" + iotId + "], status = [" + status + "]");
        if (meshDevices == null) {
            meshDevices = new ArrayList<String>();
        }
        // The contains check keeps one entry per iotId, yet MeshManager is told on every call,
        // with the latest status.
        if (!meshDevices.contains(iotId)) {
            meshDevices.add(iotId);
        }
        MeshManager.getInstance().addMeshDevice(iotId, status);
    }

    public static void checkMeshNetwork() {
        try {
            if (meshDevices != null && meshDevices.size() > 0) {
                // Only index 0 is probed, so the whole mesh is judged by the first added device;
                // any exception from the mesh calls is swallowed.
                if (!TgMeshHelper.isMeshNodeReachable(meshDevices.get(0))) {
                    TgMeshHelper.connect(meshDevices.get(0));
                }
            }
        } catch (Exception e) {

        }

    }

    public static void closeScheduledExecutor() {
        LogUtils.e(TAG, "closeScheduledExecutor");
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                // Nulling the field lets a later startScheduledExecutor build a new Timer, since a
                // cancelled Timer cannot be scheduled again.
                mTimer = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public static void registerReceiver(Context context) {
        if (null != context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    public static void removeAllMeshDevices() {
        ALog.d(TAG, "removeAllMeshDevices called");
        if (meshDevices != null) {
            // Only this list is cleared, so later checks do nothing until a device is added again.
            meshDevices.clear();
        }
    }

    public static Timer mTimer;

    public static void startScheduledExecutor() {
        LogUtils.e(TAG, "startScheduledExecutor() called");
        try {
            // The null check stops repeated calls from starting a second Timer; the task runs at
            // once, then with 3000 ms between runs, and checks the mesh only when
            // checkPermission(true) returns an empty result.
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(TAG, "scheduleAtFixedRate");
                        if (TextUtils.isEmpty(JurisdicteManager.checkPermission(true))) {
                            checkMeshNetwork();
                        }
                    }
                }, 0, 3000);
            }
        } catch (Exception ex) {
            Log.d(TAG, "startScheduledExecutor() exception");
            ex.printStackTrace();
        }
    }

    public static void unRegisterReceiver(Context context) {
        if (null != context) {
            try {
                if (null != mReceiver) {
                    // Unregistering a receiver that was never registered throws, and that
                    // exception is ignored here.
                    context.unregisterReceiver(mReceiver);
                }
            } catch (Exception ex) {
            }
        }
    }
}
