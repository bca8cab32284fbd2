/*
 * Waits for the dispatcher's delay when that delay is positive, then calls dispatch on the
 * dispatcher's inner dispatcher, blocking the running thread during the wait.
 */
package app.mesh.encoding;

import com.alibaba.ailabs.tg.utils.LogUtils;

public class DelayedDispatchTask implements Runnable {
    public final RequestDispatcher dispatcher;

    public DelayedDispatchTask(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (RequestDispatcher.getDelay(dispatcher) > 0) {
            try {
                Thread.sleep(RequestDispatcher.getDelay(dispatcher));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d(RequestDispatcher.getTag(), "Real Dispatcher");
        RequestDispatcher.getInnerDispatcher(dispatcher).dispatch();
    }
}
