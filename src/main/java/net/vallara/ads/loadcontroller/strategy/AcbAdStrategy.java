/*
 * Runs an ad load as a series of rounds, each made of dispatcher groups started one after another.
 * start resets per-load state and schedules a round, startRound asks the subclass for tasks, and
 * dispatchGroup chains each group's finish to the next until onAllGroupsFinished hands control to
 * onRoundFinished or ends the load. For a bidding vendor a BiddingTask runs first, and a returned
 * bid becomes a VendorTask that insertAdSource places into a later group ahead of cheaper bidders,
 * or into a new trailing group. Task listeners share lastError, loadedSources and the stopped flag
 * with the round logic, and onAdLoadFinished logs analytics, reports the collected sources and
 * calls the listener. status moves between IDLE and RUNNING until destroy sets DESTROYED, after
 * which start does nothing.
 */
package net.vallara.ads.loadcontroller.strategy;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drabevik.max.cn.LoadedAd;
import com.drabevik.max.cn.BidData;
import com.drabevik.max.cn.AdErrorFactory;
import com.drabevik.max.cn.AnalyticsHelper;
import com.drabevik.max.cn.LoadTask;
import com.drabevik.max.cn.LoadTaskListener;
import com.drabevik.max.cn.DelayTimer;
import com.drabevik.max.cn.AdsContext;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.AdSourceRecords;
import com.drabevik.max.cn.AdSourceReporter;
import com.drabevik.max.cn.TaskDispatcher;
import com.drabevik.max.cn.BiddingTask;
import com.drabevik.max.cn.VendorTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

/***
 * a strategy loads ads from one or many vendors in rounds of dispatcher groups
 */
public abstract class AcbAdStrategy {
    /**
     * Sent as strategy_type with the strategy_start, strategy_success and strategy_failed
     * analytics events.
     */
    protected String strategyType;
    protected Context context;
    protected AcbAdPlacementConfig placementConfig;
    protected AcbAdPlacementConfig.WaterfallConfig strategyConfig;
    /**
     * Groups run in list order; insertAdSource may append a group while a load is running, and
     * dispatchGroup reads the size again at each finish, so an appended group still runs.
     */
    protected List<TaskDispatcher> dispatchers;

    /**
     * Vendors whose configured CPM is at or below this value get no tasks in addVendorTasks; the
     * -1 passed by startLoad lets every vendor with a CPM above -1 through.
     */
    protected float minCpm;
    /**
     * Bid source entries of finished, failed or canceled tasks, reset on each start and handed to
     * AdSourceReporter when the load ends.
     */
    public ArrayList<AdSourceRecords.Entry> loadedSources;

    protected AcbVendorConfig vendorConfig;

    protected DelayTimer delayStartTimer;

    /**
     * Per-group delay settings read by getRoundDelay, indexed like dispatchers.
     */
    protected List<AcbAdPlacementConfig.WaterfallItem> roundConfigs;
    /**
     * Incremented at the start of each round, so it is 1 during the first round.
     */
    protected int roundCount;

    /**
     * Latest failure seen by a task listener; this is the error onAdLoadFinished receives when a
     * stopped load's groups finish.
     */
    public AdError lastError;
    /**
     * True from construction and after stopLoad or onAdLoadFinished; bid listeners check it to
     * drop results that arrive after the load ended.
     */
    public boolean stopped;

    /**
     * ADCAFFE bid tasks that insertAdSource placed into an existing group.
     */
    protected List<VendorTask> bidderAds;

    /**
     * Passed to every task created in addVendorTasks and to AdSourceReporter; set through
     * setSourceInfo.
     */
    protected String requestId;
    protected int adSourceType = 0;

    // for analytics
    protected long startTime = -1;
    /**
     * Set by notifyLoaded and read in onAdLoadFinished to choose between the strategy_success and
     * strategy_failed events.
     */
    protected boolean hasLoaded = false;

    private String logTag = "AcbAdStrategy";

    protected float currentCpm = 0;

    /**
     * Starts IDLE with stopped set, so a later start can begin a load.
     */
    protected AcbAdStrategy(AcbAdPlacementConfig.WaterfallConfig config, String tag) {
        super();
        logTag = tag;
        context = AdsContext.getContext();
        this.strategyConfig = config;

        status = StrategyStatus.IDLE;
        stopped = true;
    }

