/*
 * Queues ad load and preload requests so they can run later in one batch. Callers add LoadTask or
 * PreloadTask entries and may drop a loader's load tasks. Later they call executePendingTasks,
 * which runs the queued tasks in the order they were added and then empties the queue. All access
 * to the shared list is synchronized on the list itself.
 */
package net.vallara;

import com.drabevik.max.core.ExpressAdManager;
import com.drabevik.max.core.InterstitialAdManager;
import com.drabevik.max.core.AdLoader;
import com.drabevik.max.core.NativeAdManager;
import com.drabevik.max.core.RewardedVideoAdManager;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdType;

public class PendingLoadTasks {
    public enum LoadingType {
        LOAD,
        PRELOAD
    }

    /**
     * Routes a preload to the manager for its ad type; a type outside the four handled cases is
     * only logged.
     */
    static class PreloadTask extends PendingTask {
        private AcbAdType adType;
        private String placementId;

        public PreloadTask(AcbAdType adType, int taskId, String placementId) {
            super(LoadingType.PRELOAD, taskId);
            this.adType = adType;
            this.placementId = placementId;
        }

        @Override
        public void execute() {
            // The base execute() has an empty body, so this call does nothing.
            super.execute();
            AcbLog.debug("PendingLoadTasks", "PendingPreloadTask in");
            switch (adType) {
                case NATIVE:
                    AcbLog.debug("PendingLoadTasks", "PendingPreloadTask in native");
                    NativeAdManager.getInstance().preload(taskId, placementId);
                    break;
                case REWARDED_VIDEO:
                    AcbLog.debug("PendingLoadTasks", "PendingPreloadTask in video");
                    RewardedVideoAdManager.getInstance().preload(taskId, placementId);
                    break;
                case EXPRESS:
                    AcbLog.debug("PendingLoadTasks", "PendingPreloadTask in express");
                    ExpressAdManager.getInstance().preload(taskId, placementId);
                    break;
                case INTERSTITIAL:
                    AcbLog.debug("PendingLoadTasks", "PendingPreloadTask in interstitial");
                    InterstitialAdManager.getInstance().preload(taskId, placementId);
                    break;
            }
            AcbLog.debug("PendingLoadTasks", "PendingPreloadTask out");
        }
    }

    /**
     * Runs a deferred load by handing the task id and listener to its loader; getLoader lets
     * removePendingTask find the task.
     */
    static class LoadTask extends PendingTask {
        private AdLoader loader;
        private AdLoader.LoadListener loadCallback;

        public LoadTask(int taskId, AdLoader loader, AdLoader.LoadListener loadCallback) {
            super(LoadingType.LOAD, taskId);
            this.loader = loader;
            this.loadCallback = loadCallback;
        }

        @Override
        public void execute() {
            loader.load(taskId, loadCallback);
        }

        public AdLoader getLoader() {
            return loader;
        }
    }

    /**
     * Common base that holds the task id subclasses pass to their managers; its private
     * constructor limits subclasses to classes nested in PendingLoadTasks.
     */
    abstract static class PendingTask {
        private LoadingType loadingType;
        protected int taskId;

        private PendingTask(LoadingType loadingType, int taskId) {
            this.loadingType = loadingType;
            this.taskId = taskId;
        }

        public void execute() {

        }
    }

    private List<PendingTask> pendingTasks = new ArrayList<>();

    public void addLoadTask(AdLoader loader, int taskId, AdLoader.LoadListener loadCallback) {
        synchronized (pendingTasks) {
            pendingTasks.add(new LoadTask(taskId, loader, loadCallback));
        }
    }

    public void addPreloadTask(AcbAdType adType, int taskId, String placementId) {
        synchronized (pendingTasks) {
            pendingTasks.add(new PreloadTask(adType, taskId, placementId));
        }
    }

    /**
     * Removes every LoadTask whose loader is this same object, compared by reference; preload
     * tasks are never removed here.
     */
    public void removePendingTask(AdLoader loader) {
        synchronized (pendingTasks) {
            AcbLog.debug("PendingLoadTasks", "PendingPreloadTask removePendingTask in");
            // Matches are gathered first and removed after the loop, because removing from the
            // list while iterating it would throw ConcurrentModificationException.
            List<PendingTask> tasks = new ArrayList<>();
            for (PendingTask task : pendingTasks) {
                if (task instanceof LoadTask) {
                    if (((LoadTask) task).getLoader() == loader) {
                        AcbLog.debug("PendingLoadTasks", "PendingPreloadTask removePendingTask " + task.toString());
                        tasks.add(task);
                    }
                }
            }

            pendingTasks.removeAll(tasks);
            AcbLog.debug("PendingLoadTasks", "PendingPreloadTask removePendingTask out");
        }
    }

    public void executePendingTasks() {
        // Tasks run while the lock is held, so adds and removes from other threads wait until the
        // whole batch has run and the list has been cleared.
        synchronized (pendingTasks) {
            AcbLog.debug("PendingLoadTasks", "PendingLoadTasks in executePendingTasks");
            for (PendingTask task : pendingTasks) {
                AcbLog.debug("PendingLoadTasks", "PendingLoadTasks in executePendingTasks execute");
                task.execute();
            }

            // Clearing after the loop means each task runs once; if a task throws, the remaining
            // tasks are skipped and the list keeps all of them.
            pendingTasks.clear();
        }
    }
}
