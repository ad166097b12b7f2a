/*
 * Shows the results of a photo scan held in the PhotoCleanerManager singleton as four sections:
 * similar, blurry, cache and screenshots. Each section shows either an empty placeholder or a size
 * label, up to four thumbnails and a link to a detail screen. onCreate binds every view into
 * fields. onResume then calls refreshAllSections, which rereads the totals and redraws each
 * section from the manager, so the views must be bound before that first refresh. The cache
 * section's button runs the manager's cleaner, then records the clean and redraws everything, and
 * onDestroy releases the manager.
 */
package com.bridazo.test.module.photocleaner;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.AdConfig2;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.FormattedSize;
import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.Util;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photocleaner.cacheimage.CacheImageActivity;
import com.bridazo.test.module.photocleaner.screenshots.ScreenshotsActivity;
import com.bridazo.test.module.photocleaner.similarphotos.SimilarPhotosActivity;
import com.bridazo.test.module.photocleaner.view.PhotoCheckerImageView;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;

import java.util.List;

public class PhotoCleanerMainActivity extends HSAppCompatActivity {
    /**
     * Similar-photo count from the last similar-section redraw, sent with the analytics event when
     * that section's link is opened; it stays 0 until a redraw finds a positive similar size.
     */
    public int similarPhotosCount;

    public Button cleanButton;

    /**
     * Background of the clean button as inflated. It is captured in onCreate before onCleanClicked
     * swaps in the gray one, so updateCacheSection can put it back after a clean.
     */
    private Drawable cleanButtonBackground;

    /**
     * Four thumbnail slots per section, filled in onCreate; the update methods only index 0 to 3,
     * so a section never shows more than four images however long its list is.
     */
    public PhotoCheckerImageView[] similarImages = new PhotoCheckerImageView[4];
    public PhotoCheckerImageView[] cacheImages = new PhotoCheckerImageView[4];
    public PhotoCheckerImageView[] blurryImages = new PhotoCheckerImageView[4];
    public PhotoCheckerImageView[] screenshotsImages = new PhotoCheckerImageView[4];

    public ConstraintLayout similarRowLayout;
    public ConstraintLayout cacheRowLayout;
    public ConstraintLayout blurryRowLayout;
    public ConstraintLayout screenshotsRowLayout;

    public TextView photosSizeView;
    public TextView cachePhotosSizeView;
    public TextView photosDescriptionView;
    public TextView similarSizeView;
    public TextView blurrySizeView;
    public TextView screenshotsSizeView;

    public View blurryLine;
    public View similarLine;

    public TextView similarCheckMore;
    public TextView blurryCheckMore;
    public TextView cacheCheckMore;
    public TextView screenshotsCheckMore;

    public View cacheLayoutEmpty;
    public View similarEmptyView;
    public View blurryEmptyView;
    public View screenshotsEmptyView;

    public View similarPhotosView;
    public View cacheLayout;
    public View blurryPhotosView;
    public View screenshotsView;

