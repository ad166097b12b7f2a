/*
 * Runs the splash screen as a chain of Runnable steps, each started through navigate, which
 * records the step in pendingRunnable and runs it at once. onCreate starts with either the splash
 * ad step or the routing step. A failed splash falls back to the first interstitial
 * (SplashInterstitialTask), a dismissed one moves to the second interstitial, the first
 * interstitial also hands on to the second, and the second hands on to routing. Ad callbacks move
 * the chain forward, so each step must end in a navigate call or the screen stays put. Routing
 * reads EXTRA_KEY_FUNCTION_NAME_JUMP_TO to choose between the main screen and a requested feature,
 * and both routes finish this activity.
 */
package com.bridazo.test;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabevik.max.core.GameAcceleratorHelper;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.WifiSafeNavigator;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.SplashAdListener;
import com.drabevik.max.core.ActivityLauncher;
import com.drabevik.max.core.EventRecorder;
import com.drabevik.max.core.AdAttributionManager;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.SplashAd;
import com.drabevik.max.core.NotificationAccessHelper;
import com.drabevik.max.core.ResourceUtils;
import com.bridazo.test.adwrapper.splash.AcbSplashAdManagerWrapper;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.security.SecurityScanActivity;

import java.util.List;

public class EnterAppActivity extends HSAppCompatActivity {
    /**
     * Set by navigate just before each step runs, so it holds the step the chain reached most
     * recently.
     */
    public Runnable pendingRunnable;

    // Cold starts open the main screen, external launches jump to the requested feature.
    public Runnable routeRunnable = new Runnable() {
        @Override
        public void run() {
            navigate(chooseRoute());
        }

        // Decided when the step runs, not when the field is built, so it reflects the intent as it
        // stands once the ad chain ends.
        private Runnable chooseRoute() {
            if (isColdStart()) {
                return mainLaunchRunnable;
            } else {
                return jumpRunnable;
            }
        }
    };

    /**
     * First step when SHOW_SPLASH_AD is absent or true; it falls back to the first interstitial
     * when no splash can be shown, and goes straight to the second interstitial when the remote
     * switch is off.
     */
    public Runnable splashAdRunnable = new Runnable() {
        @Override
        public void run() {
            performSplashAd();
        }

        private void performSplashAd() {
            // Uses the same placement name that enterAdRunnable later activates and fetches; this
            // runs on every path through this step, even when the splash is switched off.
            ActivityHelper.preload(1, "SplashSecond");

            // The switch defaults to true, so the splash is tried unless config turns it off; off
            // skips the first interstitial as well and goes to the second.
            if (!RemoteConfig.getBoolean("topic-7tao2x9tc", "if_splash_open", true)) {
                navigate(enterAdRunnable);
                return;
            }

            // An empty strategy means attribution says no ads; that case, like a missing container
            // below, goes to the first interstitial step rather than skipping ads.
            String splashStrategy = getSplashStrategy();
            if (TextUtils.isEmpty(splashStrategy)) {
                navigate(splashInterstitialRunnable);
                return;
            }

            ViewGroup adContainer = findViewById(R.id.splash_ad_container_cn);
            if (adContainer == null) {
                navigate(splashInterstitialRunnable);
                return;
            }
            adContainer.setVisibility(View.VISIBLE);

            AnalyticsLogger.logEventWithParams("Splash_Should_Show_Ads", "Process", "Main");
            AcbSplashAdManagerWrapper.prepare();
            Analytics.logEvent("splash_ad_chance");
            AcbSplashAdManagerWrapper.showAd(EnterAppActivity.this, adContainer, splashStrategy, new SplashAdListener() {
                // View time in milliseconds, -1 until onAdViewed runs, so reportDismissed can tell
                // a dismissal that came without a view.
                private long mShownTime = -1;

                @Override
                public void onAdViewed(SplashAd ad) {
                    mShownTime = System.currentTimeMillis();
                    AppLaunchPlacement p = AppLaunchPlacement.getInstance();
                    // Re-enables the placement that onCreate turned off, only once a splash ad has
                    // actually been viewed.
                    p.setEnabled(true);
                    Analytics.logTopicEvent("topic-7tao2x9tc", "splashad_viewed");
                    AnalyticsLogger.logEventWithParams("Splash_Ad_Viewed", "Process", "Main");
                    AnalyticsLogger.logEvent("SplashCN_SplashAd_Splash_AdViewed");
                    Analytics.logEvent("splash_ad_viewed");
                }

                @Override
                public void onAdDismissed(SplashAd ad) {
                    // navigate runs first, so the second interstitial step starts before the
                    // dismissal is logged.
                    navigate(enterAdRunnable);
                    reportDismissed();
                }

                @Override
                public void onAdClicked(SplashAd ad) {
                    Analytics.logTopicEvent("topic-7tao2x9tc", "splashad_clicked");
                    AnalyticsLogger.logEvent("Splash_Ad_Clicked");
                    Analytics.logEvent("splash_ad_clicked");
                }

                @Override
                public void onAdFailed(AdError2 er) {
                    navigate(splashInterstitialRunnable);
                    // A null error is logged with the code "-100" instead of a real code.
                    AnalyticsLogger.logEventWithParams("Splash_Ad_Failed", "Code", er != null ? String.valueOf(er.getCode()) : "-100");
                }

                private void reportDismissed() {
                    String time;
                    // Example: never viewed leaves mShownTime at -1, giving duration -1 and "-1";
                    // dismissed 2500 ms after the view gives "<3s"; 3000 ms or more gives ">=3s".
                    long duration = mShownTime > 0 ? System.currentTimeMillis() - mShownTime : -1;
                    if (duration < 0) {
                        time = "-1";
                    } else if (duration < 3000) {
                        time = "<3s";
                    } else {
                        time = ">=3s";
                    }
                    AnalyticsLogger.logEventWithParams("Splash_Ad_Dismissed", "Time", time);
                }
            });
        }

        // Returns "" when attribution says no ads, else the fixed strategy name passed to showAd;
        // the caller treats "" as no splash.
        private String getSplashStrategy() {
            if (!AdAttributionManager.getInstance().shouldShowAds()) {
                return "";
            }

            return "SplashStrategy";
        }
    };

