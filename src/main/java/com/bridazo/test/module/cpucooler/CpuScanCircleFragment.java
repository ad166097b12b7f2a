/*
 * Runs the CPU scan animation while a memory scan of running apps, excluding protected ones,
 * proceeds in parallel. A successful scan fills pendingPackages and the shared AppMemoryCache. The
 * animation starts 500 ms after the view is created; the scan view's cycle end shifts the
 * background towards red, and its sweep end fades the labels 300 ms later. When the fade ends, the
 * fragment opens CpuDetailActivity if packages were found, or the done page if none were, then
 * finishes the activity. If the fragment is stopped at that moment, onStart performs the same
 * routing later. onAttach must run first because the activity field is used from onViewCreated on.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppMemoryCache;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.cpucooler.view.CpuScanView;

import java.util.ArrayList;
import java.util.List;

public class CpuScanCircleFragment extends Fragment {

    /**
     * Its drawable must implement Animatable, since startScanAnimation casts it.
     */
    public AppCompatImageView mercuryImage;

    /**
     * Created with the fragment on the main thread; every callback it posts is removed in
     * onDestroyView.
     */
    public Handler handler = new Handler();
    /**
     * Package names from the latest successful scan. If the animation ends before the scan
     * succeeds, the list is still empty and the done page is shown.
     */
    public List<String> pendingPackages = new ArrayList<>();
    public AppCompatActivity activity;
    public View rootView;
    public View view;
    public CpuScanView scanView;
    /**
     * Despite its name, this is true from onStart until onStop.
     */
    public boolean resumed;
    /**
     * Stays true once the fade has ended, which lets onStart finish the routing that was skipped
     * while stopped.
     */
    public boolean animationFinished;
    public MemoryScanner.MemoryListener memoryListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpu_cooler_fragment_scan_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        this.rootView = view.findViewById(R.id.root_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // for android 4.4
            StatusBarUtils.setTranslucentStatusBar(activity);
            // The top padding equals the status bar height, so the toolbar is not drawn under the
            // translucent bar.
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        mercuryImage = (AppCompatImageView) view.findViewById(R.id.cpu_scan_mercury);

        scanView = (CpuScanView) view.findViewById(R.id.cpu_scan_view);
        scanView.setCpuScanViewListener(new CpuScanView.CpuScanListener() {
            @Override
            public void onCycleEnd() {
                // Animates setBackgroundColor through three stops over 500 ms, so each leg takes
                // 250 ms; ArgbEvaluator blends the channels instead of interpolating the raw ints.
                ObjectAnimator colorAnim = ObjectAnimator.ofInt(rootView, "BackgroundColor", new int[]
                        {ThemeUtils.getPrimaryColor(), ContextCompat.getColor(activity, R.color.cpu_scan_middle_time), ContextCompat.getColor(activity, R.color.primary_red)});
                colorAnim.setDuration(500);
                colorAnim.setInterpolator(new LinearInterpolator());
                colorAnim.setEvaluator(new ArgbEvaluator());
                colorAnim.start();
            }

            @Override
            public void onSweepEnd() {
                scheduleFadeOutDelayed();
            }
        });
        // Posted through the handler so a view destroyed within the 500 ms never starts the
        // animation.
        handler.postDelayed(this::startScanAnimation, 500);

        // Starts immediately, so the scan overlaps the animation instead of waiting for it.
        registerMemoryListener();
    }

    private void onNavigationClicked(View view) {
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
        // Routing that fadeOutLabels skipped because the fragment was stopped is done here when it
        // becomes visible again.
        if (animationFinished) {
            if (pendingPackages.isEmpty()) {
                showScanResult();
            } else {
                openCpuDetail();
            }
            AnalyticsLogger.logEvent("MainPage_ScanAnimation_Finished", "FunctionName", "CPU");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the singleton scanner so it cannot call back into this fragment, and
        // cancels the pending start and fade posts.
        MemoryScanner.getInstance().removeListener(memoryListener);
        handler.removeCallbacksAndMessages(null);
    }

    public final void registerMemoryListener() {
        List<String> ignoreList = ProtectedAppListProvider.getProtectedApps(true);
        MemoryScanner memoryScanner = MemoryScanner.getInstance();
        // The ignore list is set on the shared scanner before startScan below, so it applies to
        // this scan.
        memoryScanner.setIgnoreList(ignoreList);

        memoryListener = new MemoryScanner.MemoryListener() {

            @Override
            public void onSucceeded(List<HSAppMemory> list, long sysMemoryAvailable) {
                // Clearing first keeps a repeated success from duplicating names.
                pendingPackages.clear();
                for (HSAppMemory app : list) {
                    pendingPackages.add(app.getPackageName());
                }
                // The full results go into the shared singleton cache; this fragment itself keeps
                // only the names.
                AppMemoryCache.getInstance().setAppMemories(list);
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFailed(int total, String processingPackageName) {

            }

            @Override
            public void onProgressUpdated(int processedCount, int total, HSAppMemory appMemory) {

            }
        };
        MemoryScanner.getInstance().startScan(memoryListener);
    }

    private void startScanAnimation() {
        scanView.scheduleStart();
        // Throws ClassCastException if the layout's drawable is not Animatable.
        Animatable animatable = (Animatable) mercuryImage.getDrawable();
        animatable.start();
        AnalyticsLogger.logEvent("MainPage_ScanAnimation_Started", "FunctionName", "CPU");
    }

    public final void scheduleFadeOutDelayed() {
        handler.postDelayed(this::fadeOutLabels, 300);
    }

    private void fadeOutLabels() {
        TextView mercuryText = (TextView) view.findViewById(R.id.cpu_scan_label);
        // The label fades in 250 ms, but routing hangs on the 300 ms fade of the centre view, so
        // both are finished when routing runs.
        mercuryText.animate().alpha(0).setDuration(250).start();

        view.findViewById(R.id.cpu_cool_scan_center_view).animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
                // While stopped, only the flag is set and onStart does the routing instead.
                if (!resumed) {
                    return;
                }
                if (pendingPackages.isEmpty()) {
                    showScanResult();
                } else {
                    openCpuDetail();
                }
                AnalyticsLogger.logEvent("MainPage_ScanAnimation_Finished", "FunctionName", "CPU");
            }
        }).start();
    }

    public final void openCpuDetail() {
        Intent intent = new Intent(activity, CpuDetailActivity.class);
        intent.putExtra("EXTRA_KEY_FROM_SCAN", true);
        activity.startActivity(intent);
        // Finishing without a transition removes the scan screen, so back from the detail screen
        // does not return to it.
        activity.overridePendingTransition(R.anim.none, R.anim.none);
        activity.finish();
    }

    public final void showScanResult() {
        // Reached only when no packages were found, hence the "no app" subtitle; finishing
        // afterwards drops the scan screen from the back stack.
        ClickTracker.showDonePage(activity, "CpuCooler", activity.getString(R.string.cpu_cooler_text), activity.getString(R.string.optimized), activity.getString(R.string.cpu_result_done_subtitle_no_app));
        activity.finish();
    }
}
