/*
 * Runs a two-stage Wi-Fi check, posts the outcome as a notification and closes. After a 300 ms
 * delay, startSpeedTest starts the scanner; its callback records testSucceeded and completes the
 * connectivity item, whose tip listener either slides in the speed item and starts looping
 * downloads or fades out to a failure. The progress listener samples each download into
 * bytes-per-second rates. The speed item's tip listener cancels the download and fades out, and
 * then showResult averages the samples. If a result arrives while the activity is paused,
 * animationDone and isResumed hold it until onResume.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ConfigProvider;
import com.drabevik.max.core.HttpError;
import com.drabevik.max.core.HttpRequest;
import com.drabevik.max.core.NetworkUtils2;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.NotificationHelper;
import com.drabevik.max.core.SizeFormatter;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.WindowInsetUtils;
import com.drabevik.max.core.WifiScanner;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.CustomScanItemView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * A Wi-Fi speed test tool.
 */
public class WifiSpeedTestActivity extends HSAppCompatActivity {

    public WifiSpeedTestView speedTestView;
    public TextView wifiNameView;
    public LinearLayout itemsLayout;
    public CustomScanItemView connectivityItemView;
    public CustomScanItemView speedItemView;

    public WifiScanner scanner;

    public HttpRequest tester;
    /**
     * Sum of the bytes-per-second rate of every progress sample across all URLs; showResult
     * divides it by sampleCount.
     */
    public long totalBytes;
    public int sampleCount;

    public boolean testSucceeded;
    /**
     * Set when the final fade ends, so onResume can show a result that arrived while paused.
     */
    public boolean animationDone;
    public boolean isResumed;

    /**
     * Built while the activity is constructed on the main thread, so posted steps run there and
     * onDestroy can drop them all at once.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_speed_test);
        getWindow().setBackgroundDrawable(null);
        AnalyticsHelper.logPage("SpeedTest");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        speedTestView = findViewById(R.id.wifi_speed_test_view);
        wifiNameView = findViewById(R.id.wifi_name);
        wifiNameView.setText(NetworkUtils2.getSsid(this));

        itemsLayout = findViewById(R.id.wifi_speed_test_items_layout);
        connectivityItemView = createScanItem(R.drawable.svg_wifi_speed_test_connectivity, R.string.wifi_speed_test_connectivity);
        speedItemView = createScanItem(R.drawable.svg_wifi_speed_test_icon, R.string.wifi_speed_test_speed);
        speedItemView.setVisibility(View.INVISIBLE);

        // These two listeners move the flow forward: the connectivity item leads to
        // onConnectivityFinished, and the speed item leads to stopping the download.
        connectivityItemView.setTipViewAnimationListener(this::onConnectivityFinished);
        speedItemView.setTipViewAnimationListener(this::stopSpeedTestAndFadeOut);
        itemsLayout.addView(connectivityItemView);
        itemsLayout.addView(speedItemView);
        connectivityItemView.showTip();
        speedItemView.showTip();

        scanner = new WifiScanner();
        scanner.setCallback(this::showConnectivityResult);

        // onDestroy removes this pending start if the screen closes within 300 ms.
        handler.postDelayed(this::startSpeedTest, 300);

        // Clears an earlier result, which showResult posts under the same key.
        NotificationHelper.cancelNotification("SpeedTest");
    }

    @Override
    public void onDestroy() {
        // Stops each source of further callbacks: the scanner, the download and its cache file,
        // the pending handler steps, and then the item and gauge animations.
        scanner.stop();
        stopAndDeleteTestFile();
        handler.removeCallbacksAndMessages(null);
        connectivityItemView.release();
        speedItemView.release();
        speedTestView.resetAnimations();
        super.onDestroy();
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        WindowInsetUtils.setStatusBarColor(this, ThemeUtils.getPrimaryColor());
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // testSucceeded matches the pending result, because the success path is reached only when
        // it was true and the failure path only when it was false.
        if (animationDone) {
            showResult(testSucceeded);
        }
    }

    /**
     * Receives the connectivity result from the scanner and runs the
     * connectivity item's progress to completion.
     */
    private void showConnectivityResult(boolean isConnected) {
        testSucceeded = isConnected;
        connectivityItemView.animateProgress(100, isConnected, 2000L);
    }

