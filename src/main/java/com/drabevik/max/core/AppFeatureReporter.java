/*
 * Switches ad features and placements on or off depending on whether ads should show, and
 * re-evaluates them when config, attribution results, app locker state or watched settings change.
 * One shared instance is reached through getInstance, and its constructor installs the ad
 * delegates before anything else runs. init and registerListeners share the registered flag, so
 * whichever is called first registers its receivers and observers and the other returns at once.
 * Each report method builds fresh reporter objects, marks names active or inactive, then commits
 * them. reportFeatureState ends by calling reportOrganizerBlocked, and reportInstalledState ends
 * by calling onSettingChanged and reportSmartLocker.
 */
package com.drabevik.max.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Trace;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.setting.SettingProvider;

import net.vallara.AcbAdsProvider;
import net.vallara.ads.adserver.model.AttributionInfo;

public class AppFeatureReporter {

    // Guards against registering the receivers and observers twice
    public boolean registered;

    /**
     * The instance is built when Holder is first loaded, which is the first getInstance call, so
     * registerStrategies runs at that point.
     */
    public static class Holder {
        public static final AppFeatureReporter instance = new AppFeatureReporter();

        public static AppFeatureReporter getInstance() {
            return instance;
        }
    }

    public static AppFeatureReporter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Runs registerStrategies, so the four delegates are set before any report method on this
     * instance can run.
     */
    public AppFeatureReporter() {
        registerStrategies();
    }

    /**
     * Starts the ad manager with a no-op completion callback and starts an attribution fetch whose
     * outcome goes to AdManager2.setAttribution. It initializes AcbAdsProvider only if the
     * framework is already initialized, then disables AdSdkSettings. The whole body is traced as
     * the "ge.init" section.
     */
    public void initAnalytics(Application application) {
        Trace.beginSection("ge.init");
        AdManager2.getInstance().init(application, () -> {});
        AttributionFetcher attributionFetcher = new AttributionFetcher(application);
        // Both outcomes end in reportAttribution. On failure, "none" is passed for the campaign
        // and the ad set so attribution is still set.
        attributionFetcher.setListener(new AttributionListener() {
            @Override
            public void onSuccess(AttributionInfo adsStatus) {
                reportAttribution(adsStatus.campaign_id, adsStatus.adset_id);
            }

            @Override
            public void onFailure(AdError2 error) {
                reportAttribution("none", "none");
            }

            // Joins the five channel values read from ChannelUtils for this application with the
            // campaign and ad set ids.
            public final void reportAttribution(String campaignID, String adSetId) {
                AdManager2.getInstance().setAttribution(
                        ChannelUtils.getChannel(application),
                        ChannelUtils.getSubChannel(application),
                        ChannelUtils.getMediaSource(application),
                        ChannelUtils.getAgency(application),
                        ChannelUtils.getSiteId(application),
                        campaignID, adSetId
                );
            }
        });
        attributionFetcher.start();

        // If the framework is not yet initialized at this point, nothing here schedules
        // AcbAdsProvider.init.
        if (HSApplication.isFrameworkInitialized()) {
            HSApplication.runWhenInitialized(context -> AcbAdsProvider.init(context));
        }

        // Runs whatever the attribution fetch returns, because that result arrives through the
        // listener.
        AdSdkSettings.getInstance().setEnabled(false);

        // Closes the section opened by beginSection. Both calls must happen on the same thread.
        Trace.endSection();
    }

    /**
     * Marks "OrganizerBlocked" active when ads may show and inactive otherwise, and commit applies
     * the change. It runs when blocked notifications change and at the end of reportFeatureState.
     */
    public final void reportOrganizerBlocked() {
        OrganizerReporter reporter = new OrganizerReporter();
        if (!AdAttributionManager.getInstance().shouldShowAds()) {
            reporter.deactivate("OrganizerBlocked");
        } else {
            reporter.activate("OrganizerBlocked");
        }
        reporter.commit();
    }

