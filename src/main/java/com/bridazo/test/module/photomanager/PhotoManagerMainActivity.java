/*
 * Shows a photo-cleanup dashboard with the total photo size, sizes for four categories and up to
 * four thumbnails in each of two rows, all read from the shared PhotoManagerController singleton.
 * onCreate finds the views, sizes the thumbnails and builds five controller listeners. Once
 * storage permission is already held or is granted, registerListeners attaches those listeners and
 * binds the scan service. Scan callbacks then drive updateProgress, which hides the progress
 * overlay and calls refreshSummary once enough results are ready, or after a five-second fallback.
 * messageHandler batches frequent total-size updates onto the main thread, and onDestroy releases
 * the controller and drops any pending handler work.
 */
package com.bridazo.test.module.photomanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AdConfig2;
import com.drabevik.max.core.AdLoader4;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.Dimens;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.ImageInfoGroup;
import com.drabevik.max.core.PhotoManagerController;
import com.drabevik.max.core.SessionTimer;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;

import java.util.List;
import java.util.Set;

public class PhotoManagerMainActivity extends HSAppCompatActivity {

    /**
     * Shown by showFoundState and hidden by showNotFoundState; notFoundLayout always takes the
     * opposite visibility.
     */
    public View foundLayout;
    public View notFoundLayout;
    public TextView photosSizeText;
    public TextView photosUnitText;
    public TextView similarSizeText;
    public TextView blurrySizeText;
    public TextView screenshotsSizeText;
    public TextView cachePhotosSizeText;
    public RelativeLayout similarRowLayout;
    public RelativeLayout blurryRowLayout;
    public ImageView similarImageView1;
    public ImageView similarImageView2;
    public ImageView similarImageView3;
    public ImageView similarImageView4;
    public TextView similarMoreText;
    public ImageView blurryImageView1;
    public ImageView blurryImageView2;
    public ImageView blurryImageView3;
    public ImageView blurryImageView4;
    public ExpressAdWrapperView adView;
    public TextView blurryCountText;
    /**
     * Group count cached by refreshSimilarPhotos and read only by the similar-photos click for
     * analytics; it stays 0 until the first refresh.
     */
    public int similarPhotoCount;

