/*
 * Runs a scan screen that starts a scan through the activity-scoped QQCleanViewModel, slides a
 * scanner image in a loop over seven QQCleanScanItem rows, and counts the found size up as the
 * view model reports it. onViewCreated sets up views, subscribes to state and size, then starts
 * the scan once storage permission is in place. On state 2 it waits until at least three seconds
 * have passed since beginScan, hides the scanner and opens QQCleanDetailActivity. The toolbar
 * finishes the activity directly, while back may first offer a keep-scanning dialog.
 */
package com.bridazo.test.module.specificclean.qqclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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

import com.drabevik.max.core.KeepScanDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.QQCleanScanItem;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.BackPressHandler;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.QQCleanViewModel;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class QQCleanScanFragment extends Fragment implements BackPressHandler {
    public ItemAdapter<QQCleanScanItem> adapter;
    public AppCompatActivity activity;
    public QQCleanViewModel viewModel;
    public TextView totalSizeText;
    public TextView sizeUnitText;
    public ImageView scanImage;
    public Handler handler = new Handler();
    public List<QQCleanScanItem> items = new ArrayList<>();
    /**
     * Kept in a field so cancelSlideAnimation and onDestroyView can stop the looping slide.
     */
    public ValueAnimator slideAnimator;

    /**
     * Bounds of the current count-up: each new size makes the previous target the new start, and
     * updateSizeText interpolates between the two.
     */
    public long startSize = 0L;
    public long targetSize = 0L;
    public ValueAnimator sizeAnimator;
    /**
     * Set in beginScan; onStateChanged measures the three-second minimum display time from it.
     */
    public long scanStartTime;
    public View rootView;

    public static QQCleanScanFragment newInstance() {
        return new QQCleanScanFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an AppCompatActivity; every later
        // call relies on this field.
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_qq_fragment_scan, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows are released and both animators stopped so nothing keeps updating the destroyed
        // views.
        for (QQCleanScanItem item : items) {
            item.release();
        }
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        cancelSlideAnimation();

        // Drops any pending onCountdownDone or openDetailActivity post so neither runs after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // Scoped to the activity, so anything else getting it from the same activity shares its
        // scan state and size. initViews must run before observeViewModel because the callbacks
        // use the adapter, scanImage and size texts.
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
        initViews();
        observeViewModel();
        startScanOrPrompt();
    }

    public final void initItems() {
        // Rows show in the order they are added here; the int argument is passed through as given.
        items.add(new QQCleanScanItem(activity, 6));
        items.add(new QQCleanScanItem(activity, 0));
        items.add(new QQCleanScanItem(activity, 1));
        items.add(new QQCleanScanItem(activity, 2));
        items.add(new QQCleanScanItem(activity, 3));
        items.add(new QQCleanScanItem(activity, 4));
        items.add(new QQCleanScanItem(activity, 5));
    }

    public final void startScanOrPrompt() {
        // With permission already granted the scan starts at once; otherwise the guide manager
        // gets beginScan to run later and a lambda that finishes the activity.
        if (PermissionUtils.isPermissionGranted(activity)) {
            beginScan();
        } else {
            PermissionGuideManager.getInstance().startStoragePermission(this::beginScan, () -> activity.finish(), false,
                    activity.getString(R.string.function_title_junk),
                    activity.getString(R.string.function_description_junk),
                    "JunkClean");
        }
    }

    public final void beginScan() {
        // Recorded just before the scan request so the minimum display time counts from it.
        scanStartTime = System.currentTimeMillis();
        viewModel.startScan();
    }

    @SuppressWarnings("ConstantConditions")
    public final void initViews() {
        // On KitKat and later the status bar is made transparent and the statusBarView placeholder
        // gets the status bar's height, keeping the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatusBar(activity);
            View statusBarView = rootView.findViewById(R.id.statusBarView);
            statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(activity);
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        totalSizeText = rootView.findViewById(R.id.total_size);
        sizeUnitText = rootView.findViewById(R.id.size_unit);
        // Shows a formatted zero until the first size arrives.
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(0L);
        totalSizeText.setText(fileSizeFormatter.text);
        sizeUnitText.setText(fileSizeFormatter.unit);

        scanImage = rootView.findViewById(R.id.clean_scan_image);

        initItems();
        // Item animations are off; the rows are only refreshed in bulk by playEntryAnimation.
        adapter = new ItemAdapter<>(items);
        adapter.setAnimationsEnabled(false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public final void observeViewModel() {
        // Both observers use the activity as lifecycle owner, so they follow the activity's
        // lifecycle rather than this fragment's view.
        viewModel.getScanState().observe(activity, this::onStateChanged);
        viewModel.getScanSize().observe(activity, this::onSizeChanged);
    }

    private void onStateChanged(Integer state) {
        // A null state finishes the activity; 1 starts the entry animation; 2 ends the scan phase;
        // other values do nothing.
        if (state == null) {
            activity.finish();
            return;
        }
        switch (state) {
            case 1:
                playEntryAnimation();
                break;
            case 2:
                // Keep the scan screen visible for at least three seconds.
                if (System.currentTimeMillis() - scanStartTime < 3 * 1000) {
                    // Example: if the scan started 1200 ms ago, onCountdownDone is posted with an
                    // 1800 ms delay; at 3000 ms or more it runs at once.
                    handler.postDelayed(this::onCountdownDone, 3 * 1000 - (System.currentTimeMillis() - scanStartTime));
                } else {
                    onCountdownDone();
                }
                break;
            default:
                String error = "状态错误->" + state;
                break;
        }
    }

    public final void playEntryAnimation() {
        // Refreshes all rows, then waits for a layout pass so scanImage has a measured width
        // before the slide starts.
        adapter.notifyDataSetChanged();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private void updateTranslation(int scanImageWidth, int screenWidth, ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                // Maps progress 0..1 onto an X offset from minus the image width (off the left
                // edge) to the screen width (off the right edge). Example: width 200, screen 1080,
                // progress 0.5 gives -200 + 0.5 × 1280 = 440.
                scanImage.setTranslationX(-scanImageWidth + progress * (screenWidth + scanImageWidth));
            }

            @Override
            public void onGlobalLayout() {
                // Removed at once so the animator is built only on the first layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int screenWidth = DimensionUtils.getScreenWidth();
                final int scanImageWidth = scanImage.getWidth();
                scanImage.setTranslationX(-scanImageWidth);
                scanImage.setVisibility(View.VISIBLE);
                slideAnimator = ValueAnimator.ofFloat(0f, 1f);
                slideAnimator.addUpdateListener(animator -> updateTranslation(scanImageWidth, screenWidth, animator));
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarting on end makes the slide repeat until it is cancelled.
                        slideAnimator.start();
                    }
                });
                slideAnimator.setInterpolator(new LinearInterpolator());
                slideAnimator.setDuration(1000L);
                slideAnimator.setStartDelay(500L);
                slideAnimator.start();
            }
        });
    }

    public final void cancelSlideAnimation() {
        if (slideAnimator != null) {
            // Listeners go before cancel because cancel calls onAnimationEnd, which would
            // otherwise start the loop again.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
    }

    private void onCountdownDone() {
        hideAndOpenDetail();
    }

    public final void hideAndOpenDetail() {
        // Skips the transition if the activity is already finishing, for example after the user
        // left through the exit dialog.
        if (activity.isFinishing()) {
            return;
        }

        scanImage.setVisibility(View.INVISIBLE);
        cancelSlideAnimation();

        // Short pause after hiding the scanner before switching screens; onDestroyView removes
        // this post if the view goes first.
        handler.postDelayed(this::openDetailActivity, 300L);
    }

    private void onSizeChanged(Long size) {
        if (size == null) {
            return;
        }
        startSizeAnimation(size);
    }

    public final void startSizeAnimation(long targetSize) {
        // A running count-up is cut short and replaced, not queued.
        if (sizeAnimator != null && sizeAnimator.isStarted()) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        // The new run starts from the previous target, not from the last value shown if the old
        // run was cut short.
        this.startSize = this.targetSize;
        this.targetSize = targetSize;
        sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        sizeAnimator.setDuration(800L);
        sizeAnimator.addUpdateListener(this::updateSizeText);
        sizeAnimator.start();
    }

    private void updateSizeText(ValueAnimator valueAnimator) {
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        // Example: start 100 MB, target 300 MB, animated value 0.5 gives 100 + 0.5 × 200 = 200 MB.
        long animatedSize = startSize + (long) (animatedValue * (targetSize - startSize));
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(animatedSize);
        totalSizeText.setText(fileSizeFormatter.text);
        sizeUnitText.setText(fileSizeFormatter.unit);
    }

    private void onNavigationClicked(View view) {
        //noinspection ConstantConditions
        activity.finish();
    }

    private void openDetailActivity() {
        // CLEAR_TOP with SINGLE_TOP reuses a QQCleanDetailActivity already on the stack and clears
        // what sits above it; this activity then finishes with no transition animation.
        startActivity(new Intent(activity, QQCleanDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean handleBack() {
        // Back is consumed here in every case; showExitDialog decides whether the screen closes.
        showExitDialog();
        return true;
    }

    public final void showExitDialog() {
        // When QQCleanHelper allows, a dialog offers to keep scanning: its first button only
        // dismisses so the scan goes on, the second cancels and finishes, and markKeepScanShown
        // records the showing. Otherwise the scan is cancelled and the activity finished at once.
        if (QQCleanHelper.shouldShowKeepScan()) {
            KeepScanDialog dialog = new KeepScanDialog(activity,
                    activity.getString(R.string.qq_dialog_keep_scan_title),
                    activity.getString(R.string.qq_dialog_keep_scan_sub),
                    activity.getString(R.string.qq_dialog_keep_scan_agree),
                    activity.getString(R.string.qq_dialog_cancel));
            dialog.setListeners(v -> dialog.dismiss(), v -> onExitConfirmed(dialog, v));
            // Outside touches do not close the dialog, so one of its two buttons must be used.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            QQCleanHelper.markKeepScanShown();
        } else {
            viewModel.cancelScan();
            activity.finish();
        }
    }

    private void onExitConfirmed(KeepScanDialog dialog, View view) {
        viewModel.cancelScan();
        dialog.dismiss();
        activity.finish();
    }
}