    /**
     * Like the cache, blurry and similar openers, this launches its screen with
     * FLAG_ACTIVITY_SINGLE_TOP and logs the size label text as currently displayed, so the value
     * is whatever the last redraw wrote.
     */
    private void openScreenshots(View view) {
        startActivity((new Intent(this, ScreenshotsActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        AnalyticsLogger.logEvent("DuplicatePhotos_Screenshot_Clicked", "PhotoSize", screenshotsSizeView.getText().toString());
    }

    private void openCachePhotos(View view) {
        startActivity((new Intent(this, CacheImageActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        AnalyticsLogger.logEvent("DuplicatePhotos_CachePhotos_Clicked", "PhotoSize", cachePhotosSizeView.getText().toString());
    }

    private void openBlurryPhotos(View view) {
        startActivity((new Intent(this, BlurryPhotosActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        AnalyticsLogger.logEvent("DuplicatePhostos_BlurryPhotos_Clicked", "PhotoSize", blurrySizeView.getText().toString());
    }

    /**
     * The recycle bin is started without SINGLE_TOP, and its event always logs the same fixed
     * entrance value.
     */
    private void openRecycleBin(View view) {
        Intent intent = new Intent(this, PhotoRecycleBinActivity.class);
        startActivity(intent);
        AnalyticsLogger.logEvent("Photo_RecycleBin_Page_Viewed", "entrance", "similar photos");
    }

    private void openSimilarPhotos(View view) {
        startActivity((new Intent(this, SimilarPhotosActivity.class)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        AnalyticsLogger.logEvent("DuplicatePhotos_DuplicatePhotos_Clicked", "PhotoSize", similarSizeView.getText().toString(), "PhotoNum", String.valueOf(similarPhotosCount));
    }

    /**
     * Completion callback handed to the cleaner in onCleanClicked: it records the clean with the
     * count captured when the button listener was set, then redraws every section, which also
     * restores the button if the cache section is still non-empty.
     */
    private void onCleanFinished(int cleanedItemsCount) {
        PhotoCleanerManager.getInstance().startClean(this, cleanedItemsCount);
        refreshAllSections();
    }

    /**
     * Locks the button before starting the work: the gray background, the cleaning text and the
     * removed listener keep a second tap from starting another clean until updateCacheSection sets
     * a new listener.
     */
    private void onCleanClicked(final int clickedItemCount, View view) {
        cleanButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_photo_cleaner_gray_button_bg));
        cleanButton.setText(R.string.photo_clean_cleaning);
        cleanButton.setClickable(false);
        cleanButton.setOnClickListener(null);
        // The cleaner is prepared with the current cache list before start is called; start
        // receives the completion callback, which carries the count fixed when the listener was
        // built rather than a fresh list size.
        PhotoCleanerManager.getInstance().getCleaner().prepare(PhotoCleanerManager.getInstance().getCacheImages());
        PhotoCleanerManager.getInstance().getCleaner().start(() -> onCleanFinished(clickedItemCount));
    }

    /**
     * Redraws the cache section. A cache size of zero or less only swaps in the empty placeholder
     * and leaves the thumbnails, button text and listener as they were.
     */
    public final void updateCacheSection() {
        if (PhotoCleanerManager.getInstance().getCacheSize() <= 0) {
            cacheLayoutEmpty.setVisibility(View.VISIBLE);
            cacheLayout.setVisibility(View.GONE);
        } else {
            cacheLayoutEmpty.setVisibility(View.GONE);
            cacheLayout.setVisibility(View.VISIBLE);
            // Puts back the original background in case an earlier clean left the gray one.
            cleanButton.setBackground(cleanButtonBackground);
            cachePhotosSizeView.setText(new FormattedSize(PhotoCleanerManager.getInstance().getCacheSize()).text);
            // This count is both the button label and the value later passed to startClean, so it
            // is frozen at redraw time.
            final int clickedItemCount = PhotoCleanerManager.getInstance().getCacheImages().size();
            cleanButton.setText(getString(R.string.photo_clean, clickedItemCount));
            // Thumbnails fill slots from the front. With 2 images, slots 0 and 1 load, slots 2 and
            // 3 turn INVISIBLE (keeping their space) and the link hides. With 6 images, all four
            // slots load, the hiding loop starts at 6 and does nothing, and the link shows because
            // 6 > 4.
            List<ImageInfo> cacheImageInfos = PhotoCleanerManager.getInstance().getCacheImages();
            //get the first 4 cache images
            for (int i = 0; i < Math.min(4, cacheImageInfos.size()); i++) {
                cacheImages[i].setVisibility(View.VISIBLE);
                cacheImages[i].loadImage(cacheImageInfos.get(i).path);
            }
            for (int i = cacheImageInfos.size(); i < 4; i++) {
                cacheImages[i].setVisibility(View.INVISIBLE);
            }
            cacheCheckMore.setVisibility(cacheImageInfos.size() > 4 ? View.VISIBLE : View.GONE);
            // A positive cache size with an empty image list hides the row and the button, while
            // the listener below is still set.
            if (cacheImageInfos.isEmpty()) {
                cacheRowLayout.setVisibility(View.GONE);
                cleanButton.setVisibility(View.GONE);
            }
            // In Android, setting a click listener also makes the view clickable, so this undoes
            // setClickable(false) from onCleanClicked.
            cleanButton.setOnClickListener(view -> onCleanClicked(clickedItemCount, view));
        }
    }

    /**
     * Laid out like the cache section but without a button. The link text carries the manager's
     * total similar count, while the thumbnails come from a separate list fetched with argument 5.
     */
    public final void updateSimilarSection() {
        if (PhotoCleanerManager.getInstance().getSimilarSize() <= 0) {
            similarEmptyView.setVisibility(View.VISIBLE);
            similarPhotosView.setVisibility(View.GONE);
        } else {
            similarEmptyView.setVisibility(View.GONE);
            similarPhotosView.setVisibility(View.VISIBLE);
            similarSizeView.setText(new FormattedSize(PhotoCleanerManager.getInstance().getSimilarSize()).text);
            similarPhotosCount = PhotoCleanerManager.getInstance().getSimilarCount();
            similarCheckMore.setText(getString(R.string.photo_check_more, similarPhotosCount));
            List<ImageInfo> imageInfoList = PhotoCleanerManager.getInstance().getSimilarImages(5);
            // An empty list hides the row, link and divider together even though the section's
            // size is positive.
            similarRowLayout.setVisibility(imageInfoList.isEmpty() ? View.GONE : View.VISIBLE);
            similarCheckMore.setVisibility(imageInfoList.isEmpty() ? View.GONE : View.VISIBLE);
            similarLine.setVisibility(imageInfoList.isEmpty() ? View.GONE : View.VISIBLE);
            // 获取前四个相似图片
            for (int i = 0; i < Math.min(4, imageInfoList.size()); i++) {
                similarImages[i].setVisibility(View.VISIBLE);
                similarImages[i].loadImage(imageInfoList.get(i).path);
            }
            // The hiding loop starts at the list size, so only slots beyond the available images
            // go INVISIBLE; with four or more images it does not run.
            for (int i = imageInfoList.size(); i < 4; i++) {
                similarImages[i].setVisibility(View.INVISIBLE);
            }
            if (imageInfoList.size() > 4) {
                similarCheckMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the header, then each section in turn. It is called from onResume and after each
     * clean, so every redraw reads current values from the manager; the total count is shown as a
     * plain number and the total size goes into the description string.
     */
    public final void refreshAllSections() {
        photosSizeView.setText(String.valueOf(PhotoCleanerManager.getInstance().getTotalCount()));
        photosDescriptionView.setText(getString(R.string.photo_clean_image_size, new FormattedSize(PhotoCleanerManager.getInstance().getTotalSize()).text));
        updateSimilarSection();
        updateBlurrySection();
        updateCacheSection();
        updateScreenshotsSection();
    }

    /**
     * The link text uses getBlurryCount while the thumbnails come from getBlurryImages; row, link,
     * divider and slot handling follow the similar section.
     */
    public final void updateBlurrySection() {
        if (PhotoCleanerManager.getInstance().getBlurrySize() <= 0) {
            blurryEmptyView.setVisibility(View.VISIBLE);
            blurryPhotosView.setVisibility(View.GONE);
        } else {
            blurryEmptyView.setVisibility(View.GONE);
            blurryPhotosView.setVisibility(View.VISIBLE);
            blurrySizeView.setText(new FormattedSize(PhotoCleanerManager.getInstance().getBlurrySize()).text);
            int size = PhotoCleanerManager.getInstance().getBlurryCount();
            blurryCheckMore.setText(getString(R.string.photo_check_more, size));
            List<ImageInfo> blurryImageInfos = PhotoCleanerManager.getInstance().getBlurryImages();
            blurryRowLayout.setVisibility(blurryImageInfos.isEmpty() ? View.GONE : View.VISIBLE);
            blurryCheckMore.setVisibility(blurryImageInfos.isEmpty() ? View.GONE : View.VISIBLE);
            blurryLine.setVisibility(blurryImageInfos.isEmpty() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < Math.min(4, blurryImageInfos.size()); i++) {
                blurryImages[i].setVisibility(View.VISIBLE);
                blurryImages[i].loadImage(blurryImageInfos.get(i).path);
            }
            for (int i = blurryImageInfos.size(); i < 4; i++) {
                blurryImages[i].setVisibility(View.INVISIBLE);
            }
            if (blurryImageInfos.size() > 4) {
                blurryCheckMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Here the link count is the screenshot list's own size, and there is no divider. This method
     * only ever sets the link to VISIBLE (when there are more than four images), so otherwise it
     * keeps whatever state the layout or an earlier redraw gave it.
     */
    public final void updateScreenshotsSection() {
        if (PhotoCleanerManager.getInstance().getScreenshotsSize() <= 0) {
            screenshotsEmptyView.setVisibility(View.VISIBLE);
            screenshotsView.setVisibility(View.GONE);
        } else {
            screenshotsEmptyView.setVisibility(View.GONE);
            screenshotsView.setVisibility(View.VISIBLE);
            screenshotsSizeView.setText(new FormattedSize(PhotoCleanerManager.getInstance().getScreenshotsSize()).text);
            int count = PhotoCleanerManager.getInstance().getScreenshotsImages().size();
            screenshotsCheckMore.setText(getString(R.string.photo_check_more, count));
            List<ImageInfo> screenshotsImageInfo = PhotoCleanerManager.getInstance().getScreenshotsImages();
            screenshotsRowLayout.setVisibility(screenshotsImageInfo.isEmpty() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < Math.min(4, screenshotsImageInfo.size()); i++) {
                screenshotsImages[i].setVisibility(View.VISIBLE);
                screenshotsImages[i].loadImage(screenshotsImageInfo.get(i).path);
            }
            for (int i = screenshotsImageInfo.size(); i < 4; i++) {
                screenshotsImages[i].setVisibility(View.INVISIBLE);
            }
            if (screenshotsImageInfo.size() > 4) {
                screenshotsCheckMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, since the lookups search this
        // content view.
        setContentView(R.layout.activity_photo_cleaner_main);
        AnalyticsHelper.startPage("DuplicatePhotos");
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Util.recordTime(System.currentTimeMillis());
        photosSizeView = findViewById(R.id.photo_manager_photos_size);
        // The header count is filled in right away, ahead of the full refresh in onResume.
        photosSizeView.setText(String.valueOf(PhotoCleanerManager.getInstance().getTotalCount()));
        findViewById(R.id.photo_recycle_bin_entrance_view).setOnClickListener(this::openRecycleBin);
        similarRowLayout = findViewById(R.id.similar_image_row_layout);
        similarImages[0] = findViewById(R.id.similar_image_view_1);
        similarImages[1] = findViewById(R.id.similar_image_view_2);
        similarImages[2] = findViewById(R.id.similar_image_view_3);
        similarImages[3] = findViewById(R.id.similar_image_view_4);
        similarCheckMore = findViewById(R.id.similar_check_more_text_view);
        similarLine = findViewById(R.id.similar_line);
        blurryRowLayout = findViewById(R.id.blurry_image_row_layout);
        blurryImages[0] = findViewById(R.id.blurry_image_view_1);
        blurryImages[1] = findViewById(R.id.blurry_image_view_2);
        blurryImages[2] = findViewById(R.id.blurry_image_view_3);
        blurryImages[3] = findViewById(R.id.blurry_image_view_4);
        blurryCheckMore = findViewById(R.id.blurry_image_check_more);
        blurryLine = findViewById(R.id.blurry_line);
        cacheRowLayout = findViewById(R.id.cache_image_row_layout);
        cacheImages[0] = findViewById(R.id.cache_image_view_1);
        cacheImages[1] = findViewById(R.id.cache_image_view_2);
        cacheImages[2] = findViewById(R.id.cache_image_view_3);
        cacheImages[3] = findViewById(R.id.cache_image_view_4);
        cacheCheckMore = findViewById(R.id.cache_check_more);
        screenshotsRowLayout = findViewById(R.id.screenshots_image_row_layout);
        screenshotsImages[0] = findViewById(R.id.screenshots_image_1);
        screenshotsImages[1] = findViewById(R.id.screenshots_image_2);
        screenshotsImages[2] = findViewById(R.id.screenshots_image_3);
        screenshotsImages[3] = findViewById(R.id.screenshots_image_4);
        screenshotsCheckMore = findViewById(R.id.screenshots_image_check_more);
        cleanButton = findViewById(R.id.cache_clean);
        // Read right after lookup, before any clean can replace it with the gray background.
        cleanButtonBackground = cleanButton.getBackground();
        similarSizeView = findViewById(R.id.similar_image_size_text_view);
        cachePhotosSizeView = findViewById(R.id.cache_photos_size_text_view);
        blurrySizeView = findViewById(R.id.blurry_image_size_text_view);
        screenshotsSizeView = findViewById(R.id.screenshots_size_text_view);
        photosDescriptionView = findViewById(R.id.photo_manager_photos_des);
        similarEmptyView = findViewById(R.id.photo_manager_similar_photos_empty);
        cacheLayoutEmpty = findViewById(R.id.cache_layout_empty);
        blurryEmptyView = findViewById(R.id.photo_manager_blurry_photos_empty);
        screenshotsEmptyView = findViewById(R.id.photo_manager_screenshots_empty);
        similarPhotosView = findViewById(R.id.photo_manager_similar_photos);
        cacheLayout = findViewById(R.id.cache_layout);
        blurryPhotosView = findViewById(R.id.photo_manager_blurry_photos);
        screenshotsView = findViewById(R.id.photo_manager_screenshots);
        // Links are wired after every size view is bound because each open method reads a size
        // label.
        similarCheckMore.setOnClickListener(this::openSimilarPhotos);
        cacheCheckMore.setOnClickListener(this::openCachePhotos);
        blurryCheckMore.setOnClickListener(this::openBlurryPhotos);
        screenshotsCheckMore.setOnClickListener(this::openScreenshots);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared manager when this screen is destroyed; the scan screen also calls
        // release before each new scan.
        PhotoCleanerManager.getInstance().release();
    }

    /*-----------------------覆写HSAppCompatActivity方法------------------------*/
    @Override
    public int getToolbarId() {
        // Toolbar id the base class uses for this layout.
        return R.id.toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume makes sections reflect changes made in a detail screen or the
        // recycle bin after returning.
        refreshAllSections();
        // The placement event is logged only while the ad config is enabled; the main-page event
        // is logged on every resume.
        if (AdConfig2.getInstance().isEnabled()) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "PhotoManagerMain");
        }
        AnalyticsLogger.logSimpleEvent("DuplicatePhotos_MainPage_Viewed");
    }

    @Override
    public void setTheme(int themeResId) {
        // Ignores the requested theme id and always applies the photo cleaner theme, for every
        // setTheme call.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }
    /*-----------------------覆写HSAppCompatActivity方法END------------------------*/
}