    /**
     * Its visibility is the scan-state flag: VISIBLE means results are still pending, and once it
     * is INVISIBLE, updateProgress does nothing.
     */
    public View progressLayout;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; its obj must be a FileSizeFormatter, as posted by
            // photoListener.onImageAdded.
            switch (msg.what) {
                case 0:
                    FileSizeFormatter sizeInfo = (FileSizeFormatter) msg.obj;
                    photosSizeText.setText(sizeInfo.size);
                    photosUnitText.setText(sizeInfo.unit);
                    break;
            }
        }
    };

    /**
     * These are kept in fields because they are built in onCreate but attached later by
     * registerListeners, possibly only after the permission callback runs.
     */
    public PhotoManagerController.CacheListener storageListener;
    public PhotoManagerController.DeleteListener photoStateListener;
    public PhotoManagerController.BlurryListener scanListener;
    public PhotoManagerController.GroupListener photoEventListener;
    public PhotoManagerController.ImageListener photoListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manager_main);

        AnalyticsHelper.recordFeatureUsage("DuplicatePhotos");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Records when the screen was entered, before any scanning starts.
        SessionTimer.setLastEnterTime(System.currentTimeMillis());

        photosSizeText = findViewById(R.id.photo_manager_photos_size);
        // Builds two FileSizeFormatter objects from the same total, one for the number text and
        // one for the unit text; refreshSummary and onImagesRefreshed fill the same pair.
        photosSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize()).size);
        photosUnitText = findViewById(R.id.photo_manager_photos_unit);
        photosUnitText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize()).unit);

        findViewById(R.id.photo_recycle_bin_entrance_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent(PhotoManagerMainActivity.this, PhotoRecycleBinActivity.class);
                 PhotoManagerMainActivity.this.startActivity(intent);

                AnalyticsLogger.logEvent("Photo_RecycleBin_Page_Viewed", "entrance", "similar photos");

            }
        });

        // Size the thumbnails of each row as squares that share the screen width left after margins.
        similarRowLayout = findViewById(R.id.similar_image_row_layout);
        // The starting width is twice the row margin, one margin per side. The loop then adds each
        // child's left and right margins.
        int similarRowWidth = Dimens.similarRowMargin * 2;
        int similarRowChildCount = similarRowLayout.getChildCount();
        for (int i = 0; i < similarRowChildCount; i++) {
            similarRowWidth += ((RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams()).leftMargin
                    + ((RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams()).rightMargin;
        }
        // Example: a screen 1080 px wide with a row margin of 16 and four children that each have
        // 8 + 8 margins gives 32 + 64 = 96, so (1080 − 96) / 4 = 246 px. Integer division drops
        // any remainder. The row must have at least one child.
        similarRowWidth = (DimensionUtils.getScreenWidth() - similarRowWidth) / similarRowChildCount;
        for (int i = 0; i < similarRowChildCount; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) similarRowLayout.getChildAt(i).getLayoutParams();
            // Width and height get the same value, so each thumbnail cell is square.
            params.width = similarRowWidth;
            params.height = similarRowWidth;
            similarRowLayout.getChildAt(i).setLayoutParams(params);
        }
        similarImageView1 = findViewById(R.id.similar_image_view_1);
        similarImageView2 = findViewById(R.id.similar_image_view_2);
        similarImageView3 = findViewById(R.id.similar_image_view_3);
        similarImageView4 = findViewById(R.id.similar_image_view_4);
        similarMoreText = findViewById(R.id.similar_image_view_4_text_view);

        blurryRowLayout = findViewById(R.id.blurry_image_row_layout);
        // Same square sizing as the similar row, but using the blurry row's own margin constant
        // and children.
        int blurryRowWidth = Dimens.blurryRowMargin * 2;
        int blurryRowChildCount = blurryRowLayout.getChildCount();
        for (int i = 0; i < blurryRowChildCount; i++) {
            blurryRowWidth += ((RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams()).leftMargin
                    + ((RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams()).rightMargin;
        }
        blurryRowWidth = (DimensionUtils.getScreenWidth() - blurryRowWidth) / blurryRowChildCount;
        for (int i = 0; i < blurryRowChildCount; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurryRowLayout.getChildAt(i).getLayoutParams();
            params.width = blurryRowWidth;
            params.height = blurryRowWidth;
            blurryRowLayout.getChildAt(i).setLayoutParams(params);
        }
        blurryImageView1 = findViewById(R.id.blurry_image_view_1);
        blurryImageView2 = findViewById(R.id.blurry_image_view_2);
        blurryImageView3 = findViewById(R.id.blurry_image_view_3);
        blurryImageView4 = findViewById(R.id.blurry_image_view_4);
        blurryCountText = findViewById(R.id.blurry_image_view_4_text_view);

        similarSizeText = findViewById(R.id.similar_image_size_text_view);
        cachePhotosSizeText = findViewById(R.id.cache_photos_size_text_view);
        blurrySizeText = findViewById(R.id.blurry_image_size_text_view);
        screenshotsSizeText = findViewById(R.id.screenshots_size_text_view);

        findViewById(R.id.photo_manager_similar_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoManagerMainActivity.this, SimilarPhotosActivity.class);
                // SINGLE_TOP reuses the target activity if it is already on top of the stack,
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // Logs the size text as last drawn by refreshSummary, together with the cached
                // group count, not freshly queried values.
                AnalyticsLogger.logEvent("DuplicatePhotos_DuplicatePhotos_Clicked",
                        "PhotoSize", similarSizeText.getText().toString(),
                        "PhotoNum", String.valueOf(similarPhotoCount));
            }
        });
        findViewById(R.id.photo_manager_cache_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoManagerMainActivity.this, CachePhotosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                AnalyticsLogger.logEvent("DuplicatePhotos_CachePhotos_Clicked",
                        "PhotoSize", cachePhotosSizeText.getText().toString());
            }
        });
        findViewById(R.id.photo_manager_blurry_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoManagerMainActivity.this, BlurryPhotosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                AnalyticsLogger.logEvent("DuplicatePhotos_BlurryPhotos_Clicked",
                        "PhotoSize", blurrySizeText.getText().toString());
            }
        });
        findViewById(R.id.photo_manager_screenshots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoManagerMainActivity.this, ScreenshotsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                AnalyticsLogger.logEvent("DuplicatePhotos_Screenshot_Clicked",
                        "PhotoSize", screenshotsSizeText.getText().toString());
            }
        });

        progressLayout = findViewById(R.id.photo_manager_progress_layout);
        foundLayout = findViewById(R.id.photo_manager_photos_found_layout);
        notFoundLayout = findViewById(R.id.photo_manager_similar_photo_not_found_layout);
        photoListener = new PhotoManagerController.ImageListener() {
            @Override
            public void onImageAdded(ImageInfo item) {
                // Throttles bursts of additions: while a what-0 message is pending, further adds
                // post nothing. The size shown is the one computed when the message was posted. It
                // is at most 10 ms behind, and the next add or refresh corrects it.
                if (!messageHandler.hasMessages(0)) {
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(0,
                            new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize())), 10);
                }
            }

            @Override
            public void onImagesRemoved(Set<ImageInfo> items) {

            }

            @Override
            public void onImagesRefreshed() {
                // Drops any pending throttled update first, so an older size cannot overwrite the
                // fresh one written just below.
                messageHandler.removeMessages(0);
                FileSizeFormatter sizeInfo = new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize());
                photosSizeText.setText(sizeInfo.size);
                photosUnitText.setText(sizeInfo.unit);
                // A full image refresh may be the last readiness condition updateProgress is
                // waiting for.
                updateProgress();
            }
        };
        // Removal callbacks here and in the listeners below are left empty. Only refresh, add,
        // change and finish events feed updateProgress.
        storageListener = new PhotoManagerController.CacheListener() {
            @Override
            public void onCacheItemsRemoved(Set<HSAppSysCache> items) {

            }

            @Override
            public void onCacheRefreshed() {
                updateProgress();
            }
        };
        photoStateListener = new PhotoManagerController.DeleteListener() {
            @Override
            public void onItemAdded(ImageInfo info) {
                updateProgress();
            }

            @Override
            public void onItemsRemoved(Set<ImageInfo> items) {

            }

            @Override
            public void onDeleteFinished() {
                updateProgress();
            }
        };
        photoEventListener = new PhotoManagerController.GroupListener() {
            @Override
            public void onGroupChanged(ImageInfoGroup group) {
                updateProgress();
            }

            @Override
            public void onGroupItemAdded(ImageInfo imageInfo, ImageInfoGroup group) {
                updateProgress();
            }

            @Override
            public void onGroupItemsRemoved(Set<ImageInfo> items) {

            }

            @Override
            public void onGroupsRefreshed() {
                updateProgress();
            }
        };
        // Only onRefreshed reacts. Individual adds and removals of items do not re-check progress.
        scanListener = new PhotoManagerController.BlurryListener() {
            @Override
            public void onItemAdded(ImageInfo info) {

            }

            @Override
            public void onItemsRemoved(Set<ImageInfo> items) {

            }

            @Override
            public void onRefreshed() {
                updateProgress();
            }
        };

        // Without permission, the first Runnable attaches the listeners on grant and the second
        // closes the screen on refusal. Until a grant, no scan is bound and the progress overlay
        // stays visible.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionGuideManager.getInstance().startStoragePermission(
                    new Runnable() {
                        @Override
                        public void run() {
                            registerListeners();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, true, getString(R.string.duplicate_photo_storage_request_title),
                    getString(R.string.duplicate_photo_storage_request_description, getString(R.string.app_name)), "DuplicatePhotos");
        } else {
            registerListeners();
        }
    }

    public final void registerListeners() {
        // Calls release before adding the listeners. The scan service is bound only after all five
        // are attached, so early scan callbacks already have receivers.
        PhotoManagerController.getInstance().release();
        PhotoManagerController.getInstance().addImageListener(photoListener);
        PhotoManagerController.getInstance().addCacheListener(storageListener);
        PhotoManagerController.getInstance().addDeleteListener(photoStateListener);
        PhotoManagerController.getInstance().addBlurryListener(scanListener);
        PhotoManagerController.getInstance().addGroupListener(photoEventListener);
        PhotoManagerController.getInstance().bindScanService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller, then clears every pending message and posted Runnable,
        // including the five-second progress fallback, so none runs against this destroyed
        // activity's views.
        PhotoManagerController.getInstance().release();
        messageHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow simply closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so sizes and thumbnails reflect deletions made
        // in the category screens. A new ad is also requested each time.
        refreshSummary();
        loadAd();

        if (AdConfig2.getInstance().isEnabled()) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerMain");
        }

        AnalyticsLogger.logSimpleEvent("DuplicatePhotos_MainPage_Viewed");
    }

    // Hides the progress once scanning has produced enough results, or after a delay otherwise.
    public final void updateProgress() {
        // Does nothing once the overlay is already hidden, or before the photo list itself is
        // ready.
        if (!isProgressVisible() || !PhotoManagerController.getInstance().isPhotoReady()) {
            return;
        }
        // Duplicates and blurry photos each pass if ready or if at least four items exist, while
        // similar photos must be ready. Example: duplicates not ready but 5 groups passes, blurry
        // ready passes, similar not ready fails, so the fallback below is posted.
        if ((PhotoManagerController.getInstance().isDuplicateReady() || PhotoManagerController.getInstance().getGroupCount() >= 4)
                && (PhotoManagerController.getInstance().isBlurryReady() || PhotoManagerController.getInstance().getPhotoCount() >= 4)
                && (PhotoManagerController.getInstance().isSimilarReady())) {
            refreshSummary();
            progressLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // Each failing call posts its own Runnable. The visibility check makes every one after the
        // first a no-op, and onDestroy clears any still pending.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isProgressVisible()) {
                    refreshSummary();
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        }, 5 * 1000);
    }

    public final boolean isProgressVisible() {
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    public final void showFoundState() {
        foundLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.INVISIBLE);
    }

    public final void showNotFoundState() {
        foundLayout.setVisibility(View.INVISIBLE);
        notFoundLayout.setVisibility(View.VISIBLE);
    }

    public final void refreshSummary() {
        // Shows the not-found state only when duplicates are ready and there are zero groups.
        // While scanning is still running, the found layout is shown.
        if (PhotoManagerController.getInstance().isDuplicateReady() && PhotoManagerController.getInstance().getGroupCount() == 0) {
            showNotFoundState();
        } else {
            showFoundState();
        }

        photosSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize()).size);
        photosUnitText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getAllImagesSize()).unit);

        // Each category text uses the combined sizeWithUnit form, unlike the total above, which
        // splits number and unit into two views.
        similarSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getGroupSize()).sizeWithUnit);
        cachePhotosSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getCacheSize()).sizeWithUnit);
        blurrySizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getDuplicateSize()).sizeWithUnit);
        screenshotsSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getBlurryImagesSize()).sizeWithUnit);

        // The two rows are refreshed last; each re-sets its own size text and rebuilds its
        // thumbnails from scratch.
        refreshSimilarPhotos();
        refreshBlurryPhotos();
    }

    public final void refreshSimilarPhotos() {

        similarSizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getGroupSize()).sizeWithUnit);

        // All four thumbnails and the overlay text are hidden first, so slots left over from a
        // larger earlier result do not linger.
        similarImageView1.setVisibility(View.INVISIBLE);
        similarImageView2.setVisibility(View.INVISIBLE);
        similarImageView3.setVisibility(View.INVISIBLE);
        similarImageView4.setVisibility(View.INVISIBLE);
        similarMoreText.setVisibility(View.INVISIBLE);

        similarPhotoCount = PhotoManagerController.getInstance().getGroupCount();
        // The overlay on the fourth thumbnail shows the group count minus three. Example: 10
        // groups shows "7", and 150 groups shows "99+" because 147 > 99. The text is only made
        // visible further down.
        similarMoreText.setText(similarPhotoCount - 3 > 99 ? "99+" : String.valueOf(similarPhotoCount - 3));

        // Asks for up to five images even though only four slots exist. A fifth one only signals
        // that there are more, which reveals the overlay text; its position 4 falls to the default
        // case.
        List<ImageInfo> imagesShow = PhotoManagerController.getInstance().getSimilarImagesUpTo(5);
        // An empty result collapses the whole row with GONE rather than leaving blank space.
        similarRowLayout.setVisibility(imagesShow.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < imagesShow.size(); i++) {
            loadSimilarThumbnail(imagesShow.get(i), i);
        }
        if (imagesShow.size() > 4) {
            similarMoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one image path into the slot chosen by position 0 to 3 and makes that slot visible.
     * Loading is skipped once the activity is finishing.
     */
    public final void loadSimilarThumbnail(ImageInfo item, int position) {
        if (isFinishing()) {
            return;
        }
        switch (position) {
            case 0:
                // CenterCrop fills the square cell sized in onCreate and crops the overflow.
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(similarImageView1);
                similarImageView1.setVisibility(View.VISIBLE);
                break;
            case 1:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(similarImageView2);
                similarImageView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(similarImageView3);
                similarImageView3.setVisibility(View.VISIBLE);
                break;
            case 3:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(similarImageView4);
                similarImageView4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors refreshSimilarPhotos for the second row. Here the overlay count comes from
     * getPhotoCount and the images from getDuplicateImagesUpTo.
     */
    public final void refreshBlurryPhotos() {
        blurrySizeText.setText(new FileSizeFormatter(PhotoManagerController.getInstance().getDuplicateSize()).sizeWithUnit);

        blurryImageView1.setVisibility(View.INVISIBLE);
        blurryImageView2.setVisibility(View.INVISIBLE);
        blurryImageView3.setVisibility(View.INVISIBLE);
        blurryImageView4.setVisibility(View.INVISIBLE);
        blurryCountText.setVisibility(View.INVISIBLE);

        int allImagesCount = PhotoManagerController.getInstance().getPhotoCount();
        // Example: 40 photos shows "37", and 103 or more shows "99+". The text is shown only when
        // a fifth image exists.
        blurryCountText.setText(allImagesCount - 3 > 99 ? "99+" : String.valueOf(allImagesCount - 3));
        List<ImageInfo> imagesShow = PhotoManagerController.getInstance().getDuplicateImagesUpTo(5);
        blurryRowLayout.setVisibility(imagesShow.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < imagesShow.size(); i++) {
            loadBlurryThumbnail(imagesShow.get(i), i);
        }
        if (imagesShow.size() > 4) {
            blurryCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same slot mapping and finishing guard as loadSimilarThumbnail, applied to the second row's
     * views.
     */
    public final void loadBlurryThumbnail(ImageInfo item, int position) {
        if (isFinishing()) {
            return;
        }
        switch (position) {
            case 0:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(blurryImageView1);
                blurryImageView1.setVisibility(View.VISIBLE);
                break;
            case 1:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(blurryImageView2);
                blurryImageView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(blurryImageView3);
                blurryImageView3.setVisibility(View.VISIBLE);
                break;
            case 3:
                Glide.with(this).load(item.path).transform(new CenterCrop(this)).into(blurryImageView4);
                blurryImageView4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every resume. When ads are disabled it returns before the divider lines are shown,
     * so they keep their layout visibility.
     */
    public final void loadAd() {
        if (!AdConfig2.getInstance().isEnabled()) {
            return;
        }
        // The previous ad view is destroyed before a new one is loaded, so at most one is held at
        // a time.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.photo_manager_ad_layout);
        findViewById(R.id.divide_line_1).setVisibility(View.VISIBLE);
        findViewById(R.id.divide_line_2).setVisibility(View.VISIBLE);

        // An ad opportunity is recorded before loading, independent of whether an ad is then
        // shown.
        AdAnalytics.logAdChance("PhotoManagerMain");
        adView = AdLoader4.loadExpressAd(this, "PhotoManagerMain", container, new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
                AnalyticsLogger.logEvent("MoreSpace_ad_Viewed", "WhichFunc", "duplicate photos");
                AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "PhotoManagerMain");
            }

            @Override
            public void onAdClicked() {
                // On click the ad view is released while the field still holds it; onDestroy and
                // the next loadAd call destroy it later.
                adView.release();
                AnalyticsLogger.logEvent("MoreSpace_ad_Clicked", "WhichFunc", "duplicate photos");
            }
        });
    }

    /**
     * Returns the same toolbar view id that onCreate sets as the support action bar.
     */
    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored; this activity always applies the photo manager style.
        super.setTheme(R.style.AppTheme_PhotoManager_Optimizer);
    }
}
