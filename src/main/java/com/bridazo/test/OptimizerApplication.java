/*
 * Sets up the app process by process: attachBaseContext installs MultiDex, and onAppInit runs a
 * fixed chain of init steps, each of which checks isMainProcess, isWorkProcess or
 * isMainOrWorkProcess itself before doing anything. The main process installs a crash-marking
 * exception handler, starts session tracking and a broadcast receiver on a low-priority
 * HandlerThread, and fills the placement, rule, card, feature and settings registries on its first
 * idle pass. The work process starts its bootstrap, module and service, then spreads fifteen
 * staged steps over successive idle passes, the first of which fills the listener and service
 * registries. No fields are kept on the class; the steps share state only through the singletons
 * and registries they call.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.AppCommonInit;
import com.drabevik.max.core.AppConfigProvider;
import com.drabevik.max.core.AppFeatureReporter;
import com.drabevik.max.core.AppInitHelper;
import com.drabevik.max.core.AppInstallContent;
import com.drabevik.max.core.AppLaunchAdapter;
import com.drabevik.max.core.AppLaunchHelper;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.AppLockPromoRule;
import com.drabevik.max.core.AppStatusContent;
import com.drabevik.max.core.AppUsageContent;
import com.drabevik.max.core.AppUsageMonitor;
import com.drabevik.max.core.AttributionManager;
import com.drabevik.max.core.BadgeManager;
import com.drabevik.max.core.BatchScheduler;
import com.drabevik.max.core.BatteryContentRule;
import com.drabevik.max.core.BatteryItem;
import com.drabevik.max.core.BatterySettingItem;
import com.drabevik.max.core.BoostSettingItem;
import com.drabevik.max.core.BoostStateModule;
import com.drabevik.max.core.CardContentRegistry;
import com.drabevik.max.core.ChannelUtils;
import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.ContentCollector;
import com.drabevik.max.core.ContentListRegistry;
import com.drabevik.max.core.ContentListenerRegistry;
import com.drabevik.max.core.ContentPlacementRegistry;
import com.drabevik.max.core.ContentRecommendManager;
import com.drabevik.max.core.ContentRegistry;
import com.drabevik.max.core.ContentRuleRegistry;
import com.drabevik.max.core.ContentStateModule;
import com.drabevik.max.core.ContentSyncItem;
import com.drabevik.max.core.ContentTypeRegistry;
import com.drabevik.max.core.CoordinatedService;
import com.drabevik.max.core.CpuCoolerContentRule;
import com.drabevik.max.core.CrashMarker;
import com.drabevik.max.core.DeferredCheck;
import com.drabevik.max.core.DeferredContentTask;
import com.drabevik.max.core.DeferredModule;
import com.drabevik.max.core.DeferredSetupTask;
import com.drabevik.max.core.DeferredUtilityTask;
import com.drabevik.max.core.DeviceChecker;
import com.drabevik.max.core.DispatchedService;
import com.drabevik.max.core.EighthFeatureItem;
import com.drabevik.max.core.EighthServiceEntry;
import com.drabevik.max.core.ExternalMemoryBoostNotifier;
import com.drabevik.max.core.ExternalRamBoostNotifier;
import com.drabevik.max.core.ExternalSpecificJunkContent;
import com.drabevik.max.core.FeatureContent;
import com.drabevik.max.core.FeatureContentItem;
import com.drabevik.max.core.FeatureContentRegistry;
import com.drabevik.max.core.FeatureRegistry;
import com.drabevik.max.core.FeedSdkActivityEntry;
import com.drabevik.max.core.FifthContentRule;
import com.drabevik.max.core.FifthContentType;
import com.drabevik.max.core.FifthFeatureItem;
import com.drabevik.max.core.FifthPlacedContent;
import com.drabevik.max.core.FifthServiceEntry;
import com.drabevik.max.core.FifthServiceModule;
import com.drabevik.max.core.FirstCleanSetting;
import com.drabevik.max.core.FirstContentRule;
import com.drabevik.max.core.FirstContentType;
import com.drabevik.max.core.FirstFeatureItem;
import com.drabevik.max.core.FirstFeedEntry;
import com.drabevik.max.core.FirstNotificationToggle;
import com.drabevik.max.core.FirstOtherSetting;
import com.drabevik.max.core.FirstPlacedContent;
import com.drabevik.max.core.FirstServiceEntry;
import com.drabevik.max.core.FirstServiceListener;
import com.drabevik.max.core.FirstServiceModule;
import com.drabevik.max.core.FirstSharedContent;
import com.drabevik.max.core.FirstSmartManagerSetting;
import com.drabevik.max.core.FourthContentRule;
import com.drabevik.max.core.FourthContentType;
import com.drabevik.max.core.FourthFeatureItem;
import com.drabevik.max.core.FourthOtherSetting;
import com.drabevik.max.core.FourthPlacedContent;
import com.drabevik.max.core.FourthServiceEntry;
import com.drabevik.max.core.FourthServiceModule;
import com.drabevik.max.core.FrameworkPermissionHelper;
import com.drabevik.max.core.GitBranchInfoItem;
import com.drabevik.max.core.GitCommitInfoItem;
import com.drabevik.max.core.JunkContentRule;
import com.drabevik.max.core.MainProcessModule;
import com.drabevik.max.core.MemoryBoostManager;
import com.drabevik.max.core.NinthServiceEntry;
import com.drabevik.max.core.NormalBoostContent;
import com.drabevik.max.core.NotificationToggleManager;
import com.drabevik.max.core.OrganizerModule;
import com.drabevik.max.core.PlacementContent;
import com.drabevik.max.core.PlacementRuleContent;
import com.drabevik.max.core.PlantTreeRecommendRule;
import com.drabevik.max.core.PowerSaveContent;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.PresentationAdManager;
import com.drabevik.max.core.PresentationContent;
import com.drabevik.max.core.RecommendContent;
import com.drabevik.max.core.RemoteConfigReader;
import com.drabevik.max.core.SecondCleanSetting;
import com.drabevik.max.core.SecondContentRule;
import com.drabevik.max.core.SecondContentType;
import com.drabevik.max.core.SecondFeatureItem;
import com.drabevik.max.core.SecondFeedEntry;
import com.drabevik.max.core.SecondNotificationToggle;
import com.drabevik.max.core.SecondOtherSetting;
import com.drabevik.max.core.SecondPlacedContent;
import com.drabevik.max.core.SecondServiceEntry;
import com.drabevik.max.core.SecondServiceListener;
import com.drabevik.max.core.SecondServiceModule;
import com.drabevik.max.core.SecondSharedContent;
import com.drabevik.max.core.SecondSmartManagerSetting;
import com.drabevik.max.core.ServiceCoordinator;
import com.drabevik.max.core.ServiceDispatcher;
import com.drabevik.max.core.ServiceListenerRegistry;
import com.drabevik.max.core.ServiceModuleRegistry;
import com.drabevik.max.core.ServiceRegistry;
import com.drabevik.max.core.SessionManager;
import com.drabevik.max.core.SettingGroup;
import com.drabevik.max.core.SettingsContent;
import com.drabevik.max.core.SettingsGroupProvider;
import com.drabevik.max.core.SeventhContentRule;
import com.drabevik.max.core.SeventhContentType;
import com.drabevik.max.core.SeventhFeatureItem;
import com.drabevik.max.core.SeventhPlacedContent;
import com.drabevik.max.core.SeventhServiceEntry;
import com.drabevik.max.core.ShortVideoCleanRecommend;
import com.drabevik.max.core.ShortVideoSdkManager;
import com.drabevik.max.core.ShortcutCardContent;
import com.drabevik.max.core.ShortcutContent;
import com.drabevik.max.core.SixthContentRule;
import com.drabevik.max.core.SixthContentType;
import com.drabevik.max.core.SixthFeatureItem;
import com.drabevik.max.core.SixthPlacedContent;
import com.drabevik.max.core.SixthServiceEntry;
import com.drabevik.max.core.StatusCardContent;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.ThirdCleanSetting;
import com.drabevik.max.core.ThirdContentRule;
import com.drabevik.max.core.ThirdContentType;
import com.drabevik.max.core.ThirdFeatureItem;
import com.drabevik.max.core.ThirdFeedEntry;
import com.drabevik.max.core.ThirdNotificationToggle;
import com.drabevik.max.core.ThirdOtherSetting;
import com.drabevik.max.core.ThirdPlacedContent;
import com.drabevik.max.core.ThirdServiceEntry;
import com.drabevik.max.core.ThirdServiceModule;
import com.drabevik.max.core.ThrowableHelper;
import com.drabevik.max.core.TimeConstants;
import com.drabevik.max.core.ToggleProviderRegistry;
import com.drabevik.max.core.ToggleStateProvider;
import com.drabevik.max.core.TrackingRegistry;
import com.drabevik.max.core.UserPresentOrganizerBlock;
import com.drabevik.max.core.VersionInfoDelegate;
import com.drabevik.max.core.WeChatCleanPromo;
import com.drabevik.max.core.WorkProcessBootstrap;
import com.drabevik.max.core.WorkProcessModule;
import com.drabevik.max.core.WorkProcessService;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManager;
import com.drabevik.max.core.AppLockManager;
import com.bridazo.test.module.smartlocker.service.SmartLockerService;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application subclass that overrides the PrivacyApplication hooks (config file name, onAppInit,
 * onInitComplete) and adds the per-process init steps they call.
 */
