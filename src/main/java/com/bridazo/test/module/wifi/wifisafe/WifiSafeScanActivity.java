/*
 * Runs a staged Wi-Fi check screen: a security check, an online-device scan, a speed test and a
 * latency test run one after another, while a shared progress bar and a list of stage rows
 * advance. Each stage starts when the previous one reports it has finished, except the speed test,
 * which ends on a fixed 6-second timer. Progress is kept in progressTarget on a 0–1000 scale, and
 * each stage adds its share through animateProgress. A connectivity receiver, registered only
 * between onStart and onStop, tears every stage down through cancelAllTasks when Wi-Fi drops, and
 * restarts the chain from the security check once the user reconnects. When the latency result
 * arrives the views fade out and the result page opens, or the fade is deferred to onStart if the
 * screen is not visible.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.ScanAlertDialog;
import com.drabevik.max.core.WifiInfoManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.WifiSafeNavigator;
import com.drabevik.max.core.ScanningAdapter;
import com.drabevik.max.core.WifiSecurityChecker;
import com.drabevik.max.core.ActivityHelper;
import com.drabevik.max.core.DeviceInfo;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ScanListener;
import com.drabevik.max.core.ScanController;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.NetworkUtils2;
import com.drabevik.max.core.SpeedTester;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.LatencyTester;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.view.SpeedTestView;

public class WifiSafeScanActivity extends HSAppCompatActivity {

    /**
     * True between onStart and onStop; the receiver and onScanCompleted read it to decide whether
     * UI work may run now or must wait.
     */
    public boolean                 started;
    /**
     * Set when the user picks reconnect in the interruption dialog; onStart or the receiver clears
     * it once they have acted on it.
     */
    public boolean                 waitingForWifi;
    /**
     * Cumulative target progress on the bar's 0–1000 scale; each animateProgress call adds to it
     * and showConnectionInterrupted resets it to 0.
     */
    public int                     progressTarget;
    /**
     * Guards openResultPage so the result screen is started only once, even if the fade-out runs
     * more than once.
     */
    public boolean                 resultOpened;
    /**
     * Set when the scan completes while the activity is stopped; onStart then runs the fade-out it
     * missed.
     */
    public boolean                 scanCompletePending;

    public ScanningAdapter         deviceAdapter;
    public ImageView               scanMaskView;
    public ImageView               scanImageView;
    public FrameLayout             scanAnimLayout;
    public FrameLayout             topLayer;
    public ImageView               endImageView;
    public View                    scanLineView;
    public TextView                scanTitleView;
    public ProgressBar             progressBar;
    public RecyclerView            deviceList;
    public SpeedTestView           speedTestView;

    /**
     * Held so the next animateProgress call or cancelAllTasks can cancel a running fill animation
     * before it is replaced.
     */
    public ValueAnimator           progressAnimator;
    /**
     * Repeats forever, so it must be cancelled explicitly, by startSpeedTest or cancelAllTasks.
     */
    public ObjectAnimator          scanLineAnimator;

    /**
     * Each stage's worker is created when its stage begins and is null until then, so every stop
     * call null-checks first.
     */
    @Nullable
    public WifiSecurityChecker     wifiSecurityChecker;
    @Nullable
    public ScanController          onlineDeviceScanner;
    @Nullable
    public LatencyTester           latencyTester;
    @Nullable
    public SpeedTester             speedTest;
    @Nullable
    public ScanAlertDialog         alertDialog;

    /**
     * Bound to the thread that constructs the activity; posted stage hand-offs run there, and
     * cancelAllTasks clears all of its pending callbacks.
     */
    public Handler handler = new Handler();
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Any connectivity change that leaves Wi-Fi disconnected interrupts the scan,
                // whichever stage is running.
                if (!NetworkUtils2.isWifiConnected(getApplicationContext())) {
                    runShowConnectionInterrupted(WifiSafeScanActivity.this);
                } else {
                    // Restarts only if the screen is visible and the user asked to reconnect; the
                    // flag is then cleared so a further connectivity broadcast does not start the
                    // chain twice.
                    if (started && waitingForWifi) {
                        runStartScanning(WifiSafeScanActivity.this);
                        waitingForWifi = false;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_scan);

        AnalyticsHelper.logPageView("WifiSafe");

        // Without Wi-Fi there is nothing to scan, so the screen exits before any view is bound;
        // the return keeps the rest of setup from running on a finishing activity.
        if (!NetworkUtils2.isWifiConnected(this)) {
            Toast.makeText(this, getString(R.string.toast_tip_wifi_disconnect), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ViewGroup rootLayout = findViewById(R.id.root_layout);
        // On KitKat and later the status bar is made translucent, and the root is padded by its
        // height so content stays below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatusBar(this);
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        speedTestView = findViewById(R.id.speedTestView);
        scanLineView = findViewById(R.id.scanLineView);
        scanMaskView = findViewById(R.id.scanMaskView);
        scanImageView = findViewById(R.id.scanImageView);
        scanAnimLayout = findViewById(R.id.scanAnimLayout);
        topLayer = findViewById(R.id.topLayer);
        endImageView = findViewById(R.id.scanEndImageView);
        scanTitleView = findViewById(R.id.scanningTitleView);
        progressBar = findViewById(R.id.progressBar);
        deviceList = findViewById(R.id.recyclerView);

        // Stage increments of 400, 150 and 100, plus the security checker's deltas, are all
        // measured on this 0–1000 scale.
        progressBar.setMax(1000);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new ScanningAdapter();
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touches so the user cannot scroll the list
                return true;
            }
        });

        // Scanning waits for the first layout pass because startScanLineAnimation reads the mask
        // view's measured height; the listener removes itself so this runs once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // When the reported SSID equals this literal and either location permission is
                // missing, both permissions are requested with code 10 and scanning waits for the
                // answer.
                if ("unknown ssid".equals(NetworkUtils2.getSsid(getApplicationContext()))
                        && (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || !PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    ActivityCompat.requestPermissions(WifiSafeScanActivity.this,
                            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, 10);
                } else {
                    runStartScanning(WifiSafeScanActivity.this);
                }
            }
        });

        ActivityHelper.reportPage(1, "DonePage");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scanning starts after the permission dialog whatever the user chose, since grantResults
        // is not checked.
        if (requestCode == 10) {
            startScanning();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Completes a scan that finished while the screen was stopped.
        if (scanCompletePending) {
            fadeOutAndFinish();
        }
        // Returning from the reconnect flow: scanning restarts only if Wi-Fi is back, and the flag
        // is cleared in both cases, so the receiver will not restart later unless reconnect is
        // chosen again.
        if (waitingForWifi) {
            if (NetworkUtils2.isWifiConnected(this)) {
                dismissCurrentDialog();
                startScanning();
            }
            waitingForWifi = false;
        }
        // Registered on every start and unregistered in onStop, so connectivity changes are
        // handled only while the screen is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        // Must stay paired with the registration in onStart; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The latency tester is stopped here as well as in cancelAllTasks.
        if (latencyTester != null) {
            latencyTester.stop();
        }
        // Stops animators, stage workers and pending handler posts so no callback touches the
        // views after destruction.
        cancelAllTasks();
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog appears while the adapter's scanning flag is false;
        // onScanCompleted sets it to true, after which back behaves normally.
        if (!deviceAdapter.isScanning()) {
            ScanAlertDialog dialog = new ScanAlertDialog(this);
            dialog.setIcon(R.drawable.wifisafe_bg_detect_incompleted);
            dialog.setTitle(getString(R.string.wifi_safe_detect_incomplete_title));
            dialog.setSubtitle(getString(R.string.wifi_safe_detect_incomplete_subtitle));
            dialog.setActionText(getString(R.string.detect_continue));
            // Leaving the scan: the home screen is opened first only when the navigator says it is
            // required, then this activity finishes.
            dialog.setOnBackListener(new Runnable() {
                @Override
                public void run() {
                    Analytics.logEvent("topic-7gil3q6fg", "scan_backalert_back");
                    if (WifiSafeNavigator.isHomeRequired()) {
                        startActivity(new Intent(WifiSafeScanActivity.this, WifiSafeHomeActivity.class));
                    }
                    finish();
                }
            });
            // Continuing only dismisses the dialog; nothing was cancelled, so the running stage
            // carries on.
            dialog.setOnActionListener(new Runnable() {
                @Override
                public void run() {
                    Analytics.logEvent("topic-7gil3q6fg", "scan_backalert_scan");
                    dismissCurrentDialog();
                }
            });
            dialog.setCancelable(false);
            showDialog(dialog);

            Analytics.logEvent("topic-7gil3q6fg", "scan_backalert_view");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Final stage callback: the latency is stored in the shared WifiInfoManager before completion
     * is handled.
     */
    private void onLatencyMeasured(long latency) {
        WifiInfoManager.getInstance().setLatency(latency);
        onScanCompleted();
    }

    public final void onScanCompleted() {
        // Sets the flag onBackPressed reads and redraws row 0, which at this point is the latency
        // row added last.
        deviceAdapter.setScanning(true);
        deviceAdapter.notifyItemChanged(0);

        WifiInfoManager.getInstance().setLastScanTime(System.currentTimeMillis());
        // UI transitions run only while visible; otherwise onStart picks up the pending flag.
        if (started) {
            fadeOutAndFinish();
        } else {
            scanCompletePending = true;
        }
    }

    public final void addDeviceIfNew(String device) {
        // Empty strings and rows already present are ignored; new rows go on top and the list
        // scrolls to show them. The online-device row, added with count 0, stays at index 0 so
        // updateFirstItem can rewrite it as devices arrive.
        if (!deviceAdapter.containsItem(device) && !TextUtils.isEmpty(device)) {
            deviceAdapter.addFirstItem(device);
            deviceList.scrollToPosition(0);
        }
    }

    /**
     * Listeners are detached before cancel so no update or end callback runs during or after the
     * cancel; a null animator is ignored.
     */
    public final void cancelAnimator(@Nullable ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Stops every stage and animation; used on disconnect and on destroy.
     */
    public final void cancelAllTasks() {
        cancelAnimator(progressAnimator);
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        if (speedTestView != null) {
            speedTestView.cancelAnimation();
        }
        if (wifiSecurityChecker != null) {
            wifiSecurityChecker.stop();
        }
        if (onlineDeviceScanner != null) {
            onlineDeviceScanner.stop();
        }
        if (speedTest != null) {
            speedTest.stop();
        }
        if (latencyTester != null) {
            latencyTester.stop();
        }
        // A null token removes every pending runnable, including the 500 ms and 6000 ms stage
        // hand-offs, so a cancelled chain cannot resume by itself.
        handler.removeCallbacksAndMessages(null);
    }

    public final void animateProgress(int deltaProgress, long animDuration) {
        // The target grows even when no animation runs, so the next call builds on it.
        progressTarget += deltaProgress;

        int curProgress = progressBar.getProgress();
        // Nothing is animated when the target is not above the bar's current value.
        if (progressTarget <= curProgress) {
            return;
        }

        cancelAnimator(progressAnimator);

        // Only a cumulative target of exactly 100 switches to a fixed 1500 ms; any other target
        // uses the caller's duration. Example: from 0, adding 400 over 8000 ms animates 0→400; a
        // further 150 over 5000 ms cancels that and animates from wherever the bar is toward 550.
        long duration = progressTarget == 100 ? 1500 : animDuration;
        progressAnimator = ValueAnimator.ofInt(curProgress, progressTarget).setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    public final void fadeOutAndFinish() {
        // Fades the scan views out over 400 ms before leaving.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                speedTestView.setAlpha(alpha);
                scanTitleView.setAlpha(alpha);
                progressBar.setAlpha(alpha);
                deviceList.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result page opens only after the fade has fully run.
                runOpenResultPage(WifiSafeScanActivity.this);
            }
        });
        animator.setDuration(400).start();
    }

    public final void openResultPage() {
        // A second call, for example from a repeated fade-out, does nothing.
        if (resultOpened) {
            return;
        }
        resultOpened = true;

        Intent intent = new Intent(this, WifiSafeResultActivity.class);
        intent.putExtra("EXTRA_NEED_SHOW_INTERSTITIAL_AD", true);
        startActivity(intent);
        finish();
    }

    /**
     * Entry point of the stage chain, used on first start and after a reconnect: the scan line
     * starts, then the security check.
     */
    public final void startScanning() {
        startScanLineAnimation();
        startSecurityScan();
    }

    public final void startSecurityScan() {
        scanImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.wifi_safe_img_scan_security));
        endImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.wifi_safe_img_scan_security_end));
        scanTitleView.setText(R.string.wifi_safe_scanning_wifi_security);

        wifiSecurityChecker = new WifiSecurityChecker();
        wifiSecurityChecker.start(new WifiSecurityChecker.SecurityListener() {
            @Override
            public void onItemChecked(String device, int delta) {
                // Each checked item adds its row and advances the bar by the reported delta over
                // 3000 ms.
                addWifiDevice(WifiSafeScanActivity.this, device);
                advanceProgressBy(WifiSafeScanActivity.this, delta, 3000);
            }

            @Override
            public void onCheckFinished() {
                // A 500 ms pause before the next stage, posted on the handler so cancelAllTasks
                // can drop it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runShowOnlineDevices(WifiSafeScanActivity.this);
                    }
                }, 500);
            }
        });
    }

    public final void startOnlineDeviceScan() {
        // Alpha goes 1→0→1 over 240 ms; the drawables are swapped on frames where alpha is below
        // 0.08, near the midpoint, so the image change is hidden.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();

                scanImageView.setAlpha(alpha);
                endImageView.setAlpha(alpha);
                if (alpha < 0.08f) {
                    scanImageView.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.wifi_safe_img_scan_online_device));
                    endImageView.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.wifi_safe_img_scan_online_device_end));
                }
            }
        });
        animator.setDuration(240).start();

        scanTitleView.setText(R.string.wifi_safe_scanning_online_device);
        // The count row starts at 0 and is rewritten in place as devices are found.
        addDeviceIfNew(getString(R.string.detect_online_device, 0));

        // This stage adds 400 to the target, animated over 8000 ms.
        animateProgress(400, 8000);
        WifiInfoManager.getInstance().startOnlineScan();
        onlineDeviceScanner = new ScanController();
        onlineDeviceScanner.start(getApplicationContext(), new ScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo device) {
                WifiInfoManager.getInstance().addOnlineDevice(device);
                // Rewrites row 0 with the total count held by WifiInfoManager; this relies on the
                // count row still being the first row.
                deviceAdapter.updateFirstItem(
                        getString(R.string.detect_online_device,
                                WifiInfoManager.getInstance().getOnlineDevices().size()));
            }

            @Override
            public void onScanFinished() {
                // The end of the device scan starts the speed test stage.
                runStartSpeedTest(WifiSafeScanActivity.this);
            }
        });
    }

    public final void startScanLineAnimation() {
        // Reads the mask's current height, so this must run after layout; a height of 0 would
        // leave the line stationary.
        final float maskHeight = scanMaskView.getHeight();
        final float lineAlphaHeight = getResources().getDimension(R.dimen.wifi_safe_scan_line_alpha_height);
        // The line travels from the bottom of the mask (maskHeight) to its top (0) and back,
        // forever, 1600 ms each way.
        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", maskHeight, 0f);
        scanLineAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.19f, 1f));
        scanLineAnimator.setDuration(1600);
        scanLineAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the layers at the starting offset and makes them visible when the
                // animation starts.
                scanMaskView.setTranslationY(maskHeight);
                endImageView.setTranslationY(-maskHeight);
                topLayer.setTranslationY(maskHeight);
                topLayer.setVisibility(View.VISIBLE);
                scanLineView.setVisibility(View.VISIBLE);
            }
        });
        scanLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The top layer and mask follow the animated value, while endImageView moves by
                // its negation.
                topLayer.setTranslationY((float) animation.getAnimatedValue());
                endImageView.setTranslationY(-(float) animation.getAnimatedValue());
                // fade the line in while it is still close to the bottom edge
                float remind = maskHeight - (float) animation.getAnimatedValue();
                // Example: with maskHeight 300 and lineAlphaHeight 50, a value of 280 gives remind
                // 20 and alpha 0.4; at 300 alpha is 0; at 200 remind is 100 and alpha is 1.
                scanLineView.setAlpha(remind < lineAlphaHeight ? remind / lineAlphaHeight : 1);
                scanMaskView.setTranslationY(((float) animation.getAnimatedValue()));
            }
        });
        scanLineAnimator.setStartDelay(200);
        scanLineAnimator.start();
    }

    public final void startSpeedTest() {
        scanTitleView.setText(R.string.wifi_safe_scanning_speed_test);
        addDeviceIfNew(getString(R.string.detect_wifi_speed));
        // This stage adds 150 to the target, animated over 5000 ms.
        animateProgress(150, 5000);

        // The scan-line visual is stopped and faded out while the speed gauge fades in over 400
        // ms.
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        scanAnimLayout.animate().alpha(0f).setDuration(200);

        speedTestView.setAlpha(0f);
        speedTestView.setVisibility(View.VISIBLE);
        speedTestView.animate().alpha(1f).setDuration(400);

        // Any previous tester is stopped before being replaced, so only one reports into the
        // gauge.
        if (speedTest != null) {
            speedTest.stop();
        }

        speedTest = new SpeedTester(new SpeedTester.Callback() {
            @Override
            public void onSpeedUpdate(long speed) {
                speedTestView.animateToSpeed(speed);
            }
        });
        WifiInfoManager.getInstance().startSpeedTest();
        speedTest.start();

        // The test is cut off after 6 s: the last reading is shown and stored, and the tester is
        // stopped; the latency stage then starts even if the tester is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (speedTest != null) {
                    long speed = speedTest.getResult();
                    speedTestView.animateToSpeed(speed);
                    WifiInfoManager.getInstance().setSpeed(speed);
                    speedTest.stop();
                }

                runSpeedTestScan(WifiSafeScanActivity.this);
            }
        }, 6000);
    }

    /**
     * Latency stage; it reuses the speed-test title, and an existing tester is reused rather than
     * recreated after a restart.
     */
    public final void startSpeedTestPhase() {
        scanTitleView.setText(R.string.wifi_safe_scanning_speed_test);
        addDeviceIfNew(getString(R.string.detect_wifi_delay));
        animateProgress(100, 3000);

        if (latencyTester == null) {
            latencyTester = new LatencyTester();
        }
        WifiInfoManager.getInstance().startLatencyTest();
        // The measured latency ends the whole chain through onLatencyMeasured.
        latencyTester.start(latency -> onLatencyMeasured(latency));
    }

    public final void showConnectionInterrupted() {
        // Repeated disconnect broadcasts while the dialog is up do nothing, so work is cancelled
        // and the dialog is built only once.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        // Every stage is stopped, and progress and rows are reset, so a later reconnect starts the
        // chain from zero.
        cancelAllTasks();
        progressTarget = 0;
        progressBar.setProgress(0);
        deviceAdapter.clearItems();

        ScanAlertDialog dialog = new ScanAlertDialog(this);
        dialog.setIcon(R.drawable.wifisafe_bg_connect_interrupted);
        dialog.setTitle(getString(R.string.wifi_safe_connect_interrupted_title));
        dialog.setSubtitle(getString(R.string.wifi_safe_connect_interrupted_subtitle));
        dialog.setActionText(getString(R.string.wifi_reconnect));
        dialog.setOnBackListener(new Runnable() {
            @Override
            public void run() {
                Analytics.logEvent("topic-7gil3q6fg", "wifi_breakalert_back");
                if (WifiSafeNavigator.isHomeRequired()) {
                    startActivity(new Intent(WifiSafeScanActivity.this, WifiSafeHomeActivity.class));
                }
                finish();
            }
        });
        dialog.setOnActionListener(new Runnable() {
            @Override
            public void run() {
                // Set before leaving for the Wi-Fi settings, so onStart or the receiver can
                // restart scanning on return.
                waitingForWifi = true;
                Analytics.logEvent("topic-7gil3q6fg", "wifi_breakaler_connect");
                WifiSafeNavigator.connectWifi(WifiSafeScanActivity.this);
            }
        });
        // Kept so the early-return check above can see that this dialog is already showing.
        alertDialog = dialog;
        dialog.setCancelable(false);
        showDialog(dialog);

        Analytics.logEvent("topic-7gil3q6fg", "wifi_breakaler_view");
    }

    /**
     * Static forwarders used by the anonymous callbacks to reach instance methods; each only
     * delegates.
     */
    public static void runShowOnlineDevices(WifiSafeScanActivity activity) {
        activity.startOnlineDeviceScan();
    }

    public static void runStartSpeedTest(WifiSafeScanActivity activity) {
        activity.startSpeedTest();
    }

    public static void runSpeedTestScan(WifiSafeScanActivity activity) {
        activity.startSpeedTestPhase();
    }

    public static void runShowConnectionInterrupted(WifiSafeScanActivity activity) {
        activity.showConnectionInterrupted();
    }

    public static void runStartScanning(WifiSafeScanActivity activity) {
        activity.startScanning();
    }

    public static void runOpenResultPage(WifiSafeScanActivity activity) {
        activity.openResultPage();
    }

    /**
     * Static accessors return the activity's fields as they are.
     */
    public static Handler getHandler(WifiSafeScanActivity activity) {
        return activity.handler;
    }

    public static boolean isWaitingForWifi(WifiSafeScanActivity activity) {
        return activity.waitingForWifi;
    }

    /**
     * Returns the value just written, not the previous one.
     */
    public static boolean setWaitingForWifi(WifiSafeScanActivity activity, boolean waitingForWifi) {
        activity.waitingForWifi = waitingForWifi;
        return waitingForWifi;
    }

    public static boolean isStarted(WifiSafeScanActivity activity) {
        return activity.started;
    }

    /**
     * Forwards to animateProgress, so the delta accumulates into progressTarget.
     */
    public static void advanceProgressBy(WifiSafeScanActivity activity, int delta, long duration) {
        activity.animateProgress(delta, duration);
    }

    /**
     * Forwards to addDeviceIfNew, keeping its empty and duplicate filtering.
     */
    public static void addWifiDevice(WifiSafeScanActivity activity, String device) {
        activity.addDeviceIfNew(device);
    }

    public static ScanningAdapter getDeviceAdapter(WifiSafeScanActivity activity) {
        return activity.deviceAdapter;
    }

    public static ProgressBar getProgressBar(WifiSafeScanActivity activity) {
        return activity.progressBar;
    }

    public static SpeedTestView getSpeedTestView(WifiSafeScanActivity activity) {
        return activity.speedTestView;
    }

    public static TextView getScanTitleView(WifiSafeScanActivity activity) {
        return activity.scanTitleView;
    }

    public static RecyclerView getDeviceList(WifiSafeScanActivity activity) {
        return activity.deviceList;
    }

    /**
     * Null until the speed test stage has started.
     */
    public static SpeedTester getSpeedTest(WifiSafeScanActivity activity) {
        return activity.speedTest;
    }

    public static View getScanLineView(WifiSafeScanActivity activity) {
        return activity.scanLineView;
    }

    public static ImageView getEndImageView(WifiSafeScanActivity activity) {
        return activity.endImageView;
    }

    public static FrameLayout getTopLayer(WifiSafeScanActivity activity) {
        return activity.topLayer;
    }

    public static ImageView getScanMaskView(WifiSafeScanActivity activity) {
        return activity.scanMaskView;
    }

    public static ImageView getScanImageView(WifiSafeScanActivity activity) {
        return activity.scanImageView;
    }
}
