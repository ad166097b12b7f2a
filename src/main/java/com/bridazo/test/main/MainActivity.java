/*
 * Hosts the main drawer screen and runs its entry and exit flows. On creation and on each new
 * intent it consumes the splash and jump extras, forwarding a requested function to
 * EnterAppActivity, while the lifecycle callbacks register the battery and screen monitors, post
 * shortcut creation on the main handler and show launch or resume ads. Back presses run a staged
 * exit: close the drawer, try an exit ad, ask for a second press within 3 seconds, then either
 * finish directly or show a BackToLauncher interstitial whose close or failure plays the drawer
 * exit animation before finishing. The flags exitAdShown, exiting and quitPending carry that state
 * between presses, and onNewIntent clears the last two.
 */
package com.bridazo.test.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.drabevik.max.core.ScreenStateMonitor;
import com.drabevik.max.core.ScreenStateNotifier;
import com.drabevik.max.core.ShortcutCreator;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.RemoteConfigManager2;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.InterstitialAdWrapper;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.PreScanReminder;
import com.drabevik.max.core.ExitCallback;
import com.drabevik.max.core.PageViewTracker;
import com.drabevik.max.core.AppLaunchPlacement;
import com.drabevik.max.core.BatteryStateMonitor;
import com.drabevik.max.core.LaunchAdManager;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.AppLaunchSetup;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AdError2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ExitAdManager;
import com.drabevik.max.core.OneTapBoostShortcut;
import com.drabevik.max.core.ConfigProvider;
import com.drabevik.max.core.ExitGuard;
import com.drabevik.max.core.ResumeAdManager;
import com.drabevik.max.core.AnalyticsLogger2;
import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.view.MainDrawerLayout;

import java.util.List;

/**
 * Implements ExitCallback so other code can ask through isNoPendingFunction whether a jump target
 * is still waiting.
 */
public class MainActivity extends HSAppCompatActivity implements ExitCallback {
    /**
     * Set once ExitAdManager has shown an exit ad; from then on shouldExitNow returns true, so a
     * confirmed quit finishes without the exit splash.
     */
    public boolean exitAdShown;
    /**
     * True from the confirming back press on; every later back press is ignored until onNewIntent
     * clears it.
     */
    public boolean exiting;
    /**
     * True for 3 seconds after the first back press; a second press inside that window starts the
     * exit.
     */
    public boolean quitPending;

    /**
     * Marks a start from splash so onResume skips the FromFunction page-view event; onStop clears
     * it.
     */
    public boolean fromSplash;

    /**
     * Finishes the activity on the home key while the exit splash runs; it is replaced on each
     * exit attempt and unregistered in onDestroy.
     */
    @Nullable
    public BroadcastReceiver homeKeyReceiver;

    /**
     * onPause removes every callback on this handler, which cancels pending shortcut creation, the
     * delayed drawer reveal and queued screen-state dispatches.
     */
    public Handler mainHandler = new Handler();
    /**
     * Kept apart from mainHandler so onPause does not cancel the 3-second quit reset; only
     * onDestroy clears it.
     */
    public Handler quitHandler = new Handler();

    public MainDrawerLayout drawerLayout;

    /**
     * Held so onDestroy can release the interstitial shown by showExitSplashAd.
     */
    @Nullable
    public InterstitialAdWrapper exitSplashAd;

    /**
     * FunctionName used for jump to a specific function page.
     */
    public String functionName;

    /**
     * Monitor callbacks are posted to mainHandler rather than run inline, so ScreenStateNotifier
     * runs on that handler's thread and is dropped if onPause clears the queue first.
     */
    public ScreenStateMonitor.ScreenStateListener stateListener = screenOn -> dispatchState(screenOn);

    private void notifyState(boolean screenOn) {
        ScreenStateNotifier.dispatch(screenOn, this);
    }

    private void dispatchState(boolean screenOn) {
        mainHandler.post(() -> notifyState(screenOn));
    }