    /**
     * Connectivity test finished – if it failed the failure result is shown,
     * if it succeeded the next item (actual speed test) is prepared and started.
     */
    private void onConnectivityFinished() {
        if (testSucceeded) {
            speedTestView.startBounceAnimation();

            // Over 280 ms, updateItemTransition fades and lifts the connectivity item while the
            // speed item, made visible at the start, fades in and rises.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(280);
            animator.addUpdateListener(this::updateItemTransition);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getSpeedItemView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the activity is finishing, no download is started for the closing screen.
                    if (isFinishing()) {
                        return;
                    }

                    // Once the connectivity item is removed, the layout places the speed item at
                    // the top, so its translation is reset to keep it from being moved twice.
                    getItemsLayout().removeView(getConnectivityItemView());
                    getSpeedItemView().setTranslationY(0);
                    triggerStartTest();

                    // The download keeps looping until the speed item's tip listener runs
                    // stopSpeedTestAndFadeOut.
                    getSpeedItemView().animateProgress(100, true, 8000);
                }
            });
            animator.start();
        } else {
            speedTestView.resetAnimations();
            handler.postDelayed(this::fadeOutThenShowFailure, 500);
        }
    }

    private void updateItemTransition(ValueAnimator valueAnimator) {
        // At fraction 0.5 the connectivity item is half transparent and 15 px up, and the speed
        // item is half opaque and lifted by half its own height toward the slot above it.
        float fraction = (float) valueAnimator.getAnimatedValue();
        connectivityItemView.setAlpha(1 - fraction);
        connectivityItemView.setTranslationY(-30f * fraction);

        speedItemView.setAlpha(fraction);
        speedItemView.setTranslationY(-speedItemView.getHeight() * fraction);
    }

    /**
     * Starts the download test once the speed item has moved into place.
     */
    private void triggerStartTest() {
        startTestFromConfig();
    }

    /**
     * Loads the test URLs from the config and starts with the first one.
     */
    public final void startTestFromConfig() {
        try {
            // An empty list or any exception leaves no download running, so showResult later finds
            // no samples and reports zero speed.
            List<String> urls = ConfigProvider.getList("Application", "Modules", "WiFiSpeedTest");
            if (urls.isEmpty()) {
                return;
            }

            startTestFromList(urls, 0);
        } catch (Exception ignored) {
        }
    }

    public final void startTestFromList(final List<String> url, final int index) {
        // Cancels the previous request and deletes the shared cache file, so each URL downloads
        // into a fresh file.
        stopAndDeleteTestFile();

        tester = new HttpRequest(url.get(index));
        tester.setOutputFile(new File(getCacheDir().getAbsolutePath() + "/wifi_speed_test_file"));

        tester.setProgressListener(new HttpRequest.ProgressListener() {
            // A new listener comes with each request, so timing restarts per URL while totalBytes
            // and sampleCount keep accumulating.
            private long lastTime;
            private long lastBytes;

            @Override
            public void onProgress(HttpRequest request, byte[] data, long totalLength, long downloadLength) {
                final long current = System.currentTimeMillis();
                // The first call only records a baseline. Later calls take a sample once more than
                // 100 ms has passed and the cumulative totalLength has grown: 250,000 new bytes in
                // 200 ms gives 250,000 * 1000 / 200 = 1,250,000 bytes per second.
                if (lastTime <= 0) {
                    lastTime = current;
                    lastBytes = totalLength;
                } else {
                    long thisBytes = totalLength - lastBytes;
                    if (thisBytes > 0 && current - lastTime > 100) {
                        long thisTime = current - lastTime;
                        thisBytes = thisBytes * 1000 / thisTime;
                        getSpeedTestView().animateSpeedTo(thisBytes);
                        lastTime = current;
                        lastBytes = totalLength;

                        WifiSpeedTestActivity.this.addTotalBytes(thisBytes);
                        WifiSpeedTestActivity.this.incrementSampleCount();
                    }
                }
            }
        });

        // Whatever the outcome, move on to the next URL, wrapping around to the first
        tester.setResultListener(new HttpRequest.ResultListener() {
            @Override
            public void onSuccess(HttpRequest request) {
                // With three URLs, index 2 wraps to 0, so downloads cycle until the tester is
                // cancelled.
                startTestAtIndex(index >= url.size() - 1 ? 0 : index + 1);
            }

            @Override
            public void onFailure(HttpRequest request, HttpError error) {
                startTestAtIndex(index >= url.size() - 1 ? 0 : index + 1);
            }

            private void startTestAtIndex(int index) {
                WifiSpeedTestActivity.this.startTestAtIndex(url, index);
            }
        });

        tester.start();
    }

    private void startTestAtIndex(List<String> url, int index) {
        startTestFromList(url, index);
    }

    private void addTotalBytes(long bytes) {
        totalBytes += bytes;
    }

    private void incrementSampleCount() {
        sampleCount += 1;
    }

    public final void stopAndDeleteTestFile() {
        if (tester != null) {
            tester.cancel();
        }
        // Must match the path given to setOutputFile in startTestFromList.
        File testFile = new File(getCacheDir().getAbsolutePath() + "/wifi_speed_test_file");
        if (testFile.exists()) {
            testFile.delete();
        }
    }

    private void stopSpeedTestAndFadeOut() {
        // tester is nulled after the cancel so a later stopAndDeleteTestFile does not cancel it
        // again; the result appears after a 500 ms pause and a 200 ms fade.
        speedTestView.resetAnimations();

        if (tester != null) {
            tester.cancel();
            tester = null;
        }

        handler.postDelayed(this::fadeOutThenShowSuccess, 500);
    }

    private void showSuccessResult() {
        // Marked done before the resume check so onResume can show the result if the activity is
        // paused now.
        animationDone = true;
        if (isResumed) {
            showResult(true);
        }
    }

    private void showFailureResult() {
        animationDone = true;
        if (isResumed) {
            showResult(false);
        }
    }

    private void fadeOutThenShowSuccess() {
        fadeOutThen(this::showSuccessResult);
    }

    private void fadeOutThenShowFailure() {
        fadeOutThen(this::showFailureResult);
    }

    /**
     * Fades the gauge, Wi-Fi name and item list together from 1 to 0 over 200 ms, then runs
     * action; a null action leaves the views faded.
     */
    public final void fadeOutThen(final Runnable action) {
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(this::applyFadeAlpha);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (action != null) {
                    action.run();
                }
            }
        });
        fadeAnimator.start();
    }

    private void applyFadeAlpha(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        speedTestView.setAlpha(value);
        wifiNameView.setAlpha(value);
        itemsLayout.setAlpha(value);
    }

    public final void showResult(boolean success) {
        Analytics.logEventWithParam("WiFiSpeedTest_AnimationFinished", "Result", success ? "Success" : "Failed");
        final String title;
        final String subtitle;
        if (success) {
            SizeFormatter.Result result;
            // With no samples the download never produced a measurable rate, so the network type
            // and country are logged and 0 is shown.
            if (sampleCount == 0 || totalBytes == 0) {
                int networkType = NetworkUtils3.getNetworkType(this);
                String type;
                switch (networkType) {
                    case NetworkUtils3.TYPE_NONE:
                        type = "NoNetWork";
                        break;
                    case NetworkUtils3.TYPE_WIFI:
                        type = "WIFI";
                        break;
                    case NetworkUtils3.TYPE_2G:
                        type = "2G";
                        break;
                    case NetworkUtils3.TYPE_3G:
                        type = "3G";
                        break;
                    case NetworkUtils3.TYPE_4G:
                        type = "4G";
                        break;
                    default:
                        type = "UnKnownNet";
                        break;
                }
                Analytics.logEventWithParam("WiFiSpeedTest_UrlInvalid_Country", "Network_Country", type + "_" + Locale.getDefault().getCountry());
                result = SizeFormatter.format(0L);
            } else {
                // Mean of the sampled rates: samples of 1,000,000 and 2,000,000 bytes per second
                // give 1,500,000.
                result = SizeFormatter.format(totalBytes / sampleCount);
            }
            title = result.getText();
            subtitle = getString(R.string.wifi_speed_test_speed);
        } else {
            title = getString(R.string.wifi_speed_test_failed_done_title);
            subtitle = getString(R.string.wifi_speed_test_failed_done_subtitle);
        }
        String message = getString(R.string.wifi_speed_test_toolbar_title);

        // Posts under the key that onCreate cancels, then closes the screen.
        NotificationHelper.showNotification(this, "SpeedTest", message, title, subtitle);
        finish();
    }

    private void startSpeedTest() {
        Analytics.logEvent("WiFiSpeedTest_AnimationStarted");
        // Advance the connectivity progress while the scanner checks the connection
        connectivityItemView.animateProgress(90, false, 6000);
        speedTestView.startBarAnimations(true);

        scanner.start();
    }

    /**
     * If VectorDrawableCompat.create returns null, the item gets a null icon and no tint is
     * applied.
     */
    public final CustomScanItemView createScanItem(@DrawableRes int icon, @StringRes int title) {
        int primaryColor = ContextCompat.getColor(this, R.color.wifi_speed_scan_primary_color);
        int packageColor = ContextCompat.getColor(this, R.color.wifi_speed_scan_package_color);

        VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(), icon, null);
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }

        CustomScanItemView scanItemView = new CustomScanItemView(this);
        scanItemView.setTitleTextColor(primaryColor);
        scanItemView.setPackageTextColor(packageColor);
        scanItemView.setTitleText(getString(title));
        scanItemView.setIconDrawable(iconDrawable);
        return scanItemView;
    }

    private void onBackClicked(final View view) {
        finish();
    }

    private CustomScanItemView getConnectivityItemView() {
        return connectivityItemView;
    }

    private CustomScanItemView getSpeedItemView() {
        return speedItemView;
    }

    private WifiSpeedTestView getSpeedTestView() {
        return speedTestView;
    }

    private LinearLayout getItemsLayout() {
        return itemsLayout;
    }

}
