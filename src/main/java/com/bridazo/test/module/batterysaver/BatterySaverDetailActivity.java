/*
 * Shows the battery-saver page and runs its optimization. refreshUi fills the counts from the
 * shared ChargeState singleton. An optimize click opens a BatteryCleanWindow in mode 0, which
 * stops apps one by one through CleanWindowManager, or in mode 1, which cleans them through
 * MemoryScanner. In both modes the progress callbacks remove each processed package from
 * ChargeState's all-apps list. On success they set the provider flags and send a package-scoped
 * broadcast. The permission switch stores a preference; a follow-up that arrives while the page is
 * paused is parked in pendingAction, the page is brought back with restartSelf, and onResume runs
 * it.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppInfo;
import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.core.AccessibilityEventHub;
import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppFilter;
import com.drabevik.max.core.BatteryCleanListener;
import com.drabevik.max.core.BatteryCleanWindow;
import com.drabevik.max.core.BatterySaverUtils;
import com.drabevik.max.core.ChargeState;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.CleanWindowManager;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.OrganizerStats;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.PermissionChecker2;
import com.drabevik.max.core.PermissionDialogHelper;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.TaskUtils;
import com.bridazo.test.BackShowAdActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverDetailActivity extends BackShowAdActivity {

    public ViewGroup rootLayout;
    public ViewGroup bottomLayout;

    public TextView appCountView;
    public TextView unitView;
    public TextView titleView;
    public TextView subtitleView;
    public FlashButton optimizeButton;

    public ScanResultItemView drainingAppsItem;
    public ScanResultItemView recommendItem;

    /**
     * Set true in onResume and false in onPause. Permission and clean callbacks read it to decide
     * whether to act now or defer until the page is visible again.
     */
    public boolean resumed;
    /**
     * Holds at most one deferred action. A later assignment replaces an earlier one, and onResume
     * runs it once and then clears it.
     */
    public Runnable pendingAction;
    /**
     * Runs the delayed permission follow-up; onDestroy empties it.
     */
    public Handler handler = new Handler();
    /**
     * Copied from the draining-app count on each refreshUi and handed to every new
     * BatteryCleanWindow, so it must be refreshed before showCleanWindow runs.
     */
    public int remainingCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_detail);
        Analytics.logTopicEvent("topic-7wikx2ctw", "battery_mainpage_viewed");

        rootLayout = findViewById(R.id.root_layout);
        // Below KitKat the status bar is left as is and no top padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            // Top padding equal to the status bar height keeps the content from drawing under the
            // now translucent bar.
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        appCountView = findViewById(R.id.saver_app_count_view);
        unitView = findViewById(R.id.saver_app_unit_view);
        titleView = findViewById(R.id.battery_saver_title);
        subtitleView = findViewById(R.id.battery_saver_subtitle);
        optimizeButton = findViewById(R.id.optimize_button);
        bottomLayout = findViewById(R.id.bottom_layout);
        drainingAppsItem = findViewById(R.id.result_item_view1);
        recommendItem = findViewById(R.id.result_item_view2);

        // Initialize views.
        drainingAppsItem.bindItem(getString(R.string.battery_draining_apps), R.drawable.batterysaver_ic_draining);
        recommendItem.bindItem(getString(R.string.recommend_keep_awake), R.drawable.batterysaver_ic_keep_awake);
        // Must run after every view above is looked up, since it writes to them and builds the
        // draining list in ChargeState the first time.
        refreshUi();

        // Start optimization anim.
        optimizeButton.setRepeatCount(5);
        optimizeButton.startFlash();

        // Bind click listeners.
        optimizeButton.setOnClickListener(this::onOptimizeClick);
        // One listener serves the link text and both result rows, so all three open the same list
        // page.
        View.OnClickListener detailListener = this::onDetailClick;
        findViewById(R.id.to_detail_text).setOnClickListener(detailListener);
        drainingAppsItem.setOnClickListener(detailListener);
        recommendItem.setOnClickListener(detailListener);

        // Start page entrance animation.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on the first layout pass so the entrance animation plays
                // only once. It waits for layout because startEntryAnimation reads measured view
                // heights, which are zero before layout.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startEntryAnimation();
            }
        });

        setupPermissionSwitch();

        AnalyticsLogger.logEvent("Battery_MainPage_Viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued runnable, including the 500 ms permission follow-up,
        // so nothing posted runs after the page is gone.
        handler.removeCallbacksAndMessages(null);
        ChargeState.getInstance().clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Any action deferred by onPermissionGranted or startCleanFlow runs here, once the page is
        // visible again.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final void setupPermissionSwitch() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Sets the bottom panel's constraint height percentage to 0.53 of its parent before the
        // first layout pass.
        params.matchConstraintPercentHeight = 0.53f;
        SwitchCompat permissionSwitch = findViewById(R.id.permissionGrantSwitch);
        // The switch starts on only when the stored preference and the accessibility grant are
        // both true. If the grant was revoked, the switch shows off even though the preference
        // stays true.
        boolean initialSwitchState = BatterySaverUtils.isPermissionSwitchChecked(this) && PermissionUtils.isAccessibilityGranted();
        permissionSwitch.setChecked(initialSwitchState);
        ViewGroup permissionLayout = findViewById(R.id.permissionContainer);
        permissionLayout.setVisibility(View.VISIBLE);
        // Clicks go to the container rather than the switch, so the switch state changes only
        // through the code below.
        permissionLayout.setOnClickListener(v -> onPermissionSwitchClick(permissionSwitch, v));
    }

    private void onPermissionSwitchClick(SwitchCompat permissionSwitch, View v) {
        // Turning the switch off only clears the stored preference; the accessibility grant itself
        // is left untouched.
        if (permissionSwitch.isChecked()) {
            BatterySaverUtils.setPermissionSwitchChecked(this, false);
            permissionSwitch.setChecked(false);
        } else {
            // With the grant already present, no guide is shown and the switch simply turns on.
            if (PermissionUtils.isAccessibilityGranted()) {
                BatterySaverUtils.setPermissionSwitchChecked(this, true);
                permissionSwitch.setChecked(true);
            } else {
                Runnable runnable = this::onPermissionRequestFinished;
                // Shows the accessibility guide; its callback fires only when the grant arrives,
                // and it then carries onPermissionRequestFinished on as the next step.
                PermissionGuideManager.getInstance().showAccessibilityFloatWindow(this, () -> onPermissionGranted(permissionSwitch, runnable));
            }
        }
    }

    private void onPermissionGranted(SwitchCompat permissionSwitch, Runnable runnable) {
        BatterySaverUtils.setPermissionSwitchChecked(this, true);
        permissionSwitch.setChecked(true);
        // When the page is still in front, the next step waits 500 ms on the handler. Otherwise it
        // is parked and the page is relaunched, so onResume runs it.
        if (resumed) {
            handler.postDelayed(runnable, 500L);
        } else {
            pendingAction = runnable;
            restartSelf();
        }
    }

    private void onPermissionRequestFinished() {
        // Without the accessibility service, the overlay check is skipped and the clean goes
        // straight to mode 1.
        if (AccessibilityEventHub.getInstance().isAccessibilityAvailable()) {
            startCleanWithPermissionCheck();
        } else {
            showCleanWindow(1);
        }
    }

    private void onPermissionDeniedFromDialog() {
        // The denied path and the granted path both lead to startCleanFlow. Its own overlay check
        // then picks the mode, so a denial just falls back to mode 1.
        startCleanFlow();
    }

    public final void startCleanFlow() {
        if (resumed) {
            // Mode 0 needs both the accessibility service and the overlay permission, for which
            // the checker returns 0. For example, with the service on but the overlay denied, the
            // mode is 1.
            int mode = AccessibilityEventHub.getInstance().isAccessibilityAvailable()
                    && PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") == 0
                    ? 0 : 1;
            showCleanWindow(mode);
        } else {
            // While paused, the window is not shown; resumeCleanFlow is queued and runs after
            // restartSelf brings the page back.
            pendingAction = this::resumeCleanFlow;
            restartSelf();
        }
    }

    private void onPermissionGrantedFromDialog() {
        startCleanFlow();
    }

    private void resumeCleanFlow() {
        // Same mode choice as startCleanFlow, minus the resumed check, because it only runs from
        // onResume.
        int mode = AccessibilityEventHub.getInstance().isAccessibilityAvailable()
                && PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") == 0
                ? 0 : 1;
        showCleanWindow(mode);
    }

    public final void restartSelf() {
        Intent intent = new Intent(this, BatterySaverDetailActivity.class);
        // CLEAR_TOP with SINGLE_TOP asks the system to reuse an instance of this page already in
        // the task rather than stack a new copy on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        TaskUtils.moveActivityToFront(this);
    }

    public final void startCleanWithPermissionCheck() {
        // Each of the three branches ends in startCleanFlow: directly when the overlay permission
        // is held, through a dialog whose granted and denied callbacks both continue, or through
        // automatic acquisition, which continues only once the permission is ready.
        if (PermissionChecker2.checkPermission("SYSTEM_ALERT_WINDOW") == 0) {
            startCleanFlow();
        } else if (!PermissionAcquireUtils.canAcquireAutomatically()) {
            Runnable grantedRunnable = this::onPermissionGrantedFromDialog;
            Runnable deniedRunnable = this::onPermissionDeniedFromDialog;
            PermissionDialogHelper.showPermissionDialog(this, grantedRunnable, deniedRunnable, "BatterySaver");
        } else {
            Runnable granted = this::onBatteryPermissionReady;
            PermissionAcquireUtils.acquire(granted, "Battery");
        }
    }

    private void onBatteryPermissionReady() {
        startCleanFlow();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onOptimizeClick(View view) {
        AnalyticsLogger.logEvent("Battery_MainPage_Btn_Clicked");
        // The click count is stored and logged only while it is under 100. A stored 99 becomes 100
        // and is logged as "100"; from 100 on, nothing is written or logged.
        int count = BatterySaverUtils.getOptimizeClickCount(this.getApplicationContext());
        if (count < 100) {
            int newCount = count + 1;
            BatterySaverUtils.setOptimizeClickCount(this.getApplicationContext(), newCount);
            AnalyticsLogger.logEvent("Battery_DetailPage_BtnOptimize_Clicked", "Times", String.valueOf(newCount));
        }

        // This mode check looks at the accessibility grant and whether the service is enabled, not
        // at the overlay permission that startCleanFlow checks.
        int mode = PermissionUtils.isAccessibilityGranted() && AccessibilityUtils.isServiceEnabled() ? 0 : 1;
        showCleanWindow(mode);
    }

    private void onDetailClick(View view) {
        AnalyticsLogger.logEvent("Battery_MainPage_Detail_Clicked");
        Intent intent = new Intent(this, BatterySaverDetailListActivity.class);
        // The result is handled in onActivityResult, which reacts only to RESULT_OK.
        startActivityForResult(intent, 0);
    }

    public final void showCleanWindow(int mode) {
        // Prepares the done page before the window is built, so it is ready when the clean ends.
        ClickTracker.prepareDonePage("BatterySaver");
        BatteryCleanWindow cleanWindow = new BatteryCleanWindow(this, remainingCount, new BatteryCleanListener() {
            @Override
            public void onCleanFinished(int savedMinutes) {
                handleCleanResult(savedMinutes);
            }

            @Override
            public void onCleanDone(int savedMinutes) {
                showCleanDone(savedMinutes);
            }
        });
        // Mode 1 cleans through MemoryScanner; any other value stops apps one at a time through
        // CleanWindowManager. The clean is started before showWindow is called.
        if (mode == 1) {
            forceStopSelected(cleanWindow);
        } else {
            stopAppsSequentially(cleanWindow);
        }
        cleanWindow.showWindow(rootLayout, mode);
    }

    public void showCleanDone(int savedMinutes) {
        findViewById(R.id.clean_done_layout).setVisibility(View.VISIBLE);
        // Splits minutes into hours and the remainder. 135 gives "2h 15m", 120 gives "2h", 15
        // gives " 15m" with a leading space, and 0 gives an empty string.
        int hours = savedMinutes / 60;
        String timeString = "";
        if (hours > 0) {
            timeString = hours + "h";
        }
        int minutes = savedMinutes % 60;
        if (minutes > 0) {
            timeString = timeString + " " + minutes + "m";
        }
        BatterySaverContentProvider.setSavedTime(timeString);
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.point_level_blue_excellent));
        // The page is brought to the front before showDoneNotification opens the done page and
        // finishes this one.
        TaskUtils.moveActivityToFront(BatterySaverDetailActivity.this);
        showDoneNotification();
    }

    public void handleCleanResult(int savedMinutes) {
        List<HSAppUsageInfo> remaining = ChargeState.getInstance().getAllApps();
        List<HSAppUsageInfo> stillDraining = new ArrayList<>();
        // Keeps only the draining apps whose package is still in the all-apps list, matched by
        // name. With A, B and C draining and only C still listed, the new draining list is [C] and
        // the page shows 1.
        for (HSAppUsageInfo app : ChargeState.getInstance().getDrainingApps()) {
            for (HSAppUsageInfo info : remaining) {
                if (info.getPackageName().equals(app.getPackageName())) {
                    stillDraining.add(app);
                    break;
                }
            }
        }
        // The done page shows only once the progress callbacks have removed every draining app
        // from the shared list. Otherwise the draining list and counts are redrawn from what is left.
        if (stillDraining.isEmpty()) {
            showCleanDone(savedMinutes);
        } else {
            ChargeState.getInstance().setDrainingApps(stillDraining);
            refreshUi();
        }
    }

    public final void forceStopSelected(BatteryCleanWindow callBack) {
        // MemoryScanner mode records clean mode 0, the reverse numbering of showCleanWindow's mode
        // argument.
        ChargeState.getInstance().setCleanMode(0);

        List<HSAppUsageInfo> topApps = ChargeState.getInstance().getDrainingApps();
        ArrayList<HSAppMemory> memoryList = new ArrayList<>();
        int memorySum = 0;
        for (HSAppUsageInfo appUsageInfo : topApps) {
            HSAppMemory appMemory = new HSAppMemory(appUsageInfo.getPackageName());
            // Adds up each draining app's memory for the window. For example, apps using 40 MB and
            // 60 MB give 100.
            memorySum += appUsageInfo.getMemoryMb();
            memoryList.add(appMemory);
        }
        final int finalSum = memorySum;
        MemoryScanner.getInstance().cleanMemory(memoryList, new MemoryScanner.MemoryListener() {
            @Override
            public void onProgressUpdated(int processed, int total, HSAppMemory appMemory) {
                HSAppInfo target = null;
                // Drops the processed package from the shared all-apps list. handleCleanResult
                // later compares that list with the draining list to decide whether the done page
                // shows.
                for (HSAppUsageInfo info : ChargeState.getInstance().getAllApps()) {
                    if (info.getPackageName().equals(appMemory.getPackageName())) {
                        target = info;
                        break;
                    }
                }
                if (target != null) {
                    ChargeState.getInstance().getAllApps().remove(target);
                }
            }

            @Override
            public void onSucceeded(List<HSAppMemory> list, long size) {
                // Marks the result in the provider, with the current time as the last
                // optimization, before telling the app.
                BatterySaverContentProvider.setOptimized(true);
                BatterySaverContentProvider.setResultPending(true);
                BatterySaverContentProvider.setLastOptimizeTime(System.currentTimeMillis());
                Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                // setPackage limits the broadcast to receivers inside this app.
                intent.setPackage(BatterySaverDetailActivity.this.getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                String errorMsg = "Battery clean failed i = " + errorCode + "string = " + errorMessage;
                // A failed clean still ends on the done page, and the page finishes.
                showDoneNotification();
            }

            @Override
            public void onStarted() {
                // Passes the package names, in the same order as memoryList, together with the
                // memory total summed above.
                String[] cols = new String[memoryList.size()];
                for (int i = 0; i < memoryList.size(); i++) {
                    cols[i] = memoryList.get(i).getPackageName();
                }
                callBack.show(cols, finalSum);
            }
        });
    }

    public final void showDoneNotification() {
        Analytics.logTopicEvent("topic-7wikx2ctw", "battery_donepage_viewed");

        String batteryFuncName;
        String resultTip;
        // Both branches use the same title; the remote flag only picks which result-tip string the
        // done page shows.
        if (RemoteConfig.getBoolean("topic-7unepwkp6",
                "if_newdonepage_ui", false)) {
            batteryFuncName = getString(R.string.battery_title);
            resultTip = getString(R.string.battery_optimizer_lottie);
        } else {
            batteryFuncName = getString(R.string.battery_title);
            resultTip = getString(R.string.battery_optimizer);
        }
        ClickTracker.showDonePage(this, "BatterySaver", batteryFuncName,
                resultTip, getString(R.string.battery_done));
        // The page closes as soon as the done page is requested.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, for any request code. No data closes this page; data present
        // redraws it from the draining list the list page left in ChargeState.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                finish();
            } else {
                refreshUi();
            }
        }
    }

    public final void refreshUi() {
        AppFilter ignoreRule = new AppFilter();

        int activeAppCount;
        // The draining list is built only once, from all apps minus those AppFilter excludes; the
        // list page then replaces it with the apps left ticked, even none. With 12 apps and 9
        // draining, the idle count is 3.
        if (ChargeState.getInstance().getDrainingApps() == null) {
            List<HSAppUsageInfo> activeApps = new ArrayList<>();
            List<HSAppUsageInfo> apps = ChargeState.getInstance().getAllApps();
            for (HSAppUsageInfo app : apps) {
                if (!ignoreRule.isExcluded(app, true)) {
                    activeApps.add(app);
                }
            }
            ChargeState.getInstance().setDrainingApps(activeApps);
            activeAppCount = activeApps.size();
        } else {
            activeAppCount = ChargeState.getInstance().getDrainingApps().size();
        }
        // showCleanWindow reads this later as the app count for the clean window.
        remainingCount = activeAppCount;
        // Apps not in the draining list count as idle and feed the keep-awake row.
        int idleAppCount = ChargeState.getInstance().getAllApps().size() - activeAppCount;

        appCountView.setText(String.valueOf(activeAppCount));
        drainingAppsItem.setSubtitle(activeAppCount);
        recommendItem.setSubtitle(idleAppCount);
        // The background colour and the suggested save time both follow the draining count.
        rootLayout.setBackgroundColor(BatterySaverUtils.getBackgroundColor(this, activeAppCount));

        int saveTime = BatterySaverUtils.getSaveTime(activeAppCount);
        subtitleView.setText(getString(R.string.battery_saver_suggestion_close, saveTime));

        // With no draining apps, the optimize button shows disabled text and stops taking clicks.
        if (activeAppCount > 0) {
            optimizeButton.setText(getString(R.string.battery_save_optimize_button_text));
            optimizeButton.setBackgroundResource(R.drawable.button_custom_4dp);
            optimizeButton.setClickable(true);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setText(getString(R.string.battery_save_time_disable_text));
            optimizeButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            optimizeButton.setClickable(false);
            optimizeButton.setEnabled(false);
        }
    }

    public final void startEntryAnimation() {
        // Startup animation.
        int bottomHeight = bottomLayout.getHeight();
        bottomLayout.setTranslationY(bottomHeight);
        float topLayoutHeight = appCountView.getHeight() * 2.0f;
        appCountView.setTranslationY(topLayoutHeight);
        unitView.setTranslationY(topLayoutHeight);
        appCountView.setAlpha(0.0f);
        unitView.setAlpha(0.0f);
        ValueAnimator topAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The top animation runs 300 ms. The bottom one runs 100 ms after a 200 ms delay, so both
        // finish together at 300 ms.
        topAnimator.setDuration(300L);
        topAnimator.addUpdateListener(v -> animateTopViews(bottomHeight, topLayoutHeight, v));

        // The title and subtitle each start twice their own height down. A 40 px title starts 80
        // px below its place.
        float bottomLayoutHeight = titleView.getHeight() * 2.0f;
        titleView.setTranslationY(bottomLayoutHeight);
        titleView.setAlpha(0.0f);
        float textHeight = subtitleView.getHeight() * 2.0f;
        subtitleView.setTranslationY(textHeight);
        subtitleView.setAlpha(0.0f);
        ValueAnimator bottomAnimator = ValueAnimator.ofFloat(0f, 1f);
        bottomAnimator.setDuration(100L).setStartDelay(200L);
        bottomAnimator.addUpdateListener(v -> animateBottomViews(bottomLayoutHeight, textHeight, v));

        topAnimator.start();
        bottomAnimator.start();
    }

    private void animateTopViews(int bottomHeight, float topLayoutHeight, ValueAnimator v) {
        float frac = v.getAnimatedFraction();
        // Each offset shrinks by (1 - fraction) while alpha follows the fraction. At fraction 0.5
        // an 80 px offset is 40 px and alpha is 0.5.
        bottomLayout.setTranslationY(bottomHeight * (1f - frac));
        appCountView.setTranslationY(topLayoutHeight * (1f - frac));
        unitView.setTranslationY(topLayoutHeight * (1f - frac));
        appCountView.setAlpha(frac);
        unitView.setAlpha(frac);
    }

    private void animateBottomViews(float bottomLayoutHeight, float textHeight, ValueAnimator v) {
        float frac = v.getAnimatedFraction();
        titleView.setTranslationY(bottomLayoutHeight * (1f - frac));
        titleView.setAlpha(frac);
        subtitleView.setTranslationY(textHeight * (1f - frac));
        subtitleView.setAlpha(frac);
    }

    public final void stopAppsSequentially(BatteryCleanWindow window) {
        // Sequential stopping records clean mode 1.
        ChargeState.getInstance().setCleanMode(1);

        final List<HSAppUsageInfo> activeApps = ChargeState.getInstance().getDrainingApps();
        // packages and memories are parallel lists, so index i in each refers to the same draining
        // app.
        final List<String> packages = new ArrayList<>();
        final List<Integer> memories = new ArrayList<>();
        for (HSAppUsageInfo appUsageInfo : activeApps) {
            packages.add(appUsageInfo.getPackageName());
            memories.add(appUsageInfo.getMemoryMb());
        }
        // Each begin is paired with an end in the failure or success callback below.
        OrganizerStats.begin();
        CleanWindowManager.getInstance().forceStop(packages, new CleanWindowManager.ForceStopListener() {
            @Override
            public void onProgressUpdated(int index, int total, String packageName) {
                HSAppInfo target = null;
                for (HSAppUsageInfo info : ChargeState.getInstance().getAllApps()) {
                    if (info.getPackageName().equals(packageName)) {
                        target = info;
                        break;
                    }
                }
                if (target != null) {
                    ChargeState.getInstance().getAllApps().remove(target);
                }
                // When app number index has been stopped, the window moves on to the next package
                // and credits the memory of the app just stopped, at index - 1. With three
                // packages, index 1 shows package 1 with package 0's memory. At index equal to
                // total, nothing is shown.
                if (index < total) {
                    window.showCleaningApp(packages.get(index), memories.get(index - 1));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // On failure the window is still told to start its clean, and the stats are
                // closed.
                window.startClean();
                OrganizerStats.end();
            }

            @Override
            public void onStarted() {
                // The first icon starts with zero saved; an empty list shows no icon.
                if (!packages.isEmpty()) {
                    window.showCleaningApp(packages.get(0), 0);
                }
            }

            @Override
            public void onSucceeded() {
                if (!packages.isEmpty()) {
                    // The last app's memory is never shown by a progress update, so it is added to
                    // the saved amount here.
                    window.addSavedAmount(memories.get(packages.size() - 1));
                }
                BatterySaverContentProvider.setOptimized(true);
                BatterySaverContentProvider.setResultPending(true);
                BatterySaverContentProvider.setLastOptimizeTime(System.currentTimeMillis());
                Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                intent.setPackage(BatterySaverDetailActivity.this.getPackageName());
                sendBroadcast(intent);
                OrganizerStats.end();
            }
        });
    }
}
