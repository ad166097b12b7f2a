/*
 * Runs a runnable on an Android Handler after a delay and, when repeat is set, reposts it every
 * interval until cancelled. schedule wraps the task in pendingTask. Before running and reposting
 * itself, the wrapper checks the cancelled flag and that pendingTask is still set. cancel sets the
 * flag, removes the posted wrapper and clears the field, so even a run already dequeued does
 * nothing. postTask is a one-shot schedule.
 */
package com.drabevik.max.core;

import android.os.Handler;

public class RepeatingTask {

    public Runnable pendingTask;
    public long intervalMillis;
    public boolean cancelled;

    public boolean repeat;
    public Handler handler;

    public static Runnable taskOf(RepeatingTask task) {
        return task.pendingTask;
    }

    public static boolean isCancelledOf(RepeatingTask task) {
        return task.cancelled;
    }

    public static boolean isRepeatOf(RepeatingTask task) {
        return task.repeat;
    }

    public static Handler handlerOf(RepeatingTask task) {
        return task.handler;
    }

    public static long intervalOf(RepeatingTask task) {
        return task.intervalMillis;
    }

    public final void schedule(int delayMillis, int intervalMillis, boolean repeat, Handler handler,final Runnable task) {
        this.intervalMillis = intervalMillis;
        this.repeat = repeat;
        this.handler = handler;
        this.cancelled = false;
         handler.postDelayed(pendingTask = new Runnable() {
            @Override
            public void run() {
                if (!isCancelledOf(RepeatingTask.this) && taskOf(RepeatingTask.this) != null) {
                    task.run();
                    if (isRepeatOf(RepeatingTask.this)) {
                        // The first run waits delayMillis and later runs wait intervalMillis; with
                        // an interval of 0, a repeating task reposts at once on every pass.
                        handlerOf(RepeatingTask.this).postDelayed(taskOf(RepeatingTask.this), intervalOf(RepeatingTask.this));
                    }
                }
            }
        }, delayMillis);
    }

    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }

        pendingTask = null;
    }

    public void postTask(Runnable task, int delay, Handler handler) {
        schedule(delay, 0, false, handler, task);
    }
}
