/*
 * Runs the provisioning pieces against a fresh MeshNetwork singleton. MeshKeyProvider finds app
 * keys through the service's mSigmeshKeys. getInfoByAuthInfo ends in a local bind-state broadcast
 * that carries the node's hex address. BleMeshManager retries failed characteristic writes and
 * reports the failure once, and after provisioning completes a failed send gives no new error.
 */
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

import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManagerCallbacks;
import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;
import meshprovisioner.utils.AddressUtils;
import meshsdk.MeshNetwork;

/** The key provider's fall-back to the network's app keys, the bind broadcast after the auth info, and the GATT write retries. */
@RunWith(RobolectricTestRunner.class)
public class MeshProvisioningTest {
    /**
     * 32 hex digits make a 16-byte key whose first byte is 0x00 and last is 0xFF, as asserted
     * below.
     */
    private static final String APP_KEY = "00112233445566778899AABBCCDDEEFF";
    @Before
    public void setUp() {
        // The network is a singleton, so nodes added by one test would otherwise be seen by the
        // next.
        MeshNetwork.getInstance().reset();
    }

    /**
     * One SigmeshKey with net key index 0 that holds a single app key at the given index.
     */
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
    public void keyProviderFallsBackToTheNetworksAppKeys() {
        // setupService runs onCreate, which installs the service's config callbacks.
        MeshService service = Robolectric.setupService(MeshService.class);
        service.mSigmeshKeys.put(0, key(2));
        MeshKeyProvider provider = new MeshKeyProvider(new MeshServiceHolder(service));
        // The key is reached through mSigmeshKeys; for this address the device key is an empty
        // array.
        List<byte[]> keys = provider.getAppKeys("0", new byte[] {0x7F, 0x01});
        assertEquals(1, keys.size());
        assertEquals(0x00, keys.get(0)[0]);
        assertEquals((byte) 0xFF, keys.get(0)[15]);
        assertEquals(0, provider.getDeviceKey("0", new byte[] {0x7F, 0x01}).length);
    }

    @Test
    public void theBindBroadcastNamesTheConfiguredNodesAddress() {
        MeshService service = Robolectric.setupService(MeshService.class);
        // The node must exist in the network for its auth info to be found.
        MeshNetwork.getInstance().addNode(0x0005);
        final List<Intent> broadcasts = new ArrayList<>();
        // Registered on the same local manager the service sends through.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(MeshService.ACTION_BIND_STATE));
        service.getInfoByAuthInfo(AddressUtils.getUnicastAddressBytes(0x0005));
        // Runs the work that the auth-info path posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // State 1 and a JSON info whose unicastAddress matches the "%04X" format used in
        // getInfoByAuthInfo.
        assertEquals(1, broadcasts.get(0).getIntExtra(MeshService.EXTRA_BIND_STATE, 0));
        assertEquals("0005", JSON.parseObject(broadcasts.get(0).getStringExtra(MeshService.EXTRA_BIND_INFO))
                .getString("unicastAddress"));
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
        // No device, and a writer that fails every write with status 133.
        manager.connect(null, (characteristic, value) -> {
            writes[0]++;
            return 133;
        });
        manager.send(new byte[] {0x03, 0x00}, 2);
        // One send makes three write attempts and reports a single error.
        assertEquals(3, writes[0]);
        assertEquals(Collections.singletonList("Error on retry writing characteristic:133"), errors);

        manager.setProvisioningComplete(true);
        manager.send(new byte[] {0x00}, 1);
        // After provisioning completes, a send makes two more attempts (3 to 5) and adds no error.
        assertEquals(5, writes[0]);
        assertEquals(1, errors.size());
    }
}
