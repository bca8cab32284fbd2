/*
 * Drives the configuration of a provisioned mesh node as a chain of status callbacks that are
 * registered in onCreate. An added app key starts model binding. Each bind reply removes its model
 * id, and once a model group is done, nextStep posts either another bind task or a task that sets
 * publications and subscriptions. Every failed status logs the message, cancels the timeout and
 * broadcasts bind state -1. A client bound in the same process gets the service object itself and
 * can fill the public lists and queue that the posted tasks are built around.
 */
package com.alibaba.ailabs.iot.mesh;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ailabs.tg.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.mesh.provision.AuthInfoCallback;
import app.mesh.provision.MeshManager;
import app.mesh.provision.MeshSdk;
import app.mesh.provision.ModelBindTask;
import app.mesh.provision.ModelConfigTask;
import datasource.bean.AddPublish;
import datasource.bean.BindModel;
import datasource.bean.IotDevice;
import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import datasource.bean.SubscribeGroupAddr;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;
import meshsdk.MeshNetwork;

/**
 * Configures a freshly provisioned node: adds the app keys, binds them to the node's models, sets
 * publications and subscriptions, then asks the cloud for the node's auth info and broadcasts the
 * bind state.
 */
public class MeshService extends Service {
    /**
     * Log tag shared by this class's LogUtils calls.
     */
    public static final String TAG = "[meshsdk]MeshService";
    public static final String ACTION_IS_CONNECTED = "ACTION_IS_CONNECTED";
    public static final String ACTION_BIND_STATE = "ACTION_BIND_STATE";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_BIND_STATE = "EXTRA_BIND_STATE";
    public static final String EXTRA_BIND_INFO = "EXTRA_BIND_INFO";
    /** The app's own address that the proxy forwards messages to. */
    public static final int PROVISIONER_ADDRESS = 0x7FFF;
    private static final long PROVISION_TIMEOUT = 60 * 1000L;

    /** Told when a proxy connection is closed. */
    public interface OnDisconnectListener {
        void onDisconnected();
    }

    /**
     * Returned from onBind, so a client bound in the same process gets this very instance and
     * calls its methods directly.
     */
    public class MeshServiceBinder extends Binder {
        public MeshService getService() {
            return MeshService.this;
        }
    }

    private final MeshServiceBinder binder = new MeshServiceBinder();
    /**
     * Tasks and the timeout are posted to the main looper, so they run on the main thread
     * whichever thread the config callbacks arrive on.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from the MeshSdk singleton when the service is constructed; onCreate installs this
     * class's callbacks on it.
     */
    public final MeshManager mMeshManagerApi = MeshSdk.getInstance().getMeshManager();
    public boolean mConnectToMeshNetwork;
    /**
     * Groups of models still to bind; the head is removed once every id in mModelIds has reported
     * bound, and nextStep keeps posting bind tasks while entries remain.
     */
    public List mBindModel = new ArrayList<BindModel>();
    /**
     * Model ids of the current group still waiting for a bind reply; it must be assigned before
     * the first bind status arrives.
     */
    public List<Integer> mModelIds;
    /**
     * If this list and mSubscribeGroupAddrs are both empty, nextStep never posts a ModelConfigTask
     * and posts a ModelBindTask instead.
     */
    public List mPublishGroupAddrs = new ArrayList<AddPublish>();
    public List mSubscribeGroupAddrs = new ArrayList<SubscribeGroupAddr>();
    /**
     * App keys waiting to be sent; addShareAppKey takes one per call.
     */
    public Queue<ProvisionAppKey> mAppKeyQueue = new LinkedList<>();
    public SparseArray mSigmeshKeys = new SparseArray<SigmeshKey>();
    public List mNetKeyIndexes;
    /**
     * Replaced on each getInfoByAuthInfo call and handed to the auth-info callback.
     */
    private IotDevice mDevice;
    /**
     * Index of the app key last sent by addShareAppKey; every bind and config task posted
     * afterwards uses it.
     */
    private int mAppKeyIndex;
    private int mNetKeyIndex;

