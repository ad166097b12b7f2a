// Stand-in for the maker's virus-database updater (not served): there is no database server, so
// a check contacts nothing and finishes at once with nothing updated.
package com.drabevik.max.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityUpdater {

    /** A running update. */
    public static class UpdateTask {
        public final AtomicBoolean started = new AtomicBoolean(false);
        public final AtomicBoolean stopped = new AtomicBoolean(false);

        public void stop() {
            stopped.set(true);
        }
    }

    private static final SecurityUpdater INSTANCE = new SecurityUpdater();

    /** The update in progress, null when none ran. */
    public UpdateTask updateTask;

    public static SecurityUpdater getInstance() {
        return INSTANCE;
    }

    public void checkToUpdate(boolean force, SecurityUpdateListener listener) {
        UpdateTask task = new UpdateTask();
        task.started.set(true);
        updateTask = task;
        listener.onStarted();
        task.stopped.set(true);
        listener.onSucceeded(0);
    }
}
