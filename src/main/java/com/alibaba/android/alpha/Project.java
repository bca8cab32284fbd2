/*
 * Copies the task list into an unmodifiable list, so later changes to a Builder's list do not
 * reach a built Project. run executes the tasks one after another on the calling thread, and an
 * exception stops the rest.
 */
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered group of start-up tasks, itself runnable as one task.
 */
public class Project extends Task {
    public final List<Task> tasks;

    public Project(String name, List<Task> tasks) {
        super(name);
        this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
    }

    @Override
    public void run() {
        for (Task task : tasks) {
            task.run();
        }
    }

    public static class Builder {
        public final List<Task> tasks = new ArrayList<>();
        /**
         * Default name when the caller leaves it unset.
         */
        public String name = "project";

        public Builder add(Task task) {
            tasks.add(task);
            return this;
        }

        public Project create() {
            return new Project(name, tasks);
        }
    }
}
