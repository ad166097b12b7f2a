/*
 * Runs the Wi-Fi boost scan screen. While WifiBoostScanView loops its sweep, a
 * WifiConnectionMonitor reports connectivity; when connected, AppListLoader supplies target apps
 * and MemoryScanner results for those apps become boostItems. A scan result or a disconnected
 * report calls setScanOver, so the view calls back at the end of its current cycle. The content
 * then fades out and, once the activity is in the foreground, either WifiBoostDetailActivity opens
 * with the sorted items or the done events are logged and the screen finishes.
 */
package com.bridazo.test.module.wifi.wifiboost.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppItem;
import com.drabevik.max.core.AppListLoader;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.WifiConnectionMonitor;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostDetailActivity;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiBoostScanActivity extends HSAppCompatActivity {

    public WifiBoostScanView wifiBoostScanView;
    public View contentLayout;
    public WifiConnectionMonitor wifiScanner;

    /**
     * Apps from AppListLoader; memory results are kept only for packages found in this list.
     */
    public List<AppItem> targetApps = new ArrayList<>();
    /**
     * Filled by onProgressUpdated and passed to the detail page after being sorted by memory size.
     */
    public ArrayList<WifiBoostItemData> boostItems = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel the scan on the shared MemoryScanner; it stays null until
     * startMemoryScan runs.
     */
    public MemoryScanner.MemoryListener memoryListener;
    public boolean wifiConnected;
    // stays true until the activity is resumed for the first time
    public boolean activityPaused = true;
    /**
     * Set once the fade-out after the last animation cycle ends; onResume checks it to open a
     * result page that was deferred while paused.
     */
    public boolean scanningFinished;
    /**
     * Holds the speed value from AppListLoader, not from MemoryScanner, and is sent as the detail
     * page's total speed extra.
     */
    public long totalMemoryScanned;
    private final Runnable restartScanRunnable = this::restartScanAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_boost_scan);
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentLayout = findViewById(R.id.content_layout);

        wifiBoostScanView = findViewById(R.id.wifi_boost_scan_view);
        wifiBoostScanView.setScanOverAnimationListener(this::onScanAnimationEnd);
        wifiBoostScanView.postDelayed(restartScanRunnable, 300);

        wifiScanner = new WifiConnectionMonitor();
        wifiScanner.setListener(this::setConnected);
        wifiScanner.start();

        ClickTracker.logStart("WifiBoost");
    }

    @Override
    public void onDestroy() {
        // Removes the delayed start and strips the view's animator listeners, so no new cycle and
        // no onScanComplete can run after destruction.
        wifiBoostScanView.removeCallbacks(restartScanRunnable);
        wifiBoostScanView.cancelAnimation();
        wifiScanner.stop();
        if (memoryListener != null) {
            // MemoryScanner and AppListLoader are shared instances, so their listeners that hold
            // this activity are cancelled or cleared here.
            MemoryScanner.getInstance().cancelScan(memoryListener);
        }
        AppListLoader.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        activityPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityPaused = false;
        // Before the scan completes, resuming only clears the paused flag, and onScanComplete
        // opens the page itself.
        if (!scanningFinished) {
            return;
        }
        if (wifiConnected) {
            openDetailPage();
        } else {
            showDonePage();
        }
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ThemeUtils.getPrimaryColor());
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Connected: load the app list, then run the memory scan, whose success or failure ends the
     * animation loop. Not connected: end the loop right away, which leads to the done page.
     */
    private void setConnected(boolean connected) {
        wifiConnected = connected;
        if (wifiConnected) {
            requestAppList(this::startScanning);
        } else {
            wifiBoostScanView.setScanOver();
        }
    }

    private void restartScanAnimation() {
        wifiBoostScanView.restartAnimation();
    }

    private void onScanAnimationEnd() {
        // Runs once the view finishes its final cycle; the 150 ms fade happens before any page
        // change.
        fadeOutThen(this::onScanComplete);
    }

    private void onScanComplete() {
        scanningFinished = true;
        // the result page is opened from onResume if the activity is not in the foreground now
        if (activityPaused) {
            return;
        }
        if (wifiConnected) {
            openDetailPage();
        } else {
            showDonePage();
        }
    }

    private void startScanning() {
        startMemoryScan(this::markScanFinished);
    }

    private void markScanFinished() {
        wifiBoostScanView.setScanOver();
    }

    public final void requestAppList(Runnable onCompleted) {
        // Replaces any earlier listener on the shared loader. The callback stores the list and
        // speed, then continues with onCompleted.
        AppListLoader.getInstance().setListener((list, speed) -> applyScanResult(onCompleted, list, speed));
        AppListLoader.getInstance().load();
    }

    private void applyScanResult(Runnable onCompleted, List list, long speed) {
        targetApps.clear();
        targetApps.addAll(list);
        totalMemoryScanned = speed;
        if (onCompleted != null) {
            onCompleted.run();
        }
    }

    public final void startMemoryScan(Runnable onFinished) {
        MemoryScanner.getInstance().setIgnoreList(
                ProtectedAppListProvider.getProtectedAppList(false));
        memoryListener = new MemoryScanner.MemoryListener() {

            @Override
            public void onProgressUpdated(int index, int count, HSAppMemory memoryInfo) {
                // Linear search by package name. The first match adds one item carrying that app's
                // speed and updates the count, and break prevents a second add for the same
                // result. Results for packages not in targetApps are dropped.
                for (AppItem ai : targetApps) {
                    if (memoryInfo.getPackageName().equals(ai.getPackageName())) {
                        WifiBoostItemData itemData = new WifiBoostItemData(memoryInfo, ai.getSpeed());
                        boostItems.add(itemData);
                        wifiBoostScanView.setScannedAppCount(boostItems.size());
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (onFinished != null) {
                    onFinished.run();
                }
            }

            // Success or failure ends the animation loop. The scan's own list and speed are not used.
            @Override
            public void onSucceeded(List<HSAppMemory> ignoredList, long ignoredSpeed) {
                if (onFinished != null) {
                    onFinished.run();
                }
            }

            @Override
            public void onStarted() {
            }
        };
        MemoryScanner.getInstance().startScan(memoryListener);
    }

    public final void fadeOutThen(Runnable onEnd) {
        // Fades contentLayout's alpha from 1 to 0, and onEnd runs from onAnimationEnd after the
        // 150 ms.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f);
        valueAnimator.setDuration(150);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        valueAnimator.start();
    }

    public final void openDetailPage() {
        // If nothing was matched, the done page is shown instead of the detail page, even when
        // connected.
        if (boostItems.isEmpty()) {
            showDonePage();
        } else {
            // largest items first
            Collections.sort(boostItems, (itemData1, itemData2) ->
                    Long.compare(itemData2.getMemorySize(), itemData1.getMemorySize()));

            Intent detailIntent = new Intent(this, WifiBoostDetailActivity.class);
            detailIntent.putParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST", boostItems);
            detailIntent.putExtra("EXTRA_WIFI_TOTAL_SPEED", totalMemoryScanned);
            startActivity(detailIntent);
            // Both transition resources are R.anim.none and are set right after startActivity;
            // finish closes this scan screen so Back does not return to it.
            overridePendingTransition(R.anim.none, R.anim.none);
            finish();
        }
    }

    public final void showDonePage() {
        AnalyticsLogger.logEvent("WiFiBoost_DonePage_GoDirectly");
        // Logs two events and finishes without starting any other page.
        ClickTracker.logEvent(this, "WifiBoost", getString(R.string.internet_boost_toolbar_title), getString(R.string.wifi_boost_done_excellent), "");
        finish();
    }

}
