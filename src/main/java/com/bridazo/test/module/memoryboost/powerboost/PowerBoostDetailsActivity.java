/*
 * Shows the apps cached by BoostCacheManager as checkable rows under one head item and force-stops
 * the checked ones. The boost button, onNewIntent and the ad callback all check the float-window
 * and accessibility permissions first; if either is missing, dialogs and guides run, and some
 * paths reopen this activity with the "SELF" extra so onNewIntent picks the flow up again.
 * startBoost plays a short list animation, collects the checked packages and hands them to
 * CleanWindowManager. Its listener adds up freed sizes, records the run in PowerBoostProvider and
 * stores and broadcasts an adjusted memory percent for the main page.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.AdLoader;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AppInfoUtils;
import com.drabevik.max.core.BoostCacheManager;
import com.drabevik.max.core.BoostThresholds;
import com.drabevik.max.core.CleanWindowManager;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.ItemController;
import com.drabevik.max.core.MemoryUtils;
import com.drabevik.max.core.NotificationHelper;
import com.drabevik.max.core.NormalBoostManager;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.OrganizerStats;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.PowerBoostCleanAnimator;
import com.drabevik.max.core.PowerBoostHeadItem;
import com.drabevik.max.core.PowerBoostSubItem;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.ProtectedAppFilter;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.TaskUtils;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.UsageAccessGuide;
import com.drabevik.max.core.VendorPermissionDialog;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostDetailsActivity extends HSAppCompatActivity {

    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private TextView appCountText;
    private FlashButton boostButton;
    private FrameLayout buttonLayout;
    private Toolbar toolbar;

    /**
     * Running sum of the sizes of apps reported cleaned in a force-stop run; reset in onCreate and
     * read once in onSucceeded.
     */
    private long cleanedSize;
    /**
     * List taken from BoostCacheManager; it feeds buildItems, the header count, and the size
     * lookup by package name during cleaning.
     */
    private List<HSAppMemory> memoryApps;
    private RelativeLayout descriptionLayout;
    private ViewGroup rootView;
    /**
     * Holds at most one PowerBoostHeadItem; every loop over getCurrentItems casts to that type, so
     * no other item type may be added.
     */
    private ItemAdapter<AdapterItem<?>> adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_power_boost_details);
        rootView = findViewById(R.id.power_boost_detail_root_view);

        AnalyticsHelper.logScreenView("PowerBoost");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        appBarLayout = findViewById(R.id.max_boost_app_bar);
        appCountText = (TextView) findViewById(R.id.app_count);
        descriptionLayout = findViewById(R.id.description);
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        boostButton = (FlashButton) findViewById(R.id.max_boost_button);
        buttonLayout = (FrameLayout) findViewById(R.id.button_layout);

        // An empty cache closes the page before the adapter is built, so later code here never
        // sees an empty list.
        memoryApps = BoostCacheManager.getInstance().getMemoryApps();

        if (memoryApps.isEmpty()) {
            finish();
            return;
        }

        // The flag defaults to false, so the button flashes five times on the first visit only,
        // and the flag is then saved as true.
        if (!PrefsManager.getPrefs(PowerBoostDetailsActivity.this, "optimizer_power_boost_detail_ui")
                .getBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", false)) {
            boostButton.setRepeatCount(5);
            boostButton.startFlash();
            PrefsManager.getPrefs(PowerBoostDetailsActivity.this, "optimizer_power_boost_detail_ui")
                    .putBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", true);
        }

        adapter = new ItemAdapter<AdapterItem<?>>(buildItems());
        adapter.enableStableIds();
        adapter.setAnimationDuration(370L);
        adapter.setSwipeEnabled(true);
        adapter.setInterpolator(new FastOutSlowInInterpolator());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(PowerBoostDetailsActivity.this));
        // The first touch on the list turns swiping off (see onRecyclerTouch).
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        recyclerView.setAdapter(adapter);

        buttonLayout.setVisibility(View.VISIBLE);
        boostButton.setOnClickListener(this::onBoostButtonClick);

        cleanedSize = 0;

        // Must come after setAdapter, because it reads the adapter's items to enable or disable
        // the button.
        refreshResultViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // openDetailsActivity sets this extra; with CLEAR_TOP and SINGLE_TOP an instance already
        // in the task receives it here. The permissions are then checked again, and the boost
        // starts if both are present.
        if ("SELF".equals(intent.getStringExtra("INTENT_EXTRA_ENTER_DETAIL_FROM"))) {
            if (PermissionUtils.isFloatPermissionGranted() && AccessibilityUtils.isAccessibilityEnabled()) {
                startBoost();
            } else {
                checkAndBoost();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // getIntent still returns the launching intent, since onNewIntent does not replace it, so
        // the fade-in replays on every resume when that intent asked for it. Posting waits for
        // layout, so buttonLayout has a real height.
        if (intent.getBooleanExtra("INTENT_EXTRA_NEED_APPBAR_LAYOUT_ANIMATION", false)) {
            descriptionLayout.post(this::playEntranceAnimation);
        } else {
            findViewById(R.id.first_line).setAlpha(1.0f);
            findViewById(R.id.second_line).setAlpha(1.0f);
        }
        Analytics.logEvent("PowerBoost_DetailPage_Viewed", "AppNum",
                String.valueOf(memoryApps != null ? memoryApps.size() : 0));
    }

    /**
     * Picks the singular message for exactly one app and the plural with the count otherwise. The
     * remote flag only decides which texts the done page gets; either way this activity then
     * finishes.
     */
    public void showResultPage(int killerCount) {
        String message = killerCount == 1 ? getString(R.string.auto_starting_app_close)
                : getString(R.string.auto_starting_apps_close, killerCount);
        TaskUtils.moveActivityToFront(this);
        boolean isNewUI = RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false);
        if (isNewUI) {
            ClickTracker.startDonePage(this, "PowerBoost",
                    getString(R.string.powerboost_appbar_title),
                    getString(R.string.power_boost_done_lottie_title),
                    getString(R.string.power_boost_done_lottie_desc));
        } else {
            ClickTracker.startDonePage(this, "PowerBoost",
                    getString(R.string.powerboost_appbar_title),
                    getString(R.string.boost_result_done_title),
                    message);
        }
        finish();
    }

    /**
     * Opens the result page only once the app list is empty.
     */
    public void finishIfNoApps(int killerCount) {
        if (memoryApps.isEmpty()) {
            showResultPage(killerCount);
        }
    }

    /**
     * Checks in order. Without the float permission, a dialog offers grantAccPermission. With
     * accessibility already enabled, it returns and does nothing. Otherwise, when draw-overlay is
     * enabled, the permission request runs startBoost afterwards. When it is not, the usage-access
     * guide reopens this page on success and closes it on cancel.
     */
    public final void checkAndBoost() {
        if (!PermissionUtils.isFloatPermissionGranted()) {
            showPermissionDialog(this::grantAccPermission);
            return;
        }

        if (AccessibilityUtils.isAccessibilityEnabled()) {
            return;
        }
        if (PermissionAcquireUtils.isDrawOverlayEnabled()) {
            PermissionAcquireUtils.requestPermissionThenRun(this::startBoostFromPermission, "PowerBoost");
        } else {
            UsageAccessGuide.showUsageAccessGuide(this,this::onFloatPermissionGranted, this::closeActivity, "PowerBoost");
        }

    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * With access granted, it goes through the ad load first; otherwise it reopens this page with
     * the "SELF" extra so onNewIntent rechecks. The success event is logged on both paths.
     */
    private void grantAccPermission() {
        if (PermissionUtils.isAccessGranted()) {
            checkAndBoostWithAd();
        } else {
            openDetailsActivity();
        }
        Analytics.logEvent("Acc_Float_Permission_Grant_Success", "which", "acc");
    }
    private void startBoostFromPermission() {
        startBoost();
    }

    private void onFloatPermissionGranted() {
        openDetailsActivity();
        Analytics.logEvent("Acc_Float_Permission_Grant_Success", "which", "float");
    }

    /**
     * The positive button opens the accessibility float window; its callback dismisses this dialog
     * and then runs onDoItForMe. The negative button only dismisses.
     */
    public final void showPermissionDialog(Runnable onDoItForMe) {
        VendorPermissionDialog vendorPermissionDialog = new VendorPermissionDialog(PowerBoostDetailsActivity.this);
        vendorPermissionDialog.setTitle(getString(R.string.power_boost_permission_alert_title, AppInfoUtils.getAppLabel(this, getString(R.string.app_new_version))));
        vendorPermissionDialog.setMessage(getString(R.string.power_boost_permission_alert_message));
        vendorPermissionDialog.setPositiveCallback(() -> runAfterPermissionCheck(onDoItForMe));
        vendorPermissionDialog.setNegativeCallback(this::onPermissionCancelled);
        showDialog(vendorPermissionDialog);
    }

    private void runAfterPermissionCheck(Runnable doItForMe) {
        PermissionGuideManager.getInstance().showAccessibilityFloatWindow(this, () -> runAfterCleanup(doItForMe));
    }

    /**
     * The dialog is dismissed before the next step runs, so it is not left showing over whatever
     * that step opens.
     */
    private void runAfterCleanup(Runnable doItForMe) {
        dismissCurrentDialog();
        doItForMe.run();
    }

    private void onPermissionCancelled() {
        dismissCurrentDialog();
    }

    /**
     * showWindow is called right after the spring-out animation starts, so the clean window opens
     * while the list moves. Package collection and the force-stop wait for the animation to end.
     */
    public final void startBoost() {
        NotificationHelper.cancelNotification("PowerBoost");


        PowerBoostCleanAnimator animator = new PowerBoostCleanAnimator(this);
        ObjectAnimator springOutAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", -100);
        springOutAnimator.setDuration(300);
        springOutAnimator.setInterpolator(new LinearInterpolator());
        springOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Undoes the 100 px lift from the animation. Packages are read from the adapter
                // now, so rows checked or unchecked during the animation count.
                recyclerView.setTranslationY(0);
                final List<String> selectedPackageList = new ArrayList<String>();
                for (AdapterItem<?> section : adapter.getCurrentItems()) {
                    PowerBoostHeadItem controller = (PowerBoostHeadItem) section;
                    for (PowerBoostSubItem item : controller.getSubItems()) {
                        if (item.isChecked()) {
                            selectedPackageList.add(item.packageName);
                        }
                    }
                }
                OrganizerStats.logBoostStart();
                // Stores available minus used memory as measured before any app is stopped.
                PowerBoostProvider.setMemoryReleased(MemoryUtils.getAvailableMemory() - MemoryUtils.getUsedMemory());
                CleanWindowManager.getInstance().forceStop(selectedPackageList, new CleanWindowManager.ForceStopListener() {
                    @Override
                    public void onStarted() {
                        // Announces the first selected package, so the selection must not be
                        // empty.
                        animator.onAppCleaned(selectedPackageList.get(0), true, false, selectedPackageList.size());
                    }

                    @Override
                    public void onProgressUpdated(int progress, int max, String packageName) {
                        String info = "MaxBoost clean onProgressUpdate, index = " + progress + " : " + packageName;
                        // Adds the size of the first app with this package name; a name not in the
                        // list adds nothing.
                        for (HSAppMemory item : memoryApps) {
                            if (item.getPackageName().equals(packageName)) {
                                addCleanedSize(item.getSize());
                                break;
                            }
                        }
                        BoostCacheManager.getInstance().removeFromCache(packageName);
                        // With three packages, progress 1 announces selectedPackageList.get(1),
                        // progress 2 announces get(2), and progress 3 announces nothing.
                        if (progress < max) {
                            animator.onAppCleaned(selectedPackageList.get(progress), false, false, selectedPackageList.size());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String info) {
                        String logMessage = "MaxBoost clean onFailed() info = " + info;
                        // On failure no PowerBoostProvider state changes, so no result is flagged
                        // for display.
                        animator.scheduleCleanFinish();
                        OrganizerStats.logBoostEnd();
                    }

                    @Override
                    public void onSucceeded() {
                        animator.onAppCleaned(null, false, true, selectedPackageList.size());
                        // This flag is what the session receiver reads at SESSION_END to record
                        // the last boost time.
                        PowerBoostProvider.setBoostFlag(true);
                        PowerBoostProvider.setShowResult(true);
                        PowerBoostProvider.setLastCleanTime(System.currentTimeMillis());
                        PowerBoostProvider.setCleanedTotal(getCleanedSize());

                        OrganizerStats.logBoostEnd();
                        PrefsManager prefs = PrefsManager.getPrefs(PowerBoostDetailsActivity.this, "optimizer_main_page_memory_ui");
                        // availableMem is total minus used, so the percent below reduces to used
                        // over total.
                        long totalMem = NormalBoostManager.getInstance().getTotalMemory();
                        long availableMem = totalMem - MemoryUtils.getUsedMemory();
                        // For example, 4 GB total with 3 GB used gives 75.
                        int percent = Math.round(100.0f * (totalMem - availableMem) / totalMem);
                        // Adjust the shown percent so that it drops after the boost
                        if (NormalBoostProvider.isBoostActive()) {
                            // If the new percent is not below the last stored one, it is forced 1
                            // to 5 points lower. For example, last 70 and computed 72 give a value
                            // from 65 to 69.
                            int lastPercent = prefs.getInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", 0);
                            if (percent >= lastPercent) {
                                percent = lastPercent - ((int) (Math.random() * 5.0) + 1);
                            }
                        } else {
                            // getBoostPercent() is scaled by totalMem, so it is treated as an
                            // amount in the same units. For example, 3 of 4 gives 75.
                            int beforeBoostPercent = Math.round(PowerBoostProvider.getBoostPercent() * 100.0f / totalMem);
                            int threshold = BoostThresholds.threshold;
                            // When usage was at or above the threshold before the boost, a result
                            // still above the threshold drops 1 to 4 below it. For example,
                            // threshold 60, before 75 and computed 65 give 56 to 59.
                            if (threshold <= beforeBoostPercent) {
                                if (threshold < percent) {
                                    percent = threshold - ((int) (Math.random() * 4.0) + 1);
                                }
                            } else {
                                // Otherwise the result is capped at 90% of the pre-boost percent.
                                // For example, before 50 gives a limit of 45.0, so a computed 48
                                // becomes 45 and a computed 40 stays 40.
                                float limit = beforeBoostPercent * 0.9f;
                                if (percent >= limit) {
                                    percent = (int) limit;
                                }
                            }
                        }
                        // Saved so the next boost compares against it, and broadcast only to this
                        // app's own package.
                        prefs.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", percent);
                        Intent requestIntent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                        requestIntent.putExtra("EXTRA_BOOST_SCAN_PERCENT", percent);
                        requestIntent.setPackage(PowerBoostDetailsActivity.this.getPackageName());
                        sendBroadcast(requestIntent);
                    }
                });
            }
        });
        springOutAnimator.start();
        animator.showWindow();
    }

    /**
     * Splits the apps with ProtectedAppFilter. All of them go into a single head item: normal apps
     * first with the last flag true, then the apps the filter keeps with it false. A null or empty
     * list yields no items.
     */
    public final List<AdapterItem<?>> buildItems() {
        List<AdapterItem<?>> items = new ArrayList<>();
        if (memoryApps != null && !memoryApps.isEmpty()) {
            ProtectedAppFilter filter = new ProtectedAppFilter();
            List<HSAppMemory> normalList = new ArrayList<>();
            List<HSAppMemory> protectedList = new ArrayList<>();
            for (HSAppMemory app : memoryApps) {
                if (filter.shouldKeep(app, true)) {
                    protectedList.add(app);
                } else {
                    normalList.add(app);
                }
            }

            PowerBoostHeadItem section = new PowerBoostHeadItem(this);
            for (HSAppMemory appMemory : normalList) {
                PowerBoostSubItem item = new PowerBoostSubItem(this, appMemory.getPackageName(), appMemory.getSize(), true);
                section.addItem(item);
                // Each sub-item is linked back to the section that holds it.
                item.setController(section);
            }

            for (HSAppMemory appMemory : protectedList) {
                PowerBoostSubItem item = new PowerBoostSubItem(this, appMemory.getPackageName(), appMemory.getSize(), false);
                section.addItem(item);
                item.setController(section);
            }

            items.add(section);
        }
        return items;
    }

    private long getCleanedSize() {
        return cleanedSize;
    }

    private void addCleanedSize(long size) {
        cleanedSize += size;
    }

    /**
     * The count and the singular or plural title come from memoryApps. The button is enabled only
     * if at least one row is checked; the break leaves just the inner loop.
     */
    public void refreshResultViews() {
        TextView title = (TextView) findViewById(R.id.second_line);
        if (memoryApps.isEmpty()) {
            title.setText(getString(R.string.killers_found));
            appCountText.setText(String.valueOf(0));
        } else {
            title.setText(memoryApps.size() == 1 ? getString(R.string.killer_found)
                    : getString(R.string.killers_found));
            appCountText.setText(String.valueOf(memoryApps.size()));
        }
        boolean selected = false;
        for (AdapterItem<?> section : adapter.getCurrentItems()) {
            PowerBoostHeadItem controller = (PowerBoostHeadItem) section;
            for (PowerBoostSubItem item : controller.getSubItems()) {
                if (item.isChecked()) {
                    selected = true;
                    break;
                }
            }
        }

        if (selected) {
            boostButton.setBackgroundResource(R.drawable.button_custom_4dp);
            boostButton.setClickable(true);
            boostButton.setEnabled(true);
        } else {
            boostButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            boostButton.setClickable(false);
            boostButton.setEnabled(false);
            // A disabled button also stops its first-visit flashing.
            boostButton.stop();
        }
    }

    /**
     * Rebuilds the rows from memoryApps and refreshes the count and button state.
     */
    public void reloadItems() {
        adapter.updateDataSet(buildItems());
        refreshResultViews();
    }

    /**
     * This list serves only the analytics count; startBoost collects the checked packages again
     * when its animation ends.
     */
    private void onBoostButtonClick(View v) {
        List<String> packageList = new ArrayList<String>();
        for (AdapterItem<?> section : adapter.getCurrentItems()) {
            PowerBoostHeadItem controller = (PowerBoostHeadItem) section;
            for (PowerBoostSubItem item : controller.getSubItems()) {
                if (item.isChecked()) {
                    packageList.add(item.packageName);
                }
            }
        }
        Analytics.logEvent("PowerBoost_DetailPage_BtnBoost_Clicked", "AppNum", String.valueOf(packageList.size()));
        if (PermissionUtils.isFloatPermissionGranted() && AccessibilityUtils.isAccessibilityEnabled()) {
            startBoost();
        } else {
            checkAndBoost();
        }
    }

    /**
     * Returns false so the RecyclerView still handles the touch normally.
     */
    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        adapter.setSwipeEnabled(false);
        return false;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP sends the intent to an instance of this page already in the task,
     * and the "SELF" extra makes onNewIntent continue the boost.
     */
    public final void openDetailsActivity() {
        Intent intent = new Intent(this, PowerBoostDetailsActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_EXTRA_ENTER_DETAIL_FROM", "SELF");
        startActivity(intent);
        TaskUtils.moveActivityToFront(this);
    }

    /**
     * If the ad fails to load, the flow stops there. On success, the permission check and
     * startBoost are posted to the main looper, so their view work runs on the UI thread whatever
     * thread calls onSuccess.
     */
    public final void checkAndBoostWithAd() {
        AdLoader.getInstance().load(1, new AdLoader.AdLoadListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess() {
                new Handler(getMainLooper()).post(() -> proceedAfterAd());
            }

            private void proceedAfterAd() {
                if (PermissionUtils.isFloatPermissionGranted()
                        && AccessibilityUtils.isAccessibilityEnabled()) {
                    startBoost();
                } else {
                    checkAndBoost();
                }
            }

        });
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Fades and shrinks the header 1.8 times as fast as the scroll. For example, range 600 and
     * toolbar 100 give a divisor of 500: offset -100 yields 0.64, and offset -278 goes below zero
     * and is clamped to 0. The toolbar gets a 4 dp shadow only when fully collapsed; setElevation
     * needs API 21.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        float scrollProportion = 1.0f - (float) Math.abs(offset) * 1.8f / (float) (appBarLayout.getTotalScrollRange()
                - DimensionUtils.getDimensionPixelSize(R.dimen.height_toolbar));
        if (scrollProportion < 0) {
            scrollProportion = 0f;
        }

        appCountText.setScaleX(scrollProportion);
        appCountText.setScaleY(scrollProportion);
        appCountText.setAlpha(scrollProportion);
        descriptionLayout.setAlpha(scrollProportion);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                toolbar.setElevation(DimensionUtils.dpToPx(4));
            } else {
                toolbar.setElevation(0);
            }
        }
    }

    /**
     * Fades both header lines in over 200 ms and slides the button area up from half its height to
     * its place.
     */
    private void playEntranceAnimation() {
        ObjectAnimator anim = ObjectAnimator.ofFloat((TextView) findViewById(R.id.first_line), "alpha", 0f, 1f);
        anim.setDuration(200);
        anim.start();
        anim = ObjectAnimator.ofFloat((TextView) findViewById(R.id.second_line), "alpha", 0f, 1f);
        anim.setDuration(200);
        anim.start();
        anim = ObjectAnimator.ofFloat(buttonLayout, "translationY", buttonLayout.getHeight() / 2f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Swaps the list screen for the done view: the app bar, button and toolbar are hidden, the
     * root takes the theme color, and the count is shown with singular text for exactly one app
     * and plural otherwise.
     */
    public void showCleanDoneView(int killerCount) {
        appBarLayout.setVisibility(View.INVISIBLE);
        boostButton.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);
        rootView.setBackgroundColor(ThemeUtils.getThemeColor());
        View doneView = findViewById(R.id.clean_done_view);
        doneView.setVisibility(View.VISIBLE);
        TextView cleanedCountView = (TextView) doneView.findViewById(R.id.clean_app_count);
        cleanedCountView.setText(String.valueOf(killerCount));
        TextView stopRestartTextView = (TextView) doneView.findViewById(R.id.stop_restart);
        stopRestartTextView.setText(getString(killerCount == 1 ? R.string.restart_app_stopped : R.string.restart_apps_stopped));
    }
}
