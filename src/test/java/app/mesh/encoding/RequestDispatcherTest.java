package app.mesh.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import meshsdk.MeshNetwork;

/** Requests queued on the dispatcher reach the mesh nodes and their replies come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final IActionListener<Object> listener = new IActionListener<Object>() {
        @Override
        public void onSuccess(Object result) {
            results.add(result);
        }

        @Override
        public void onFailure(int errorCode, String desc) {
            results.add(errorCode + ":" + desc);
        }
    };
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MeshNetwork.getInstance().reset();
        MeshNetwork.getInstance().addNode(0x0002);
    }

    private Object next() throws InterruptedException {
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void sceneStoredThenAttributeSetReachesTheNode() throws Exception {
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.enqueue(SIGMeshBizRequestGenerator.sceneStore(context, 2, (short) 7), listener);
        dispatcher.enqueue(SIGMeshBizRequestGenerator.sceneAttribute(2, (byte) 7,
                SIGMeshBizRequestGenerator.Attribute.brightness, (short) 0x4000), listener);
        dispatcher.dispatch(10);

        assertArrayEquals(new int[] {7}, (int[]) next());
        assertEquals(Boolean.TRUE, next());
        MeshNetwork.Node node = MeshNetwork.getInstance().getNode(2);
        assertEquals(0x4000, (int) node.sceneAttributes.get(7).get(0x21));
    }

    @Test
    public void failuresOfTheNodeReachTheListener() throws Exception {
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.enqueue(SIGMeshBizRequestGenerator.sceneDelete(context, 2, (short) 9), listener);
        dispatcher.enqueue(SIGMeshBizRequestGenerator.subscriptionAdd(context, 2, 0x0003, 0x1000), listener);
        dispatcher.enqueue(SIGMeshBizRequestGenerator.subscriptionAdd(context, 2, 0xC001, 0x1000), listener);
        dispatcher.dispatch(0);

        assertEquals("-52:Scene Not Found", next());
        assertEquals("1:Invalid Address", next());
        assertEquals(Boolean.TRUE, next());
        assertTrue(MeshNetwork.getInstance().getNode(2).subscriptions.contains(0xC001));
    }
}
