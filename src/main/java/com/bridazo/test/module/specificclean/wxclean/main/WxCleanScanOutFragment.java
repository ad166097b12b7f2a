/*
 * Runs a junk scan screen: once the view exists it builds a list with one app-junk row followed by
 * one row per file-worker source, checks storage permission and then starts a scan by registering
 * a callback on the ScanConfig singleton. Each worker result is added to an animated running total
 * and refreshes its own row, while a scan image loops across the screen. When the scan ends, the
 * screen stays up for at least three seconds, slides the image out and replaces this activity with
 * WeChatDetailActivity. The scanState field is shared by the callback, the animations and
 * onResume, and it gates every exit path.
 */
package com.bridazo.test.module.specificclean.wxclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Button;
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
import com.drabevik.max.core.WxCleanItem;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.AnalyticsLogger;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WxCleanScanOutFragment extends Fragment implements WxCleanItem.Listener {
    public AppCompatActivity activity;
    public TextView totalSizeView;
    public TextView sizeUnitView;
    public ImageView scanImage;
    public Button bottomButton;
    public ItemAdapter<WxCleanItem> adapter;
    /**
     * Order matters: index 0 is always the app-junk row and indexes from 1 map to file-worker
     * sources, which is what the scan callbacks rely on when choosing rows to refresh.
     */
    public List<WxCleanItem> items = new ArrayList<>();
    @Nullable
    public ValueAnimator countAnimator;
    /**
     * Size from the most recent result, still being counted up by countAnimator; it is folded into
     * accumulatedSize when the next result arrives.
     */
    public long pendingSize;
    public long accumulatedSize;
    @Nullable
    public ValueAnimator slideAnimator;
    @Nullable
    public ScanConfig.ScanCallback scanCallback;
    public View rootView;
    // 0: not started, 1: scanning, 2: done
    public int scanState = 0;

    public static WxCleanScanOutFragment newInstance() {
        return new WxCleanScanOutFragment();
    }

    /**
     * Buckets a byte count into a label by checking thresholds in ascending order; the first bound
     * it falls under wins. For example, 5,500,000 is not below 1048576 but is below 6291456, so it
     * returns "1MB~5MB".
     */
    public final String calcItemKey(long size) {
        if (size < 0){
            return "less than 0B";
        }else if (size < 1048576L){
            return "less than 1MB";
        }else if (size < 6291456L){
            return "1MB~5MB";
        }else if (size < 11534336L){
            return "5MB~10MB";
        }else if (size < 22020096L){
            return "10MB~20MB";
        }else if (size < 53477376L){
            return "20MB~50MB";
        }else if (size < 105906176L){
            return "50MB~100MB";
        }else if (size < 210763776L){
            return "100MB~200MB";
        }else if (size < 315621376L){
            return "200MB~300MB";
        }else if (size < 525336576L){
            return "300MB~500MB";
        }else if (size < 735051776L){
            return "500MB~700MB";
        }else if (size < 1073741824L){
            return "700MB~1G";
        }else if (size < 1610612736L){
            return "1G~1.5G";
        }else if (size < 2147483648L){
            return "1.5G~2G";
        }else{
            return "more than 2G";
        }
    }

    /**
     * Always logs the bucket, and logs it a second time under a separate event only while
     * CleanerUtils still reports this as the first junk info.
     */
    public final void logApplicationSize(long size) {
        String key = calcItemKey(size);
            AnalyticsLogger.logEvent("WeChatCleaner_JunkInfo", "Interval",key);
            if (CleanerUtils.isFirstJunkInfo()){
                CleanerUtils.setFirstJunkInfoLogged();
                //首次清理检测
                AnalyticsLogger.logEvent("WeChatCleaner_JunkInfo_First", "Interval",key);
            }
    }

    /**
     * Cost is in milliseconds; 45000 is not below 31000 but is below 61000, so it logs "31-60s".
     */
    public final void logScanCost(long cost) {
        if (cost < 31000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "0-30s");
        } else if (cost < 61000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "31-60s");
        } else if (cost < 91000) {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "61-90s");
        } else {
            AnalyticsLogger.logEvent("WeChatCleaner_Duration", "Duration", "Other");
        }
    }

    /**
     * Message 0 is posted 30 s after a scan starts and removed in onScanFinish, so the toast only
     * appears when a scan runs longer than that.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                Toast.makeText(activity, R.string.we_chat_toast_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns true from the moment a scan starts, including after it has finished (state 2); it is
     * false only before startScan sets the state.
     */
    @Override
    public boolean isScanning() {
        return scanState != 0;
    }

    /**
     * When no scan is needed, the state is set to 2 first, because slideOutAndFinish does nothing
     * in any other state; it then opens the detail screen straight away.
     */
    public final void startScan() {
        if (!CleanerUtils.needScan()){
            scanState = 2;
            slideOutAndFinish(false, System.currentTimeMillis());
            return;
        }
        long startTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessageDelayed(message,30000L);
        scanState = 1;
        // Rebinds every row after the state change so each can reflect that a scan is running.
        adapter.notifyDataSetChanged();

        // Waits for layout so scanImage has a real width; the listener removes itself so it runs
        // once, and it bails if the scan already finished before layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (scanState != 1) {
                    return;
                }
                int col = DimensionUtils.getScreenWidth();
                int imgWidth = scanImage.getWidth();
                scanImage.setTranslationX(-imgWidth);
                scanImage.setVisibility(View.VISIBLE);
                slideAnimator = ValueAnimator.ofFloat(0, 1);
                slideAnimator.addUpdateListener(animator -> updateSlideFrame(imgWidth, col, animator));
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarting from the end listener makes the sweep loop forever;
                        // cancelSlideAnimator strips listeners before cancelling so this restart
                        // is not triggered again.
                        slideAnimator.start();
                    }
                });
                slideAnimator.setInterpolator(new LinearInterpolator());
                slideAnimator.setDuration(1000);
                slideAnimator.setStartDelay(500);
                slideAnimator.start();
            }

            private void updateSlideFrame(int imgWidth, int screenWidth, ValueAnimator animator) {
                float v = (float) animator.getAnimatedValue();
                // Moves the image from fully off-screen left to the right edge; with imgWidth 200,
                // screen 1080 and v 0.5 the translation is -200 + 1280 × 0.5 = 440.
                scanImage.setTranslationX(-imgWidth + (imgWidth + screenWidth) * v);
            }
        });

        scanCallback = new ScanConfig.ScanCallback() {

            @Override
            public void onAppWorkerScanFinish() {
                long junkSize = ScanConfig.getInstance().getAppWorker().getJunkSize();
                String out = "onAppWorkerScanFinish " + junkSize;
                logApplicationSize(junkSize);
                updateTotalSize(junkSize);
                // Row 0 is the app-junk row added first in onViewCreated.
                adapter.notifyItemChanged(0);
                if (junkSize <= 0){
                    // A scan that finds no app junk is recorded as a completed clean at the
                    // current time.
                    JunkCleanStore.setWxCleanDoneTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onFileWorkerScanFinish(CleanItemSource itemSource) {
                String out = "onFileWorkerScanFinish " + itemSource;
                long junkSize = 0;
                // The source's file sizes are summed to give this worker's share of the total.
                for (WeChatFile weChatFile : itemSource.getFiles()) {
                    junkSize += weChatFile.getSize();
                }
                updateTotalSize(junkSize);
                // Starts at 1 to skip the app row; more than one row may share a source, and each
                // match is refreshed.
                for (int i = 1; i < items.size(); i++) {
                    if (itemSource.equals(items.get(i).getSource())) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onScanFinish(boolean canceled) {
                handler.removeMessages(0);
                scanState = 2;
                long currentTime = System.currentTimeMillis();
                // Keeps the scanning screen up for at least 3 s: a scan that ends after 1200 ms
                // waits the remaining 1800 ms before sliding out.
                if (currentTime - startTime < 3000L){
                    handler.postDelayed(() -> postScanFinish(startTime), 3000L - (System.currentTimeMillis() - startTime));
                }else{
                    slideOutAndFinish(true,startTime);
                }
            }
            private void postScanFinish(long startTime) {
                slideOutAndFinish(true, startTime);
            }
        };
        // The callback is registered only after the state, handler message and layout listener are
        // in place, so any result arriving straight away finds them ready.
        ScanConfig.getInstance().addCallback(scanCallback);
    }

    /**
     * Does nothing unless the scan is done. With scanFinished false it jumps straight to the
     * detail screen; otherwise it animates the image from its current position to the right edge
     * and only then switches screens.
     */
    public final void slideOutAndFinish(boolean scanFinished, long startTime) {
        if (scanState != 2) {
            return;
        }
        scanImage.setVisibility(View.GONE);
        cancelSlideAnimator();
        // Disabled so a tap cannot finish the activity while the switch to the detail screen is in
        // progress.
        bottomButton.setEnabled(false);
        if(!scanFinished){
            WeChatDetailActivity.start(activity);
            activity.finish();
        }else{
            int tg = DimensionUtils.getScreenWidth();
            int imgWidth = scanImage.getWidth();
            float initX = scanImage.getTranslationX();
            long duration = 1000;
            // Duration shrinks with the current position: with initX 440, imgWidth 200 and tg
            // 1080, v = 1 − 440/1280 ≈ 0.656, giving about 656 ms.
            float v = 1.0f - initX / (imgWidth + tg);
            duration *= v;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            slideAnimator = animator;
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(v1 -> updateSlidePosition(initX, tg, v1));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A 300 ms pause after the slide before opening the detail screen;
                    // onDestroyView clears this pending runnable along with all other handler
                    // messages.
                    handler.postDelayed(this::finishAfterSlide, 300);
                }

                private void finishAfterSlide() {
                    WeChatDetailActivity.start(activity);
                    activity.finish();
                    // Passing 0 for both animations suppresses the activity transition, so the
                    // slide is the only visible motion.
                    activity.overridePendingTransition(0, 0);
                }
            });
            animator.start();
            // Scan cost is measured from startTime, so any wait added by onScanFinish is included.
            logScanCost(System.currentTimeMillis() - startTime);
        }
    }

    private void updateSlidePosition(float initX, int tg, ValueAnimator v1) {
        float v = (float) v1.getAnimatedValue();
        // Linear interpolation from the captured start position initX to the screen width tg.
        scanImage.setTranslationX(initX + (tg - initX) * v);
    }

    /**
     * Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
     * otherwise restart the looping sweep.
     */
    public final void cancelSlideAnimator() {
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context makes this cast throw.
        activity = ((AppCompatActivity) context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_wx_fragment_scan2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        ViewGroup appbar = view.findViewById(R.id.app_bar_area);
        // The status bar is tinted only when the app bar background is a plain color.
        if (appbar.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(activity, ((ColorDrawable) appbar.getBackground()).getColor());
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        totalSizeView = view.findViewById(R.id.total_size);
        sizeUnitView = view.findViewById(R.id.size_unit);
        // Shows a zero total before any results so the header is never blank.
        FileSizeFormatter zeroSize = new FileSizeFormatter(0);
        totalSizeView.setText(zeroSize.size);
        sizeUnitView.setText(zeroSize.unitText);

        scanImage = view.findViewById(R.id.clean_scan_image);
        bottomButton = view.findViewById(R.id.we_chat_bottom_button);
        bottomButton.setOnClickListener(v -> onBottomButtonClick(v));

        WxCleanItem appCleanItem = new WxCleanItem(activity.getString(R.string.we_chat_item_app_junk_file_title),
                R.drawable.specific_clean_ic_color_dustbin);
        appCleanItem.setListener(this);
        items.add(appCleanItem);

        SparseArray<CleanItemSource> collection =
                ScanConfig.getInstance().getFileWorkers();
        // Rows follow the SparseArray's index order, one per file worker.
        for (int i = 0; i < collection.size(); i++) {
            CleanItemSource itemSource = collection.valueAt(i);
            WxCleanItem cleanItem = new WxCleanItem(itemSource);
            cleanItem.setListener(this);
            items.add(cleanItem);
        }
        adapter = new ItemAdapter<>(items);
        // Animation is turned off so frequent per-row refreshes during the scan redraw without
        // motion.
        adapter.setAnimationEnabled(false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Runs last because startScan needs the adapter, scanImage and rootView assigned above.
        checkPermissionAndScan();
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    private void onBottomButtonClick(View v) {
        activity.finish();
    }

    public final void checkPermissionAndScan() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            startScan();
        } else {
            // A grant starts the scan; a denial closes the activity, so the screen never stays
            // without a scan.
            PermissionGuideManager.getInstance().startStoragePermission(this::onPermissionGranted, this::onPermissionDenied,
                    false, activity.getString(R.string.function_title_junk),
                    activity.getString(R.string.function_description_junk),"JunkClean");
        }
    }

    private void onPermissionGranted() {
        startScan();
    }

    private void onPermissionDenied() {
        activity.finish();
    }

    /**
     * Teardown order: rows are released, the callback is detached from the singleton so later
     * results cannot touch destroyed views, both animators are stopped, and every queued handler
     * message or delayed runnable (toast, delayed slide-out, final finish) is dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (WxCleanItem item : items) {
            item.release();
        }
        ScanConfig.getInstance().removeCallback(scanCallback);
        scanCallback = null;
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        cancelSlideAnimator();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports arrive as separate per-worker amounts. The previous amount is folded into the base
     * before the new one is counted up: after 300 then 500, the base is 300 and the display rises
     * from 300 to 800.
     */
    public final void updateTotalSize(long junkSize) {
        accumulatedSize += pendingSize;
        pendingSize = junkSize;
        // Cancelling mid-count is harmless, because the base already holds the full previous
        // amount, so the next animation starts from the correct value.
        if (null != countAnimator)
            countAnimator.cancel();
        countAnimator = ValueAnimator.ofFloat(0, 1);
        countAnimator.setDuration(800);
        countAnimator.addUpdateListener(animation -> updateCountText(animation));
        countAnimator.start();
    }

    private void updateCountText(ValueAnimator animation) {
        float offset = (float) animation.getAnimatedValue();
        // The fraction of the pending amount tracks the animator's progress, so the displayed
        // total climbs smoothly over 800 ms.
        long totalSize = accumulatedSize + (long) (offset * pendingSize);
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSize);
        totalSizeView.setText(sizeFormatter.size);
        sizeUnitView.setText(sizeFormatter.unitText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the scan is already done when the screen resumes, it goes straight to the detail
        // screen without the slide.
        if (scanState == 2) {
            slideOutAndFinish(false, System.currentTimeMillis());
        }
    }
}
