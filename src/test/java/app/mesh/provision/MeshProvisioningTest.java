package app.mesh.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ailabs.iot.mesh.DeviceProvisioningWorker;
import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManagerCallbacks;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import datasource.bean.AddPublish;
import datasource.bean.BindModel;
import datasource.bean.IotDevice;
import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import datasource.bean.SubscribeGroupAddr;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;
import meshsdk.MeshNetwork;

/** A provisioned node gets its app keys, model bindings, publications and subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class MeshProvisioningTest {
    private static final String APP_KEY = "00112233445566778899AABBCCDDEEFF";
    private final List<Intent> broadcasts = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MeshNetwork.getInstance().reset();
        MeshDeviceInfoManager.getInstance().clear();
        IntentFilter filter = new IntentFilter(MeshService.ACTION_BIND_STATE);
        filter.addAction("ACTION_PROVISIONING_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    private static ProvisionedMeshNode node(int address) {
        ProvisionedMeshNode node = new ProvisionedMeshNode();
        node.setUnicastAddress(AddressUtils.getUnicastAddressBytes(address));
        node.setDeviceKey(new byte[] {1, 2, 3});
        return node;
    }

    private static SigmeshKey key(int appKeyIndex) {
        ProvisionAppKey appKey = new ProvisionAppKey();
        appKey.setAppKey(APP_KEY);
        appKey.setAppKeyIndex(appKeyIndex);
        SigmeshKey sigmeshKey = new SigmeshKey();
        sigmeshKey.setNetKeyIndex(0);
        sigmeshKey.setProvisionAppKeys(new ArrayList<>(Collections.singletonList(appKey)));
        return sigmeshKey;
    }

    @Test
    public void meshServiceConfiguresTheNodeAndBroadcastsTheBind() {
        MeshNetwork.Node meshNode = MeshNetwork.getInstance().addNode(0x0005);
        MeshService service = Robolectric.setupService(MeshService.class);
        BindModel bindModel = new BindModel();
        bindModel.setModelElementAddr(0x0005);
        bindModel.setModelIds(new ArrayList<>(Arrays.asList(0x1000, 0x1300)));
        AddPublish publish = new AddPublish();
        publish.setModelElementAddr(0x0005);
        publish.setPublishAddr(0xC000);
        publish.setModelId(0x1000);
        publish.setAppKeyIndex(1);
        SubscribeGroupAddr subscription = new SubscribeGroupAddr();
        subscription.setModelElementAddr(0x0005);
        subscription.setGroupAddr(0xC001);
        subscription.setModelId(0x1000);

        service.configNode(node(0x0005), new IotDevice(), key(1), Collections.singletonList(bindModel),
                Collections.singletonList(publish), Collections.singletonList(subscription));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(meshNode.appKeys.containsKey(1));
        assertEquals(Integer.valueOf(1), meshNode.boundModels.get(0x1000));
        assertEquals(Integer.valueOf(1), meshNode.boundModels.get(0x1300));
        assertEquals(Integer.valueOf(0xC000), meshNode.publications.get(0x1000));
        assertEquals(Collections.singletonList(0xC001), meshNode.subscriptions);
        assertTrue(service.mConnectToMeshNetwork);
        assertEquals(Collections.singletonList(MeshService.PROVISIONER_ADDRESS), MeshNetwork.getInstance().getProxyFilter());
        Intent bind = broadcasts.get(broadcasts.size() - 1);
        assertEquals(1, bind.getIntExtra(MeshService.EXTRA_BIND_STATE, 0));
        assertTrue(bind.getStringExtra(MeshService.EXTRA_BIND_INFO).contains("\"unicastAddress\":\"0005\""));
        // the timeout was cancelled: nothing more is broadcast later
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void statusMessagesNodesPublishReachTheHandlerSplitIntoOpcodeAndParameters() {
        MeshNetwork.getInstance().addNode(0x0007);
        MeshService service = Robolectric.setupService(MeshService.class);
        final List<String> messages = new ArrayList<>();
        service.registerMeshMessageHandler((bytes, opCode, parameters) ->
                messages.add(Integer.toHexString(opCode) + ":" + Arrays.toString(parameters)));
        MeshNetwork.getInstance().sendAccessMessage(0x0007, new byte[] {(byte) 0x82, 0x02, 0x01, 0x05}, null);
        assertEquals(Collections.singletonList("8204:[1]"), messages);
    }

    @Test
    public void bindingToAnUnknownNodeBroadcastsFailure() {
        MeshService service = Robolectric.setupService(MeshService.class);
        BindModel bindModel = new BindModel();
        bindModel.setModelElementAddr(0x0009);
        bindModel.setModelIds(new ArrayList<>(Collections.singletonList(0x1000)));
        service.configNode(node(0x0009), new IotDevice(), key(0), Collections.singletonList(bindModel), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, broadcasts.get(0).getIntExtra(MeshService.EXTRA_BIND_STATE, 0));
    }

    @Test
    public void keyProviderFallsBackToTheNetworksAppKeys() {
        MeshService service = Robolectric.setupService(MeshService.class);
        service.mSigmeshKeys.put(0, key(2));
        MeshKeyProvider provider = new MeshKeyProvider(new MeshServiceHolder(service));
        List<byte[]> keys = provider.getAppKeys("0", new byte[] {0x7F, 0x01});
        assertEquals(1, keys.size());
        assertEquals(0x00, keys.get(0)[0]);
        assertEquals((byte) 0xFF, keys.get(0)[15]);
        assertEquals(0, provider.getDeviceKey("0", new byte[] {0x7F, 0x01}).length);
    }

    @Test
    public void workerSetsPublicationsBeforeSubscriptionsAndReportsOnce() {
        MeshNetwork.Node meshNode = MeshNetwork.getInstance().addNode(0x0006);
        final List<String> results = new ArrayList<>();
        DeviceProvisioningWorker worker = new DeviceProvisioningWorker(context, (success, message) -> results.add(success + ":" + message));
        AddPublish publish = new AddPublish();
        publish.setModelElementAddr(0x0006);
        publish.setPublishAddr(0xC002);
        publish.setModelId(0x1000);
        SubscribeGroupAddr missingGroup = new SubscribeGroupAddr();
        missingGroup.setModelId(0x1000);
        SubscribeGroupAddr subscription = new SubscribeGroupAddr();
        subscription.setGroupAddr(0xC003);
        subscription.setModelId(0x1000);
        worker.configure(node(0x0006), new byte[] {0x06, 0x00}, new ArrayList<>(Collections.singletonList(publish)),
                new ArrayList<>(Arrays.asList(missingGroup, subscription)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0xC002), meshNode.publications.get(0x1000));
        assertEquals(Collections.singletonList(0xC003), meshNode.subscriptions);
        assertEquals(Collections.singletonList("true:null"), results);
    }

    @Test
    public void scanTimeoutReportsOnceUnlessALowCostDeviceIsKnown() {
        final List<String> results = new ArrayList<>();
        DeviceProvisioningWorker worker = new DeviceProvisioningWorker(context, (success, message) -> results.add(success + ":" + message));
        MeshDeviceInfoManager.getInstance().addLowCostDevice("AA:BB:CC:DD:EE:FF");
        worker.startScan(1000);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(worker.isScanning());
        assertTrue(results.isEmpty());
        MeshDeviceInfoManager.getInstance().clear();
        new ScanTimeoutTask(worker).run();
        new ScanTimeoutTask(worker).run();
        assertFalse(worker.isScanning());
        assertEquals(Collections.singletonList("false:scan timeout"), results);
    }

    @Test
    public void failedWritesAreRetriedThenReported() {
        final List<String> errors = new ArrayList<>();
        BleMeshManager manager = new BleMeshManager(new BleMeshManagerCallbacks() {
            @Override
            public void onDataReceived(BluetoothDevice device, int mtu, byte[] pdu) {
            }

            @Override
            public void onDataSent(BluetoothDevice device, int mtu, byte[] pdu) {
            }

            @Override
            public void onError(BluetoothDevice device, String message, int errorCode) {
                errors.add(message + ":" + errorCode);
            }
        });
        final int[] writes = new int[1];
        manager.connect(null, (characteristic, value) -> {
            writes[0]++;
            return 133;
        });
        manager.send(new byte[] {0x03, 0x00}, 2);
        assertEquals(3, writes[0]);
        assertEquals(Collections.singletonList("Error on retry writing characteristic:133"), errors);

        manager.setProvisioningComplete(true);
        manager.send(new byte[] {0x00}, 1);
        assertEquals(5, writes[0]);
        assertEquals(1, errors.size());
    }
}