@SuppressLint("Registered")
public class OptimizerApplication extends PrivacyApplication {

    /**
     * Supplies a fixed config file name to the base class, so every process gets the same name.
     */
    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install needs the base context that super.attachBaseContext sets, so it must
        // come after that call and before any class from a secondary dex is loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When shouldSkipInit reports true, onCreate stops right after the base class has run, so
        // the theme and the AppCompat vector setting are left untouched.
        if (shouldSkipInit()) {
            return;
        }
        setTheme(R.style.AppTheme);
        // Lets AppCompat load vector drawables from resources on platform versions that lack
        // built-in support for them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The order of steps matters. Crash reporting is set up ahead of the module and SDK setup
     * below. Idle work is scheduled before the per-process init, so it runs only after onAppInit
     * returns and the queue goes idle. The main process gets initMainProcess and the
     * work process gets initOtherProcess. Any other process gets neither.
     */
    @Override
    public void onAppInit() {
        // The AppsFlyer settings are applied through TaskRunner rather than inline, so onAppInit
        // does not wait on them and they may take effect after the steps below.
        configureAppsFlyerAsync();
        initCrashReport();
        initPlaceholder();
        initThrowableHelper();

        initFeatureReporter();
        initMainProcessModule();
        initShortVideoSdk();
        initWorkProcessService();

        scheduleIdleInit();

        if (isMainProcess()) {
            initMainProcess();
        } else if (isWorkProcess()) {
            initOtherProcess();
        }

        // Runs after the per-process branch, so the common SDK init sees whatever initMainProcess
        // or initOtherProcess set up; it checks the process again itself.
        initSecondarySdk();
    }