    /**
     * Reports the run as failed with state -1; fail() removes it from the handler so a run that
     * already failed does not report a timeout too.
     */
    public final Runnable mProvisionTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtils.w(TAG, "provision timeout");
            sendBroadcastBindState(-1, "provision timeout");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each callback either fails the run on an unsuccessful status or moves on to the next
        // configuration step.
        mMeshManagerApi.setConfigCallbacks(new MeshManager.ConfigCallbacks() {
            @Override
            public void onAppKeyStatus(ProvisionedMeshNode node, boolean success, int appKeyIndex) {
                if (!success) {
                    fail("add app key failed");
                    return;
                }
                // The bind uses the index saved in addShareAppKey, not the appKeyIndex this
                // callback receives.
                mHandler.post(new ModelBindTask(MeshService.this, node, mAppKeyIndex));
            }

            @Override
            public void onAppKeyBindStatus(ProvisionedMeshNode node, boolean success, int modelId) {
                if (!success) {
                    fail("bind app key failed, model: " + modelId);
                    return;
                }
                // Integer.valueOf makes this remove by value; remove(int) would treat the id as a
                // position, so model 0x1000 would target index 4096.
                mModelIds.remove(Integer.valueOf(modelId));
                // Waits until every model of the current group has replied before going on.
                if (!mModelIds.isEmpty()) {
                    return;
                }
                // The finished group is dropped so that the next bind task works on the following
                // entry.
                mBindModel.remove(0);
                nextStep(node);
            }

            @Override
            public void onPublicationStatus(ProvisionedMeshNode node, boolean success) {
                if (!success) {
                    fail("set publication failed");
                    return;
                }
                nextStep(node);
            }

            @Override
            public void onSubscriptionStatus(ProvisionedMeshNode node, boolean success) {
                if (!success) {
                    fail("add subscription failed");
                    return;
                }
                nextStep(node);
            }
        });
    }

    /** Binds the models still listed, then sets publications and subscriptions, then finishes. */
    private void nextStep(ProvisionedMeshNode node) {
        // Example: one group left gives a bind task; no groups but one publish address gives a
        // config task; no groups, publications or subscriptions gives a bind task again.
        if (!mBindModel.isEmpty() || (mPublishGroupAddrs.isEmpty() && mSubscribeGroupAddrs.isEmpty())) {
            mHandler.post(new ModelBindTask(this, node, mAppKeyIndex));
        } else {
            // The config task gets the node's unicast address as an int and the current app key
            // index.
            mHandler.post(new ModelConfigTask(this, node, node.getUnicastAddressInt(), mAppKeyIndex));
        }
    }

    /**
     * The message goes out as the broadcast's bind info with state -1.
     */
    private void fail(String message) {
        LogUtils.e(TAG, message);
        mHandler.removeCallbacks(mProvisionTimeout);
        sendBroadcastBindState(-1, message);
    }

    /** Sends the next queued app key to the node. */
    public void addShareAppKey(ProvisionedMeshNode node) {
        // poll returns null on an empty queue, so a call with nothing queued sends nothing.
        ProvisionAppKey appKey = mAppKeyQueue.poll();
        if (appKey == null) {
            return;
        }
        // Saved before sending so that the tasks posted from onAppKeyStatus bind this same key.
        mAppKeyIndex = appKey.getAppKeyIndex();
        mMeshManagerApi.addAppKey(node, mNetKeyIndex, appKey.getAppKeyIndex(), appKey.getAppKey());
    }

    /** Binds the app key to each model of the element. */
    public void bindAppKey(ProvisionedMeshNode node, byte[] elementAddress, int appKeyIndex, List<Integer> modelIds) {
        // Iterates over a copy, so the loop is not disturbed if the passed list changes while
        // requests go out, for example when onAppKeyBindStatus removes confirmed ids from it.
        for (Integer modelId : new ArrayList<>(modelIds)) {
            mMeshManagerApi.bindAppKey(node, elementAddress, appKeyIndex, modelId);
        }
    }

    /** Asks the cloud for the node's auth info; the callback completes the bind. */
    public void getInfoByAuthInfo(byte[] unicastAddress) {
        mDevice = new IotDevice();
        // The address is formatted as four upper-case hex digits, for example 0x0005 becomes
        // "0005".
        mDevice.setUnicastAddress(String.format("%04X", AddressUtils.getUnicastAddressInt(unicastAddress)));
        MeshNetwork.getInstance().getInfoByAuthInfo(AddressUtils.getUnicastAddressInt(unicastAddress),
                new AuthInfoCallback(this, mDevice));
    }

    /** Lets the proxy node forward the nodes' replies to the app's address. */
    public void configProxyFilter() {
        MeshNetwork.getInstance().addProxyFilterAddress(PROVISIONER_ADDRESS);
    }

    /**
     * The connected flag goes in EXTRA_DATA; the extra text is attached under EXTRA_BIND_INFO only
     * when it is non-null.
     */
    public void sendBroadcastIsConnected(boolean connected, String extra) {
        Intent intent = new Intent(ACTION_IS_CONNECTED);
        intent.putExtra(EXTRA_DATA, connected);
        if (extra != null) {
            intent.putExtra(EXTRA_BIND_INFO, extra);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Failures in this class use state -1; LocalBroadcastManager delivers only to receivers
     * registered in this process.
     */
    public void sendBroadcastBindState(int state, String info) {
        Intent intent = new Intent(ACTION_BIND_STATE);
        intent.putExtra(EXTRA_BIND_STATE, state);
        intent.putExtra(EXTRA_BIND_INFO, info);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