    /**
     * Opens the main screen and then finishes this activity, so the splash screen does not stay on
     * the back stack.
     */
    public Runnable mainLaunchRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
            finish();
        }

        private void navigateToMain() {
            // isColdStart is asked again here, so the Origin label follows the intent at the
            // moment of launch.
            AnalyticsLogger.logEventWithParams("Main_From_Splash", "Origin", isColdStart() ? "Cold" : "External");
            Intent mainIntent = new Intent(EnterAppActivity.this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops the
            // activities above it rather than stacking a second copy.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
            mainIntent.putExtra("EXTRA_KEY_FROM_SPLASH", true);
            startActivity(mainIntent);
            // Has to follow startActivity for these animations to apply to this transition.
            overridePendingTransition(R.anim.main_activity_in, R.anim.enter_app_activity_out);
        }
    };

    /**
     * First interstitial step; it holds this activity so it and its listener can call navigate and
     * reach enterAdRunnable.
     */
    public Runnable splashInterstitialRunnable = new SplashInterstitialTask(EnterAppActivity.this);

    public Runnable enterAdRunnable = new Runnable() {
        @Override
        public void run() {
            // This switch defaults to false, so the second interstitial is skipped and routing
            // follows unless config turns it on.
            if (!RemoteConfig.getBoolean("topic-7tao2x9tc", "if_ad_open", false)) {
                navigate(routeRunnable);
                return;
            }

            ActivityHelper.activate("SplashSecond");
            // Only the first fetched ad is shown; an empty list falls through to routing below.
            final List<InterstitialAdWrapper> enterMainAds = ActivityHelper.fetch("SplashSecond");
            if (!enterMainAds.isEmpty()) {
                InterstitialAdWrapper ad = enterMainAds.get(0);
                try {
                    // Closing and display failure both release the ad and then route, so the chain
                    // moves on whichever way the ad ends.
                    ad.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                        @Override
                        public void onAdDisplayed() {
                            Analytics.logTopicEvent("topic-7tao2x9tc", "entermainad_viewed");
                        }

                        @Override
                        public void onAdClosed() {
                            ad.release();
                            navigate(routeRunnable);
                        }

                        @Override
                        public void onAdDisplayFailed(AdError2 message) {
                            String msg = "Splash Interstitial Second Ad Failed, message:" + message.getMessage();
                            ad.release();
                            navigate(routeRunnable);
                        }

                        @Override
                        public void onAdClicked() {
                            Analytics.logTopicEvent("topic-7tao2x9tc", "entermainad_clicked");
                        }
                    });
                    // The return keeps the trailing navigate from running while the ad is up;
                    // routing then waits for the listener.
                    ad.show(EnterAppActivity.this);
                    return;
                } catch (Exception e) {
                    navigate(routeRunnable);
                    return;
                }
            }
            navigate(routeRunnable);
        }
    };

    /**
     * Taken for external launches: opens the requested feature, then finishes with no exit
     * animation.
     */
    public Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            openJumpTarget();

            // Finishes even when the target matched no case below, so an unknown value just closes
            // this screen.
            finish();
            overridePendingTransition(0, 0);
        }

        private void openJumpTarget() {
            String targetEnter = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            // Removing the extra from this activity's intent means later reads of the same intent,
            // such as isColdStart, find no target.
            getIntent().removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            if (TextUtils.isEmpty(targetEnter)) {
                AnalyticsLogger.logEventWithParams("Main_From_Splash", "Origin", "Cold");
            } else {
                AnalyticsLogger.logEventWithParams("Main_From_Splash", "Origin", "External");
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The isEmpty check above keeps a null target away from this string switch, which
                // would throw on null.
                switch (targetEnter) {
                    case "EXTRA_VALUE_SHORT_VIDEO_CLEAN":
                        ResourceUtils.startShortVideoClean(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_CLEAN_FROM_WIDGET":
                    case "EXTRA_VALUE_JUNK":
                        ActivityLauncher.startJunkClean(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_APP_MANAGER":
                        ActivityLauncher.startAppManager(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_BIG_FILES":
                        ActivityLauncher.startBigFiles(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_DONE_PAGE":
                        ActivityLauncher.startDonePage(EnterAppActivity.this, getIntent());
                        break;
                    case "EXTRA_VALUE_GAME_ACCELERATOR":
                        GameAcceleratorHelper.INSTANCE.stopAccelerator(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                        ActivityLauncher.startDuplicatePhotos(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_SMART_MANAGER":
                        ActivityLauncher.startSmartManager(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_BATTERY_SAVE":
                        ActivityLauncher.startBatterySaver(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_CPU_FROM_WIDGET":
                    case "EXTRA_VALUE_CPU":
                        ActivityLauncher.startCpuCooler(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_BOOST_FROM_WIDGET":
                    case "EXTRA_VALUE_MEMORY":
                        ActivityLauncher.startMemoryBoost(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_APP_LOCK":
                        // Notification 803010 is cancelled before either branch runs.
                        nm.cancel(803010);
                        // The lock screen opens when app lock is off or permissions are
                        // restricted; otherwise the package and label from the intent lock that
                        // app directly and a toast shows the label, and if either is empty the
                        // lock screen opens instead.
                        if (!AppLockProvider.isAppLockEnabled() || PermissionUtils.isRestricted()) {
                            ActivityLauncher.startAppLock(EnterAppActivity.this);
                        } else {
                            String pkg = getIntent().getStringExtra("EXTRA_PACKAGE_NAME");
                            String label = getIntent().getStringExtra("EXTRA_APP_LABEL");
                            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(label)) {
                                ActivityLauncher.startAppLock(EnterAppActivity.this);
                            } else {
                                AppLockProvider.addLockedApp(pkg);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_add_lock_app, label), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "EXTRA_VALUE_INTRUDER_SELFIE":
                        startActivity(new Intent(EnterAppActivity.this, IntruderSelfieActivity.class));
                        break;
                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                        Intent openIntent = new Intent(EnterAppActivity.this, OrganizerBlockedActivity.class);
                        // Same flag mix as the main screen launch, so an existing organizer screen
                        // is reused instead of stacked.
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Combined_Toggle");
                        startActivity(openIntent);
                        break;
                    case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                        NotificationAccessHelper.enableNotificationAccess(EnterAppActivity.this);
                        nm.cancel(803021);
                        break;
                    case "EXTRA_VALUE_SECURITY":
                        startActivity(new Intent(EnterAppActivity.this, SecurityScanActivity.class));
                        break;
                    case "EXTRA_VALUE_WIFI_SAFE":
                        WifiSafeNavigator.start(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_QQ_CLEAN":
                        QQCleanHelper.openQQClean(EnterAppActivity.this);
                        break;
                    case "EXTRA_VALUE_WE_CHAT_CLEAN":
                        ActivityLauncher.startWeChatClean(EnterAppActivity.this);
                        break;
                }
            }
        }
    };

    /**
     * Runs the step synchronously, so code after a navigate call runs only once the step returns;
     * a null step is ignored and leaves pendingRunnable unchanged.
     */
    public final void navigate(Runnable runnable) {
        if (runnable != null) {
            pendingRunnable = runnable;
            pendingRunnable.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_app);

        Analytics.logTopicEvent("topic-7tao2x9tc", "splashpage_viewed");
        AnalyticsLogger.logEventWithParams("SplashPageViewed", "OpenMethod", "ColdOpen", "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
        AppLaunchPlacement p = AppLaunchPlacement.getInstance();
        // Stays off until a splash ad is viewed or a first interstitial is displayed, and either
        // one turns it back on.
        p.setEnabled(false);

        final Runnable runnable;
        // SHOW_SPLASH_AD defaults to true; false skips every ad step and goes straight to routing.
        if (getIntent().getBooleanExtra("SHOW_SPLASH_AD", true)) {
            runnable = splashAdRunnable;
        } else {
            runnable = routeRunnable;
        }

        navigate(runnable);

        // These run after navigate returns, possibly after a step has already called finish();
        // finish does not stop onCreate from continuing.
        EventRecorder.getInstance().record("Splash_Page_Viewed");
        AnalyticsLogger.logEvent("MainApp_Shortcut_Clicked");
        AnalyticsLogger.logEventWithParams("Splash_Show", "origin", "Cold");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the splash ad manager whichever step the chain reached.
        AcbSplashAdManagerWrapper.release();
    }

    /**
     * Cold means no intent, or a missing or empty jump extra; any non-empty value counts as
     * external, even one jumpRunnable has no case for.
     */
    public final boolean isColdStart() {
        if (null == getIntent()) {
            return true;
        }
        return TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