    /**
     * Only before Android O; on O and later onResume schedules createShortcutLater instead.
     */
    private void initShortcut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            OneTapBoostShortcut.addOneTapBoostShortcut();
            createShortcut();
        }
    }

    /**
     * Runs 3 seconds after the first back press, so a later press starts the quit prompt over.
     */
    private void resetQuitPending() {
        quitPending = false;
    }

    private void createShortcutLater() {
        createShortcut();
    }

    private void finishSelf() {
        finish();
    }

    /**
     * Clears functionName first, so a null intent or a missing jump extra leaves no pending
     * function. There are three outcomes: an app-launch placement for starts from
     * EnterAppActivity, no action without a function name, or a forward to EnterAppActivity
     * carrying the function name.
     */
    public final void handleIntent(Intent intent) {
        functionName = "";
        if (intent == null) {
            return;
        }

        // A start from EnterAppActivity without the ignore flag records an app launch instead of
        // jumping; removing both extras keeps the same intent from triggering it again.
        boolean skipped = intent.getBooleanExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", false)
                && !intent.getBooleanExtra("EXTRA_IGNORE_ONCE_APP_LAUNCH", false);
        if (skipped) {
            intent.removeExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY");
            intent.removeExtra("EXTRA_IGNORE_ONCE_APP_LAUNCH");
            AppLaunchPlacement placement = AppLaunchPlacement.getInstance();
            placement.recordAppLaunch();
            placement.tryToShowContent(this);
            return;
        }

        // May be null here; TextUtils.isEmpty covers that, so the switch below only sees a
        // non-empty name.
        functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
        String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");
        boolean fromExternalNotification = intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false);
        // Logs only when both names are present; placement "P" with content "C" logs "P_C" and
        // "P_C_Notification". The extras are then removed so the click is counted once.
        if (fromExternalNotification && !TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
            // Organizer state is cleared for every function except the specific-period organizer.
            if (!functionName.equals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD")) {
                AnalyticsLogger2.clearOrganizerState();
            }
            Analytics.logEvent("external_content_clicked");
            AnalyticsLogger.logEventWithFlag("External_Content_Clicked", true, "Placement_Content", placementName + "_" + contentName, "Placement_Content_Controller", placementName + "_"
                    + contentName + "_Notification");
            intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
            intent.removeExtra("EXTRA_PLACEMENT_NAME");
            intent.removeExtra("EXTRA_CONTENT_NAME");
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Single-top plus clear-top routes the jump through an existing EnterAppActivity instead
        // of stacking a new one.
        Intent i = new Intent(this, EnterAppActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
        switch (functionName) {
            case "EXTRA_VALUE_APP_LOCK":
                notificationManager.cancel(803010);
                i.putExtra("EXTRA_PACKAGE_NAME", intent.getStringExtra("EXTRA_PACKAGE_NAME"));
                i.putExtra("EXTRA_APP_LABEL", intent.getStringExtra("EXTRA_APP_LABEL"));
                break;

            case "BoostWidget":
                AnalyticsLogger.logEvent("Widget_OneTapBoost_Logo_Clicked");
                break;

            case "EXTRA_VALUE_DONE_PAGE":
                // Reads getIntent() rather than the parameter. Both callers make these the same
                // intent: onCreate passes getIntent(), and onNewIntent calls setIntent first.
                i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME",
                        getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME"));
                i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE",
                        getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE"));
                i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE",
                        getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE"));
                i.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE",
                        getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE"));
                break;

            case "EXTRA_VALUE_APP_LOCK_THEMES":
                i.putExtra("THEME_APP_PACKAGE_NAME", getIntent().getStringExtra("THEME_APP_PACKAGE_NAME"));
                break;

            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                i.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Combined_Toggle");
                break;

            default:
                break;
        }
        startActivity(i);
    }

    /**
     * Does nothing when the activity is already finishing or has no drawer; otherwise the drawer
     * plays its exit animation and then finishes.
     */
    public final void closeDrawerAndFinish() {
        if (!isFinishing() && drawerLayout != null) {
            drawerLayout.showExitAnimation(this::finishSelf);
        }
    }

    /**
     * Coming back to the screen ends any exit in progress, so the back key works again.
     */
    private void refreshActivityState() {
        exiting = false;
        quitPending = false;
    }

    /**
     * The splash extra is removed after use, so the FromSplash page view is logged once per splash
     * start.
     */
    public final void consumeSplashIntent() {
        Intent i = getIntent();
        if (i != null && i.getBooleanExtra("EXTRA_KEY_FROM_SPLASH", false)) {
            AnalyticsLogger.logEvent("MainShowFromSplash");
            fromSplash = true;
            i.removeExtra("EXTRA_KEY_FROM_SPLASH");
            String fromSplash = "FromSplash";
            AnalyticsLogger.logEventWithParams("MainPageViewed", "ViewMethod", fromSplash, "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
        }
    }

    /**
     * The preference flag is written before the shortcut is made, so the shortcut is requested at
     * most once while that preference persists, even if creation fails.
     */
    public final void createShortcut() {
        PrefsManager prefs = PrefsManager.getInstance(this, "optimizer_enter_app");
        if (prefs.getBoolean("PREF_KEY_SHORT_CUT_CREATED", false)) {
            return;
        }
        prefs.putBoolean("PREF_KEY_SHORT_CUT_CREATED", true);
        ShortcutCreator.create(this, EnterAppActivity.class);
    }

    /**
     * True when functionName is null or empty; onStop empties it.
     */
    @Override
    public boolean isNoPendingFunction() {
        return TextUtils.isEmpty(functionName);
    }

    /**
     * Returns true when the caller should finish at once: an exit ad was already shown, ExitGuard
     * blocks, or the ExitSplash module is disabled. Otherwise it starts the exit splash, arms the
     * home-key receiver and returns false, leaving the finish to the ad listener.
     */
    public final boolean shouldExitNow() {
        if (exitAdShown || ExitGuard.getInstance().isBlocked(this)) {
            return true;
        } else if (!ConfigProvider.isEnabled("Application", "Modules", "ExitSplash", "Enable")) {
            return true;
        } else {
            if (ConfigProvider.isEnabled("Application", "Modules", "ExitSplash", "Enable")) {
                showExitSplashAd();
            } else {
                closeDrawerAndFinish();
            }
            // Unregistering the previous receiver first keeps repeated exit attempts from leaving
            // several receivers registered.
            if (homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
            }
            registerReceiver(homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Close-system-dialogs broadcasts carry a "reason" extra; only "homekey"
                    // finishes the activity, so other dialog closes leave the exit splash running.
                    if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                        return;
                    }

                    String reason = intent.getStringExtra("reason");
                    if (!TextUtils.isEmpty(reason) && "homekey".equals(reason)) {
                        finish();
                    }
                }
            }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            return false;
        }
    }

    /**
     * Each press takes the first matching step: close an open drawer, ignore presses while
     * exiting, confirm a pending quit, try the exit ad, or arm the quit prompt.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        if (exiting) {
            return;
        }

        // Example: a press at 0 s shows the toast and arms quitPending; a press at 1.5 s sets
        // exiting and asks shouldExitNow; a press at 4 s instead falls through after the reset and
        // shows the toast again.
        if (quitPending) {
            exiting = true;
            if (shouldExitNow()) {
                super.onBackPressed();
                finish();
            }
            return;
        }

        // When the exit ad shows, quitPending stays unset, and exitAdShown later makes
        // shouldExitNow finish directly.
        if (ExitAdManager.getInstance().isEnabled() && ExitAdManager.getInstance().showExitAd(this)) {
            exitAdShown = true;
            return;
        }

        quitPending = true;
        Toast.makeText(getApplicationContext(), R.string.tip_quit_message, Toast.LENGTH_SHORT).show();
        quitHandler.postDelayed(this::resetQuitPending, 3000);
    }

    /**
     * The content view is set before the intent is handled, so closeDrawerAndFinish and the exit
     * listener find a drawer. Shortcut setup waits 2 seconds on mainHandler, so pausing before
     * then cancels it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.AppTheme_MainActivity);
        drawerLayout = new MainDrawerLayout(this);
        setContentView(drawerLayout);
        // Any tracked click marks the pre-scan reminder done; onDestroy removes the listener.
        ClickTracker.setListener(currentTimeMillis -> PreScanReminder.markDone());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyStatusBar(this);
        }

        consumeSplashIntent();

        mainHandler.postDelayed(this::initShortcut, 2000);

        handleIntent(getIntent());
        BatteryStateMonitor.getInstance().register();
        ScreenStateMonitor.getInstance().addListener(stateListener);
        // Pushes the current screen state to stateListener right away instead of waiting for the
        // next change.
        ScreenStateMonitor.getInstance().notifyCurrent();
        PermissionAcquireUtils.recordUserEnabledStates();

        // Preloads one BackToLauncher ad so showExitSplashAd may find it ready.
        if (ConfigProvider.isEnabled("Application", "Modules", "ExitSplash", "AdsEnable")) {
            // Load exit ads.
            ActivityHelper.loadAds(1, "BackToLauncher");
        }

        new AppLaunchSetup(this).run();

        PageViewTracker.getInstance().trackPageView("Main_Page_Viewed");
    }

    /**
     * Undoes what onCreate and shouldExitNow set up: the click listener, the quit reset, the
     * battery monitor, the home-key receiver, the exit ad and the screen listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ClickTracker.setListener(null);
        quitHandler.removeCallbacksAndMessages(null);
        BatteryStateMonitor.getInstance().unregister();

        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (exitSplashAd != null) {
            exitSplashAd.release();
            exitSplashAd = null;
        }
        ScreenStateMonitor.getInstance().removeListener(stateListener);
    }

    /**
     * Exit state and the exit animation are reset before the new intent is handled, so returning
     * to the screen restores normal back handling. setIntent runs before handleIntent, so later
     * getIntent calls there and in onResume see the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        consumeSplashIntent();
        refreshActivityState();
        if (drawerLayout != null) {
            drawerLayout.hideExitAnimation();
        }

        if (intent == null) {
            return;
        }
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Clearing mainHandler here cancels the delayed shortcut creation posted by onCreate and
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ResumeAdManager.getInstance().onPause();

        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The FromFunction page view is logged only for a start that did not come from splash. A shown
     * launch ad suppresses both the O-and-later shortcut creation and the resume ad for this
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Intent i = getIntent();
        if (i != null && !i.getBooleanExtra("EXTRA_KEY_FROM_SPLASH", false) && !fromSplash) {
            String backKey = "FromFunction";
            AnalyticsLogger.logEventWithParams("MainPageViewed", "ViewMethod", backKey, "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
        }

        boolean appLaunchAdShown = false;
        if (RemoteConfigManager2.getInstance().isEnabled()) {
            appLaunchAdShown = LaunchAdManager.getInstance().tryShow(this, RemoteConfigManager2.getInstance().getConfigId());
        }

        if (!appLaunchAdShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mainHandler.postDelayed(this::createShortcutLater, 2500);
        }

        if (!appLaunchAdShown) {
            ResumeAdManager.getInstance().onResume(this);
        }
        RemoteConfigManager2.getInstance().refresh();

        if (ConfigProvider.isEnabled("Application", "Modules", "ExitSplash", "AdsEnable")) {
            ActivityHelper.loadAds(1, "BackToLauncher");
        }
    }

    /**
     * The super call is left out, so nothing is written to the bundle for the views or fragments.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsLogger.logEvent("NewMainPage_Viewed");
    }

    /**
     * Clearing functionName makes isNoPendingFunction true once the screen leaves, and clearing
     * fromSplash lets the next resume log a FromFunction view.
     */
    @Override
    public void onStop() {
        super.onStop();
        functionName = "";
        fromSplash = false;
    }

    /**
     * Takes the first BackToLauncher ad after a reset; with none it animates and finishes right
     * away. The listener reveals the drawer 500 ms after display, and on close or display failure
     * runs the exit animation on the UI thread; a RemoteException while wiring it falls back to
     * finishing.
     */
    public final void showExitSplashAd() {
        ActivityHelper.resetAds("BackToLauncher");
        List<InterstitialAdWrapper> ads = ActivityHelper.getAds("BackToLauncher");
        if (ads.isEmpty()) {
            closeDrawerAndFinish();
            return;
        }

        InterstitialAdWrapper interstitialAdWrapper = ads.get(0);
        exitSplashAd = interstitialAdWrapper;
        try {
            interstitialAdWrapper.setInterstitialAdListener(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    runOnUiThread(this::runExitAnimation);
                }

                @Override
                public void onAdDisplayed() {
                    getMainHandler(MainActivity.this).postDelayed(this::showDrawer, 500);
                }

                @Override
                public void onAdDisplayFailed(AdError2 adError) {
                    runOnUiThread(this::runExitAnimation);
                }

                private void showDrawer() {
                    try {
                        getDrawerLayout(MainActivity.this).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        new StringBuilder("showExitingSplashAd: onAdDisplayed e=").append(e.getMessage());
                    }
                }

                private void runExitAnimation() {
                    try {
                        closeDrawerThenFinish(MainActivity.this);
                    } catch (Exception e) {
                        new StringBuilder("showExitingSplashAd: showExitingSplashAnim e=").append(e.getMessage());
                    }
                }
            });
            exitSplashAd.show(this);
        } catch (RemoteException e) {
            new StringBuilder("showExitingSplashAd: setInterstitialAdListener e=").append(e.getMessage());
            closeDrawerAndFinish();
        }
    }

    /**
     * Static accessors through which the anonymous ad listener reaches this activity's drawer and
     * handler.
     */
    public static void closeDrawerThenFinish(MainActivity activity) {
        activity.closeDrawerAndFinish();
    }

    public static MainDrawerLayout getDrawerLayout(MainActivity activity) {
        return activity.drawerLayout;
    }

    public static Handler getMainHandler(MainActivity activity) {
        return activity.mainHandler;
    }

    /** State a screen opened from outside the app resets when it leaves (0: none). */
    public static class Status {
        public static int value;
    }
}
