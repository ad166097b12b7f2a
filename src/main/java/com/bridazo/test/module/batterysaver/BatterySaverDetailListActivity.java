/*
 * Shows the apps in ChargeState's clean-candidate list as two checkable sections (system apps and
 * the rest) and cleans the checked ones, by force-stopping them or by cleaning their memory.
 * ChargeState is the shared state: buildSections reads its candidates, the clean callbacks remove
 * each cleaned package from it, and onCleanFinished either rebuilds the list from what is left or
 * shows the done notification and finishes. onCreate builds the adapter, and onResume attaches it
 * either at once or after a slide-in that onPause can cancel. Back and navigation save the checked
 * apps through commitSelection. A launch intent that carries the package-list extra starts a
 * memory clean on its own after the first layout.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AppClassifier;
import com.drabevik.max.core.AbstractFlexibleItem;
import com.drabevik.max.core.BatteryAppItem;
import com.drabevik.max.core.BatteryCleanListener;
import com.drabevik.max.core.BatteryCleanWindow;
import com.drabevik.max.core.BatteryDetailAdapter;
import com.drabevik.max.core.BatteryDetailCallback;
import com.drabevik.max.core.BatterySaverPrefs;
import com.drabevik.max.core.ChargeState;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.CleanWindowManager;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.OrganizerStats;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.TaskUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatterySaverDetailListActivity extends HSAppCompatActivity {

    public ViewGroup rootLayout;
    public ItemAdapter<AbstractFlexibleItem<?>> adapter;
    public RecyclerView recyclerView;
    /**
     * Both are replaced on each buildSections call, so item loops elsewhere always see the
     * sections currently shown.
     */
    public BatteryDetailAdapter userSection;
    public BatteryDetailAdapter systemSection;
    public FlashButton optimizeButton;

    /**
     * Assigned by showListRunnable and cancelled in onPause if still running.
     */
    public AnimatorSet animatorSet;
    public Toolbar toolbar;
    public FrameLayout buttonLayout;
    /**
     * If set, the next onResume runs it once, clears it and returns early, skipping the list
     * display and the page-view log.
     */
    public Runnable pendingResumeAction;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_detail_list);
        Analytics.logEvent("topic-7wikx2ctw", "battery_detailpage_viewed");
        getWindow().setBackgroundDrawable(null);

        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        recyclerView = findViewById(R.id.recycler_view);
        optimizeButton = findViewById(R.id.optimize_button);
        buttonLayout = findViewById(R.id.button_layout);

        // The flash plays on one visit only, because the flag is cleared right after it starts.
        if (BatterySaverPrefs.shouldPlayCleanAnimation(getApplicationContext())) {
            optimizeButton.setRepeatCount(5);
            optimizeButton.startFlash();
            BatterySaverPrefs.setPlayCleanAnimation(getApplicationContext(), false);
        }

        optimizeButton.setOnClickListener(this::onOptimizeClick);

        // If ChargeState has no candidate list, buildSections finishes the activity and returns
        // null, and that null goes to the adapter as is. The adapter is not attached to the list
        // here; onResume does that.
        adapter = new ItemAdapter<>(buildSections());
        adapter.enableAnimations();
        adapter.setAnimationDuration(375L);
        adapter.setTouchEnabled(true);
        adapter.setInterpolator(new FastOutSlowInInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // Any touch on the list turns the adapter's touch flag off. Only onCreate sets it back to
        // true.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);

        // Must run after buildSections, because it reads userSection and systemSection, which
        // buildSections assigns.
        updateOptimizeButton();

        // Only the extra's presence is checked; the list it holds is not read here.
        if (getIntent() != null && getIntent().getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST") != null) {
            findViewById(R.id.anim_background).setVisibility(View.VISIBLE);
            // Waits for the first layout so that rootLayout is measured before the clean window is
            // shown on it. The listener removes itself so the clean starts only once, in mode 1.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    getRootLayout(BatterySaverDetailListActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    launchClean(BatterySaverDetailListActivity.this, 1);
                }
            });
        }

        AnalyticsLogger.logEvent("Battery_DeatilPage_Viewed");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending slide-in and cancels a running one. Cancelling makes the slide-in's
        // listener skip attaching the adapter.
        handler.removeCallbacks(showListRunnable);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Clearing the flag makes a later onResume show the list directly, without the slide-in.
        getIntent().putExtra("EXTRA_IS_NEED_ANIMATION", false);
        BatterySaverContentProvider.setDetailPageLeaveTime(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResumeAction != null) {
            pendingResumeAction.run();
            pendingResumeAction = null;
            return;
        } else if (getIntent().getBooleanExtra("EXTRA_IS_NEED_ANIMATION", false) && ChargeState.getInstance().getCleanCandidates() != null) {
            recyclerView.setVisibility(View.INVISIBLE);
            buttonLayout.setVisibility(View.INVISIBLE);
            handler.post(showListRunnable);
        } else {
            // Resets any offset left by a slide that was cancelled or had not finished.
            recyclerView.setTranslationY(0.0F);
            recyclerView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }
        AnalyticsLogger.logEvent("Battery_DetailPage_Viewed");
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        // Saves the selection and sets the result before the default back handling finishes the
        // activity.
        commitSelection();
        super.onBackPressed();
    }

    /**
     * Reached from the clean window's onDismiss. By then the clean callbacks have removed the
     * cleaned packages from the candidates. If any remain, the sections are rebuilt from them and
     * the button label is recomputed.
     */
    public void onCleanFinished(int savedMinutes) {
        if (ChargeState.getInstance().getCleanCandidates().isEmpty()) {
            showCleanDone(savedMinutes);
        } else {
            adapter.updateDataSet(buildSections());
            updateOptimizeButton();
        }
    }

    public void showCleanDone(int cleanTimes) {
        View viewLayout = findViewById(R.id.clean_done_layout);
        viewLayout.setVisibility(View.VISIBLE);
        // Builds text such as these: 135 gives hour 2 and remainder 15, so "2h 15m"; 120 gives
        // "2h"; 45 gives " 45m" with a leading space; 0 gives an empty string.
        int hour = cleanTimes / 60;
        String saveTimes = "";
        if (hour > 0) {
            saveTimes = saveTimes + hour + 'h';
        }
        if (cleanTimes % 60 > 0) {
            saveTimes = saveTimes + " " + (cleanTimes % 60) + 'm';
        }
        BatterySaverContentProvider.setSavedTimeText(saveTimes);
        toolbar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        TaskUtils.moveActivityToFront(this);
        showDoneAndFinish();
    }

    public final void showDoneAndFinish() {
        // The remote flag chooses the body text and is false when unset. The title and button
        // texts are fixed resources.
        boolean isNewDoneExpOnline = RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false);
        String saveTime = getString(R.string.battery_title);
        int bodyId = isNewDoneExpOnline ? R.string.battery_optimizer_lottie : R.string.battery_optimizer;
        String body = getString(bodyId);
        ClickTracker.showDoneNotification(this, "BatterySaver", saveTime, body, getString(R.string.battery_done));
        setResult(RESULT_OK);
        finish();
    }

    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        adapter.setTouchEnabled(false);
        // Returning false leaves the event to the RecyclerView, so scrolling and clicks still
        // work.
        return false;
    }

    // mode 0 force-stops the selected apps, mode 1 cleans their memory
    public final void startCleanWithMode(int mode) {
        ClickTracker.recordClick("BatterySaver");
        // Counts the checked items in both sections, and the count sizes the clean window.
        int scanFileSize = 0;
        for (BatteryAppItem item : userSection.getItems()) {
            if (item.isSelected()) {
                scanFileSize++;
            }
        }

        for (BatteryAppItem totalAppsNeedToBeCleaned : systemSection.getItems()) {
            if (totalAppsNeedToBeCleaned.isSelected()) {
                scanFileSize++;
            }
        }

        BatteryCleanWindow window = new BatteryCleanWindow(this, scanFileSize, new BatteryCleanListener() {
            @Override
            public void onShowDone(int savedMinutes) {
                showCleanDone(savedMinutes);
            }

            @Override
            public void onDismiss(int savedMinutes) {
                onCleanFinished(savedMinutes);
            }
        });
        RecyclerView recyclerView = this.recyclerView;
        // Slides the list up 100 pixels over 300 ms. The clean itself starts only when the slide
        // ends, while the window at the end of this method is shown right away.
        float[] slideValues = {0, -100};
        ObjectAnimator translationY = ObjectAnimator.ofFloat(recyclerView, "translationY", slideValues);
        translationY.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                getRecyclerView(BatterySaverDetailListActivity.this).setTranslationY(0);
                // A mode other than 0 or 1 only resets the translation and starts no clean.
                if (mode != 0) {
                    if (mode == 1) {
                        cleanMemory(window);
                    }
                    return;
                }
                forceStopSelected(window);
            }
        });
        translationY.setDuration(300);
        translationY.start();
        window.showWindow(rootLayout, mode);
    }

    public final void forceStopSelected(BatteryCleanWindow cleanWindow) {
        // Both lists are filled in the same order, user section first and then system section, so
        // index i in packageNames matches index i in timeRecords.
        ChargeState.getInstance().setPendingCount(0);
        List<String> packageNames = new ArrayList<>();
        final List<Integer> timeRecords = new ArrayList<>();
        for (BatteryAppItem appItem : userSection.getItems()) {
            if (appItem.isSelected()) {
                packageNames.add(appItem.usageInfo.getPackageName());
                timeRecords.add(appItem.usageInfo.getMemoryMb());
            }
        }
        for (BatteryAppItem appItem : systemSection.getItems()) {
            if (appItem.isSelected()) {
                packageNames.add(appItem.usageInfo.getPackageName());
                timeRecords.add(appItem.usageInfo.getMemoryMb());
            }
        }
        OrganizerStats.recordStart();
        CleanWindowManager.getInstance().forceStop(packageNames, new CleanWindowManager.ForceStopListener() {
            @Override
            public void onStopStarted() {
                // Requires at least one selected package, because it reads element 0.
                cleanWindow.showCleaningApp(packageNames.get(0), 0);
            }

            @Override
            public void onItemStopped(int index, int total, String packageName) {
                // Removes the first candidate with the stopped package's name, which keeps
                // ChargeState in step for onCleanFinished. The break right after the remove keeps
                // the iterator from advancing past the change.
                Iterator it = ChargeState.getInstance().getCleanCandidates().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    HSAppUsageInfo appInfo = (HSAppUsageInfo) it.next();
                    if (appInfo.getPackageName().equals(packageName)) {
                        ChargeState.getInstance().getCleanCandidates().remove(appInfo);
                        break;
                    }
                }
                // index counts stopped apps out of total. With 3 apps, index = 1 shows
                // packageNames[1] with timeRecords[0], and the last app's time is added in
                // onStopFinished instead.
                if (index >= total) {
                    return;
                }
                cleanWindow.showCleaningApp(packageNames.get(index), timeRecords.get(index - 1));
            }

            @Override
            public void onStopFinished() {
                cleanWindow.addSavedAmount(timeRecords.get(packageNames.size() - 1));
                BatterySaverContentProvider.setCleanDone(true);
                BatterySaverContentProvider.setOptimized(true);
                BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
                // setPackage limits the broadcast to receivers in this app. The three flags above
                // record that a clean has finished.
                Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                OrganizerStats.recordEnd();
            }

            @Override
            public void onStopFailed(int errorCode, String errorMessage) {
                String msg = "Battery force stop clean failed i = " + errorCode + ", s = " + errorMessage;
                // On failure the window is still moved on through startClean. recordEnd pairs with
                // the recordStart call above on both the finish path and the failure path.
                cleanWindow.startClean();
                OrganizerStats.recordEnd();
            }
        });
    }

    /**
     * Saves the checked apps: the detail page shows and stops these, and buildSections restores
     * their checks on the next visit.
     */
    public final void commitSelection() {
        AnalyticsLogger.logEvent("Battery_DeatilPage_Back_Clicked");
        // Collects the checked items in display order, user section first.
        List<HSAppUsageInfo> selectedPackageList = new ArrayList<>();
        for (BatteryAppItem item : userSection.getItems()) {
            if (item.isSelected()) {
                selectedPackageList.add(item.usageInfo);
            }
        }
        for (BatteryAppItem item : systemSection.getItems()) {
            if (item.isSelected()) {
                selectedPackageList.add(item.usageInfo);
            }
        }
        ChargeState.getInstance().saveSelection(selectedPackageList);
        // The empty Intent gives the caller a non-null result data along with RESULT_OK.
        setResult(RESULT_OK, new Intent());
    }

    public final void updateOptimizeButton() {
        // With no candidate list the button keeps whatever state it already has.
        if (ChargeState.getInstance().getCleanCandidates() == null) {
            return;
        }
        int size = 0;
        boolean isHasSelectedItem = false;
        for (BatteryAppItem appItem : userSection.getItems()) {
            if (appItem.isSelected()) {
                size++;
                isHasSelectedItem = true;
            }
        }
        for (BatteryAppItem appItem : systemSection.getItems()) {
            if (appItem.isSelected()) {
                size++;
                isHasSelectedItem = true;
            }
        }
        // The estimate depends only on how many apps are checked. For example, 45 uses the minutes
        // string, 120 uses the hour string with 2, and 135 uses the hour-and-minutes string with 2
        // and 15.
        int saveDuration = BatterySaverPrefs.estimateSaveMinutes(size);
        if (isHasSelectedItem) {
            if (saveDuration < 60) {
                optimizeButton.setText(getString(R.string.battery_save_time_minutes, saveDuration));
            } else {
                int hourSaveMinutes = saveDuration % 60;
                if (hourSaveMinutes == 0) {
                    int hour = saveDuration / 60;
                    optimizeButton.setText(getString(R.string.battery_save_time_hour, hour));
                } else {
                    optimizeButton.setText(getString(R.string.battery_save_time_hour_minutes, saveDuration / 60, hourSaveMinutes));
                }
            }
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

    public final void cleanMemory(BatteryCleanWindow batteryCleanWindow) {
        ChargeState.getInstance().setPendingCount(0);
        List<HSAppMemory> appMemoryList = new ArrayList<>();
        // Sums getMemoryMb over the checked apps, user section first. The window shows this total
        // when the clean starts.
        int time = 0;
        for (BatteryAppItem item : userSection.getItems()) {
            if (item.isSelected()) {
                HSAppMemory hsAppMemory = new HSAppMemory(item.usageInfo.getPackageName());
                time += item.usageInfo.getMemoryMb();
                appMemoryList.add(hsAppMemory);
            }
        }

        for (BatteryAppItem item : systemSection.getItems()) {
            if (item.isSelected()) {
                HSAppMemory hsAppMemory = new HSAppMemory(item.usageInfo.getPackageName());
                time += item.usageInfo.getMemoryMb();
                appMemoryList.add(hsAppMemory);
            }
        }

        // Copied into a variable that is never reassigned, so the anonymous listener can capture
        // it; the running sum cannot be captured because it changes.
        int totalSaved = time;
        MemoryScanner.getInstance().clean(appMemoryList, new MemoryScanner.MemoryListener() {
            @Override
            public void onItemCleaned(int index, int total, HSAppMemory hsAppMemory) {
                // Same candidate removal as in the force-stop path, one match per cleaned package.
                Iterator it = ChargeState.getInstance().getCleanCandidates().iterator();
                while (it.hasNext()) {
                    HSAppUsageInfo appInfo = (HSAppUsageInfo) it.next();
                    if (appInfo.getPackageName().equals(hsAppMemory.getPackageName())) {
                        ChargeState.getInstance().getCleanCandidates().remove(appInfo);
                        break;
                    }
                }
            }

            @Override
            public void onCleanFinished(List<HSAppMemory> apps, long size) {
                // Same completion flags and broadcast as the force-stop path, but no saved amount
                // is added to the window here.
                BatterySaverContentProvider.setCleanDone(true);
                BatterySaverContentProvider.setOptimized(true);
                BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
                Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public void onCleanFailed(int errorCode, String errorMessage) {
                String msg = "Battery clean failed i = " + errorCode + "string = " + errorMessage;
                // A failed memory clean skips the list update and goes straight to the done
                // notification, then finishes.
                finishCleaning(BatterySaverDetailListActivity.this);
            }

            @Override
            public void onCleanStarted() {
                // Package names are taken in the order they were collected above.
                String[] cleanList = new String[appMemoryList.size()];
                for (int index = 0; index < appMemoryList.size(); index++) {
                    cleanList[index] = appMemoryList.get(index).getPackageName();
                }
                batteryCleanWindow.show(cleanList, totalSaved);
            }
        });
    }

    public final List<AbstractFlexibleItem<?>> buildSections() {
        // With no candidate list there is nothing to show, so the activity finishes and the caller
        // receives null.
        if (ChargeState.getInstance().getCleanCandidates() == null) {
            setResult(RESULT_OK);
            finish();
            return null;
        }
        // The same callback goes to both sections and to every item, so any change to a check
        // refreshes the button label.
        BatteryDetailCallback callback = this::updateOptimizeButton;
        userSection = new BatteryDetailAdapter(this, 1, true, callback);
        systemSection = new BatteryDetailAdapter(this, 2, false, callback);
        BatteryAppItem appItem;
        AppClassifier classifier = new AppClassifier();
        // contains relies on HSAppUsageInfo equality to restore the checks saved by
        // commitSelection; this list must not be null.
        List<HSAppUsageInfo> previouslySelected = ChargeState.getInstance().getPreviouslySelected();
        for (HSAppUsageInfo appInfo : ChargeState.getInstance().getCleanCandidates()) {
            BatteryDetailAdapter adapter = null;
            if (classifier.isSystemApp(appInfo, true)) {
                appItem = new BatteryAppItem(this, 2, appInfo, callback);
                if (previouslySelected.contains(appInfo)) {
                    appItem.setChecked(true);
                }
                systemSection.addItem(appItem);
                adapter = systemSection;
            } else {
                appItem = new BatteryAppItem(this, 1, appInfo, callback);
                if (previouslySelected.contains(appInfo)) {
                    appItem.setChecked(true);
                }
                userSection.addItem(appItem);
                adapter = userSection;
            }
            // Links each item back to the section it was added to.
            appItem.setAdapter(adapter);
        }

        List<AbstractFlexibleItem<?>> sectionList = new ArrayList<>();
        // Empty sections are left out, so with no candidates the result is an empty list rather
        // than null.
        if (userSection.getItemCount() > 0) {
            sectionList.add(userSection);
        }
        if (systemSection.getItemCount() > 0) {
            sectionList.add(systemSection);
        }

        return sectionList;
    }

    private void onNavigationClick(View view) {
        // Unlike back, this finishes directly instead of going through the default back handling.
        commitSelection();
        finish();
    }

    private void onOptimizeClick(View view) {
        AnalyticsLogger.logEvent("Battery_DeatilPage_Btn_Clicked");
        // The count is stored and logged only while it is below 100. For example, a stored 99
        // becomes 100 and logs "100"; after that, clicks leave it at 100 and log nothing.
        int currentTime = BatterySaverPrefs.getOptimizeCount(getApplicationContext());
        if (currentTime < 100) {
            BatterySaverPrefs.setOptimizeCount(getApplicationContext(), ++currentTime);
            AnalyticsLogger.logEventWithValue("Battery_DetailPage_BtnOptimize_Clicked", "Times", String.valueOf(currentTime));
        }

        // Force-stop (mode 0) requires both the permissions and accessibility; otherwise the
        // memory clean (mode 1) runs.
        if (PermissionUtils.hasRequiredPermissions() && AccessibilityUtils.isAccessibilityEnabled()) {
            startCleanWithMode(0);
        } else {
            startCleanWithMode(1);
        }
    }

    public Runnable showListRunnable = new Runnable() {
        @Override
        public void run() {
            getRecyclerView(BatterySaverDetailListActivity.this).setVisibility(View.VISIBLE);
            // Slides the list up from one list height below into place over 300 ms. The adapter is
            // attached only after the slide, so item animations play once the list is settled.
            ObjectAnimator socreView = ObjectAnimator.ofFloat(getRecyclerView(BatterySaverDetailListActivity.this), "translationY", (float) getRecyclerView(BatterySaverDetailListActivity.this).getHeight(), 0);
            socreView.addListener(new AnimatorListenerAdapter() {
                public boolean cancelled = false;

                public void onAnimationEnd(Animator animator) {
                    // Cancelling an animator still calls onAnimationEnd after onAnimationCancel,
                    // so this flag keeps a cancelled slide from attaching the adapter.
                    if (!cancelled) {
                        getRecyclerView(BatterySaverDetailListActivity.this).setAdapter(getAdapter(BatterySaverDetailListActivity.this));
                        getButtonLayout(BatterySaverDetailListActivity.this).setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                    cancelled = true;
                }

                public void onAnimationStart(Animator animator) {
                    // Resets the flag each time the animation starts, so an earlier cancel does
                    // not carry over.
                    this.cancelled = false;
                }
            });
            // Stored in the field so onPause can cancel it.
            setAnimatorSet(BatterySaverDetailListActivity.this, new AnimatorSet());
            getAnimatorSet(BatterySaverDetailListActivity.this).playTogether(socreView);
            getAnimatorSet(BatterySaverDetailListActivity.this).setDuration(300);
            getAnimatorSet(BatterySaverDetailListActivity.this).start();
        }
    };

    /**
     * Static accessors used by the anonymous classes above. This one returns the set it stored.
     */
    public static AnimatorSet setAnimatorSet(BatterySaverDetailListActivity batterySaverDetailListActivity, AnimatorSet animatorSet) {
        batterySaverDetailListActivity.animatorSet = animatorSet;
        return animatorSet;
    }

    /**
     * Mode has the same meaning as in startCleanWithMode; onCreate calls it with 1.
     */
    public static void launchClean(BatterySaverDetailListActivity batterySaverDetailListActivity, int mode) {
        batterySaverDetailListActivity.startCleanWithMode(mode);
    }

    public static RecyclerView getRecyclerView(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        return batterySaverDetailListActivity.recyclerView;
    }

    public static FrameLayout getButtonLayout(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        return batterySaverDetailListActivity.buttonLayout;
    }

    public static void runMemoryClean(BatterySaverDetailListActivity batterySaverDetailListActivity, BatteryCleanWindow batteryCleanWindow) {
        batterySaverDetailListActivity.cleanMemory(batteryCleanWindow);
    }

    public static void runForceStop(BatterySaverDetailListActivity batterySaverDetailListActivity, BatteryCleanWindow batteryCleanWindow) {
        batterySaverDetailListActivity.forceStopSelected(batteryCleanWindow);
    }

    public static ItemAdapter getAdapter(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        return batterySaverDetailListActivity.adapter;
    }

    public static AnimatorSet getAnimatorSet(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        return batterySaverDetailListActivity.animatorSet;
    }

    public static void finishCleaning(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        batterySaverDetailListActivity.showDoneAndFinish();
    }

    public static ViewGroup getRootLayout(BatterySaverDetailListActivity batterySaverDetailListActivity) {
        return batterySaverDetailListActivity.rootLayout;
    }
}
