/*
 * Runs a scan screen that starts a scan through the activity-scoped QQCleanViewModel, slides a
 * scanner image in a loop over seven QQCleanScanOutItem rows, and counts the found size up as the
 * view model reports it. onViewCreated builds the views, subscribes to state and size, then starts
 * the scan once storage permission is in place. On state 2 it waits until three seconds have
 * passed since beginScan, disables the bottom button, hides the scanner and opens
 * QQCleanDetailActivity. The bottom button and back both go through showKeepScanDialog; the
 * toolbar finishes the activity directly.
 */
package com.bridazo.test.module.specificclean.qqclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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

import com.drabevik.max.core.KeepScanDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.BackPressHandler;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.QQCleanScanOutItem;
import com.drabevik.max.core.QQCleanViewModel;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class QQCleanScanOutFragment extends Fragment implements BackPressHandler {
    public ItemAdapter<QQCleanScanOutItem> adapter;
    public AppCompatActivity activity;
    public QQCleanViewModel viewModel;
    public TextView totalSizeText;
    public TextView sizeUnitText;
    public ImageView scanImage;
    public Handler handler = new Handler();
    public List<QQCleanScanOutItem> items = new ArrayList<>();
    /**
     * Kept in a field so cancelScanAnimation and onDestroyView can stop the looping slide.
     */
    public ValueAnimator scanAnimator;

    /**
     * Bounds of the current count-up: each new size turns the previous target into the start, and
     * updateSizeText interpolates between them.
     */
    public long startSize = 0L;
    public long targetSize = 0L;
    public ValueAnimator sizeAnimator;
    /**
     * Set in beginScan; onStateChanged measures the minimum display time from it.
     */
    public long scanStartTime;
    public View rootView;
    /**
     * Disabled in hideAndOpenDetail so the dialog cannot be opened while the screen is switching.
     */
    public TextView weChatButton;

    public static QQCleanScanOutFragment newInstance() {
        return new QQCleanScanOutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an AppCompatActivity; all later
        // calls use this field.
        activity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_qq_fragment_scan2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rows are released and both animators stopped so nothing keeps updating the destroyed
        // views.
        for (QQCleanScanOutItem item : items) {
            item.release();
        }
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        cancelScanAnimation();

        // Removes any pending onCountdownDone or openDetailActivity post so neither runs after the
        // view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // Scoped to the activity, so others taking it from the same activity share its state and
        // size. initViews must come before observeViewModel because the callbacks use the adapter,
        // scanImage and size texts.
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
        initViews();
        observeViewModel();
        startScanOrPrompt();
    }

    public final void initItems() {
        // Rows appear in the order added here; the int argument is passed through unchanged.
        items.add(new QQCleanScanOutItem(activity, 6));
        items.add(new QQCleanScanOutItem(activity, 0));
        items.add(new QQCleanScanOutItem(activity, 1));
        items.add(new QQCleanScanOutItem(activity, 2));
        items.add(new QQCleanScanOutItem(activity, 3));
        items.add(new QQCleanScanOutItem(activity, 4));
        items.add(new QQCleanScanOutItem(activity, 5));
    }

    public final void startScanOrPrompt() {
        // If permission is already granted the scan starts now; otherwise the guide manager
        // receives beginScan to call later and a lambda that finishes the activity.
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
        // Recorded just before the scan request so the three-second minimum counts from it.
        scanStartTime = System.currentTimeMillis();
        viewModel.startScan();
    }

    @SuppressWarnings("ConstantConditions")
    public final void initViews() {
        ViewGroup appBarArea = rootView.findViewById(R.id.app_bar_area);
        // The status bar takes the app bar's colour only when its background is a plain
        // ColorDrawable; any other background leaves the status bar as it is.
        if (appBarArea.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(activity, ((ColorDrawable) appBarArea.getBackground()).getColor());
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        totalSizeText = rootView.findViewById(R.id.total_size);
        sizeUnitText = rootView.findViewById(R.id.size_unit);
        // A formatted zero is shown until the first size arrives.
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(0L);
        totalSizeText.setText(fileSizeFormatter.text);
        sizeUnitText.setText(fileSizeFormatter.unit);

        scanImage = rootView.findViewById(R.id.clean_scan_image);

        weChatButton = rootView.findViewById(R.id.we_chat_bottom_button);
        weChatButton.setOnClickListener(this::onWeChatClicked);

        initItems();
        adapter = new ItemAdapter<>(items);
        // Item animations are off; rows are only refreshed all at once by playEntryAnimation.
        adapter.setAnimationsEnabled(false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public final void observeViewModel() {
        // The activity is the lifecycle owner for both observers, so they follow the activity's
        // lifecycle, not this fragment's view.
        viewModel.getScanState().observe(activity, this::onStateChanged);
        viewModel.getScanSize().observe(activity, this::onSizeChanged);
    }

    private void onStateChanged(Integer state) {
        // A null state finishes the activity; 1 starts the entry animation; 2 ends the scan phase;
        // any other value changes nothing.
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
                    // Example: scan started 2500 ms ago, so onCountdownDone is posted 500 ms
                    // later; from 3000 ms on it is called directly.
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
        // Refreshes every row, then waits for a layout pass so scanImage has a real width before
        // the slide begins.
        adapter.notifyDataSetChanged();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private void updateTranslation(int scanImageWidth, int screenWidth, ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                // Progress 0..1 maps to an X offset from minus the image width to the screen
                // width, so the image enters fully off the left and leaves fully off the right.
                // Example: width 100, screen 720, progress 0.25 gives -100 + 0.25 × 820 = 105.
                scanImage.setTranslationX(-scanImageWidth + progress * (screenWidth + scanImageWidth));
            }

            @Override
            public void onGlobalLayout() {
                // Removed right away so the animator is created only once, on the first layout
                // pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int screenWidth = DimensionUtils.getScreenWidth();
                final int scanImageWidth = scanImage.getWidth();
                scanImage.setTranslationX(-scanImageWidth);
                scanImage.setVisibility(View.VISIBLE);
                scanAnimator = ValueAnimator.ofFloat(0f, 1f);
                scanAnimator.addUpdateListener(animator -> updateTranslation(scanImageWidth, screenWidth, animator));
                scanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starting again on end makes the slide repeat until cancelled.
                        scanAnimator.start();
                    }
                });
                scanAnimator.setInterpolator(new LinearInterpolator());
                scanAnimator.setDuration(1000L);
                scanAnimator.setStartDelay(500L);
                scanAnimator.start();
            }
        });
    }

    public final void cancelScanAnimation() {
        if (scanAnimator != null) {
            // Listeners must go before cancel, since cancel calls onAnimationEnd and that would
            // restart the loop.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
    }

    private void onCountdownDone() {
        hideAndOpenDetail();
    }

    public final void hideAndOpenDetail() {
        // Does nothing if the activity is already finishing, for example after the user confirmed
        // the exit dialog.
        if (activity.isFinishing()) {
            return;
        }

        weChatButton.setEnabled(false);
        scanImage.setVisibility(View.INVISIBLE);
        cancelScanAnimation();

        // Short pause after hiding the scanner before the screen change; onDestroyView drops this
        // post if the view is destroyed first.
        handler.postDelayed(this::openDetailActivity, 300L);
    }

    private void onSizeChanged(Long size) {
        if (size == null) {
            return;
        }
        startSizeAnimation(size);
    }

    private void onWeChatClicked(View view) {
        showKeepScanDialog();
    }

    public final void startSizeAnimation(long targetSize) {
        // A count-up still running is stopped and replaced rather than queued.
        if (sizeAnimator != null && sizeAnimator.isStarted()) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        // The new run starts from the previous target, which can differ from the value on screen
        // if the old run was cut short.
        this.startSize = this.targetSize;
        this.targetSize = targetSize;
        sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        sizeAnimator.setDuration(800L);
        sizeAnimator.addUpdateListener(this::updateSizeText);
        sizeAnimator.start();
    }

    private void updateSizeText(ValueAnimator valueAnimator) {
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        // Example: start 50 MB, target 250 MB, animated value 0.4 gives 50 + 0.4 × 200 = 130 MB.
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
        // the activities above it; this one then finishes without a transition animation.
        startActivity(new Intent(activity, QQCleanDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean handleBack() {
        // Back is consumed in every case; showKeepScanDialog decides whether the screen closes.
        showKeepScanDialog();
        return true;
    }

    public final void showKeepScanDialog() {
        // When QQCleanHelper allows, a dialog offers to keep scanning: the first button only
        // dismisses so the scan continues, the second cancels and finishes, and markKeepScanShown
        // records the showing. Otherwise the scan is cancelled and the activity finished
        // immediately.
        if (QQCleanHelper.shouldShowKeepScan()) {
            KeepScanDialog dialog = new KeepScanDialog(activity,
                    activity.getString(R.string.qq_dialog_keep_scan_title),
                    activity.getString(R.string.qq_dialog_keep_scan_sub),
                    activity.getString(R.string.qq_dialog_keep_scan_agree),
                    activity.getString(R.string.qq_dialog_cancel));
            dialog.setListeners(v -> dialog.dismiss(), v -> onExitConfirmed(dialog, v));
            // Touching outside does not close the dialog, so one of its buttons must be chosen.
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
