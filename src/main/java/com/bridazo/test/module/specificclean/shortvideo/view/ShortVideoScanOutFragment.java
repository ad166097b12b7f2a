/*
 * Runs a short-video scan screen. After storage permission is granted, it starts a scan on a
 * fragment-scoped CleanViewModel, sweeps a scan image across the screen in a loop, and animates
 * the total size. Each of the two rows is marked checked when its part of the scan finishes. A
 * finished scan is held on screen for at least four seconds from startTime; then a final sweep
 * moves the image off the right edge and ShortVideoDetailActivity replaces this activity. A bottom
 * button closes the activity and is disabled once the exit begins.
 */
package com.bridazo.test.module.specificclean.shortvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.CleanViewModel;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.ResourceUtils;
import com.drabevik.max.core.ScanResult2;
import com.drabevik.max.core.ShortVideoScanItem;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoScanOutFragment extends Fragment {
    private View rootView;
    private CleanViewModel viewModel;

    private AppCompatActivity activity;

    private TextView sizeText;
    private TextView sizeUnitText;
    private TextView bottomButton;
    private ImageView scanImage;

    /**
     * Last value shown in the size text; each new size animation starts from it.
     */
    private long sizeValue;
    /**
     * Wall-clock millis when startScan ran, or 0 before that. onResume tests it to avoid a second
     * start, and onScanFinished measures the four-second minimum from it.
     */
    private long startTime;

    // Animators
    private ValueAnimator scanAnimator;
    private ValueAnimator sizeAnimator;

    private ItemAdapter<ShortVideoScanItem> adapter;
    /**
     * The adapter wraps this same list, so row changes show after notifyDataSetChanged.
     */
    private List<ShortVideoScanItem> items = new ArrayList<>();

    /**
     * Held as fields so each observer marks its own row: videoItem follows scanResult and appItem
     * follows cacheResult.
     */
    private ShortVideoScanItem videoItem;
    private ShortVideoScanItem appItem;

    public static ShortVideoScanOutFragment create() {
        return new ShortVideoScanOutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_short_video_fragment_scan2,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        viewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
        // When cleaning is blocked the scan is not cancelled here, and startScan then goes
        // straight to the detail screen.
        if (!viewModel.isCleanBlocked()) {
            viewModel.cancelScan();
        }

        initViews();
        requestScan();
        observeViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guard lives here rather than in startScan; this keeps a resume after onViewCreated
        // has already started the scan from starting it again.
        if (startTime == 0 && PermissionUtils.hasStoragePermission(activity)) {
            startScan();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // restart the looping scan animator.
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }

        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }

        // startTime is not reset here, so onResume keeps skipping startScan on this fragment
        // instance.
        viewModel.stopScan();
    }

    private void initViews() {
        ViewGroup container = rootView.findViewById(R.id.app_bar_area);
        // Matches the status bar to the app bar colour, but only when that background is a plain
        // colour drawable.
        if (container.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(activity, ((ColorDrawable) container.getBackground()).getColor());
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(ResourceUtils.getToolbarTitle());
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        sizeText = rootView.findViewById(R.id.total_size);
        sizeUnitText = rootView.findViewById(R.id.size_unit);
        // Shows the formatted form of zero until the first size arrives.
        FileSizeFormatter formatter = new FileSizeFormatter(0);
        sizeText.setText(formatter.formattedNumber);
        sizeUnitText.setText(formatter.formattedUnit);

        scanImage = rootView.findViewById(R.id.clean_scan_image);
        bottomButton = rootView.findViewById(R.id.short_video_bottom_button);
        // Lets the user leave at any time; exitScan disables this button once the exit has begun.
        bottomButton.setOnClickListener((v) -> onBottomButtonClick(v));
        initItems();
        adapter = new ItemAdapter<>(items);
        adapter.setAnimationEnabled(false);

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void requestScan() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            startScan();
        } else {
            // Granting permission starts the scan; declining closes the activity.
            PermissionGuideManager.getInstance().startStoragePermission(() -> onJunkPermissionGranted(), () -> finishActivity(), false,
                    activity.getString(R.string.function_title_junk), activity.getString(R.string.function_description_junk), "JunkClean");
        }
    }

    private void initItems() {
        appItem = new ShortVideoScanItem(R.string.short_video_app_clean_title, R.string.short_video_item_safe_clean_sub_title, R.drawable.specific_clean_ic_color_dustbin);
        // Each row carries a title, a subtitle and an icon; the app row is added first, so it sits
        // above the video row.
        videoItem = new ShortVideoScanItem(R.string.short_video_clean_title, R.string.short_video_clean_des, R.drawable.specific_clean_ic_color_cache_video);
        items.add(appItem);
        items.add(videoItem);
    }

    private void onJunkPermissionGranted() {
        startScan();
    }

    private void observeViewModel() {
        viewModel.totalSize.observe(this, (size) -> onSizeChanged(size));
        viewModel.scanResult.observe(this, (result) -> onVideoItemChanged(result));
        viewModel.cacheResult.observe(this, (result) -> onAppItemChanged(result));
        viewModel.scanFinished.observe(this, (finished) -> onScanFinished(finished));
    }

    private void onVideoItemChanged(ScanResult2 result) {
        // Ignores partial results; a row is marked checked only when its part of the scan reports
        // finished.
        if (null != result && result.isFinished()) {
            videoItem.markChecked();
            adapter.notifyDataSetChanged();
        }
    }

    private void onAppItemChanged(ScanResult2 result) {
        if (null != result && result.isFinished()) {
            appItem.markChecked();
            adapter.notifyDataSetChanged();
        }
    }

    private void onBottomButtonClick(View v) {
        activity.finish();
    }

    private void onScanFinished(Boolean finished) {
        if (finished != null && finished) {
            // Holds the screen for at least four seconds. Example: finishing 1500 ms after the
            // start posts showScanResult 2500 ms later, while finishing after 4000 ms exits at
            // once.
            if (System.currentTimeMillis() - startTime < 4 * 1000L) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(() -> showScanResult(), 4 * 1000 - (System.currentTimeMillis() - startTime));
            } else {
                exitScan(true);
            }
        }
    }

    private void showScanResult() {
        exitScan(true);
    }

    private void startScan() {
        // A blocked clean skips the scan and the sweep and goes straight to the detail screen.
        if (viewModel.isCleanBlocked()) {
            exitScan(false);
            return;
        }

        // startScan has no guard of its own. onResume checks startTime before calling it, while
        // requestScan and the permission callback call it directly.
        startTime = System.currentTimeMillis();

        adapter.notifyDataSetChanged();

        // Widths are read in a layout callback because getWidth returns 0 before layout.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed at once so later layouts do not add more animators.
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int padding = DimensionUtils.getScreenWidth();
                                int scanImageWidth = scanImage.getWidth();
                                // Starts the image just off the left edge, which matches the
                                // formula's value at 0.
                                scanImage.setTranslationX(-scanImageWidth);
                                scanImage.setVisibility(View.VISIBLE);
                                scanAnimator = ValueAnimator.ofFloat(0f, 1f);
                                scanAnimator.addUpdateListener((animator) -> updateTranslation(scanImageWidth, padding, animator));
                                scanAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Restarting from the end callback loops the sweep until
                                        // exitScan or onDestroyView removes this listener. Each
                                        // loop waits the 500 ms start delay again.
                                        scanAnimator.start();
                                    }
                                });
                                scanAnimator.setInterpolator(new LinearInterpolator());
                                scanAnimator.setDuration(1000);
                                scanAnimator.setStartDelay(500);
                                scanAnimator.start();
                            }

                            private void updateTranslation(int scanImageWidth, int padding, ValueAnimator animator) {
                                final float value = (float) animator.getAnimatedValue();
                                // Moves the image from minus its width to the screen width.
                                // Example: with width 200 and screen 1080, value 0.5 gives -200 +
                                // 640 = 440.
                                final float translation = -scanImageWidth + value * (scanImageWidth + padding);
                                scanImage.setTranslationX(translation);
                            }
                        });

        // Results return through the observers registered in observeViewModel.
        viewModel.startClean();
    }

    private void exitScan(boolean showResult) {
        // Returns early when a delayed call lands after the activity has begun closing.
        if (activity.isFinishing()) {
            return;
        }

        if (!showResult) {
            scanImage.setVisibility(View.GONE);
        }
        // Stops the loop. Removing the listeners first keeps onAnimationEnd from starting it
        // again.
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        // Disabled so a click during the exit sweep cannot finish the activity separately.
        bottomButton.setEnabled(false);

        if (showResult) {
            int padding = DimensionUtils.getScreenWidth();
            int scanImageWidth = scanImage.getWidth();
            float startPosX = scanImage.getTranslationX();
            // Duration scales with the distance left to the screen edge on a path of width plus
            // screen width. Example: width 200, screen 1080, image at 540 gives
            // (1080 - 540)/1280 ≈ 0.42, so about 420 ms.
            float progress = (padding - startPosX) / (scanImageWidth + padding);

            scanAnimator = ValueAnimator.ofFloat(0f, 1f);
            // A full 1000 ms pass covers width plus screen width, so this scaled duration keeps
            // the loop's speed for the remaining distance.
            scanAnimator.setDuration((long) (1000 * progress));
            scanAnimator.addUpdateListener((animator) -> updateScanImageTranslation(startPosX, padding, animator));
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Waits 300 ms after the image leaves the screen before opening the detail
                    // screen.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(() -> {
                        openDetail();
                    }, 300);
                }

                private void openDetail() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Passes true here and false on the blocked path. The zero transition switches
                    // activity with no animation.
                    ShortVideoDetailActivity.start(activity, true);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            });
            scanAnimator.start();
        } else {
            ShortVideoDetailActivity.start(activity, false);
            activity.finish();
        }
    }

    private void animateSize(long newValue) {
        if (null != sizeAnimator && sizeAnimator.isStarted()) {
            // cancel current animation if not finished
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        // Animates from the value currently shown, so a new size arriving mid-animation carries on
        // from the displayed number.
        sizeAnimator = ValueAnimator.ofFloat(sizeValue, newValue);
        sizeAnimator.setDuration(800);
        sizeAnimator.addUpdateListener(this::onSizeAnimationUpdate);
        sizeAnimator.start();
    }

    private void onSizeChanged(Long size) {
        if (null != size) {
            animateSize(size);
        }
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    private void onSizeAnimationUpdate(ValueAnimator animation) {
        // Truncates the animated float to a whole value, then formats it into a number and a unit.
        sizeValue = (long) ((float) animation.getAnimatedValue());

        FileSizeFormatter formatter = new FileSizeFormatter(sizeValue);
        sizeText.setText(formatter.formattedNumber);
        sizeUnitText.setText(formatter.formattedUnit);
    }


    private void updateScanImageTranslation(float startPosX, int padding, ValueAnimator animator) {
        final float progress = (float) animator.getAnimatedValue();
        // Moves linearly from startPosX to the screen width. Example: with start 540 and screen
        // 1080, progress 0.5 gives 810.
        final float newCurrentX = startPosX + progress * ((padding - (startPosX)));
        scanImage.setTranslationX(newCurrentX);
    }

    private void finishActivity() {
        activity.finish();
    }
}
