/*
 * Holds the requests that were sent and still await a reply. Every method synchronizes on the
 * tracker, so the sending thread and the reply thread can share it.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests sent to the mesh that still wait for their reply.
 */
public class RequestTracker {
    private final List<SIGMeshBizRequest> pending = new ArrayList<>();

    public synchronized void trackRequest(SIGMeshBizRequest request) {
        // Tracking the same request twice leaves a single entry; contains and remove both rely on
        // the request's equals.
        if (!pending.contains(request)) {
            pending.add(request);
        }
    }

    /** The reply is still due (the node is busy): the request stays tracked. */
    public synchronized void keepRequest(SIGMeshBizRequest request) {
        trackRequest(request);
    }

    public synchronized void removeRequest(SIGMeshBizRequest request) {
        pending.remove(request);
    }
}
