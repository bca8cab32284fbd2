/*
 * Sends a list of requests in order through the dispatcher's sender, sleeping 100 ms after each
 * request together with any grouped requests that directly follow it.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;

import java.util.List;

import app.mesh.task.TaskExecutor;

public class RequestBatchSender implements TaskExecutor.Task<Object> {
    public final RequestDispatcher dispatcher;
    public final List<SIGMeshBizRequest> requests;

    public RequestBatchSender(RequestDispatcher dispatcher, List<SIGMeshBizRequest> requests) {
        this.dispatcher = dispatcher;
        this.requests = requests;
    }

    @Override
    public Object execute(TaskExecutor.TaskContext ctx) {
        for (int i = 0; i < requests.size(); ++i) {
            SIGMeshBizRequest request = requests.get(i);
            RequestDispatcher.getSender(dispatcher).send(request);
            // For [A, B(grouped), C(grouped), D] the loop sends A, B and C, sleeps, then sends D
            // and sleeps. The grouped flag of a run's first request has no effect.
            while (i + 1 < requests.size() && requests.get(i + 1).isGrouped()) {
                i += 1; // move to the next request
                RequestDispatcher.getSender(dispatcher).send(requests.get(i));
            }

            try {
                // An interrupt only cuts this pause short, and sending continues with the next
                // request.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
