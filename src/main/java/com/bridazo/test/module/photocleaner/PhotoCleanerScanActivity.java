/*
 * Runs a photo scan through the PhotoCleanerManager singleton while an image sweeps across the
 * title, then hands off to PhotoCleanerMainActivity. onCreate builds four listeners, one per
 * category, and starts the scan either directly or after the storage permission guide grants
 * access. startScan releases the manager, registers the listeners, starts the scan and starts the
 * sweep. Each category's completion callback hides its progress bar, shows its size and calls
 * refreshScanStatus, which fades the sweep out and opens the main screen once the manager reports
 * the scan finished. onDestroy stops the looping animator and unregisters the listeners.
 */
package com.bridazo.test.module.photocleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FormattedSize;
import com.drabevik.max.core.ImageInfoGroup;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.Util;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;
import java.util.Set;

public class PhotoCleanerScanActivity extends HSAppCompatActivity {
    public ProgressBar cacheProgress;
    public ProgressBar similarProgress;
    public ProgressBar blurryProgress;
    public ProgressBar screenshotsProgress;

    public TextView cacheTextView;
    public TextView similarTextView;
    public TextView blurryTextView;
    public TextView screenshotsTextView;

    public TextView photosSizeView;

    public TextView photosDescriptionView;

    public RelativeLayout titleLayout;
    public RelativeLayout scanImageLayout;
    /**
     * Looping sweep animator; onDestroy sets it to null, and that null is how its end listener
     * knows to stop restarting.
     */
    public ValueAnimator progressAnimator;

    /**
     * Built in onCreate before startScan registers them; onDestroy must remove these same
     * instances.
     */
    public PhotoCleanerManager.ImageListListener cacheListener;
    public PhotoCleanerManager.DeleteListener blurryListener;
    public PhotoCleanerManager.GroupListener similarListener;
    public PhotoCleanerManager.ScanListener screenshotsListener;

    /**
     * Runs from listener callbacks and from onResume, so after the scan finishes it can run
     * several times. Each run starts its own fade, but only the first fade to end navigates,
     * because later ones see isFinishing and return.
     */
    public final void refreshScanStatus() {
        photosSizeView.setText(String.valueOf(PhotoCleanerManager.getInstance().getTotalCount()));
        photosDescriptionView.setText(getString(R.string.photo_clean_image_size, new FormattedSize(PhotoCleanerManager.getInstance().getTotalSize()).text));
        // The header updates on every call, but the fade and handoff wait until the manager
        // reports the whole scan finished.
        if (!PhotoCleanerManager.getInstance().isScanFinished()) {
            return;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scanImageLayout, "alpha", 1f, 0f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (isFinishing()) {
                    return;
                }

                Intent intent = new Intent(PhotoCleanerScanActivity.this, PhotoCleanerMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task instead of
                // stacking a new one, and finish drops this scan screen so Back does not return to
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                //No Animation
                overridePendingTransition(0, 0);
                finish();
            }

        });