    /**
     * Runs after the framework, remote config and analytics are set up. Everything the app sets
     * up itself runs earlier, in onAppInit.
     */
    @Override
    public void onInitComplete() {
    }

    public final void initPlaceholder() {
    }

    public final void initCrashReport() {
        if (isMainOrWorkProcess()) {
            // Reads the Bugly app id from remote config at libCommons/Analytics/BuglyAppId, with
            // an empty string as the default; the last argument is Bugly's debug flag, passed as
            // false.
            CrashReport.initCrashReport(this, RemoteConfigReader.getString("", "libCommons", "Analytics", "BuglyAppId"), false);
        }
    }

    /**
     * Runs only in the main process. It sets up the crash
     * marker, session tracking, session broadcasts and optional disk cache clearing.
     */
    public final void initMainProcess() {
        // The previous handler is captured before it is replaced, so the new handler can record
        // the crash and then pass the same thread and throwable on to it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Any exception from setting the crash marker is swallowed so that it can never stop
            // the original handler from receiving the crash.
            try {
                CrashMarker.setCrashed(true);
            } catch (Exception ignored) {
            }
            defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
        });

        BadgeManager.getInstance().start();
        AppInitHelper.init();
        // The install and screen monitors register their receivers when first asked for; the
        // locker service registers its own at once (it shows the locker while the smart lock is on),
        // the app lock once a lock is set.
        AppActionMonitorManager.getInstance();
        UserPresentMonitor.getInstance();
        // On newer Android versions startService throws IllegalStateException while the app is not
        // allowed to start background services; the catch keeps the rest of main-process init
        // running in that case.
        try {
            startService(new Intent(this, SmartLockerService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        AppLockManager.getInstance().start();
        new SessionManager(this, new SessionManager.SessionListener() {
            @Override
            public void onSessionChanged(int sessionId) {
                // The last seen session id lives in the optimizer_session preferences; when no id
                // is stored, -1 is what the current id is compared with.
                PrefsManager prefs = PrefsManager.open(HSApplication.getContext(), "optimizer_session");
                // The boost flags are reset only when the id differs from the stored one, so a
                // repeated callback for the same session leaves them alone, while ColorHelper
                // below is updated on every call.
                if (prefs.getInt("PREF_KEY_SESSION_ID", -1) != sessionId) {
                    prefs.putInt("PREF_KEY_SESSION_ID", sessionId);

                    // The boost counts as recent when less than POWER_BOOST_INTERVAL has passed
                    // since the time stored by onSessionEnd; for example, if the last boost ended
                    // 10 s ago and the interval is longer than 10 s, the flag is true.
                    boolean recentlyBoosted = System.currentTimeMillis() - PowerBoostProvider.getLastBoostTime() < TimeConstants.POWER_BOOST_INTERVAL;
                    PowerBoostProvider.setBoosting(false);
                    PowerBoostProvider.setBoostedRecently(recentlyBoosted);

                    NormalBoostProvider.setBoosting(false);
                    // The normal-boost provider takes its session state from MemoryBoostManager's
                    // current state, and any boost left marked as running is cleared first.
                    NormalBoostProvider.setSessionState(MemoryBoostManager.getInstance().getCurrentState());
                }
                ColorHelper.setSessionStarted(true);
            }

            @Override
            public void onSessionEnd(int sessionId) {
                if (PowerBoostProvider.isBoosting()) {
                    PowerBoostProvider.setBoosting(false);
                    PowerBoostProvider.setLastBoostTime(System.currentTimeMillis());
                }
                if (NormalBoostProvider.isBoosting()) {
                    NormalBoostProvider.setBoosting(false);
                    NormalBoostProvider.markBoostFinished();
                }
            }
        }).start(null);

        // Priority 19 is the lowest Android thread priority; this thread exists only to run the
        // receiver's onReceive, keeping that work off the main thread.
        HandlerThread mainProcessHandlerThread = new HandlerThread("mainProcessHandlerThread", 19);
        mainProcessHandlerThread.start();
        Handler handler = new Handler(mainProcessHandlerThread.getLooper());


        // One receiver handles three actions: session start, session end and the AppsFlyer result.
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.session.SESSION_START");
        filter.addAction("hs.app.session.SESSION_END");
        filter.addAction("hs.app.appsflyer.result");

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    AnalyticsLogger.logEvent("App_Started", true);
                    AnalyticsTracker.logEvent("App_Opened");
                } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    // onReceive runs on the handler thread, but Glide's clearMemory must be called
                    // on the main thread, so the call is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> clearGlideMemory());
                } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    // The UserLevel analytics property falls back to Unknown when remote config
                    // has no value.
                    AnalyticsLogger.setProperty("UserLevel", "Name", RemoteConfigReader.getString("Unknown", "Application", "UserLevel"));
                    AttributionManager.Result result = AttributionManager.getResult(OptimizerApplication.this);
                    String distribution = "onReceive event HS_APPSFLYER_RESULT, publish data = " + result;

                    String installedStatus;
                    // Only NON_ORGANIC and ORGANIC get their own labels; every other install
                    // status is reported as unknown.
                    switch (result.getInstallStatus()) {
                        case NON_ORGANIC:
                            installedStatus = "non-organic";
                            break;
                        case ORGANIC:
                            installedStatus = "organic";
                            break;
                        default:
                            installedStatus = "unknown";
                            break;
                    }

                    // af_status is always sent, while the other fields are added only when
                    // non-empty; TextUtils.isEmpty is true for both null and an empty string. For
                    // example, a result with a media source and no campaign id, campaign or agency
                    // yields a map with just af_status and media_source.
                    Map<String, String> map = new HashMap<>();
                    map.put("af_status", installedStatus);
                    String media_source = result.getMediaSource();
                    if (!TextUtils.isEmpty(media_source)) {
                        map.put("media_source", media_source);
                    }
                    String campaign_id = result.getCampaignId();
                    if (!TextUtils.isEmpty(campaign_id)) {
                        map.put("campaign_id", campaign_id);
                    }
                    String campaign = result.getCampaign();
                    if (!TextUtils.isEmpty(campaign)) {
                        map.put("campaign", campaign);
                    }
                    String agency = result.getAgency();
                    if (!TextUtils.isEmpty(agency)) {
                        map.put("agency", agency);
                    }
                    AnalyticsLogger.logEventWithParams("App_Media_Source", map);
                }
            }

            private void clearGlideMemory() {
                // NoSuchMethodError is caught so that a Glide build lacking this method only
                // prints a stack trace instead of crashing the main looper.
                try {
                    Glide.get(OptimizerApplication.this).clearMemory();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        };

        // Only senders holding the framework permission can deliver these broadcasts, and the
        // handler argument makes onReceive run on the HandlerThread started above.
        registerReceiver(receiver, filter, FrameworkPermissionHelper.getFrameworkPermission(this), handler);


        // The disk cache is cleared off the main thread because Glide's DiskCache.clear() does
        // file I/O.
        if (DeviceChecker.shouldClearDiskCache()) {
            Thread thread = new Thread(() -> clearDiskCache());
            // Minimum priority keeps the cache deletion from competing with startup work for the
            // CPU.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * Builds Glide's disk cache in the app's internal cache directory and clears it; any exception
     * is printed and ignored, so a failed clear leaves the cache as it was.
     */
    private void clearDiskCache() {
        try {
            new InternalCacheDiskCacheFactory(OptimizerApplication.this).build().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work-process init: the bootstrap runs before the work module is started, and this order is
     * kept on every start.
     */
    public final void initOtherProcess() {
        WorkProcessBootstrap.init();

        WorkProcessModule.getInstance().start();
    }

    public final void initSecondarySdk() {
        // Processes other than main and work skip the common SDK init completely.
        if (!isMainOrWorkProcess()) {
            return;
        }
        AppCommonInit.getInstance().init(this);
    }

    public final void configureAppsFlyerAsync() {
        if (isMainOrWorkProcess()) {
            // The lambda calls a private method so that all three AppsFlyer settings are applied
            // together in one task.
            TaskRunner.execute(() -> configureAppsFlyer());
        }
    }

    private void configureAppsFlyer() {
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        // Marks the install as coming from outside a store, using the channel name that
        // ChannelUtils reads for this app.
        AppsFlyerLib.getInstance().setOutOfStore(ChannelUtils.getChannel(this));
    }

    public final void initThrowableHelper() {
        // The main-looper guard is installed only in the main and work processes, the same
        // processes that get crash reporting.
        if (isMainOrWorkProcess()) {
            ThrowableHelper.installMainLooperGuard();
        }
    }

    /**
     * Each process schedules a different set of idle work. registerModules runs only in the
     * main process, and the staged steps, including registerListeners, run only in the
     * work process.
     */
    public final void scheduleIdleInit() {
        if (isMainProcess()) {
            scheduleModuleRegistration();
        } else if (isWorkProcess()) {
            scheduleStagedInit();
        }
    }

    public final void scheduleModuleRegistration() {
        // Looper.myQueue is the queue of the calling thread's looper, so this must run on a thread
        // that has one; the handler fires each time that queue has no pending messages.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Counts idle passes for this one handler instance; each scheduling call creates a
            // fresh handler whose count starts at 0.
            public int stage = 0;

            @Override
            public boolean queueIdle() {

                // Trace: pass 1 runs runRegisterModules and returns true with stage now 1; pass 2
                // reaches default and returns false, which removes the handler, so registerModules
                // runs exactly once.
                switch (stage) {
                    case 0:
                        runRegisterModules(OptimizerApplication.this);
                        break;

                    default:
                        return false;
                }
                stage++;
                return true;
            }
        });
    }

    /**
     * Schedules the work process's staged init; each pass runs at most one step, so no single idle
     * callback holds the main thread for long.
     */
    public final void scheduleStagedInit() {
        // Runs one initialization step each time the main looper becomes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Current step; it rises by one after each pass that does something or hits an empty
            // stage.
            public int stage = 0;

            @Override
            public boolean queueIdle() {

                // Stages 0 to 14 take fifteen passes; on the sixteenth pass stage is 15, default
                // returns false and the handler is removed. To add a step, give it an unused case
                // number below the default; moving a step changes which earlier steps have run
                // before it.
                switch (stage) {
                    case 0:
                        runRegisterListeners(OptimizerApplication.this);
                        break;

                    case 1:
                        DeferredModule.init();
                        break;

                    case 2:
                    // These stages do no work, but each still takes one idle pass, so the step
                    // after it waits one more pass.
                    case 5:
                    case 8:
                    case 11:
                        break;

                    case 3:
                        NotificationToggleManager.init();
                        break;

                    case 4:
                        DeferredCheck.run();
                        break;

                    case 6:
                        BoostStateModule.init();
                        ContentStateModule.init();
                        break;

                    case 7:
                        DeferredContentTask.run();
                        break;

                    case 9:
                        DeferredUtilityTask.run();
                        break;

                    case 10:
                        BatchScheduler.schedule(3);
                        break;
                    case 12:
                        // App usage monitoring is started only on API 25 (N_MR1) and below; on
                        // newer versions this stage does nothing but still advances the count.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            AppUsageMonitor.getInstance();
                            AppUsageMonitor.getInstance().startMonitor();
                            AppUsageMonitor.setMonitorEnabled(true);
                        }
                        break;
                    case 13:
                        DeferredSetupTask.run();
                        break;
                    case 14:
                        // Last staged step; after it stage becomes 15, which reaches the default
                        // branch on the next pass.
                        AppConfigProvider.refresh();
                        break;
                    default:
                        return false;
                }
                stage++;
                return true;
            }
        });
    }

    /**
     * Main and work processes make the same two calls, with init always before initAnalytics; any
     * other process skips reporter setup.
     */
    public final void initFeatureReporter() {
        if (isMainProcess()) {
            AppFeatureReporter.getInstance().init(this);
            AppFeatureReporter.getInstance().initAnalytics(this);
        } else if (isWorkProcess()) {
            AppFeatureReporter.getInstance().init(this);
            AppFeatureReporter.getInstance().initAnalytics(this);
        }
    }

    /**
     * The main-process module and the short-video SDK below are set up only in the main process,
     * while the work-process service is started only in the work process.
     */
    public final void initMainProcessModule() {
        if (isMainProcess()) {
            MainProcessModule.getInstance().init(this);
        }
    }

    public final void initShortVideoSdk() {
        if (isMainProcess()) {
            ShortVideoSdkManager.getInstance().init(this);
        }
    }

    public final void initWorkProcessService() {
        if (isWorkProcess()) {
            WorkProcessService.getInstance().start();
        }
    }

    /**
     * Static entry point that the work process's idle handler calls with the application instance.
     */
    public static void runRegisterListeners(OptimizerApplication application) {
        application.registerListeners();
    }

    /**
     * Runs in the work process on its first idle pass. firstShared, secondShared, settingsContent
     * and appLockPromo are each registered with several registries, so those registries share one
     * object; these instances are separate from the ones registerModules creates.
     */
    public final void registerListeners() {
        FirstSharedContent firstShared = new FirstSharedContent();
        SecondSharedContent secondShared = new SecondSharedContent();
        SettingsContent settingsContent = new SettingsContent();
        AppLockPromoRule appLockPromo = new AppLockPromoRule();
        ContentRecommendManager.getInstance().register(new RecommendContent());

        ContentListenerRegistry.getInstance().register(appLockPromo);
        ContentListenerRegistry.getInstance().register(firstShared);
        ContentListenerRegistry.getInstance().register(secondShared);
        ContentListenerRegistry.getInstance().register(settingsContent);

        ContentCollector.getInstance().register(firstShared);
        ContentCollector.getInstance().register(appLockPromo);
        ContentCollector.getInstance().register(secondShared);
        ContentCollector.getInstance().register(settingsContent);

        // The presentation manager gets the same two shared objects plus new PresentationContent
        // and PlacementContent instances made only for it.
        PresentationAdManager.getInstance().register(firstShared);
        PresentationAdManager.getInstance().register(secondShared);
        PresentationAdManager.getInstance().register(new PresentationContent());
        PresentationAdManager.getInstance().register(new PlacementContent());

        // Seven service modules and eleven service entries are registered, each a fresh instance
        // held by one registry.
        ServiceModuleRegistry.getInstance().register(new FirstServiceModule());
        ServiceModuleRegistry.getInstance().register(new SecondServiceModule());
        ServiceModuleRegistry.getInstance().register(new ThirdServiceModule());
        ServiceModuleRegistry.getInstance().register(new UserPresentOrganizerBlock());
        ServiceModuleRegistry.getInstance().register(new ExternalSpecificJunkContent());
        ServiceModuleRegistry.getInstance().register(new FourthServiceModule());
        ServiceModuleRegistry.getInstance().register(new FifthServiceModule());

        ServiceRegistry.getInstance().register(new FirstServiceEntry());
        ServiceRegistry.getInstance().register(new SecondServiceEntry());
        ServiceRegistry.getInstance().register(new ThirdServiceEntry());
        ServiceRegistry.getInstance().register(new ExternalMemoryBoostNotifier());
        ServiceRegistry.getInstance().register(new ExternalRamBoostNotifier());
        ServiceRegistry.getInstance().register(new FourthServiceEntry());
        ServiceRegistry.getInstance().register(new FifthServiceEntry());
        ServiceRegistry.getInstance().register(new SixthServiceEntry());
        ServiceRegistry.getInstance().register(new SeventhServiceEntry());
        ServiceRegistry.getInstance().register(new EighthServiceEntry());
        ServiceRegistry.getInstance().register(new NinthServiceEntry());

        ServiceListenerRegistry.getInstance().register(new FirstServiceListener());
        ServiceListenerRegistry.getInstance().register(new SecondServiceListener());

        ToggleProviderRegistry.getInstance().register(new ToggleStateProvider());

        ServiceDispatcher.getInstance().register(new DispatchedService());

        ServiceCoordinator.getInstance().register(new CoordinatedService());

        // ContentRegistry is used through static register calls instead of a getInstance
        // singleton.
        ContentRegistry.register(new FirstFeedEntry());
        ContentRegistry.register(new SecondFeedEntry());
        ContentRegistry.register(new ThirdFeedEntry());
        ContentRegistry.register(new FeedSdkActivityEntry());
    }

    /**
     * Static entry point that the main process's idle handler calls with the application instance.
     */
    public static void runRegisterModules(OptimizerApplication application) {
        application.registerModules();
    }

    /**
     * Runs in the main process on its first idle pass. One instance of each local
     * object is registered across several registries, so they all see the same object. The
     * ContentSyncItem registered with ContentRuleRegistry and the one registered with
     * ContentListRegistry are two separate instances.
     */
    public final void registerModules() {
        FirstSharedContent firstShared = new FirstSharedContent();
        AppLockPromoRule appLockPromo = new AppLockPromoRule();
        SecondSharedContent secondShared = new SecondSharedContent();
        FirstPlacedContent firstPlaced = new FirstPlacedContent();
        AppLaunchAdapter appLaunchAdapter = new AppLaunchAdapter();
        AppUsageContent appUsageContent = new AppUsageContent();
        AppInstallContent appInstallContent = new AppInstallContent();
        SecondPlacedContent secondPlaced = new SecondPlacedContent();
        ThirdPlacedContent thirdPlaced = new ThirdPlacedContent();
        FourthPlacedContent fourthPlaced = new FourthPlacedContent();
        FifthPlacedContent fifthPlaced = new FifthPlacedContent();
        CpuCoolerContentRule cpuCoolerRule = new CpuCoolerContentRule();
        SixthPlacedContent sixthPlaced = new SixthPlacedContent();
        NormalBoostContent normalBoostContent = new NormalBoostContent();
        ShortVideoCleanRecommend shortVideoCleanRecommend = new ShortVideoCleanRecommend();
        FeatureContent featureContent = new FeatureContent();
        SeventhPlacedContent seventhPlaced = new SeventhPlacedContent();

        // appLockPromo is registered here and again with FeatureContentRegistry; the other
        // placement items are new instances used only here.
        ContentPlacementRegistry.getInstance().register(appLockPromo);
        ContentPlacementRegistry.getInstance().register(new PlacementContent());
        ContentPlacementRegistry.getInstance().register(new PlacementRuleContent());
        ContentPlacementRegistry.getInstance().register(new BatteryContentRule());
        ContentPlacementRegistry.getInstance().register(new StatusCardContent());
        ContentPlacementRegistry.getInstance().register(new JunkContentRule());

        // Thirteen items go into app launch placement; thirdPlaced is registered only here, while
        // sixthPlaced is left out here but is in the rule, card and list registries.
        AppLaunchPlacement.getInstance().register(appLaunchAdapter);
        AppLaunchPlacement.getInstance().register(appInstallContent);
        AppLaunchPlacement.getInstance().register(appUsageContent);
        AppLaunchPlacement.getInstance().register(firstPlaced);
        AppLaunchPlacement.getInstance().register(secondPlaced);
        AppLaunchPlacement.getInstance().register(fourthPlaced);
        AppLaunchPlacement.getInstance().register(thirdPlaced);
        AppLaunchPlacement.getInstance().register(fifthPlaced);
        AppLaunchPlacement.getInstance().register(cpuCoolerRule);
        AppLaunchPlacement.getInstance().register(normalBoostContent);
        AppLaunchPlacement.getInstance().register(shortVideoCleanRecommend);
        AppLaunchPlacement.getInstance().register(featureContent);
        AppLaunchPlacement.getInstance().register(seventhPlaced);

        // The rule registry gets twenty-two entries, mixing the shared locals with rule objects
        // made just for it, such as the seven numbered content rules and the plant-tree rule.
        ContentRuleRegistry.getInstance().register(appLaunchAdapter);
        ContentRuleRegistry.getInstance().register(appInstallContent);
        ContentRuleRegistry.getInstance().register(appUsageContent);
        ContentRuleRegistry.getInstance().register(secondPlaced);
        ContentRuleRegistry.getInstance().register(new FirstContentRule());
        ContentRuleRegistry.getInstance().register(new SecondContentRule());
        ContentRuleRegistry.getInstance().register(new ThirdContentRule());
        ContentRuleRegistry.getInstance().register(new FourthContentRule());
        ContentRuleRegistry.getInstance().register(new FifthContentRule());
        ContentRuleRegistry.getInstance().register(new SixthContentRule());
        ContentRuleRegistry.getInstance().register(new ContentSyncItem());
        ContentRuleRegistry.getInstance().register(firstPlaced);
        ContentRuleRegistry.getInstance().register(new SeventhContentRule());
        ContentRuleRegistry.getInstance().register(fourthPlaced);
        ContentRuleRegistry.getInstance().register(fifthPlaced);
        ContentRuleRegistry.getInstance().register(cpuCoolerRule);
        ContentRuleRegistry.getInstance().register(sixthPlaced);
        ContentRuleRegistry.getInstance().register(normalBoostContent);
        ContentRuleRegistry.getInstance().register(shortVideoCleanRecommend);
        ContentRuleRegistry.getInstance().register(featureContent);
        ContentRuleRegistry.getInstance().register(seventhPlaced);
        ContentRuleRegistry.getInstance().register(new PlantTreeRecommendRule());

        // AppLaunchHelper is created only for the card registry; the other seven card entries are
        // the shared locals also present in the rule and list registries.
        CardContentRegistry.getInstance().register(new AppLaunchHelper());
        CardContentRegistry.getInstance().register(fifthPlaced);
        CardContentRegistry.getInstance().register(cpuCoolerRule);
        CardContentRegistry.getInstance().register(sixthPlaced);
        CardContentRegistry.getInstance().register(normalBoostContent);
        CardContentRegistry.getInstance().register(shortVideoCleanRecommend);
        CardContentRegistry.getInstance().register(featureContent);
        CardContentRegistry.getInstance().register(seventhPlaced);

        // The list registry holds fourteen entries; it has every shared placed item except
        // thirdPlaced, plus its own ContentSyncItem.
        ContentListRegistry.getInstance().register(fifthPlaced);
        ContentListRegistry.getInstance().register(cpuCoolerRule);
        ContentListRegistry.getInstance().register(sixthPlaced);
        ContentListRegistry.getInstance().register(normalBoostContent);
        ContentListRegistry.getInstance().register(shortVideoCleanRecommend);
        ContentListRegistry.getInstance().register(featureContent);
        ContentListRegistry.getInstance().register(seventhPlaced);
        ContentListRegistry.getInstance().register(appLaunchAdapter);
        ContentListRegistry.getInstance().register(appInstallContent);
        ContentListRegistry.getInstance().register(appUsageContent);
        ContentListRegistry.getInstance().register(secondPlaced);
        ContentListRegistry.getInstance().register(new ContentSyncItem());
        ContentListRegistry.getInstance().register(firstPlaced);
        ContentListRegistry.getInstance().register(fourthPlaced);

        // firstShared goes to both tracking and feature content, secondShared only to tracking,
        // and appLockPromo to feature content as well as placement.
        TrackingRegistry.getInstance().register(firstShared);
        TrackingRegistry.getInstance().register(secondShared);

        FeatureContentRegistry.getInstance().register(firstShared);
        FeatureContentRegistry.getInstance().register(appLockPromo);
        FeatureContentRegistry.getInstance().register(new FeatureContentItem());

        // Fourteen feature items and eight content types are registered, each as a fresh instance
        // that no other registry holds.
        FeatureRegistry.getInstance().register(new FirstFeatureItem());
        FeatureRegistry.getInstance().register(new SecondFeatureItem());
        FeatureRegistry.getInstance().register(new ThirdFeatureItem());
        FeatureRegistry.getInstance().register(new FourthFeatureItem());
        FeatureRegistry.getInstance().register(new PowerSaveContent());
        FeatureRegistry.getInstance().register(new FifthFeatureItem());
        FeatureRegistry.getInstance().register(new ShortcutCardContent());
        FeatureRegistry.getInstance().register(new ShortcutContent());
        FeatureRegistry.getInstance().register(new OrganizerModule());
        FeatureRegistry.getInstance().register(new SixthFeatureItem());
        FeatureRegistry.getInstance().register(new SeventhFeatureItem());
        FeatureRegistry.getInstance().register(new EighthFeatureItem());
        FeatureRegistry.getInstance().register(new BatteryItem());
        FeatureRegistry.getInstance().register(new AppStatusContent());

        ContentTypeRegistry.getInstance().register(new FirstContentType());
        ContentTypeRegistry.getInstance().register(new SecondContentType());
        ContentTypeRegistry.getInstance().register(new ThirdContentType());
        ContentTypeRegistry.getInstance().register(new FourthContentType());
        ContentTypeRegistry.getInstance().register(new FifthContentType());
        ContentTypeRegistry.getInstance().register(new SixthContentType());
        ContentTypeRegistry.getInstance().register(new WeChatCleanPromo());
        ContentTypeRegistry.getInstance().register(new SeventhContentType());

        // Builds the setting groups lazily when the settings screen asks for them.
        SettingsGroupProvider.getInstance().setGroupSupplier(() -> {
            // Each time the supplier is called it builds a new list of seven groups holding
            // seventeen items, in a fixed order: smart manager, notification, clean, boost,
            // battery, others, then git info.
            List groups = new ArrayList<>();
            SettingGroup smartManagerGroup = new SettingGroup(R.string.smart_manager);
            smartManagerGroup.addItem(new FirstSmartManagerSetting());
            smartManagerGroup.addItem(new SecondSmartManagerSetting());
            groups.add(smartManagerGroup);
            SettingGroup notificationGroup = new SettingGroup(R.string.setting_notification_toggle);
            notificationGroup.addItem(new FirstNotificationToggle());
            notificationGroup.addItem(new SecondNotificationToggle());
            notificationGroup.addItem(new ThirdNotificationToggle());
            groups.add(notificationGroup);
            SettingGroup cleanGroup = new SettingGroup(R.string.clean);
            cleanGroup.addItem(new FirstCleanSetting());
            cleanGroup.addItem(new SecondCleanSetting());
            cleanGroup.addItem(new ThirdCleanSetting());
            groups.add(cleanGroup);
            SettingGroup boostGroup = new SettingGroup(R.string.setting_boost);
            boostGroup.addItem(new BoostSettingItem());
            groups.add(boostGroup);
            SettingGroup batteryGroup = new SettingGroup(R.string.setting_battery);
            batteryGroup.addItem(new BatterySettingItem());
            groups.add(batteryGroup);
            SettingGroup othersGroup = new SettingGroup(R.string.setting_others);
            othersGroup.addItem(new FirstOtherSetting());
            othersGroup.addItem(new SecondOtherSetting());
            othersGroup.addItem(new ThirdOtherSetting());
            othersGroup.addItem(new FourthOtherSetting());
            groups.add(othersGroup);
            // The last group holds the commit, branch and version info items, so it always appears
            // at the end of the settings list.
            SettingGroup gitInfoGroup = new SettingGroup(R.string.setting_git_info);
            gitInfoGroup.addItem(new GitCommitInfoItem());
            gitInfoGroup.addItem(new GitBranchInfoItem());
            gitInfoGroup.addItem(new VersionInfoDelegate());
            groups.add(gitInfoGroup);
            return groups;
        });
    }


}
