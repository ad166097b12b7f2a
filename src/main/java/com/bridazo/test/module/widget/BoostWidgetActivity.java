/*
 * Runs a one-tap memory boost started from a home-screen widget. onCreate styles the window, tags
 * the intent, logs the click, shows a FastBoostView animation and then starts a memory scan. When
 * the scan succeeds, its callback builds a result text and a post-boost usage percentage, stores
 * that percentage in BoostPrefs, shows the text and passes the scanned app list to
 * MemoryScanner.startBoost. The view's listener closes the activity on cancel or finish and
 * records the last boost value and time unless the boost is marked invalid. The activity also
 * finishes whenever it stops, and it swallows the back key.
 */
package com.bridazo.test.module.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.BoostPrefs;
import com.drabevik.max.cn.BoostState;
import com.drabevik.max.cn.MemoryInfo;
import com.drabevik.max.cn.MemoryScanner;
import com.drabevik.max.cn.MemoryUtils;
import com.drabevik.max.cn.ScanParams;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.FastBoostView;

import java.util.List;

public class BoostWidgetActivity extends ExternalAppCompatActivity {
    /**
     * Created in onCreate before the scan starts, used by the scan callbacks, and released in
     * onDestroy.
     */
    private FastBoostView boostView;

    private void startScan() {
        // The parameters are set on the shared scanner instance before startScan is called on that
        // same instance.
        MemoryScanner.getInstance().setScanParams(ScanParams.create(false));
        MemoryScanner.getInstance().startScan((MemoryScanner.ScanCallback) new MemoryScanner.ScanCallbackAdapter() {
            @Override
            public void onStarted() {
                AdLogger.debug("OneTapBoostActivity2_LWJlog", "scan onStarted");
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                AdLogger.debug("OneTapBoostActivity2_LWJlog", "scan onFailed, i " + errorCode + ", s " + errorMessage);
                // A failed scan still reaches showResult, with the same empty text a scan that
                // finds nothing would give.
                boostView.showResult("");
            }

            @Override
            public void onSucceeded(List<HSAppMemory> list, long t) {
                AdLogger.debug("OneTapBoostActivity2_LWJlog", "scan onSucceeded");
                // For example, three apps formats R.string.apps_release with 3, and an empty list
                // gives empty text.
                String text = list.isEmpty() ? "" : getString(R.string.apps_release, list.size());
                // When the boost is invalid, only the text changes and the stored percentage is
                // left as it was.
                if (BoostPrefs.getInstance().isBoostInvalid()) {
                    text = getString(R.string.boost_invalid_done);
                } else {
                    long ram = MemoryInfo.getInstance().getTotalMemory();
                    // Used share of total memory, rounded, assuming both values are in the same
                    // unit: 4000 total and 1000 available gives 3000 * 100 / 4000 = 75.
                    int afterBoostPercent = Math.round((ram - MemoryUtils.getAvailableMemory()) * 100F / ram);
                    int currentBoostPercent = BoostPrefs.getInstance().getBoostPercent();
                    // Keep the reported percentage below the normal level, or below 90% of the previous one
                    if (BoostState.normalBoostPercent < currentBoostPercent) {
                        if (BoostState.normalBoostPercent < afterBoostPercent) {
                            // Math.random() * 5 truncates to 0 to 4, so this subtracts 1 to 5.
                            // With a normal level of 60, a stored 70 and a measured 65, the result
                            // is 55 to 59.
                            afterBoostPercent = BoostState.normalBoostPercent - ((int) (Math.random() * 5) + 1);
                            AdLogger.debug("OneTapBoostActivity2_LWJlog", "large than normal currentBoostPercent = " + afterBoostPercent);
                        }
                    } else {
                        // With a stored 50 (not above a normal level of 60), the bound is 45.0, so
                        // a measured 48 becomes 45, while a measured 40 is kept.
                        float maxBound = 0.9f * currentBoostPercent;
                        if (afterBoostPercent >= maxBound) {
                            afterBoostPercent = (int) maxBound;
                            AdLogger.debug("OneTapBoostActivity2_LWJlog", "large than before currentBoostPercent = " + afterBoostPercent);
                        }
                    }
                    // The stored value becomes currentBoostPercent for the next run's comparison.
                    BoostPrefs.getInstance().setBoostPercent(afterBoostPercent);
                }
                boostView.showResult(text);

                // The boost callbacks are empty because the result was already shown before the
                // boost runs.
                MemoryScanner.getInstance().startBoost(list, new MemoryScanner.ScanCallbackAdapter() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> list, long t) {

                    }

                    @Override
                    public void onProgressUpdated(int max, int count, HSAppMemory boostApp) {
                    }
                });
            }

            @Override
            public void onProgressUpdated(int max, int count, HSAppMemory boostApp) {
            }
        });
    }

    @Override
    protected int getThemeResId() {
        return R.style.AppTheme_OneTapBoost;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the exit show no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.none, R.anim.none);

        // Status and navigation bar colours can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.short_cut_background_color));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.short_cut_background_color));
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            // The origin extra is written into the launching intent, so later readers of
            // getIntent() see it.
            intent.putExtra("EXTRA_ORIGIN_NAME", "BoostWidget");
        }
        AnalyticsLogger.logEvent("Widget_OneTapBoost_Clicked");

        boostView = new FastBoostView(this);
        setContentView(boostView);
        // Making the view focusable and requesting focus sends key events to it first.
        boostView.setFocusable(true);
        boostView.setFocusableInTouchMode(true);
        boostView.requestFocus();

        boostView.startBoost("onetapboost", getString(R.string.onetapboost_shortcut_label), getString(R.string.optimized), new FastBoostView.BoostViewListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onBoostDone() {
                // The last value and time are recorded only for valid boosts, the same condition
                // under which the scan callback stores a percentage.
                if (!BoostPrefs.getInstance().isBoostInvalid()) {
                    BoostPrefs.getInstance().setLastBoostValue(BoostPrefs.getInstance().getCurrentBoostValue());
                    BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis());
                }
            }
        });
        // boostView is assigned before the scan starts, so the scan callbacks never find it null.
        startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (boostView != null) {
            // The check covers an onCreate that never reached the view's creation.
            boostView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true and is consumed; other keys go to the default handling.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop ends the activity when the user leaves it instead of keeping it in the
        // back stack.
        finish();
    }
}