        alphaAnimator.setInterpolator(new LinearInterpolator());
        // The fade waits 500 ms, then runs for 1000 ms at a constant rate.
        alphaAnimator.setDuration(1000);
        alphaAnimator.setStartDelay(500);
        alphaAnimator.start();
    }

    public final void startTitleAnimation() {
        // Posted so the title has been laid out and getWidth returns its measured width instead of
        // 0.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                final float titleLayoutWidth = titleLayout.getWidth();
                // Parks the image off to the left before it becomes visible, so it does not flash
                // at its layout position before the first frame.
                scanImageLayout.setTranslationX(-DimensionUtils.dpToPx(180));
                scanImageLayout.setVisibility(View.VISIBLE);

                progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                progressAnimator.addUpdateListener(animation -> {
                    float progress = (float) animation.getAnimatedValue();

                    // Slides the image from just left of the title (offset -imageWidth at progress
                    // 0) to just past its right edge (titleWidth at progress 1). For example, with
                    // a 360 px title and a 180 px image, at 0.5 the offset is -180 + 0.5 × 540 =
                    // 90.
                    scanImageLayout.setTranslationX(-scanImageLayout.getWidth() + progress * (titleLayoutWidth + scanImageLayout.getWidth()));

                });

                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Restarting after each pass makes the sweep loop, and the 500 ms start
                        // delay applies again on every lap, until onDestroy nulls the field.
                        if (progressAnimator != null) {
                            progressAnimator.start();
                        }
                    }
                });

                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.setDuration(1000);
                progressAnimator.setStartDelay(500);
                progressAnimator.start();
            }
        });
    }

    public final void startScan() {
        //Start scan
        PhotoCleanerManager.getInstance().release();

        // The manager is released first so earlier results are cleared, and the listeners are
        // registered before startScan so they are in place when scanning begins.
        PhotoCleanerManager.getInstance().addImageListListener(cacheListener);
        PhotoCleanerManager.getInstance().addDeleteListener(blurryListener);
        PhotoCleanerManager.getInstance().addScanListener(screenshotsListener);
        PhotoCleanerManager.getInstance().addGroupListener(similarListener);

        PhotoCleanerManager.getInstance().startScan();

        startTitleAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cleaner_scan);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        cacheProgress = findViewById(R.id.cache_photos_progress_bar);
        similarProgress = findViewById(R.id.similar_progress_bar);
        blurryProgress = findViewById(R.id.blurry_progress_bar);
        screenshotsProgress = findViewById(R.id.screenshots_progress_bar);

        cacheTextView = findViewById(R.id.cache_text_view);
        similarTextView = findViewById(R.id.similar_text_view);
        blurryTextView = findViewById(R.id.blurry_text_view);
        screenshotsTextView = findViewById(R.id.screenshots_text_view);

        photosDescriptionView = findViewById(R.id.photo_manager_photos_des);

        titleLayout = findViewById(R.id.photo_manager_title);
        scanImageLayout = findViewById(R.id.clean_scan_image);

        Util.recordTime(System.currentTimeMillis());

        AnalyticsHelper.startPage("DuplicatePhotos");
        AnalyticsHelper.startPage("PhotoClean");

        photosSizeView = findViewById(R.id.photo_manager_photos_size);

        // The four categories report completion through different callbacks: onListLoaded here,
        // onDeleteFinished for blurry and similar, and onScanFinished for screenshots. The other
        // callbacks are empty, except the cache listener's onItemRemoved, which refreshes the
        // header.
        cacheListener = new PhotoCleanerManager.ImageListListener() {

            @Override
            public void onListLoaded(List<ImageInfo> imageInfos) {
                // Alpha 0 hides the progress bar but keeps its space in the layout.
                cacheProgress.setAlpha(0f);
                FormattedSize cacheSize = new FormattedSize(PhotoCleanerManager.getInstance().getCacheSize());
                cacheTextView.setText(cacheSize.text);

                refreshScanStatus();
            }

            @Override
            public void onSelectionChanged(Set<ImageInfo> images) {

            }

            @Override
            public void onItemRemoved(ImageInfo imageInfo) {
                refreshScanStatus();
            }

        };

        blurryListener = new PhotoCleanerManager.DeleteListener() {
            @Override
            public void onSelectionChanged(Set<ImageInfo> images) {

            }

            @Override
            public void onDeleteFinished() {
                blurryProgress.setAlpha(0f);
                FormattedSize blurrySize = new FormattedSize(PhotoCleanerManager.getInstance().getBlurrySize());
                blurryTextView.setText(blurrySize.text);

                refreshScanStatus();
            }

            @Override
            public void onItemRemoved(ImageInfo image) {

            }
        };

        similarListener = new PhotoCleanerManager.GroupListener() {
            @Override
            public void onGroupAdded(ImageInfoGroup imageInfoGroup) {

            }

            @Override
            public void onSelectionChanged(Set<ImageInfo> images) {

            }

            @Override
            public void onGroupItemChanged(ImageInfo image, ImageInfoGroup imageInfoGroup) {

            }

            @Override
            public void onDeleteFinished() {
                similarProgress.setAlpha(0f);
                FormattedSize similarSize = new FormattedSize(PhotoCleanerManager.getInstance().getSimilarSize());
                similarTextView.setText(similarSize.text);

                refreshScanStatus();
            }
        };

        screenshotsListener = new PhotoCleanerManager.ScanListener() {
            @Override
            public void onSelectionChanged(Set<ImageInfo> images) {

            }

            @Override
            public void onScanFinished() {
                screenshotsProgress.setAlpha(0f);
                FormattedSize screenshotsSize = new FormattedSize(PhotoCleanerManager.getInstance().getScreenshotsSize());
                screenshotsTextView.setText(screenshotsSize.text);

                refreshScanStatus();
            }

            @Override
            public void onItemRemoved(ImageInfo imageInfo) {

            }

        };

        // Without storage access, the permission guide runs startScan when access is granted and
        // finish when it is refused. The listeners above are created first because startScan
        // registers them.
        if (!PermissionUtils.isStorageGranted(this)) {
            PermissionGuideManager.getInstance().startStoragePermission(this::startScan,
                    this::finish, true,
                    getString(R.string.duplicate_photo_cleaner_storage_request_title),
                    getString(R.string.duplicate_photo_cleaner_storage_request_description, getString(R.string.app_name)), "DuplicatePhotos");
        } else {
            startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancel also triggers onAnimationEnd, which
        // would otherwise restart the animator.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        progressAnimator = null;

        // Unregistering the same instances stops the shared manager from calling back into this
        // destroyed screen's views.
        PhotoCleanerManager.getInstance().removeImageListListener(cacheListener);
        PhotoCleanerManager.getInstance().removeDeleteListener(blurryListener);
        PhotoCleanerManager.getInstance().removeScanListener(screenshotsListener);
        PhotoCleanerManager.getInstance().removeGroupListener(similarListener);
    }

    /*-----------------------覆写HSAppCompatActivity的方法------------------------*/
    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
    /*--------------------------Override Methods-------------------------------*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the scan finished while this screen was paused, this call starts the fade and handoff
        // on return.
        refreshScanStatus();
        AnalyticsLogger.logSimpleEvent("DuplicatePhotos_MainPage_Viewed");
    }

    @Override
    public void setTheme(int themeResId) {
        // Ignores the requested theme id and always applies the photo cleaner theme.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }
    /*--------------------------Override Methods END-------------------------------*/
}
