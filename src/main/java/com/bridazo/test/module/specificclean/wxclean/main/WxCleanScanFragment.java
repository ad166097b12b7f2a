/*
 * Runs a WeChat junk scan and shows its progress before handing off to WeChatDetailActivity. The
 * list always starts with one app-junk row, followed by one row per file worker from ScanConfig.
 * Once storage permission is in place, the fragment either starts a scan or, if the last scan has
 * not expired, goes straight to the detail screen. During a scan, a registered listener counts the
 * total size upward while an image sweeps across the screen in a loop. scanState moves from NONE
 * to SCANNING to FINISHED, and rows read it through test().
 */
package com.bridazo.test.module.specificclean.wxclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.WeChatFile;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.CleanItemAdapter;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the Condition for every row, so each row can ask whether a scan has started.
 */
public class WxCleanScanFragment extends Fragment implements CleanItemAdapter.Condition {
    /**
     * Set in onAttach by a cast, so a host that is not an AppCompatActivity throws
     * ClassCastException there.
     */
    public AppCompatActivity activity;

    /**
     * Non-null only from its creation in startScan until onDestroyView clears it.
     */
    @Nullable
    public ScanConfig.ScanListener scanListener;

    /**
     * Counts the size text upward. animateTotalSize replaces it on every call and cancels the
     * previous one.
     */
    @Nullable
    public ValueAnimator tickerAnimator;

    /**
     * Moves the scan image rather than text. While scanning, its end listener restarts it, so it
     * loops until cancelSizeAnimator strips the listeners.
     */
    @Nullable
    public ValueAnimator sizeAnimator;

    /**
     * Position 0 is the app-junk row and positions 1 onward follow getFileWorkers order. The
     * adapter wraps this same list, so list indexes equal adapter positions.
     */
    public List<CleanItemAdapter> items = new ArrayList<>();
    public ItemAdapter<CleanItemAdapter> adapter;

    public View rootView;

    /**
     * Runs on the main looper. Message 0 is the toast sent 30 s after a scan starts;
     * onScanFinished removes it if the scan ends first.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(activity, R.string.we_chat_toast_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    private static final int SCAN_STATE_NONE = 0;
    private static final int SCAN_STATE_SCANNING = 1;
    private static final int SCAN_STATE_FINISHED = 2;
    public int scanState = SCAN_STATE_NONE;

    public TextView sizeText;
    public TextView unitText;
    public ImageView scanImage;
    /**
     * Size of the latest worker result being counted up. accumulatedSize holds the sum of all
     * earlier results, so the text animates from the sum to the sum plus this value.
     */
    public long lastCleanedSize;
    public long accumulatedSize;

