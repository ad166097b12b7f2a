/*
 * Handles a one-tap boost launch in one of two ways, chosen by a remote config flag. With the flag
 * set, it forwards to MainActivity's memory screen. Otherwise it shows a FastBoostView, scans
 * memory while skipping protected apps, posts a summary message, and cleans the scanned apps. The
 * activity finishes when the view asks it to or as soon as it is stopped, and the back key is
 * swallowed. The fastBoostView field is shared by onCreate, the scan callbacks (through
 * getFastBoostView) and onDestroy.
 */
package com.bridazo.test.module.onetapboost;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.RemoteConfig2;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;

public class OneTapBoostActivity extends ExternalAppCompatActivity {

    /**
     * Stays null on the main-page path; onDestroy checks for that.
     */
    public FastBoostView fastBoostView;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so closing shows no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Suppresses the enter animation.
        overridePendingTransition(R.anim.none, R.anim.none);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21, and the colours
            // show only while this flag is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.short_cut_background_color));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.short_cut_background_color));
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        Intent localIntent = getIntent();
        // Tags this activity's own launch intent, so later getIntent() calls see the origin name.
        if (localIntent != null) {
            localIntent.putExtra("EXTRA_ORIGIN_NAME", "OneTapBoost");
        }
        // Defaults to true when the config key is absent.
        boolean ifIntoMainPage = RemoteConfig2.getBoolean(true,"Application", "Modules", "OneTapBoost", "IfintoMainPage");
        if (ifIntoMainPage) {
            long memoryBoostTime = NormalBoostProvider.getLastBoostTime();
            // The last boost counts as stale when it is older than CleanExpireTime seconds
            // (default 120, i.e. 120000 ms); the boosted flag is then cleared.
            boolean isIdle = System.currentTimeMillis() - memoryBoostTime > RemoteConfig2.getInt(120, "Application", "Modules", "MemoryBoost", "CleanExpireTime") * 1000;
            if (isIdle) {
                NormalBoostProvider.setMemoryBoosted(false);
            }
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing MainActivity and drops
            // whatever sits above it; the extra asks it to open the memory function. This branch
            // does not finish the activity; onStop does that once MainActivity covers it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            startActivity(intent);
        } else {
            fastBoostView = new FastBoostView(this);
            setContentView(fastBoostView);
            // Focus in touch mode lets the view take focus and receive key events.
            fastBoostView.setFocusable(true);
            fastBoostView.setFocusableInTouchMode(true);
            fastBoostView.requestFocus();
            // onStart does nothing; a dismiss request and the end of the animation both close the
            // activity.
            fastBoostView.show("onetapboost", getString(R.string.onetapboost_shortcut_label), getString(R.string.optimized), new FastBoostView.BoostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onDismissRequested() {
                    OneTapBoostActivity.this.finish();
                }

                @Override
                public void onFinish() {
                    OneTapBoostActivity.this.finish();
                }
            });
            // The scan starts after show(), so the view exists when the scan callbacks post
            // messages to it.
            startBoostScan();
        }
        // This event is logged on both paths.
        AnalyticsLogger.logEvent("OneTapBoost_Icon_Clicked");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fastBoostView != null) {
            fastBoostView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen closes only through the view's callbacks or by leaving
        // it, which triggers onStop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the activity never lingers in the background; pressing Home ends
        // it.
        finish();
    }

    public final void startBoostScan() {
        // Protected apps must be set as ignored before startScan so they never appear in the
        // results.
        MemoryScanner.getInstance().setIgnoredApps(ProtectedAppListProvider.getProtectedApps(false));
        MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int total, int progress, HSAppMemory hsAppMemory) {

            }

            @Override
            public void onFinished(List<HSAppMemory> list, long suggestReleaseSize) {
                String message = "";
                // An empty result leaves the message empty; otherwise the string is formatted with
                // the number of apps found.
                if (!list.isEmpty()) {
                    message = getString(R.string.apps_release, list.size());
                }

                final String msg = message;
                // Reads the view through the static accessor from inside the anonymous listener.
                getFastBoostView(OneTapBoostActivity.this).postMessage(msg);
                // Cleaning starts right after the message is posted, with the same scanned list;
                // all of its callbacks are empty, so the view gets no report of the clean.
                MemoryScanner.getInstance().startClean(list, new MemoryScanner.MemoryListener() {
                    @Override
                    public void onProgress(int total, int progress, HSAppMemory hsAppMemory) {
                    }

                    @Override
                    public void onFinished(List<HSAppMemory> list, long suggestReleaseSize) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                String logMessage = "scan onFailed, i " + errorCode + ", s " + errorMessage;
                // On scan failure an empty message is posted, so the view still receives a
                // message.
                getFastBoostView(OneTapBoostActivity.this).postMessage("");
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Returns the activity's field as it is at call time, which is null if onCreate took the
     * main-page branch.
     */
    public static FastBoostView getFastBoostView(OneTapBoostActivity fastBoostActivity) {
        return fastBoostActivity.fastBoostView;
    }
}
