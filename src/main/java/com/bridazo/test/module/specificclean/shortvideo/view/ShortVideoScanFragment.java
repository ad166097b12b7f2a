/*
 * Drives the short-video scan screen. It asks for storage permission, starts a clean scan on a
 * fragment-scoped CleanViewModel, and sweeps a scan image across the screen in a loop while the
 * scan runs. LiveData observers feed the animated total size and update the two result rows as
 * each part finishes. When the scan reports finished, the screen stays up for at least four
 * seconds. A last sweep then carries the image off the right edge and ShortVideoDetailActivity
 * replaces this activity. The startTime field ties these steps together: it marks whether the
 * sweep has started and anchors the four-second minimum.
 */
package com.bridazo.test.module.specificclean.shortvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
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
import com.drabevik.max.core.ScanningItem;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoScanFragment extends Fragment {
    private View rootView;
    private CleanViewModel viewModel;

    private AppCompatActivity activity;

    private TextView sizeText;
    private TextView sizeUnitText;
    private ImageView scanImage;

    /**
     * Last value shown in the size text. Each new size animation starts from it, so the number
     * does not jump back to zero between updates.
     */
    private long sizeValue;
    /**
     * Wall-clock millis when the scan animation began, or 0 when it has not started.
     * playScanAnimation uses 0 as its "not started" test, and onScanFinished measures the
     * four-second minimum from this value.
     */
    private long startTime;

    // Animators
    private ValueAnimator scanAnimator;
    private ValueAnimator sizeAnimator;

    /**
     * The adapter is built over this same list, so changes to the two items show after
     * notifyDataSetChanged.
     */
    private ItemAdapter<ScanningItem> adapter;
    private List<ScanningItem> items = new ArrayList<>();

    /**
     * Kept as fields so each observer can update its own row directly: videoItem follows
     * scanResult and appItem follows cacheResult.
     */
    private ScanningItem videoItem;
    private ScanningItem appItem;

    public static ShortVideoScanFragment create() {
        return new ShortVideoScanFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; the toolbar setup and every
        // finish call rely on it.
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_short_video_fragment_scan,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        viewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
        // When cleaning is blocked the scan is not cancelled here, and playScanAnimation then goes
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

        // Covers the return from the permission flow. The startTime check inside playScanAnimation
        // stops a later resume from restarting a sweep that is already running.
        if (PermissionUtils.hasStoragePermission(activity)) {
            playScanAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are removed before cancel because cancel fires onAnimationEnd, which for the
        // scan animator would call start again.
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }

        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }

        viewModel.stopScan();
        // Reset so that a newly created view passes the startTime guard and plays the animation
        // again.
        startTime = 0;
    }

    private void initViews() {
        // With a translucent status bar the content draws under it, so the placeholder view takes
        // the status bar height to push the toolbar down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(activity);
            View statusBarView = rootView.findViewById(R.id.statusBarView);
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = StatusBarUtils.getStatusBarHeight(activity);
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

        initItems();
        adapter = new ItemAdapter<>(items);
        // Every row update goes through notifyDataSetChanged, so item animations are turned off.
        adapter.setAnimationEnabled(false);

        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void requestScan() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            playScanAnimation();
        } else {
            // Granting permission starts the scan; declining closes the activity.
            PermissionGuideManager.getInstance().startStoragePermission(() -> onJunkPermissionGranted(), () -> finishActivity(), false,
                    activity.getString(R.string.function_title_junk), activity.getString(R.string.function_description_junk), "JunkClean");
        }
    }

    private void initItems() {
        appItem = new ScanningItem(R.string.short_video_app_clean_title, R.drawable.specific_clean_ic_grey_dustbin);
        videoItem = new ScanningItem(R.string.short_video_clean_title, R.drawable.specific_clean_ic_grey_video);
        // The video row is the last of the two rows, so it hides its divider.
        videoItem.setDividerHidden(true);
        items.add(appItem);
        items.add(videoItem);
    }

    private void onJunkPermissionGranted() {
        playScanAnimation();
    }

    private void observeViewModel() {
        viewModel.totalSize.observe(this, (size) -> onSizeChanged(size));
        viewModel.scanResult.observe(this, (result) -> onVideoItemChanged(result));
        viewModel.cacheResult.observe(this, (result) -> onAppItemChanged(result));
        viewModel.scanFinished.observe(this, (finished) -> onScanFinished(finished));
    }

    private void onScanFinished(Boolean finished) {
        if (finished != null && finished) {
            // Keeps the scan screen up for at least four seconds. Example: a scan that finishes
            // 1500 ms after the start posts showScanResult 2500 ms later, while one that finishes
            // at 5000 ms exits at once.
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

    private void onVideoItemChanged(ScanResult2 result) {
        // Partial results are ignored; a row changes only once its part of the scan reports
        // finished.
        if (null != result && result.isFinished()) {
            videoItem.setLoadState(result);
            adapter.notifyDataSetChanged();
        }
    }

    private void onAppItemChanged(ScanResult2 result) {
        if (null != result && result.isFinished()) {
            appItem.setLoadState(result);
            adapter.notifyDataSetChanged();
        }
    }

    private void onSizeChanged(Long size) {
        if (null != size) {
            animateSize(size);
        }
    }

    private void exitScan(boolean showResult) {
        // Returns early when a delayed call lands after the activity has begun closing, so nothing
        // new is started from it.
        if (activity.isFinishing()) {
            return;
        }

        // The blocked path has no final sweep, so the image is hidden at once.
        if (!showResult) {
            scanImage.setVisibility(View.GONE);
        }

        // Stops the looping sweep. Removing the listeners first keeps its end callback from
        // starting it again.
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }

        if (showResult) {
            int padding = DimensionUtils.getScreenWidth();
            int scanImageWidth = scanImage.getWidth();
            float startPosX = scanImage.getTranslationX();
            // Duration scales with the distance left to the screen edge, against a full path of
            // width plus screen width. Example: width 200, screen 1080, image at 540 gives
            // (1080 - 540)/1280 ≈ 0.42, about 420 ms.
            float progress = (padding - startPosX) / (scanImageWidth + padding);
            scanAnimator = ValueAnimator.ofFloat(0f, 1f);
            // A full pass of width plus screen width takes 1000 ms in the loop, so scaling by
            // progress keeps the final sweep at the same speed.
            scanAnimator.setDuration((long) (1000 * progress));
            scanAnimator.addUpdateListener(
                    (animator) -> updateScanImageTranslation(startPosX, padding, animator));
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Adds a 300 ms pause after the image leaves the screen before
                            // switching activity.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(
                                    () -> {
                                        openDetail();
                                    },
                                    300);
                        }
                        private void openDetail() {
                            if (activity.isFinishing()) {
                                return;
                            }
                            // Passes true here and false on the blocked path below. The zero
                            // transition switches to the detail screen with no animation.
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

    private void finishActivity() {
        activity.finish();
    }

    private void playScanAnimation() {
        if (viewModel.isCleanBlocked()) {
            exitScan(false);
            return;
        }

        // Only the first call after startTime is reset gets past this check; later calls from
        // onResume or the permission callback return here.
        if (startTime != 0) {
            return;
        }

        startTime = System.currentTimeMillis();

        adapter.notifyDataSetChanged();

        // Widths are read in a layout callback because getWidth returns 0 before the view is laid
        // out.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed at once so later layouts do not create more animators.
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int padding = DimensionUtils.getScreenWidth();
                                int scanImageWidth = scanImage.getWidth();
                                scanImage.setTranslationX(-DimensionUtils.dpToPx(158));
                                scanImage.setVisibility(View.VISIBLE);
                                scanAnimator = ValueAnimator.ofFloat(0f, 1f);
                                scanAnimator.addUpdateListener(
                                        (animator) -> updateTranslation(scanImageWidth, padding, animator));
                                scanAnimator.addListener(
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Restarting from onAnimationEnd makes the sweep
                                                // repeat until exitScan or onDestroyView removes
                                                // this listener. Each restart waits the 500 ms start
                                                // delay again.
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
                                // Example: with width 200 and screen 1080, value 0 gives -200, 0.5
                                // gives 440, and 1 gives 1080, just past the right edge.
                                final float translation = -scanImageWidth + value * (scanImageWidth + padding);
                                scanImage.setTranslationX(translation);
                            }
                        });

        // Scan progress comes back through the observers set up in observeViewModel.
        viewModel.startClean();
    }

    private void animateSize(long newValue) {
        if (null != sizeAnimator && sizeAnimator.isStarted()) {
            // cancel current animation if not finished
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        // Starts from the value on screen, so an update that arrives mid-animation continues from
        // where the number stands.
        sizeAnimator = ValueAnimator.ofFloat(sizeValue, newValue);
        sizeAnimator.setDuration(800);
        sizeAnimator.addUpdateListener(this::onSizeAnimationUpdate);
        sizeAnimator.start();
    }

    private void onSizeAnimationUpdate(ValueAnimator animation) {
        // Truncates the animated float to a whole value before formatting it into a number and a
        // unit.
        sizeValue = (long) ((float) animation.getAnimatedValue());

        FileSizeFormatter formatter = new FileSizeFormatter(sizeValue);
        sizeText.setText(formatter.formattedNumber);
        sizeUnitText.setText(formatter.formattedUnit);
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    private void updateScanImageTranslation(float startPosX, int padding, ValueAnimator animator) {
        final float progress = (float) animator.getAnimatedValue();
        // Moves linearly from startPosX to the screen width. Example: with start 540 and screen
        // 1080, progress 0.5 gives 810.
        final float newCurrentX = startPosX + progress * ((padding - (startPosX)));
        scanImage.setTranslationX(newCurrentX);
    }
}
