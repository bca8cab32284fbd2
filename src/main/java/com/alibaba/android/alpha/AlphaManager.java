/*
 * Lazy singleton queue of projects: addProject collects them and start hands off the current
 * batch. The Context argument is not used.
 */
package com.alibaba.android.alpha;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the added projects once, in the order they were added, when start() is called.
 */
public class AlphaManager {
    private static AlphaManager instance;
    public final List<Project> projects = new ArrayList<>();

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public synchronized void addProject(Project project) {
        if (project != null) {
            projects.add(project);
        }
    }

    public void start() {
        List<Project> toRun;
        synchronized (this) {
            // Copies and clears under the lock, then runs outside it. A project added while others
            // run waits for the next start call, and a second start runs only projects added since
            // the first.
            toRun = new ArrayList<>(projects);
            projects.clear();
        }
        for (Project project : toRun) {
            project.run();
        }
    }
}