    /**
     * Builds the listener for plain vendor tasks and for tasks created from bids: every outcome
     * records the task's bid source entry, if it has one, and releases the task, while success and
     * failure also go to onVendorLoadResult together with this listener.
     */
    private LoadTaskListener createLoadListener() {
        return new LoadTaskListener() {

            @Override
            public void onCanceled(LoadTask ad) {
                // important record used quote source
                VendorTask vendorTask = (VendorTask) ad;
                // A canceled task still counts as a used source, so its entry is kept for the
                // report.
                if (vendorTask.getBidData() != null && vendorTask.getBidData().getSourceEntry() != null) {
                    loadedSources.add(vendorTask.getBidData().getSourceEntry());
                }

                vendorTask.release();
            }

            @Override
            public void onSuccess(LoadTask ad) {
                VendorTask vendorTask = (VendorTask) ad;
                List<LoadedAd> loadedAds = vendorTask.getLoadedAds();
                onVendorLoadResult(vendorTask, loadedAds, null, this);
                // important record used quote source
                if (vendorTask.getBidData() != null && vendorTask.getBidData().getSourceEntry() != null) {
                    loadedSources.add(vendorTask.getBidData().getSourceEntry());
                }
                vendorTask.release();
            }

            @Override
            public void onFailure(LoadTask ad, AdError error) {
                VendorTask vendorTask = (VendorTask) ad;
                AcbLog.debug(logTag, "load Ad(" + vendorTask.getVendorConfig().getVendorName() + ") fail : " + error);
                onVendorLoadResult(vendorTask, null, error, this);
                // A null error leaves the earlier failure in place.
                if (error != null) {
                    lastError = error;
                }
                // important record used quote source
                if (vendorTask.getBidData() != null && vendorTask.getBidData().getSourceEntry() != null) {
                    loadedSources.add(vendorTask.getBidData().getSourceEntry());
                }

                vendorTask.release();
            }
        };
    }

    protected abstract void onRoundFinished();

    protected abstract void onVendorLoadResult(VendorTask bidingAd, List<LoadedAd> loadedAds, AdError error, LoadTaskListener loadListener);

    /**
     * Starts group index with its round delay and, when it finishes, starts the next group, so
     * groups never overlap; with three groups the chain runs 0, 1, 2 and then calls
     * onAllGroupsFinished once.
     */
    protected void dispatchGroup(final int index) {
        TaskDispatcher dispatcher = dispatchers.get(index);
        dispatcher.start(getRoundDelay(index), new TaskDispatcher.FinishListener() {
            @Override
            public void onFinished() {
                AcbLog.info(logTag, "onDispacherFinished   " + index + "   dispatcherList size   " + dispatchers.size());
                // The size is read at finish time, so a group appended by insertAdSource during
                // this round is also run.
                if (index + 1 < dispatchers.size()) {
                    dispatchGroup(index + 1);
                } else {
                    onAllGroupsFinished();
                }
            }
        });
    }

    protected void onAllGroupsFinished() {
        AcbLog.debug(logTag, "adLoadFinish : " + lastError);

        if (AcbLog.isDebugging()) {
            AcbLog.debug(logTag,
                    "adLoadFinish : " + lastError);
        }

        // stopLoad sets stopped, so a stopped load ends here with the last error; otherwise the
        // subclass decides whether another round follows.
        if (stopped) {
            onAdLoadFinished(lastError);
        } else {
            onRoundFinished();
        }

    }