    /**
     * Registers two broadcast receivers and an app locker listener that all feed the
     * installed-state report, plus four setting observers, then reports once immediately. It
     * returns without doing anything if init or registerListeners already ran.
     */
    public void init(Application application) {
        if (registered) {
            return;
        }
        // The flag is set before any registration, so a second call returns even while this one is
        // still running.
        registered = true;

        LockerReporter lockerReporter = new LockerReporter();

        // Both receivers, the attribution result one and the config change one, run
        // reportInstalledState, so either event refreshes the same set of features.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppFeatureReporter.this.reportInstalledState();
            }
        }, new IntentFilter("hs.app.appsflyer.result"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.commons.config.CONFIG_CHANGED");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppFeatureReporter.this.reportInstalledState();
            }
        }, intentFilter);

        AppLockerStateManager.getInstance().addListener(new AppLockerStateManager.Listener() {
            @Override
            public void onEnabled() {
                // When ads must not show, enabling the locker changes nothing and earlier state
                // stays as it was.
                if (!AdAttributionManager.getInstance().shouldShowAds()) {
                    return;
                }
                LockerReporter lockerReporter = new LockerReporter();
                OrganizerReporter reporter = new OrganizerReporter();
                // Only one of the two reporters gets an activation, but both are committed, and
                // "WireFast" is activated in either case.
                if (AppLockerAdConfig.useExpressAd()) {
                    lockerReporter.activate("AppLockerExpress");
                } else {
                    reporter.activate("AppLockerNative");
                }
                reporter.commit();
                lockerReporter.commit();
                ActivityHelper.activate("WireFast");
            }

            @Override
            public void onDisabled() {
                // Deactivates all three names without checking shouldShowAds, unlike onEnabled.
                LockerReporter lockerReporter = new LockerReporter();
                OrganizerReporter reporter = new OrganizerReporter();

                reporter.deactivate("AppLockerNative");
                lockerReporter.deactivate("AppLockerExpress");
                ActivityHelper.deactivate("WireFast");

                reporter.commit();
                lockerReporter.commit();
            }
        });

        // Both reminder observers call onSettingChanged, whose body is empty. Passing false means
        // only this exact URI is watched, not URIs below it.
        application.getContentResolver().registerContentObserver(
                SettingProvider.getUri(application, "PATH_CALL_REMINDER_SWITCH"),
                false, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        onSettingChanged();
                    }
                });


        application.getContentResolver().registerContentObserver(
                SettingProvider.getUri(application, "PATH_MESSAGE_REMINDER_SWITCH"),
                false, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        onSettingChanged();
                    }
                });

        // Passing true also reports changes on URIs below this one. Either switch changing
        // triggers reportSmartLocker.
        application.getContentResolver().registerContentObserver(
                SettingProvider.getUri(HSApplication.getContext(), "PATH_SMART_CHARGING_SWITCH"),
                true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        reportSmartLocker();
                    }
                });

        application.getContentResolver().registerContentObserver(
                SettingProvider.getUri(HSApplication.getContext(), "PATH_SMART_LOCK_SWITCH"),
                true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        reportSmartLocker();
                    }
                });

        // The first report happens right away so state is correct before any broadcast or change
        // arrives.
        reportInstalledState();
        lockerReporter.commit();
    }

    /**
     * The two SmartLocker names are active only when ads may show and at least one of smart
     * charging or smart lock is enabled. For example, with ads allowed, charging off and lock on,
     * they become active. With ads not allowed, they become inactive whatever the switches say.
     */
    public final void reportSmartLocker() {
        LockerReporter lockerReporter = new LockerReporter();
        if (AdAttributionManager.getInstance().shouldShowAds()
                && (SettingProvider.isSmartChargingEnabled(HSApplication.getContext()) || SettingProvider.isSmartLockEnabled(HSApplication.getContext()))) {
            lockerReporter.activate("SmartLocker", "SmartLockerFeed2");
        } else {
            lockerReporter.deactivate("SmartLocker", "SmartLockerFeed2");
        }
        lockerReporter.commit();
    }

    public final void onSettingChanged() {
    }

    /**
     * Registers the config change receiver, the attribution result receiver and the blocked
     * notification observer, and reports feature state once in between. Because it shares the
     * registered flag with init, only the receivers of whichever method runs first are ever
     * registered.
     */
    public void registerListeners(Application application) {
        if (registered) {
            return;
        }
        registered = true;

        IntentFilter configChanged = new IntentFilter("hs.commons.config.CONFIG_CHANGED");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reportFeatureState();
            }
        }, configChanged);

        IntentFilter afResult = new IntentFilter();
        afResult.addAction("hs.app.appsflyer.result");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though this filter lists only that one action.
                if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    reportFeatureState();
                }
            }
        }, afResult);

        // This first report runs before the blocked notification observer is registered.
        reportFeatureState();

        application.getContentResolver().registerContentObserver(
                BlockedNotificationProvider.getContentUri(HSApplication.getContext()),
                true, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        reportOrganizerBlocked();
                    }
                });
    }

    /**
     * Clears forceCache so fetchOne looks at cached ads first. It then turns the eight locker
     * names and the ActivityHelper names on or off together, following shouldShowAds.
     * "DonePageExpress" is decided only when ads may show: it follows ClickTracker.isEnabled, and
     * it is left untouched otherwise. The locker changes are committed before
     * reportOrganizerBlocked runs.
     */
    public final void reportFeatureState() {
        NativeAdManager.setForceCache(false);

        boolean showAd = AdAttributionManager.getInstance().shouldShowAds();

        LockerReporter lockerReporter = new LockerReporter();
        if (!showAd) {
            lockerReporter.deactivate(
                    "BigFileHome",
                    "BigFileDetail",
                    "BlurryPhoto",
                    "PhotoManagerMain",
                    "ScreenShot",
                    "SimilarPhotos",
                    "UninstallFragment",
                    "HomePage"
            );

            // "WireExitStrategy" is passed twice here and in the activate call below.
            ActivityHelper.deactivate(
                    "WireStrategy",
                    "WireLoc",
                    "WireNoLoc",
                    "WireExitStrategy",
                    "WireExitStrategy",
                    "WireBackStrategy"
            );
        } else {
            lockerReporter.activate(
                    "BigFileHome",
                    "BigFileDetail",
                    "UninstallFragment",
                    "BlurryPhoto",
                    "PhotoManagerMain",
                    "ScreenShot",
                    "SimilarPhotos",
                    "HomePage"
            );

            ActivityHelper.activate(
                    "WireStrategy",
                    "WireLoc",
                    "WireNoLoc",
                    "WireExitStrategy",
                    "WireExitStrategy",
                    "WireBackStrategy"
            );

            if (ClickTracker.isEnabled()) {
                lockerReporter.activate("DonePageExpress");
            } else {
                lockerReporter.deactivate("DonePageExpress");
            }
        }
        lockerReporter.commit();
        reportOrganizerBlocked();
    }

    /**
     * Clears forceCache, then switches the organizer and locker features on or off based on
     * shouldShowAds. When ads may show, the app locker names follow whether the locker is enabled
     * and which ad style AppLockerAdConfig picks. Both reporters are committed before smart locker
     * state is re-evaluated.
     */
    public final void reportInstalledState() {
        NativeAdManager.setForceCache(false);

        boolean showAd = AdAttributionManager.getInstance().shouldShowAds();

        OrganizerReporter organizerReporter = new OrganizerReporter();
        LockerReporter lockerReporter = new LockerReporter();

        if (!showAd) {
            organizerReporter.deactivate(
                    "InstalledApkFileDeletion",
                    "NotificationOrganizerAlert",
                    "ResidualJunk"
            );

            // Only "AppLockerExpress" is deactivated here, and "AppLockerNative" keeps whatever
            // state it had.
            lockerReporter.deactivate("AppLockerExpress");

            // "ScheduleScan", "ChargingImprover" and "WifiSpeedMonitor" are only ever deactivated
            // in this method. The branch where ads may show activates just "BoostWidget" and
            // "AutoBoost".
            lockerReporter.deactivate("ScheduleScan",
                    "ChargingImprover",
                    "BoostWidget",
                    "WifiSpeedMonitor",
                    "AutoBoost"
            );

            ActivityHelper.deactivate(
                    "WireFast",
                    "OpenScreenStrategy",
                    "OpenScreenStrategy",
                    "AutoBoostInterstitialStrategy",
                    "WireSplashStrategy"
            );
        } else {
            organizerReporter.activate(
                    "InstalledApkFileDeletion",
                    "NotificationOrganizerAlert",
                    "ResidualJunk"
            );

            // Matches the app locker listener's onEnabled and onDisabled: express or native
            // depending on config, with "WireFast" following the locker state.
            if (AppLockerStateManager.getInstance().isEnabled()) {
                if (AppLockerAdConfig.useExpressAd()) {
                    lockerReporter.activate("AppLockerExpress");
                } else {
                    organizerReporter.activate("AppLockerNative");
                }

                ActivityHelper.activate("WireFast");
            } else {
                lockerReporter.deactivate("AppLockerExpress");
                organizerReporter.deactivate("AppLockerNative");
                ActivityHelper.deactivate("WireFast");
            }

            ActivityHelper.activate(
                    "OpenScreenStrategy",
                    "OpenScreenStrategy",
                    "AutoBoostInterstitialStrategy",
                    "WireSplashStrategy"
            );

            lockerReporter.activate(
                    "BoostWidget",
                    "AutoBoost"
            );
        }

        // The commits come first, then reportSmartLocker, so the SmartLocker names are refreshed
        // on every installed-state report.
        organizerReporter.commit();
        lockerReporter.commit();
        onSettingChanged();
        reportSmartLocker();
    }

    /**
     * Installs this app's implementations as delegates for ad settings, placement mapping, ad
     * events and remote settings.
     */
    public final void registerStrategies() {
        AdSettings.setDelegate(new AppAdSettings());
        PlacementMapping.setDelegate(new AppPlacementMapping());
        AdEventSettings.setDelegate(new AppAdEventSettings());
        AdRemoteSettings.setDelegate(new AppAdRemoteSettings());
    }
}
