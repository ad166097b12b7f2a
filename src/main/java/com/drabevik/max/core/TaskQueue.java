package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Work waiting for the next toggle-bar refresh: {@link #head} counts tasks run, {@link #tail}
 * tasks queued, so they differ while work is pending.
 */
public class TaskQueue {

    public int head;
    public int tail;
    private final List<Runnable> tasks = new ArrayList<>();

    public synchronized void add(Runnable task) {
        tasks.add(task);
        tail++;
    }

    public void runPending() {
        List<Runnable> pending;
        synchronized (this) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
            synchronized (this) {
                head++;
            }
        }
    }
}