    public static WxCleanScanFragment newInstance() {
        return new WxCleanScanFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_wx_fragment_scan, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops each row's rotation so no row animation outlives the view.
        for (CleanItemAdapter item : items) {
            item.cancelRotation();
        }

        // Reached even when no scan was started, in which case scanListener is still null here.
        ScanConfig.getInstance().unregisterListener(scanListener);
        scanListener = null;

        if (tickerAnimator != null) {
            tickerAnimator.cancel();
        }

        cancelSizeAnimator();

        // Clears the pending timeout toast and any delayed exit runnables so they cannot run after
        // the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan that finished while the fragment was not resumed skips the exit sweep and opens
        // the detail screen at once.
        if (scanState == SCAN_STATE_FINISHED) {
            startExitAnimation(false, System.currentTimeMillis());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeStatusBarTransparent(activity);
            View statusBar  = view.findViewById(R.id.statusBarView);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            // Sizes the spacer view to the status bar height so content sits below the now
            // transparent bar.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(activity);
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        sizeText = view.findViewById(R.id.total_size);
        unitText = view.findViewById(R.id.size_unit);
        // Shows zero in the size fields before any worker reports.
        FileSizeFormatter formatted = new FileSizeFormatter(0);
        sizeText.setText(formatted.size);
        unitText.setText(formatted.unit);
        scanImage = view.findViewById(R.id.clean_scan_image);

        // Not backed by a worker; onAppWorkerScanFinish refreshes it at position 0.
        CleanItemAdapter appAdapter = new CleanItemAdapter(activity.getString(R.string.we_chat_item_app_junk_file_title), R.drawable.specific_clean_ic_grey_dustbin);
        appAdapter.setCondition(this);
        items.add(appAdapter);

        SparseArray<CleanItemSource> workerSparseArray = ScanConfig.getInstance().getFileWorkers();
        for (int index = 0; index < workerSparseArray.size(); index++) {
            CleanItemSource cleanItemWorker = workerSparseArray.valueAt(index);
            CleanItemAdapter item = new CleanItemAdapter(cleanItemWorker);
            item.setCondition(this);

            // The last worker's row is added but marked hidden.
            if (index == workerSparseArray.size() - 1) {
                item.setHidden(true);
            }

            items.add(item);
        }

        adapter = new ItemAdapter<>(items);
        adapter.setAnimationEnabled(false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Runs last because startScan needs adapter and rootView to be set.
        checkPermissionAndScan();
    }

    // Permission related
    public final void checkPermissionAndScan() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            startScan();
        } else {
            // The guide calls onPermissionGranted, which starts the scan, or onPermissionDenied,
            // which closes the host activity.
            PermissionGuideManager.getInstance().startStoragePermission(this::onPermissionGranted,
                    this::onPermissionDenied, false, activity.getString(R.string.function_title_junk),
                    activity.getString(R.string.function_description_junk), "JunkClean");
        }
    }

    private void onPermissionGranted() {
        startScan();
    }

    private void onPermissionDenied() {
        activity.finish();
    }

