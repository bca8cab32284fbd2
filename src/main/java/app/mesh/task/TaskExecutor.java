/*
 * Both submit and execute feed the same single worker thread, so Task objects and plain runnables
 * interleave strictly in the order they are handed in.
 */
package app.mesh.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs mesh tasks one after another on a single worker thread, so that messages reach the mesh in
 * the order they were queued.
 */
public class TaskExecutor {

    public interface Task<T> {
        T execute(TaskContext ctx);
    }

    public static class TaskContext {
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public <T> Future<T> submit(final Task<T> task) {
        // Each task gets a fresh, empty context, so nothing is shared between tasks through it.
        final TaskContext context = new TaskContext();
        return worker.submit(() -> task.execute(context));
    }

    public void execute(Runnable runnable) {
        worker.execute(runnable);
    }
}
