/*
 * A Runnable with a name. toString shows it as Task{name}.
 */
package com.alibaba.android.alpha;

/**
 * One start-up task of a Project; subclasses do the work in run().
 */
public abstract class Task implements Runnable {
    public final String name;

    public Task(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Task{" + name + "}";
    }
}