    public final void startScan() {
        // When the previous scan has not expired, the else branch reuses its results and opens the
        // detail screen without scanning.
        if (CleanerUtils.isScanExpired()) {

            long scanStartTime = System.currentTimeMillis();

            Message message = Message.obtain();
            message.what = 0;
            // If the scan has not finished after 30 s, the handler shows the toast.
            handler.sendMessageDelayed(message, 30000);

            scanState = SCAN_STATE_SCANNING;
            // Rebinds every row so each one re-reads test(), which now returns true.
            adapter.notifyDataSetChanged();

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the sweep is set up only once, after layout gives
                    // scanImage a real width. If the scan already finished, nothing is started.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (scanState != SCAN_STATE_SCANNING) {
                        return;
                    }

                    int cleanDisplacement = DimensionUtils.getScreenWidth();
                    int scanImageWidth = scanImage.getWidth();

                    // Places the image just past the left edge, fully hidden.
                    scanImage.setTranslationX(-scanImageWidth);
                    scanImage.setVisibility(View.VISIBLE);

                    // Each pass waits 500 ms and then runs 1000 ms. With width 200 and screen
                    // 1080, translation runs from -200 to 1080, reaching 440 at the halfway value
                    // 0.5.
                    sizeAnimator = ValueAnimator.ofFloat(0, 1);
                    sizeAnimator.addUpdateListener(animation -> updateScanImage(-scanImageWidth, cleanDisplacement, animation));
                    sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            sizeAnimator.start();
                        }
                    });
                    sizeAnimator.setInterpolator(new LinearInterpolator());
                    sizeAnimator.setDuration(1000);
                    sizeAnimator.setStartDelay(500);
                    sizeAnimator.start();
                }
            });

            scanListener = new ScanConfig.ScanListener() {
                @Override
                public void onAppWorkerScanFinish() {
                    long scanSize = ScanConfig.getInstance().getAppWorker().getJunkSize();

                    String text = "onAppWorkerScanFinish " + scanSize;

                    logInterval(scanSize);

                    // Counts this size onto the total and refreshes the app-junk row at position
                    // 0.
                    animateTotalSize(scanSize);
                    adapter.notifyItemChanged(0);

                    // A result of zero or less records the current time as the clean-done time.
                    if (scanSize <= 0) {
                        JunkCleanStore.setWxCleanDoneTime(System.currentTimeMillis());
                    }
                }

                @Override
                public void onFileWorkerScanFinish(CleanItemSource cleanWorker) {
                    String text = "onFileWorkerScanFinish " + cleanWorker;

                    // The worker's size is the sum of its files' sizes; an empty file list adds 0.
                    long scanSize = 0;
                    List<WeChatFile> onlyChildren = cleanWorker.getFiles();
                    for (WeChatFile file : onlyChildren) {
                        scanSize += file.getSize();
                    }

                    animateTotalSize(scanSize);

                    // Starts at 1 to skip the app-junk row, and refreshes every row whose worker
                    // equals the one that finished.
                    for (int index = 1; index < items.size(); index++) {
                        CleanItemSource worker = items.get(index).getCleanWorker();
                        if (cleanWorker.equals(worker)) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                }

                @Override
                public void onScanFinished(boolean completed) {
                    // Cancels the timeout toast because the scan ended.
                    handler.removeMessages(0);

                    scanState = SCAN_STATE_FINISHED;

                    // Keep the scan screen visible for at least 3 seconds
                    if (System.currentTimeMillis() - scanStartTime < 3000) {
                        // For example, a scan finishing at 1200 ms waits the remaining 1800 ms
                        // before the exit sweep.
                        handler.postDelayed(() -> postCallback(scanStartTime), 3000 - (System.currentTimeMillis() - scanStartTime));
                    } else {
                        startExitAnimation(true, scanStartTime);
                    }
                }

                private void postCallback(long scanStartTime) {
                    startExitAnimation(true, scanStartTime);
                }
            };
            // Registered only after every callback is defined. onDestroyView undoes this
            // registration.
            ScanConfig.getInstance().registerListener(scanListener);
        } else {
            // Sets FINISHED first so the guard in startExitAnimation lets the call through.
            scanState = SCAN_STATE_FINISHED;
            startExitAnimation(false, System.currentTimeMillis());
        }
    }

    public final void startExitAnimation(boolean completed, long scanStartTime) {
        // Ignores calls made before the scan has finished.
        if (scanState != SCAN_STATE_FINISHED) {
            return;
        }

        scanImage.setVisibility(View.GONE);
        // Stops the looping sweep. Because its listeners are stripped first, the cancel cannot
        // restart it.
        cancelSizeAnimator();

        // When called with false, the sweep and the delay are skipped.
        if (!completed) {
            WeChatDetailActivity.start(activity);
            activity.finish();
            return;
        }

        int cleanDisplacement = DimensionUtils.getScreenWidth();
        int scanImageWidth = scanImage.getWidth();
        float startTranslation = scanImage.getTranslationX();

        float imageDx = 0 - startTranslation;
        float imageDxTotal = scanImageWidth + cleanDisplacement;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        sizeAnimator = animator;
        // Duration is 1000 × (imageDxTotal − startTranslation) / imageDxTotal. With width 200,
        // screen 1080 and the image at 440, that gives 1000 × 840 / 1280, or 656 ms. From -200 it
        // gives 1156 ms.
        animator.setDuration((long) (1000f * ((imageDxTotal + imageDx) / imageDxTotal)));
        animator.setInterpolator(new LinearInterpolator());
        // Moves the image from where it is now to the screen width, which is just off the right
        // edge.
        animator.addUpdateListener(animation -> updateScanImage(startTranslation, cleanDisplacement, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 300 ms before switching screens. The zero transition ids suppress the
                // activity animation.
                handler.postDelayed(() -> {
                    WeChatDetailActivity.start(activity);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }, 300);
            }
        });
        animator.start();

        // Measured from scan start to the start of this exit sweep, so it includes the minimum
        // 3-second hold.
        long scanDurationMs = System.currentTimeMillis() - scanStartTime;
        logDuration(scanDurationMs);
    }

    private void updateScanImage(float startTranslation, int cleanDisplacement, ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        // Linear blend between the two positions: f = 0 gives startTranslation and f = 1 gives
        // cleanDisplacement.
        float currentTranslation = startTranslation + (cleanDisplacement - startTranslation) * f;
        scanImage.setTranslationX(currentTranslation);
    }

    private void updateSizeText(ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        // With accumulatedSize 5 MB and lastCleanedSize 3 MB, f = 0.5 shows 6.5 MB formatted into
        // a number and a unit.
        FileSizeFormatter formatted = new FileSizeFormatter((accumulatedSize + (long) (f * lastCleanedSize)));
        sizeText.setText(formatted.size);
        unitText.setText(formatted.unit);
    }

    public final void cancelSizeAnimator() {
        if (sizeAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd and the
            // scanning loop's listener would start the animator again.
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    public final void animateTotalSize(long size) {
        // The previous result joins the running sum before the new one starts counting. If results
        // of 5 MB and then 3 MB arrive, the second call counts from 5 to 8 MB over 800 ms. A
        // ticker cancelled midway leaves its text short until the new ticker updates it.
        accumulatedSize += lastCleanedSize;
        lastCleanedSize = size;
        if (tickerAnimator != null) {
            tickerAnimator.cancel();
        }
        tickerAnimator = ValueAnimator.ofFloat(0, 1);
        tickerAnimator.setDuration(800);
        tickerAnimator.addUpdateListener(animation -> updateSizeText(animation));
        tickerAnimator.start();
    }

    public final void logDuration(long scanDurationMs) {
        // Upper bounds are exclusive, so 45000 ms logs "31-60s" and exactly 91000 ms logs "Other".
        if (scanDurationMs < 31000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "0-30s");
        } else if (scanDurationMs < 61000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "31-60s");
        } else if (scanDurationMs < 91000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "61-90s");
        } else {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "Other");
        }
    }

    public final void logInterval(long scanSize) {
        // Every app-junk result is logged. The extra first-scan event is logged once, when
        // isFirstScanFinished is true, and resetFirstScan is then called.
        AnalyticsLogger.logEvent("WeChatCleaner_JunkInfo", "Interval", formatSizeRange(scanSize));
        if (CleanerUtils.isFirstScanFinished()) {
            CleanerUtils.resetFirstScan();
            AnalyticsLogger.logEvent("WeChatCleaner_JunkInfo_First", "Interval", formatSizeRange(scanSize));
        }
    }

    public final String formatSizeRange(long size) {
        // Each bound is (N + 1) MB and exclusive, so exactly 5 MB and 5.5 MB both give "1MB~5MB",
        // while 6 MB gives "5MB~10MB". Negative sizes give "less than 0B".
        long unit = 1024 * 1024;
        if (size < 0) {
            return "less than 0B";
        } else if (size < unit) {
            return "less than 1MB";
        } else if (size < unit * 6) {
            return "1MB~5MB";
        } else if (size < unit * 11) {
            return "5MB~10MB";
        } else if (size < unit * 21) {
            return "10MB~20MB";
        } else if (size < unit * 51) {
            return "20MB~50MB";
        } else if (size < unit * 101) {
            return "50MB~100MB";
        } else if (size < unit * 201) {
            return "100MB~200MB";
        } else if (size < unit * 301) {
            return "200MB~300MB";
        } else if (size < unit * 501) {
            return "300MB~500MB";
        } else if (size < unit * 701) {
            return "500MB~700MB";
        } else if (size < unit * 1024) {
            return "700MB~1G";
        } else if (size < unit * 1536) {
            return "1G~1.5G";
        } else if (size < unit * 2048) {
            return "1.5G~2G";
        } else {
            return "more than 2G";
        }
    }

    @Override
    public boolean test() {
        return scanState != SCAN_STATE_NONE;
    }
}
