/*
 * Runs the short-video scan screen. It starts a scan through ShortVideoScanViewModel unless a
 * recent result is still valid, sweeps a scan image across the list, counts the found size up on
 * screen, and marks each of the two list rows finished as its scanner reports done. Permission is
 * checked first, and denying it closes the screen. When allScanDone fires, the screen waits until
 * at least four seconds have passed since scanStartTime, lets the scan image finish its sweep, and
 * then replaces itself with ShortVideoDetailActivity. scanStartTime also serves as the flag that a
 * scan was started here, which matters because both onCreate and onResume can reach
 * startScanIfNeeded.
 */
package com.bridazo.test.module.shortvideoclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cn.ViewModelProviders;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.ShortVideoCleanUtils;
import com.drabevik.max.cn.ScanItem;
import com.drabevik.max.cn.PermissionGuide;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.FormattedSize;
import com.drabevik.max.cn.PermissionUtils;
import com.drabevik.max.cn.StatusBarUtils;
import com.drabevik.max.cn.ItemAdapter;
import com.drabevik.max.cn.AdapterItem;
import com.drabevik.max.cn.Observer;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.shortvideoclean.viewmodel.ShortVideoScanViewModel;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoScanActivity extends HSAppCompatActivity {
    private ImageView scanImage;
    private TextView totalSizeView;
    private TextView sizeUnitView;
    private TextView bottomButton;

    /**
     * Counts the displayed size up to the latest total, and is replaced on each new total.
     */
    private ValueAnimator sizeAnimator;
    /**
     * Repeats the left-to-right sweep of scanImage until goToDetail or onDestroy cancels it.
     */
    private ValueAnimator scanLineAnimator;
    /**
     * Size currently on screen, updated every animation frame so that a new target starts from
     * what is shown.
     */
    private long currentSize;
    /**
     * Zero until this screen starts a real scan, then the start time in milliseconds, used for the
     * four-second minimum.
     */
    private long scanStartTime;
    List<AdapterItem> items = new ArrayList<>();
    private ItemAdapter<AdapterItem> adapter;
    private TouchableRecycleView recyclerView;
    private ShortVideoScanViewModel viewModel;
    private ScanItem appCleanItem;
    private ScanItem videoItem;

    /**
     * Animates from currentSize to targetSize over 800 ms, stopping any running count first so two
     * animators never write the views at once. For example, if the count is at 40 MB when a new
     * total of 90 MB arrives, the new animation runs from 40 to 90 rather than from 0.
     */
    private void animateSizeTo(final long targetSize) {
        if (sizeAnimator != null && sizeAnimator.isStarted()) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        sizeAnimator = ValueAnimator.ofFloat(currentSize, targetSize);
        sizeAnimator.setDuration(800);
        sizeAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float size = (float) animation.getAnimatedValue();
                        // The float is truncated back to a long and kept, and FormattedSize splits
                        // it into the number and unit texts for the two views.
                        currentSize = (long) size;
                        FormattedSize formatSize = new FormattedSize(currentSize);
                        totalSizeView.setText(formatSize.size);
                        sizeUnitView.setText(formatSize.unit);
                    }
                });
        sizeAnimator.start();
    }

    /**
     * Leaves for the detail screen. With fadeOut, the scan image finishes its current sweep to the
     * right edge, and 300 ms later the detail screen opens with the shrink animation requested.
     * Without fadeOut, the image is hidden and the detail screen opens at once with that animation
     * off.
     */
    private void goToDetail(boolean fadeOut) {
        // When the saved result is valid, onCreate and then onResume both reach this through
        // startScanIfNeeded. The second call finds the activity finishing and stops here, so the
        // detail screen is started once.
        if (isFinishing()) {
            return;
        }
        if (!fadeOut) {
            scanImage.setVisibility(View.GONE);
        }
        // Listeners are removed before cancel because cancel also ends the animator, and the end
        // listener set in startScanIfNeeded would otherwise start the sweep again.
        if (scanLineAnimator != null) {
            scanLineAnimator.removeAllListeners();
            scanLineAnimator.cancel();
        }
        // Keeps the stop button from finishing the screen while the transition runs.
        bottomButton.setClickable(false);
        if (fadeOut) {
            final float width = recyclerView.getWidth();
            final float translationX = scanImage.getTranslationX();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            // The duration scales with the distance still left in a full 1000 ms sweep. For
            // example, width 1000, image 200 and translationX 600 give (1000 - 600) / 1200 * 1000 =
            // 333 ms.
            animator.setDuration((long) ((width - translationX) / (width + scanImage.getWidth()) * 1000));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Moves linearly from where the sweep was interrupted to the right edge, for
                    // example from 600 to 1000 px as the value goes from 0 to 1.
                    scanImage.setTranslationX(translationX + (float) animation.getAnimatedValue() * (width - translationX));
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been closed during the 300 ms delay, and in that
                            // case the detail screen is not started.
                            if (isFinishing()) {
                                return;
                            }
                            // CLEAR_TOP together with SINGLE_TOP reuses a detail screen already in
                            // the task instead of stacking a new one.
                            Intent i = new Intent(ShortVideoScanActivity.this, ShortVideoDetailActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra("EXTRA_NEED_SHRINK_ANIMATION", true);
                            startActivity(i);
                            finish();
                            // Turns off the system transition animation for this switch.
                            overridePendingTransition(0, 0);
                        }
                    }, 300);

                }
            });
            animator.start();
        } else {
            Intent i = new Intent(this, ShortVideoDetailActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("EXTRA_NEED_SHRINK_ANIMATION", false);
            startActivity(i);
            finish();
        }
    }

    /**
     * Builds the two list rows, app cleaning first and videos second. The fields keep references
     * so the scan-done observers can mark each row finished.
     */
    private void initItems() {
        appCleanItem = new ScanItem(R.string.short_video_app_clean_title, R.string.short_video_item_safe_clean_sub_title, R.drawable
                .ic_video_apps_color_dustbin);
        videoItem = new ScanItem(R.string.short_video_clean_title, R.string.short_video_clean_des, R.drawable.ic_video);
        items.add(appCleanItem);
        items.add(videoItem);
    }

    private void startScanIfNeeded() {
        // A scan already started by this screen is not started again.
        if (scanStartTime != 0) {
            return;
        }
        // If a saved result is still valid, no scan runs and the detail screen opens directly
        // without the sweep.
        if (!viewModel.isCacheValid()) {
            // Set before startScan so the four-second minimum in the allScanDone observer counts
            // from here, and so later calls from onResume return early.
            scanStartTime = System.currentTimeMillis();
            adapter.notifyDataSetChanged();
            // The sweep needs the list's measured width, so it is built on the next layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed at once so the sweep is set up only on the first layout pass.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final float width = recyclerView.getWidth();
                    // Parks the image off the left edge before it is shown, so it does not appear
                    // over the list during the 500 ms start delay.
                    scanImage.setTranslationX(-DimenUtils.dpToPx(158));
                    scanImage.setVisibility(View.VISIBLE);
                    scanLineAnimator = ValueAnimator.ofFloat(0, 1);
                    scanLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Moves from fully off-left (minus the image width) to the right edge.
                            // With width 1000 and image 200, a value of 0.5 gives -200 + 0.5 ×
                            // 1200 = 400.
                            scanImage.setTranslationX(-scanImage.getWidth() + (float) animation.getAnimatedValue() * (width + scanImage
                                    .getWidth()));
                        }
                    });
                    // Restart on end so the scan line keeps sweeping
                    scanLineAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scanLineAnimator.start();
                        }
                    });

                    scanLineAnimator.setInterpolator(new LinearInterpolator());
                    scanLineAnimator.setDuration(1000);
                    scanLineAnimator.setStartDelay(500);
                    scanLineAnimator.start();
                }
            });
            // The scan starts right after the listener is registered, and the sweep and the scan
            // then run independently.
            viewModel.startScan();
        } else {
            AdLogger.log("ShortVideoClean_ShortVideoScanActivity", "onFileWorkerScanFinish 扫描没过期");
            goToDetail(false);
        }
    }

    /**
     * Runs the scan only once PermissionUtils reports the permission granted. Through
     * PermissionGuide, the allow callback starts the scan and the deny callback closes the screen.
     */
    private void checkJunkAndScan() {
        if (!PermissionUtils.hasPermission(this)) {
            Runnable allowRunnable = new Runnable() {
                @Override
                public void run() {
                    startScanIfNeeded();
                }
            };

            Runnable denyRunnable = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            PermissionGuide.getInstance().requestPermission(allowRunnable, denyRunnable, false, getString(R
                    .string.function_title_junk), getString(R.string.function_description_junk), "JunkClean");
        } else {
            startScanIfNeeded();
        }
    }

    /**
     * Looks up the views, shows a size of zero until the first total arrives, and attaches the
     * two-row list to the adapter with item animations off.
     */
    private void initViews() {
        totalSizeView = (TextView) findViewById(R.id.total_size);
        sizeUnitView = (TextView) findViewById(R.id.size_unit);
        FormattedSize formatSize = new FormattedSize(0L);
        totalSizeView.setText(formatSize.size);
        sizeUnitView.setText(formatSize.unit);

        scanImage = (ImageView) findViewById(R.id.clean_scan_image);

        bottomButton = (TextView) findViewById(R.id.short_video_bottom_button);
        // Stopping the scan just closes the screen, and onDestroy then cancels the animators and
        // resets the scanners.
        bottomButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        bottomButton.setText(getString(R.string.short_video_stop_scan));
        recyclerView = (TouchableRecycleView) findViewById(R.id.recycler_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initItems();
        adapter = new ItemAdapter<>(items);
        adapter.setAnimationEnabled(false);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        });
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_scan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ShortVideoCleanUtils.getTitle());
        ViewGroup appBarLayout = (ViewGroup) findViewById(R.id.app_bar_area);
        // The status bar takes the app bar's color only when its background is a plain
        // ColorDrawable, and is left unchanged otherwise.
        if (appBarLayout.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setColor(this, ((ColorDrawable) appBarLayout.getBackground()).getColor());
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewModel = ViewModelProviders.of(this).get(ShortVideoScanViewModel.class);
        // With no valid saved result, any scan still running in the scanners is stopped before a
        // fresh one is requested.
        if (!viewModel.isCacheValid()) {
            viewModel.stopScan();
        }
        initViews();
        checkJunkAndScan();
        viewModel.totalSize.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long size) {
                // Null values are ignored, and each non-null total restarts the count-up from the
                // value shown.
                if (size != null) {
                    animateSizeTo(size);
                }
            }
        });

        viewModel.videoScanDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean videoScanDone) {
                if (videoScanDone != null && videoScanDone) {
                    // Each scanner marks only its own row, so the rows can finish in either order.
                    videoItem.markFinished();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.junkScanDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean junkScanDone) {
                if (junkScanDone != null && junkScanDone) {
                    appCleanItem.markFinished();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.allScanDone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean allScanDone) {
                if (allScanDone != null && allScanDone) {
                    AdLogger.log("ShortVideoClean_ShortVideoScanActivity", "onAllScanFinish");
                    // Keep the scan screen up for at least four seconds
                    if (System.currentTimeMillis() - scanStartTime < 4000) {
                        // For example, if the scans finish 1500 ms after scanStartTime, goToDetail
                        // runs 2500 ms later. At 4000 ms or more, it runs at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToDetail(true);
                            }
                        }, 4000 - (System.currentTimeMillis() - scanStartTime));
                    } else {
                        goToDetail(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before cancel so the scan line's end listener does not restart it
        // while the screen is destroyed.
        super.onDestroy();
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.removeAllListeners();
            scanLineAnimator.cancel();
        }
        // Resets both scanners whenever this screen is destroyed, including after the hand-off to
        // the detail screen.
        viewModel.resetScan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen, like the stop button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning to the screen after permission was granted elsewhere. The guards in
        // startScanIfNeeded keep this from starting a second scan or a second detail screen.
        if (PermissionUtils.hasPermission(this)) {
            startScanIfNeeded();
        }
    }
}
