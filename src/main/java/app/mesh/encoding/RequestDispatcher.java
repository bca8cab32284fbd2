/*
 * Collects mesh requests in a shared queue and hands them in batches to a single-thread executor.
 * enqueue wraps each request's callback so that the reply passes through the tracker and the
 * request's parser before it reaches the listener. dispatch records the delay and schedules a
 * DelayedDispatchTask on the same worker. The inner dispatcher drains the queue atomically and
 * submits each non-empty batch as a RequestBatchSender. The static getters expose the delay, the
 * inner dispatcher and the sender, which are otherwise private.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import java.util.ArrayList;
import java.util.List;

import app.mesh.task.TaskExecutor;
import meshsdk.MeshNetwork;

/**
 * Queues mesh requests and sends them as one batch, after an optional delay, through the proxy
 * node. Each request's reply goes through its parser to the caller's listener.
 */
public class RequestDispatcher {
    private static final String TAG = "[meshsdk]RequestDispatcher";

    /** Puts one request on the mesh. */
    public interface Sender {
        void send(SIGMeshBizRequest request);
    }

    /** Sends what is queued. */
    public interface Dispatcher {
        void dispatch();
    }

    private final TaskExecutor executor = new TaskExecutor();
    private final RequestTracker tracker = new RequestTracker();
    private final List<SIGMeshBizRequest> queue = new ArrayList<>();
    private final Sender sender;
    private final Dispatcher innerDispatcher;
    /**
     * Holds only the latest value passed to dispatch; it is shared by all calls, not stored per
     * call.
     */
    private long delay;

    public RequestDispatcher() {
        this.sender = new Sender() {
            @Override
            public void send(SIGMeshBizRequest request) {
                // Tracked before sending, so the request is already pending if its reply comes
                // back quickly.
                tracker.trackRequest(request);
                MeshNetwork.getInstance().sendAccessMessage(request.getDestinationAddress(),
                        request.getAccessPayload(), request.getCallback());
            }
        };
        this.innerDispatcher = new Dispatcher() {
            @Override
            public void dispatch() {
                List<SIGMeshBizRequest> batch;
                // Copies and clears under the same lock that enqueue uses, so a request added
                // during a send lands in the next batch, neither lost nor sent twice.
                synchronized (queue) {
                    batch = new ArrayList<>(queue);
                    queue.clear();
                }
                // An empty queue submits nothing.
                if (!batch.isEmpty()) {
                    executor.submit(new RequestBatchSender(RequestDispatcher.this, batch));
                }
            }
        };
    }

    /** Queues a request; its reply reaches the listener through its parser. */
    public void enqueue(SIGMeshBizRequest request, IActionListener listener) {
        // Replaces any callback already set on the request; the sender later hands this callback
        // to the mesh network along with the payload.
        request.setCallback(new ResponseCallback(tracker, request, request.getResponseParser(), listener));
        synchronized (queue) {
            queue.add(request);
        }
    }

    /** Sends the queued requests after delayMillis. */
    public void dispatch(long delayMillis) {
        this.delay = delayMillis;
        // Runs on the same single worker as the batch sends, so dispatches and batches keep their
        // call order.
        executor.execute(new DelayedDispatchTask(this));
    }

    public static long getDelay(RequestDispatcher dispatcher) {
        return dispatcher.delay;
    }

    public static String getTag() {
        return TAG;
    }

    public static Dispatcher getInnerDispatcher(RequestDispatcher dispatcher) {
        return dispatcher.innerDispatcher;
    }

    public static Sender getSender(RequestDispatcher dispatcher) {
        return dispatcher.sender;
    }
}