    protected void startRound() {
        // In debug builds a round started after stopping throws an AssertionError; otherwise the
        // load ends with an error instead of running.
        if (stopped) {
            if (AcbLog.isDebugging()) {
                throw new AssertionError("should not be stopped");
            } else {
                onAdLoadFinished(AdErrorFactory.create(0, "StopLoad has been called"));
                return;
            }
        }
        roundCount++;
        AcbLog.debug(logTag, "Start one round : " + roundCount);
        // startTasks fills the dispatchers for this round, and the group chain begins only when it
        // added a task.
        if (startTasks()) {
            dispatchGroup(0);
        } else {
            // no task start
            AcbLog.debug(logTag, "No load task started");
            status = StrategyStatus.IDLE;
            // The failure is posted through a Handler, so the listener is called after the current
            // call returns rather than inside start; new Handler() binds to the calling thread's
            // Looper, so this path needs a thread that has one.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onAdLoadFinished(AdErrorFactory.create(3));
                }
            });
        }
    }

    protected abstract boolean startTasks();

    /**
     * Returns -1 for an index outside roundConfigs, such as the extra group appended for a bid;
     * with two configured rounds, index 1 gives the second item's delay and index 2 gives -1.
     */
    protected long getRoundDelay(int index) {
        if (index < roundConfigs.size() && index >= 0) {
            return roundConfigs.get(index).getDelay();
        } else {
            return -1;
        }
    }

    /**
     * Delay before the first round when start gets a non-negative CPM; it is 0 here, so
     * scheduleRound starts the round at once unless a subclass overrides this.
     */
    protected long getInitialDelay() {
        return 0;
    }

    /**
     * Only an idle strategy begins a new load; while running, the call just replaces minCpm, which
     * affects tasks added by later addVendorTasks calls.
     */
    public void start(float cpm) {
        if (getStatus() == StrategyStatus.DESTROYED) {
            return;
        }

        if (isIdle()) {
            status = StrategyStatus.RUNNING;

            Map<String, String> params = new HashMap<>();
            params.put("placement_name", placementConfig.getName());
            params.put("strategy_type", strategyType);
            AnalyticsHelper.logEvent("strategy_start", params, 1);

            // A pending delayed round from an earlier load is canceled so it cannot start a round
            // inside this one.
            if (delayStartTimer != null) {
                delayStartTimer.cancel();
                delayStartTimer = null;
            }
            // Per-load state is reset before the first round, because this load's listeners write
            // into lastError, bidderAds and loadedSources.
            startTime = System.currentTimeMillis();
            hasLoaded = false;
            minCpm = cpm;
            lastError = null;
            bidderAds = new ArrayList<>();
            loadedSources = new ArrayList<>();
            roundCount = 0;
            stopped = false;

            // A negative CPM, as from startLoad, skips the initial delay and starts the round now.
            if (minCpm < 0) {
                startRound();
            } else {
                scheduleRound(getInitialDelay());
            }
        } else {
            minCpm = cpm;
        }
    }

    /**
     * Turns a returned bid into a VendorTask and places it: if the bidding task sat in the last
     * group the bid gets a new group of its own; otherwise it goes into the first later group
     * holding a bidder priced above zero and at or below the bid times the placement ratio, just
     * before that bidder. If no earlier group matches, the last group takes the bid at its end.
     */
    protected void insertAdSource(int groupId, BidData data, LoadTaskListener callback) {
        int size = dispatchers.size();
        int lastIndex = size - 1;
        boolean putLast = (groupId == lastIndex);

        VendorTask bidAd = new VendorTask(data);
        bidAd.setListener(callback);

        for (int i = 0; i < size; i++) {
            List<LoadTask> list = dispatchers.get(i).getTasks();
            for (int j = 0; j < list.size(); j++) {
                LoadTask ad = list.get(j);

                // pass the bid price of an ADCAFFE bid to the other vendor tasks
                if (ad instanceof VendorTask && bidAd.getVendorConfig().getVendorName().startsWith("ADCAFFE")) {
                    VendorTask vendorAd = (VendorTask) ad;
                    if (!vendorAd.getVendorConfig().getVendorName().startsWith("ADCAFFE")) {
                        vendorAd.setBidPrice((float) data.getPrice());
                    }
                }
            }
        }

        if (putLast) {
            // create a group for the bid ad
            TaskDispatcher dispatcher = new TaskDispatcher(1);
            dispatcher.addTask(bidAd);
            dispatchers.add(dispatcher);
        } else {
            // find the first later group holding a bidder whose price is not above the bid
            for (int i = groupId + 1; i < size; i++) {
                TaskDispatcher dispatcher = dispatchers.get(i);
                List<LoadTask> list = dispatcher.getTasks();
                boolean inserted = false;
                int pos = 0;

                // pos ends at the matched task's index, or at the list size when nothing matched,
                // which is where the last group appends. For example, a bid price of 2.0 and a
                // ratio of 0.8 give a limit of 1.6; a group with bidder prices 3.0 and 1.5 stops
                // at index 1, so the bid goes between them.
                for (int j = 0; j < list.size(); j++) {
                    LoadTask ad = list.get(j);

                    try {
                        if ((((VendorTask) ad).getBidPrice() > 0)
                                && (((VendorTask) ad).getBidPrice() <= data.getPrice() * placementConfig.getBidPriceRatio())) {
                            // the current vendor is a bidder vendor, and its bid price is not above the price required
                            inserted = true;
                            break;
                        }
                    } catch (ClassCastException e) {
                        if (AcbLog.isDebugging()) {
                            throw new AssertionError("check ad config: ID #" + j + " of group #" + i + " is NOT expected to be a bidder ID");
                        }
                    }

                    pos++;
                }

                // NOTE: when comes to the last group, always pend the bid ad to the last group
                if ((i == lastIndex) && !inserted) {
                    inserted = true;
                }

                if (inserted) {
                    // The group is rebuilt by clearing it and adding the tasks back in the new
                    // order, with the bid at pos.
                    dispatcher.clearTasks();
                    list.add(pos, bidAd);

                    // Only ADCAFFE bids are tracked in bidderAds, and bids placed in a new
                    // trailing group are not tracked there.
                    if (bidAd.getVendorConfig().getVendorName().startsWith("ADCAFFE")) {
                        bidderAds.add(bidAd);
                    }

                    for (LoadTask ad : list) {
                        dispatcher.addTask(ad);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only one delayed round can be pending: a leftover timer throws in debug builds and is
     * canceled otherwise. A time of 0 or less starts the round synchronously.
     */
    protected void scheduleRound(long time) {
        if (delayStartTimer != null) {
            if (AcbLog.isDebugging()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayStartTimer.cancel();
        }

        if (time > 0) {
            delayStartTimer = new DelayTimer();
            delayStartTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // The field is cleared before startRound so a later scheduleRound does not see
                    // a finished timer as pending.
                    delayStartTimer = null;
                    startRound();
                }
            }, time);
        } else {
            startRound();
        }
    }

    // ----------------------------------------AcbAdStrategyListener----------------------------------------
    public interface Listener {
        /**
         * Called by notifyLoaded for each batch of results; the load may keep running afterward.
         */
        void onLoaded(AcbAdStrategy strategy, List<LoadedAd> results);

        /**
         * Called from onAdLoadFinished at the end of every load, with the last error or null, also
         * when ads were loaded earlier.
         */
        void onFailed(AcbAdStrategy strategy, AdError error);
    }

    /**
     * Ends the load: marks it stopped and idle, logs one success or failure event with the elapsed
     * time, reports the collected sources and notifies the listener. startTime goes back to -1
     * after logging, so a second call for the same load logs no second event.
     */
    public void onAdLoadFinished(AdError error) {
        AcbLog.debug(logTag, "onAdLoadFinished : " + ((error == null) ? null :
                error.getMessage()));
        stopped = true;
        status = StrategyStatus.IDLE;
        if (startTime != -1) {
            Map<String, String> params;
            String eventId;
            if (hasLoaded) {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getName());
                params.put("elapsed_time", AnalyticsHelper.formatDuration(System.currentTimeMillis() - startTime));
                params.put("strategy_type", strategyType);
                eventId = "strategy_success";
            } else {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getName());
                params.put("elapsed_time", AnalyticsHelper.formatDuration(System.currentTimeMillis() - startTime));
                // A reason is added only for an error with a non-empty message.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    params.put("reason", AdErrorFactory.toReason(error));
                }
                params.put("strategy_type", strategyType);
                eventId = "strategy_failed";
            }
            AnalyticsHelper.logEvent(eventId, params, 1);
            startTime = -1;
        }
        // The report runs on every finish, even when startTime was already -1.
        AdSourceReporter.report(placementConfig, requestId, loadedSources, adSourceType);
        if (listener != null) {
            listener.onFailed(this, error);
        }
    }

    /**
     * Set this before tasks are created, since addVendorTasks passes requestId and adSourceType to
     * each new task.
     */
    public void setSourceInfo(String requestId, int adSourceType) {
        this.requestId = requestId;
        this.adSourceType = adSourceType;
    }

    /**
     * Logs one strategy_ad_loaded event per result with a zero-based round number: roundCount is 1
     * during the first round, so that round logs 0.
     */
    protected void notifyLoaded(List<LoadedAd> results) {
        hasLoaded = true;
        if (results != null) {
            for (LoadedAd result : results) {
                Map<String, String> map = AnalyticsHelper.getVendorParams(result.getVendorConfig());
                map.put("current_round", String.valueOf(roundCount - 1));
                AnalyticsHelper.logEvent("strategy_ad_loaded", map, 1);
            }
        }

        if (listener != null) {
            listener.onLoaded(this, results);
        }
    }


    /**
     * Must be set before start, which reads the placement name for its analytics event.
     */
    public void setPlacementConfig(AcbAdPlacementConfig placementConfig) {
        this.placementConfig = placementConfig;
    }

    /**
     * Receives load results and the end of each load; when null, results are only logged.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    // ----------------------------------------AcbAdStrategyListener----------------------------------------

    /***
     * Add the vendor tasks of a waterfall item to a dispatcher
     *
     * @param context   context
     * @param groupIndex index for dispatcher list
     * @param item        the waterfall item whose vendors get tasks
     * @return true if any task was added
     */
    protected synchronized boolean addVendorTasks(final Context context, final int groupIndex,
                                                  AcbAdPlacementConfig.WaterfallItem item) {

        boolean hasAdded = false;
        TaskDispatcher dispatcher = dispatchers.get(groupIndex);
        // Each vendor config adds up to getLoadCount tasks, and since the CPM test cannot change
        // between iterations, a vendor below the floor breaks out on the first pass and adds none.
        // With minCpm 1.0, a vendor at CPM 1.0 with load count 3 adds nothing, while one at CPM
        // 1.2 adds three tasks.
        for (AcbVendorConfig config : item.getVendorConfigs()) {
            for (int k = 0; k < config.getLoadCount(); k++) {
                // The log line runs before the CPM test, so skipped vendors are logged too.
                AcbLog.log("[" + logTag + ":addtask] add vendor whose CPM is greater than  " + minCpm + ": " + config.describe());
                LoadTask load;
                if (config.getCpmInfo() <= minCpm) {
                    break;
                }
                // Bidding vendors get a BiddingTask whose successful bid is turned into a separate
                // VendorTask by insertAdSource, placed relative to this group.
                if (config.isBidding()) {
                    final BiddingTask biddingAdLoader = new BiddingTask(context, config, requestId, adSourceType);
                    load = biddingAdLoader;
                    biddingAdLoader.setListener(new LoadTaskListener() {
                        @Override
                        public void onSuccess(LoadTask ad) {
                            // Bids arriving after the load stopped are dropped, so no task is
                            // inserted into the dispatchers.
                            if (stopped) {
                                return;
                            }

                            insertAdSource(groupIndex, biddingAdLoader.getBidData(), createLoadListener());
                        }

                        @Override
                        public void onCanceled(LoadTask ad) {
                            if (biddingAdLoader.getBidData() != null && biddingAdLoader.getBidData().getSourceEntry() != null) {
                                loadedSources.add(biddingAdLoader.getBidData().getSourceEntry());
                            }
                        }

                        @Override
                        public void onFailure(LoadTask ad, AdError error) {
                            // set cpm to -1 when load fail
                            BidData data = biddingAdLoader.getBidData();

                            // A VendorTask is built from the bid data only to read its vendor
                            // name; this price reset runs even after the load has stopped.
                            VendorTask bidAd = data != null ? new VendorTask(data) : null;
                            for (int i = 0; i < dispatchers.size(); i++) {
                                List<LoadTask> list = dispatchers.get(i).getTasks();
                                for (int j = 0; j < list.size(); j++) {
                                    LoadTask task = list.get(j);

                                    if (bidAd != null && bidAd.getVendorConfig().getVendorName().startsWith("ADCAFFE") && task instanceof VendorTask) {
                                        VendorTask vendorAd = (VendorTask) task;
                                        if (!vendorAd.getVendorConfig().getVendorName().startsWith("ADCAFFE")) {
                                            vendorAd.setBidPrice(-1);
                                        }
                                    }
                                }
                            }

                            // Failure recording is skipped after stopping, so a late bid failure
                            // cannot change the error of a finished load.
                            if (stopped) {
                                return;
                            }
                            lastError = error;

                            if (biddingAdLoader.getBidData() != null && biddingAdLoader.getBidData().getSourceEntry() != null) {
                                loadedSources.add(biddingAdLoader.getBidData().getSourceEntry());
                            }
                        }
                    });
                } else {
                    // Non-bidding vendors load directly and report through createLoadListener.
                    final VendorTask vendorAdLoader = new VendorTask(context, config, requestId, adSourceType);
                    load = vendorAdLoader;
                    vendorAdLoader.setListener(createLoadListener());
                }
                dispatcher.addTask(load);
                hasAdded = true;
            }
        }
        return hasAdded;
    }

    protected boolean isIdle() {
        return getStatus() == StrategyStatus.IDLE;
    }

    /***
     * stop load, cancel all pending tasks
     */
    public void stopLoad() {
        AcbLog.debug(logTag, "stopLoad");
        // Only queued tasks are canceled; once the groups finish, onAllGroupsFinished sees stopped
        // and ends the load instead of calling onRoundFinished.
        cleanPendingTasks();
        stopped = true;
        // Canceling the timer keeps a scheduled round from starting after the stop.
        if (delayStartTimer != null) {
            delayStartTimer.cancel();
            delayStartTimer = null;
        }
    }

    // ----------------------------------------Strategy Status----------------------------------------

    /***
     * start load
     */
    public void startLoad() {
        // A -1 floor lets every vendor with a CPM above -1 load and starts the first round without
        // the initial delay.
        start(-1);
    }

    public void destroy() {

        // After this, start returns at once; stopped is left as it was and the listener is not
        // called.
        if (null != dispatchers) {
            for (int i = 0; i < dispatchers.size(); i++) {
                dispatchers.get(i).destroy();
            }
        }
        status = StrategyStatus.DESTROYED;
        if (delayStartTimer != null) {
            delayStartTimer.cancel();
            delayStartTimer = null;
        }
    }

    /**
     * IDLE lets start begin a load, RUNNING makes start only update minCpm, and DESTROYED makes
     * start do nothing.
     */
    public enum StrategyStatus {
        RUNNING, IDLE, DESTROYED
    }

    protected StrategyStatus status;

    public StrategyStatus getStatus() {
        return status;
    }

    /***
     * clean pending tasks
     */
    public void cleanPendingTasks() {
        // Cancels queued tasks in every group and logs a single strategy_cancel event for the
        // first non-empty group whose first task has a vendor config. status returns to IDLE only
        // when there are no dispatchers or no group still has running tasks; otherwise it is left
        // unchanged.
        AcbLog.debug(logTag, "cleanPendingTask");
        if (dispatchers != null) {
            boolean dispatcherHasClean = true;
            boolean isCancelLogged = true;
            for (int i = 0; i < dispatchers.size(); i++) {

                List<LoadTask> list = dispatchers.get(i).getTasks();
                if (!list.isEmpty()) {
                    if (isCancelLogged) {
                        LoadTask vendorLoader = list.get(0);
                        AcbVendorConfig acbVendorConfig = null;
                        if (vendorLoader instanceof VendorTask) {
                            acbVendorConfig = ((VendorTask) vendorLoader)
                                    .getVendorConfig();
                        }
                        if (vendorLoader instanceof BiddingTask) {
                            acbVendorConfig = ((BiddingTask) vendorLoader)
                                    .getVendorConfig();
                        }
                        if (acbVendorConfig != null) {
                            Map<String, String> map = AnalyticsHelper.getVendorParams(acbVendorConfig);
                            // The event count is the vendor's per-load count rather than 1.
                            AnalyticsHelper.logEvent("strategy_cancel", map, acbVendorConfig.getCountPerLoad());
                            isCancelLogged = false;
                        }
                    }
                    dispatchers.get(i).cancelPendingTasks();
                }

                // The running count is read after canceling, so tasks already in flight keep the
                // strategy from going idle.
                if (dispatchers.get(i).getRunningTaskCount() != 0) {
                    dispatcherHasClean = false;
                }
            }
            if (!dispatcherHasClean) {
                return;
            }
        }
        status = StrategyStatus.IDLE;

    }
// ----------------------------------------Strategy Status----------------------------------------
}
