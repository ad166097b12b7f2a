/*
 * Builds a storage breakdown screen in two scan passes that share one running byte total,
 * scannedSize. onCreate binds the views, registers a package-removal receiver and starts the
 * category file scan through CommonFileScanner, asking for storage permission first if needed.
 * fileScanListener sorts files into five per-category lists, then hands them to
 * BigFilesDataManager and, unless the Android O+ usage-access check fails, chains to an
 * installed-app scan through AppInfoManager with scanListener. Whichever pass finishes last
 * animates the split progress bar, then the "other" and free memory texts in sequence. Each
 * onResume calls refreshUi, which rebuilds the cards from the stored lists once results are ready
 * and rescans apps if a package was removed meanwhile.
 */
package com.bridazo.test.module.bigfiles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.core.DeviceManager;
import com.drabevik.max.core.ImageLoader;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.AdConfig2;
import com.drabevik.max.core.AppInfoManager;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.BigFilesDataManager;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.BigFilesPreferences;
import com.drabevik.max.core.BuildUtils;
import com.drabevik.max.core.CommonFileScanner;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.AdLoader4;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.view.PercentageProgressBar;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.view.DetectScrollView;
import com.bridazo.test.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Is its own click listener for the category cards and the heavy-apps texts, so onClick routes
 * every card tap by view id.
 */
public class BigFilesHomeActivity extends HSAppCompatActivity implements View.OnClickListener {

    /**
     * Header block whose top margin the scroll listener shifts; half its height is also the scroll
     * point past which the progress bar is hidden.
     */
    public View topBackgroundLayout;

    public TextView sdcardUsedText;
    public TextView freeMemoryText;
    public TextView otherMemoryText;
    /**
     * Receives two integer percentages per animation frame: the scanned share of used storage and
     * the rest of used storage.
     */
    public PercentageProgressBar storageProgressBar;
    public TextView videoUsedText;
    public TextView imageUsedText;
    public TextView audioUsedText;
    public TextView documentsUsedText;
    public TextView heavyAppsUsedText;
    public TextView rarelyUsedText;
    public TextView heavyAppsDescribeText;
    public TextView videoNoFoundText;
    public TextView imageNoFoundText;
    public TextView heavyAppsNoFoundText;
    public View videoContainer;
    /**
     * These three arrays run in parallel over the four video thumbnail slots, indexed 0 to 3;
     * every fill loop stops after index 3 to stay inside them.
     */
    public ImageView[] videoImages = new ImageView[4];
    public AppCompatImageView[] videoIcons = new AppCompatImageView[4];
    public View[] videoMaskViews = new View[4];
    public View imageContainer;
    public ImageView[] imageImages = new ImageView[4];
    /**
     * Shown only when a category has more than four files, holding the exact count up to 99 and
     * "99+" above that.
     */
    public TextView videoMoreCountText;
    public TextView imageMoreCountText;
    public View videoProgressView;
    public View imageProgressView;
    public View heavyAppsProgressView;
    public CardView videoCard;
    public CardView imageCard;
    public CardView audioCard;
    public CardView documentsCard;
    public CardView heavyAppsCard;
    public CardView rarelyFilesCard;

    public View toolbarBackground;
    public RecyclerView heavyAppsRecycler;
    public HeavyAppsAdapter heavyAppsAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; its only effect is setting
     * packageRemoved.
     */
    public BroadcastReceiver receiver;
    /**
     * Bytes of all apps reported by the current app scan. onScanStarted zeroes it, and refreshUi
     * either subtracts it from scannedSize or adds it back in.
     */
    public long heavyAppsSize;
    /**
     * Set by the receiver when any package is removed and cleared when an app scan finishes;
     * refreshUi reads it to choose between rescanning apps and recomputing totals.
     */
    public boolean packageRemoved;
    /**
     * Running byte count shared by both scan listeners and refreshUi. Neither onScanStarted resets
     * it; refreshUi either subtracts heavyAppsSize from it or replaces it with a sum rebuilt from
     * the stored lists.
     */
    public long scannedSize;

    /**
     * Kept so loadAd can release the previous ad before requesting another and onDestroy can
     * release the last one.
     */
    public ExpressAdWrapperView adManager;


    /**
     * Adds getSize() over every entry. An empty list gives 0, and a null list throws
     * NullPointerException.
     */
    public final long sumSize(List<HSCommonFileCache> fileCacheList) {
        long totalSize = 0;
        for (HSCommonFileCache file: fileCacheList) {
            totalSize += file.getSize();
        }
        return totalSize;
    }

    /**
     * Buckets the summed getSize() for analytics after dividing by 1024 twice. Each upper bound is
     * exclusive: 157,286,400 gives 150 and "100-300", and exactly 104,857,600 gives 100 and also
     * "100-300". A zero or negative sum gives "0", and 900 and above falls into the last bucket.
     */
    public final String sizeRange(List<HSCommonFileCache> fileCacheList) {
        // Two divisions by 1024 give mebibytes: 314,572,800 bytes gives 300.0, which fails "<
        // 300f" and lands in "300-500".
        float totalSize = sumSize(fileCacheList)/1024.0f/1024.0f;
        if (totalSize <= 0f) {
            return "0";
        } else if (totalSize < 100f) {
            return "0-100";
        } else if (totalSize < 300f) {
            return "100-300";
        } else if (totalSize < 500f) {
            return "300-500";
        } else if (totalSize < 700f) {
            return "500-700";
        } else if (totalSize < 900f) {
            return "700-900";
        } else {
            return "900以上";
        }
    }

    /**
     * Three divisions by 1024 give gibibytes, so 2,147,483,648 bytes gives 2.0; callers format the
     * result with two decimals.
     */
    public final float bytesToGb(float bytes) {
        return bytes/1024.0f/1024.0f/1024.0f;
    }

    /**
     * Called once from onCreate right after setContentView, and it must run before any scan
     * starts, because both listeners write to the fields bound here.
     */
    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarBackground = findViewById(R.id.big_files_tool_bar_background);
        // Starts fully transparent; updateToolbarAlphaForScroll fades it in as the page scrolls.
        toolbarBackground.setAlpha(0f);
        topBackgroundLayout = findViewById(R.id.big_files_top_background_layout);
        sdcardUsedText = (RobotoMediumTextView) findViewById(R.id.big_files_sdcard_used_number_text_view);
        storageProgressBar = findViewById(R.id.big_files_number_progress_bar);
        videoUsedText = findViewById(R.id.big_files_video_used_number);
        videoNoFoundText = findViewById(R.id.big_files_video_files_no_found_text_view);
        videoContainer = findViewById(R.id.big_files_video_image_view_container);
        videoImages[0] = findViewById(R.id.big_files_video_image_view_1);
        videoImages[1] = findViewById(R.id.big_files_video_image_view_2);
        videoImages[2] = findViewById(R.id.big_files_video_image_view_3);
        videoImages[3] = findViewById(R.id.big_files_video_image_view_4);
        videoIcons[0] = findViewById(R.id.video_icon_1);
        videoIcons[1] = findViewById(R.id.video_icon_2);
        videoIcons[2] = findViewById(R.id.video_icon_3);
        videoIcons[3] = findViewById(R.id.video_icon_4);
        videoMaskViews[0] = findViewById(R.id.video_mask_view_1);
        videoMaskViews[1] = findViewById(R.id.video_mask_view_2);
        videoMaskViews[2] = findViewById(R.id.video_mask_view_3);
        videoMaskViews[3] = findViewById(R.id.video_mask_view_4);
        imageUsedText = findViewById(R.id.big_files_image_used_number);
        imageNoFoundText = findViewById(R.id.big_files_image_files_no_found_text_view);
        imageContainer = findViewById(R.id.big_files_image_view_container);
        imageImages[0] = findViewById(R.id.big_files_image_view_1);
        imageImages[1] = findViewById(R.id.big_files_image_view_2);
        imageImages[2] = findViewById(R.id.big_files_image_view_3);
        imageImages[3] = findViewById(R.id.big_files_image_view_4);
        imageMoreCountText = findViewById(R.id.big_files_image_view_4_text_view);
        otherMemoryText = findViewById(R.id.big_files_other_memory_text_view);
        // Both memory texts start at zero over the device total, for example "0.0GB / 64.00GB",
        // until startOtherMemoryAnimation and startFreeMemoryAnimation fill them in.
        otherMemoryText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(DeviceManager.getTotalStorage())));
        freeMemoryText = findViewById(R.id.big_files_free_memory_text_view);
        freeMemoryText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(DeviceManager.getTotalStorage())));
        videoMoreCountText = findViewById(R.id.big_files_video_image_view_4_text_view);
        videoProgressView = findViewById(R.id.big_files_video_progress_view);
        videoProgressView.setVisibility(View.VISIBLE);
        videoCard = findViewById(R.id.big_files_video_card);
        videoCard.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it;
        // each card stays inert until its scan finishes and enables it.
        videoCard.setClickable(false);
        imageProgressView = findViewById(R.id.big_files_image_progress_view);
        imageProgressView.setVisibility(View.VISIBLE);
        imageCard = findViewById(R.id.big_files_image_card);
        imageCard.setOnClickListener(this);
        imageCard.setClickable(false);
        audioUsedText = findViewById(R.id.big_files_audio_used_number);
        audioCard = findViewById(R.id.big_files_audio_card);
        audioCard.setOnClickListener(this);
        audioCard.setClickable(false);
        documentsUsedText = findViewById(R.id.big_files_documents_used_number);
        documentsCard = findViewById(R.id.big_files_documents_card);
        documentsCard.setOnClickListener(this);
        documentsCard.setClickable(false);
        heavyAppsUsedText = findViewById(R.id.big_files_heavy_apps_used_number);
        heavyAppsDescribeText = findViewById(R.id.big_files_heavy_apps_describe_text_view);
        // The describe text and the no-found text share onClick with the heavy-apps card, so all
        // three open the app manager.
        heavyAppsDescribeText.setOnClickListener(this);
        heavyAppsNoFoundText = findViewById(R.id.big_files_heavy_apps_no_found_text_view);
        heavyAppsNoFoundText.setOnClickListener(this);
        heavyAppsRecycler = findViewById(R.id.big_files_heavy_files_recycle_view);
        heavyAppsRecycler.setHasFixedSize(true);
        heavyAppsProgressView = findViewById(R.id.big_files_heavy_apps_progress_view);
        heavyAppsProgressView.setVisibility(View.VISIBLE);
        heavyAppsCard = findViewById(R.id.big_files_heavy_apps_card);
        heavyAppsCard.setOnClickListener(this);
        heavyAppsCard.setClickable(false);
        // On Android O and later without usage access the heavy-apps card is removed from layout;
        // fileScanListener.onScanFinished checks the same condition and skips the app scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageAccess()) {
            heavyAppsCard.setVisibility(View.GONE);
        }
        rarelyUsedText = findViewById(R.id.big_files_rarely_used_number);
        rarelyFilesCard = findViewById(R.id.big_files_rarely_files_card);
        rarelyFilesCard.setOnClickListener(this);
        rarelyFilesCard.setClickable(false);
        DetectScrollView scrollView = findViewById(R.id.big_files_scroll_view);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Parallax: the header moves up at a third of the scroll speed
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topBackgroundLayout.getLayoutParams();
                // The integer division by 3 sets the offset, so scrolling 300 px sets topMargin to
                // -100.
                lp.topMargin = -t/3;
                topBackgroundLayout.setLayoutParams(lp);
                updateToolbarAlphaForScroll(t);
                // With a 600 px header the bar hides once the scroll passes 300 px and shows again
                // at 300 px or less.
                if (t > topBackgroundLayout.getHeight()/2) {
                    storageProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    storageProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The recycle-bin entry opens the photo recycle bin and logs which screen it was opened
        // from.
        findViewById(R.id.recycle_bin_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BigFilesHomeActivity.this, PhotoRecycleBinActivity.class));
                AnalyticsLogger.logEvent("Photo_RecycleBin_Page_Viewed","entrance","space manager");
            }
        });

    }

    /**
     * Runs on every onResume. It returns early when ads are disabled, and otherwise releases any
     * previous ad before loading a new one, so at most one ad wrapper is held.
     */
    public final void loadAd() {
        if (!AdConfig2.getInstance().isEnabled()) {
            return;
        }
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }
        String placementName = "BigFileHome";
        // The chance is logged before the load request, whatever the load's outcome.
        AdAnalytics.logAdChance(placementName);
        adManager = AdLoader4.loadExpressAd(this, placementName, (ViewGroup) findViewById(R.id.big_files_ad_card),
                new ExpressAdWrapperView.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShown() {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "BigFilesHome", "Action", "Load", "Result", "Success");
                        AnalyticsLogger.logEvent("MoreSpace_ad_Viewed","WhichFunc","bigfile");
                        AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "BigFilesHome");
                    }
                    @Override
                    public void onAdClicked() {
                        AnalyticsLogger.logEvent("MoreSpace_ad_Clicked","WhichFunc","bigfile");
                    }
                });
    }

    /**
     * Alpha is 0 below 37 dp of scroll, 1 above 74 dp and linear between. At a density of 2, 37 dp
     * is 74 px, so a scroll of 111 px gives (111 - 74) / 74 = 0.5.
     */
    public final void updateToolbarAlphaForScroll(int scrollTopY) {
        if (scrollTopY < DimensionUtils.dpToPx(37)) {
            toolbarBackground.setAlpha(0f);
        } else if (scrollTopY > DimensionUtils.dpToPx(74)){
            toolbarBackground.setAlpha(1f);
        } else {
            float toolbarBgAlpha = 1f * (scrollTopY - DimensionUtils.dpToPx(37))/DimensionUtils.dpToPx(37);
            toolbarBackground.setAlpha(toolbarBgAlpha);
        }
    }

    /**
     * Receives the installed-app scan, which is started either by fileScanListener.onScanFinished
     * or by refreshUi after a package removal.
     */
    public AppInfoManager.AppInfoListener scanListener = new AppInfoManager.AppInfoListener() {
        @Override
        public void onScanStarted() {
            // Only the app total is zeroed here; scannedSize keeps the file bytes, which is why
            // refreshUi must subtract the old app total before it restarts the scan.
            heavyAppsSize = 0;
            heavyAppsProgressView.setVisibility(View.VISIBLE);
            heavyAppsCard.setClickable(false);
            heavyAppsRecycler.setVisibility(View.INVISIBLE);
            heavyAppsDescribeText.setVisibility(View.INVISIBLE);
            // Emptied so a rescan shows no stale rows; the adapter is refilled only in
            // onScanFinished.
            heavyAppsAdapter.clearApps();
        }

        @Override
        public void onScanProgress(int finishedCount, int totalCount, HSAppInfo appInfo) {
            // Each reported app adds to both the shared total shown in GiB and the heavy-apps
            // total shown through FileSizeFormatter.
            scannedSize += appInfo.getSize();
            sdcardUsedText.setText(String.format("%1.2f", bytesToGb(scannedSize)));
            heavyAppsSize += appInfo.getSize();
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(heavyAppsSize);
            heavyAppsUsedText.setText(sizeFormatter.sizeText);
        }

        @Override
        public void onScanFinished(List<HSAppInfo> appInfoList, long totalSize) {
            // A null or empty result shows the no-found text in place of the list and the
            // description.
            if (appInfoList == null || appInfoList.isEmpty()) {
                heavyAppsRecycler.setVisibility(View.INVISIBLE);
                heavyAppsDescribeText.setVisibility(View.INVISIBLE);
                heavyAppsNoFoundText.setVisibility(View.VISIBLE);
            } else {
                heavyAppsAdapter.replaceApps(appInfoList);
                heavyAppsRecycler.setAdapter(heavyAppsAdapter);
                heavyAppsRecycler.setVisibility(View.VISIBLE);
                // The description names the first entry of the list as delivered, using its size
                // formatted through FileSizeFormatter.
                FileSizeFormatter sizeFormatter = new FileSizeFormatter(appInfoList.get(0).getSize());
                heavyAppsDescribeText.setText(getString(R.string.big_files_heavy_apps_describe_string, appInfoList.get(0).getAppName(), sizeFormatter.sizeText));
                heavyAppsDescribeText.setVisibility(View.VISIBLE);
                heavyAppsNoFoundText.setVisibility(View.INVISIBLE);
            }
            heavyAppsProgressView.setVisibility(View.INVISIBLE);
            heavyAppsCard.setClickable(true);
            // Cleared so the next refreshUi recomputes totals from stored lists instead of
            // rescanning apps.
            packageRemoved = false;
            BigFilesDataManager.getInstance().setScanFinished(true);
            // Share of used storage that both scans accounted for. With 40 GiB used and 10 GiB
            // scanned, result is 0.25.
            final float result = 1f * scannedSize/(DeviceManager.getTotalStorage() - DeviceManager.getFreeStorage());
            storageProgressBar.setScanFinish(true);
            // Animates from 0 to the used-storage percentage rounded to nearest: a ratio of 0.627
            // gives (int)(63.2) = 63. Each frame splits the value, so at 63 with result 0.25 the
            // bar gets (int)15.75 = 15 and (int)47.25 = 47.
            ValueAnimator animator = ValueAnimator.ofInt(0, (int)(0.5 + DeviceManager.getUsedStorageRatio() * 100));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    storageProgressBar.setPercentages((int) ((Integer) animation.getAnimatedValue() * result), (int) ((Integer) animation.getAnimatedValue() * (1f - result)));
                }
            });
            animator.setDuration(1000).start();
            // The other-memory animation starts the free-memory animation when it ends, so the two
            // texts fill one after the other.
            startOtherMemoryAnimation();
        }

        @Override
        public void onScanFailed(int errorCode, String errorMessage) {
            // Only the spinner is hidden here; the card keeps the unclickable state set in
            // onScanStarted, and the totals keep whatever progress added.
            heavyAppsProgressView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Collects the category file scan into five lists and five byte totals, one pair per card.
     */
    public CommonFileScanner.ScanListener fileScanListener = new CommonFileScanner.ScanListener() {

        // Filled in onScanProgress, sorted and passed to BigFilesDataManager in onScanFinished,
        // then read back through its getters by refreshUi and onClick.
        public List<HSCommonFileCache> videoFiles = new ArrayList<>();
        public List<HSCommonFileCache> imageFiles = new ArrayList<>();
        public List<HSCommonFileCache> audioFiles = new ArrayList<>();
        public List<HSCommonFileCache> documentFiles = new ArrayList<>();
        public List<HSCommonFileCache> rarelyFiles = new ArrayList<>();
        public long videoSize;
        public long imageSize;
        public long audioSize;
        public long documentSize;
        public long rarelySize;

        @Override
        public void onScanStarted() {
            // Lists and per-category totals restart at empty and zero, while scannedSize is left
            // as it is.
            videoFiles.clear();
            imageFiles.clear();
            audioFiles.clear();
            documentFiles.clear();
            rarelyFiles.clear();
            videoSize = 0;
            imageSize = 0;
            audioSize = 0;
            documentSize = 0;
            rarelySize = 0;
        }

        @Override
        public void onScanProgress(int percent, int fileCategoryType, HSCommonFileCache file) {
            // Entries with a getSize() of zero or less are skipped entirely and are not added to
            // scannedSize.
            if (file.getSize() <= 0) {
                return;
            }
            // BigFilesDataManager decides the category: 0 goes to video, 5 to images, 2 to audio,
            // 1 to documents and 4 to rarely used. Any other value still counts toward scannedSize
            // but joins no list.
            int category = BigFilesDataManager.getInstance().getCategory(file);
            scannedSize += file.getSize();
            sdcardUsedText.setText(String.format("%1.2f", bytesToGb(scannedSize)));
            switch (category) {
                case 0:
                    videoSize += file.getSize();
                    FileSizeFormatter formatter = new FileSizeFormatter(videoSize);
                    videoUsedText.setText(formatter.sizeText);
                    videoFiles.add(file);
                    break;
                case 5:
                    imageSize += file.getSize();
                    FileSizeFormatter formatter2 = new FileSizeFormatter(imageSize);
                    imageUsedText.setText(formatter2.sizeText);
                    imageFiles.add(file);
                    break;
                case 2:
                    audioSize += file.getSize();
                    FileSizeFormatter formatter3 = new FileSizeFormatter(audioSize);
                    audioUsedText.setText(formatter3.sizeText);
                    audioFiles.add(file);
                    break;
                case 1:
                    documentSize += file.getSize();
                    FileSizeFormatter formatter4 = new FileSizeFormatter(documentSize);
                    documentsUsedText.setText(formatter4.sizeText);
                    documentFiles.add(file);
                    break;
                case 4:
                    rarelySize += file.getSize();
                    FileSizeFormatter formatter5 = new FileSizeFormatter(rarelySize);
                    rarelyUsedText.setText(formatter5.sizeText);
                    rarelyFiles.add(file);
                    break;
            }
        }

        @Override
        public void onScanFinished(Map<String, List<HSCommonFileCache>> filteredFiles, long totalSize) {
            // When the screen is closing the results are dropped: nothing is stored, no card is
            // enabled and no app scan starts.
            if (isFinishing()) {
                return;
            }
            // Largest getSize() first, so the four thumbnails and the stored lists start with the
            // biggest entries.
            Collections.sort(videoFiles, new Comparator<HSCommonFileCache>() {
                @Override
                public int compare(HSCommonFileCache f1, HSCommonFileCache f2) {
                    if (null != f1 && null != f2) {
                        return (int) (f2.getSize() - f1.getSize() == 0 ? 0 : (f2.getSize() - f1.getSize() > 0 ? 1 : -1));
                    }
                    return 0;
                }
            });
            Collections.sort(imageFiles, new Comparator<HSCommonFileCache>() {
                @Override
                public int compare(HSCommonFileCache f1, HSCommonFileCache f2) {
                    if (null != f1 && null != f2) {
                        return (int) (f2.getSize() - f1.getSize() == 0 ? 0 : (f2.getSize() - f1.getSize() > 0 ? 1 : -1));
                    }
                    return 0;
                }
            });

            videoProgressView.setVisibility(View.INVISIBLE);
            imageProgressView.setVisibility(View.INVISIBLE);

            // Loads at most the first four sorted videos into the slots. In debug builds a loading
            // exception is rethrown, and otherwise it is printed and the rest of onScanFinished
            // goes on.
            try {
                int index = 0;
                for (HSCommonFileCache fileCache: videoFiles) {
                    Glide.with(BigFilesHomeActivity.this).load(fileCache.getPath())
                            .transform(new CenterCrop(BigFilesHomeActivity.this))
                            .error(VectorDrawableCompat.create(BigFilesHomeActivity.this.getResources(), R.drawable.big_files_media_error_icon, null))
                            .into(videoImages[index]);
                    // Only filled slots are made visible along with their icon and mask; slots
                    // past the file count keep their layout visibility.
                    videoImages[index].setVisibility(View.VISIBLE);
                    videoIcons[index].setVisibility(View.VISIBLE);
                    videoMaskViews[index].setVisibility(View.VISIBLE);
                    if (++index == 4) {
                        break;
                    }
                }
            } catch (Exception e) {
                if (BuildUtils.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }

            // This local videoSize is the file count and shadows the byte-total field. Zero hides
            // the thumbnails and shows the no-found text, 37 shows "37" and 150 shows "99+"; one
            // to four files leave the count text as laid out.
            int videoSize = videoFiles.size();
            if (videoSize == 0) {
                videoContainer.setVisibility(View.GONE);
                videoNoFoundText.setVisibility(View.VISIBLE);
            } else if (videoSize > 4 && videoSize <= 99) {
                videoMoreCountText.setVisibility(View.VISIBLE);
                videoMoreCountText.setText(String.valueOf(videoSize));
            } else if (videoSize > 99) {
                videoMoreCountText.setVisibility(View.VISIBLE);
                videoMoreCountText.setText("99+");
            }

            try {
                int index = 0;
                for (HSCommonFileCache fileCache: imageFiles) {
                    Glide.with(BigFilesHomeActivity.this).load(fileCache.getPath())
                            .transform(new CenterCrop(BigFilesHomeActivity.this))
                            .error(VectorDrawableCompat.create(BigFilesHomeActivity.this.getResources(), R.drawable.big_files_media_error_icon, null))
                            .into(imageImages[index]);
                    // Image slots have no icon or mask, so only the image view is shown.
                    imageImages[index].setVisibility(View.VISIBLE);
                    if (++index == 4) {
                        break;
                    }
                }
            } catch (Exception e) {
                if (BuildUtils.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }

            // Same count rules as for video, with imageSize here also a local count shadowing the
            // byte total.
            int imageSize = imageFiles.size();
            if (imageSize == 0) {
                imageContainer.setVisibility(View.GONE);
                imageNoFoundText.setVisibility(View.VISIBLE);
            } else if (imageSize > 4 && imageSize <= 99) {
                imageMoreCountText.setVisibility(View.VISIBLE);
                imageMoreCountText.setText(String.valueOf(imageSize));
            } else if (imageSize > 99) {
                imageMoreCountText.setVisibility(View.VISIBLE);
                imageMoreCountText.setText("99+");
            }

            // Stores all five lists for refreshUi and for the size ranges logged in onClick; this
            // must happen before the cards are enabled below.
            BigFilesDataManager.getInstance().setVideoFiles(videoFiles);
            BigFilesDataManager.getInstance().setImageFiles(imageFiles);
            BigFilesDataManager.getInstance().setAudioFiles(audioFiles);
            BigFilesDataManager.getInstance().setDocumentFiles(documentFiles);
            BigFilesDataManager.getInstance().setRarelyUsedFiles(rarelyFiles);

            // Cards become tappable only now that the lists they open are stored.
            videoCard.setClickable(true);
            imageCard.setClickable(true);
            audioCard.setClickable(true);
            documentsCard.setClickable(true);
            rarelyFilesCard.setClickable(true);

            // Without usage access on Android O+ there is no app scan, so the bar is animated from
            // file totals alone. Otherwise the app scan's onScanFinished does the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageAccess()) {
                storageProgressBar.setScanFinish(true);
                final float result = 1f * scannedSize/(DeviceManager.getTotalStorage() - DeviceManager.getFreeStorage());
                storageProgressBar.setScanFinish(true);
                ValueAnimator animator = ValueAnimator.ofInt(0, (int)(0.5 + DeviceManager.getUsedStorageRatio() * 100));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        storageProgressBar.setPercentages((int) ((Integer) animation.getAnimatedValue() * result), (int) ((Integer) animation.getAnimatedValue() * (1f - result)));
                    }
                });
                animator.setDuration(1000).start();
                startOtherMemoryAnimation();
            } else {
                // The protected-app list is applied as ignored before every app scan, here and in
                // refreshUi.
                AppInfoManager.getInstance().setIgnoredApps(ProtectedAppListProvider.getProtectedApps());
                AppInfoManager.getInstance().startScan(scanListener);
            }
        }

        @Override
        public void onScanFailed(int error, String errMsg) {
            // A failed file scan hides both spinners but leaves every card unclickable and starts
            // no app scan.
            videoProgressView.setVisibility(View.INVISIBLE);
            imageProgressView.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Called from onCreate either directly or from the permission callback, with the exclusion
     * folders and options taken from BigFilesDataManager.
     */
    public final void scanFilesForCategories() {
        List<String> excludeFolders = BigFilesDataManager.getInstance().getExcludeFolders();
        CommonFileScanner.getInstance().startScan(excludeFolders, BigFilesDataManager.SCAN_OPTIONS, fileScanListener);
    }

    /**
     * Counts the free text up from 0 to the free space in GiB over one second; it is started when
     * the other-memory animation ends.
     */
    public final void startFreeMemoryAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, bytesToGb(DeviceManager.getFreeStorage()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                freeMemoryText.setText(String.format("%1.2fGB / %1.2fGB", (float) animation.getAnimatedValue(), bytesToGb(DeviceManager.getTotalStorage())));
            }
        });
        animator.setDuration(1000).start();
    }

    public final void startOtherMemoryAnimation() {
        // Other memory is total minus free minus scanned: 64 GiB total, 24 GiB free and 10 GiB
        // scanned animate to 30.00GB.
        ValueAnimator animator = ValueAnimator.ofFloat(0, bytesToGb(DeviceManager.getTotalStorage() - DeviceManager.getFreeStorage() - scannedSize));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                otherMemoryText.setText(String.format("%1.2fGB / %1.2fGB", (float) animation.getAnimatedValue(), bytesToGb(DeviceManager.getTotalStorage())));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startFreeMemoryAnimation();
            }
        });
        animator.setDuration(1000).start();
    }


    /**
     * Runs on every onResume and does nothing until BigFilesDataManager reports results ready.
     * After that it rebuilds each card from the stored lists rather than from the listener's own
     * fields.
     */
    public final void refreshUi() {
        if (!BigFilesDataManager.getInstance().isResultReady()) {
            return;
        }
        // Resets both memory texts to zero so the animations at the end of this method count up
        // from the start again.
        freeMemoryText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(DeviceManager.getTotalStorage())));
        otherMemoryText.setText(String.format("0.0GB / %1.2fGB", bytesToGb(DeviceManager.getTotalStorage())));

        long totalSize = sumSize(BigFilesDataManager.getInstance().getVideoFiles());
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSize);
        videoUsedText.setText(sizeFormatter.sizeText);
        int index = 0;
        // Refills at most four slots from the stored, already sorted list; unlike onScanFinished,
        // visibility is not set here.
        for (HSCommonFileCache fileCache: BigFilesDataManager.getInstance().getVideoFiles()) {
            Glide.with(this).load(fileCache.getPath())
                    .transform(new CenterCrop(this))
                    .error(VectorDrawableCompat.create(getResources(), R.drawable.big_files_media_error_icon, null))
                    .into(videoImages[index]);
            if (++index == 4) {
                break;
            }
        }
        int videoSize = BigFilesDataManager.getInstance().getVideoFiles().size();
        // Beyond the onScanFinished rules, fewer than four files hide the leftover slots and
        // exactly four hides the count text. With 2 videos, slots 2 and 3 and their icons and
        // masks become GONE.
        if (videoSize == 0) {
            videoContainer.setVisibility(View.GONE);
            videoNoFoundText.setVisibility(View.VISIBLE);
        } else if (videoSize < 4) {
            while (videoSize < 4) {
                videoImages[videoSize].setVisibility(View.GONE);
                videoIcons[videoSize].setVisibility(View.GONE);
                videoMaskViews[videoSize].setVisibility(View.GONE);
                videoSize++;
            }
        } else if (videoSize > 4 && videoSize <= 99) {
            videoMoreCountText.setVisibility(View.VISIBLE);
            videoMoreCountText.setText(String.valueOf(videoSize));
        } else if (videoSize > 99) {
            videoMoreCountText.setVisibility(View.VISIBLE);
            videoMoreCountText.setText("99+");
        } else {
            videoMoreCountText.setVisibility(View.INVISIBLE);
        }

        totalSize = sumSize(BigFilesDataManager.getInstance().getImageFiles());
        sizeFormatter = new FileSizeFormatter(totalSize);
        imageUsedText.setText(sizeFormatter.sizeText);
        index = 0;
        for (HSCommonFileCache fileCache: BigFilesDataManager.getInstance().getImageFiles()) {
            Glide.with(this).load(fileCache.getPath())
                    .transform(new CenterCrop(this))
                    .error(VectorDrawableCompat.create(getResources(), R.drawable.big_files_media_error_icon, null))
                    .into(imageImages[index]);
            if (++index == 4) {
                break;
            }
        }
        int imageSize = BigFilesDataManager.getInstance().getImageFiles().size();
        if (imageSize == 0) {
            imageContainer.setVisibility(View.GONE);
            imageNoFoundText.setVisibility(View.VISIBLE);
        } else if (imageSize < 4) {
            while (imageSize < 4) {
                // Empty image slots are made INVISIBLE, keeping their space in the layout, where
                // empty video slots are made GONE.
                imageImages[imageSize].setVisibility(View.INVISIBLE);
                imageSize++;
            }
        } else if (imageSize > 4 && imageSize <= 99) {
            imageMoreCountText.setVisibility(View.VISIBLE);
            imageMoreCountText.setText(String.valueOf(imageSize));
        } else if (imageSize > 99) {
            imageMoreCountText.setVisibility(View.VISIBLE);
            imageMoreCountText.setText("99+");
        } else {
            imageMoreCountText.setVisibility(View.INVISIBLE);
        }

        // Audio, documents and rarely used cards show only a summed size, with no thumbnails.
        totalSize = sumSize(BigFilesDataManager.getInstance().getAudioFiles());
        sizeFormatter = new FileSizeFormatter(totalSize);
        audioUsedText.setText(sizeFormatter.sizeText);
        totalSize = sumSize(BigFilesDataManager.getInstance().getDocumentFiles());
        sizeFormatter = new FileSizeFormatter(totalSize);
        documentsUsedText.setText(sizeFormatter.sizeText);
        totalSize = sumSize(BigFilesDataManager.getInstance().getRarelyUsedFiles());
        sizeFormatter = new FileSizeFormatter(totalSize);
        rarelyUsedText.setText(sizeFormatter.sizeText);

        // The old app total is subtracted before startScan because the scan's onScanStarted zeroes
        // heavyAppsSize. The rescan then adds fresh app sizes, and its onScanFinished animates the
        // bar.
        if (packageRemoved) {
            // An app was uninstalled: drop the old app sizes and scan apps again
            scannedSize -= heavyAppsSize;
            AppInfoManager.getInstance().setIgnoredApps(ProtectedAppListProvider.getProtectedApps());
            AppInfoManager.getInstance().startScan(scanListener);
        } else {
            // Rebuilds the shared total from the five stored lists plus the last app total: lists
            // of 3, 2, 1, 0.5 and 1.5 GiB plus 2 GiB of apps give 10 GiB, shown as "10.00".
            scannedSize = sumSize(BigFilesDataManager.getInstance().getVideoFiles()) + sumSize(BigFilesDataManager.getInstance().getAudioFiles())
                    + sumSize(BigFilesDataManager.getInstance().getDocumentFiles()) + sumSize(BigFilesDataManager.getInstance().getRarelyUsedFiles())
                    + sumSize(BigFilesDataManager.getInstance().getImageFiles()) + heavyAppsSize;
            sdcardUsedText.setText(String.format("%1.2f", bytesToGb(scannedSize)));
            final float result = 1f * scannedSize/(DeviceManager.getTotalStorage() - DeviceManager.getFreeStorage());
            ValueAnimator animator = ValueAnimator.ofInt(0, (int)(0.5 + DeviceManager.getUsedStorageRatio() * 100));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    storageProgressBar.setPercentages((int) ((Integer) animation.getAnimatedValue() * result), (int) ((Integer) animation.getAnimatedValue() * (1f - result)));
                }
            });
            animator.setDuration(1000).start();
            startOtherMemoryAnimation();
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Order matters here: the layout must be inflated and initViews run before heavyAppsAdapter
     * exists, and the adapter must exist before any scan starts, because
     * scanListener.onScanStarted clears it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppTheme_BigFilesHome);
        setContentView(R.layout.activity_big_files_home);
        AnalyticsHelper.logModuleOpened("BigFiles");
        initViews();
        heavyAppsAdapter = new HeavyAppsAdapter();
        heavyAppsRecycler.setLayoutManager(new LinearLayoutManager(BigFilesHomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removal broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        intentFilter.addDataScheme("package");
        receiver  = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    packageRemoved = true;
                }
            }
        };
        registerReceiver(receiver, intentFilter);
        // Without storage permission the guide gets two callbacks: the first starts the file scan
        // and the second closes the screen.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionGuideManager.getInstance().startStoragePermission(new Runnable() {
                @Override
                public void run() {
                    scanFilesForCategories();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.space_management), getString(R.string.big_files_storage_request_description, getString(R.string.app_name)), "BigFiles");
        } else {
            scanFilesForCategories();
        }
    }

    /**
     * Removes this screen's listeners from the two scanner singletons, clears the shared results
     * and the scan-finished flag, unregisters the receiver and releases any ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonFileScanner.getInstance().removeListener(fileScanListener);
        AppInfoManager.getInstance().removeListener(scanListener);
        BigFilesDataManager.getInstance().setScanFinished(false);
        BigFilesDataManager.getInstance().clear();
        unregisterReceiver(receiver);
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }
    }

    @Override
    public void onResume() {
        // Each resume refreshes the cards, logs the used ratio as a percentage and requests a
        // fresh ad.
        super.onResume();
        refreshUi();
        AnalyticsLogger.logEvent("BigFile_MainPage_Viewed","StorageRatio", String.valueOf(DeviceManager.getUsedStorageRatio()*100));
        loadAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stores the current time in milliseconds on every start, including returns from other
        // screens.
        BigFilesPreferences.setLastOpenTime(System.currentTimeMillis());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts as Back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Detail screens are told which category to show through EXTRA_BIG_FILES_TYPE, using the
        // same codes as onScanProgress. Video and image open the image detail screen, heavy apps
        // open the app manager, and any other id returns without starting anything.
        Intent intent = new Intent(this, BigFilesDetailActivity.class);
        switch (view.getId()) {
            case R.id.big_files_video_card: {
                intent = new Intent(this, BigFilesImageDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 0);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked","WhichCard","1");
                // Logs the size bucket of the stored video list through sizeRange, for example
                // "0-100" for 50 MiB of videos.
                AnalyticsLogger.logEvent("BigFile_MediaCard_DetailPage_Viewed","Size",sizeRange(BigFilesDataManager.getInstance().getVideoFiles()));
            }
            break;
            case R.id.big_files_audio_card:
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 2);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked","WhichCard","2");
                AnalyticsLogger.logEvent("BigFile_AudioCard_DetailPage_Viewed","Size",sizeRange(BigFilesDataManager.getInstance().getAudioFiles()));
                break;
            case R.id.big_files_documents_card:
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 1);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked","WhichCard","3");
                AnalyticsLogger.logEvent("BigFile_DocumentCard_DetailPage_Viewed","Size",sizeRange(BigFilesDataManager.getInstance().getDocumentFiles()));
                break;
            case R.id.big_files_heavy_apps_card:
            case R.id.big_files_heavy_apps_describe_text_view:
            case R.id.big_files_heavy_apps_no_found_text_view: {
                intent = new Intent(this, AppManagerActivity.class);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked","WhichCard","4");
            }
            break;
            case R.id.big_files_rarely_files_card: {
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 4);
                AnalyticsLogger.logEvent("BigFile_MainPage_Card_Clicked","WhichCard","5");
                AnalyticsLogger.logEvent("BigFile_RarelyCard_DetailPage_Viewed","Size",sizeRange(BigFilesDataManager.getInstance().getRarelyUsedFiles()));
            }
            break;
            // The image card opens its detail screen without logging any event.
            case R.id.big_files_image_card: {
                intent = new Intent(this, BigFilesImageDetailActivity.class);
                intent.putExtra("EXTRA_BIG_FILES_TYPE", 5);
            }
             break;

            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Shows up to five app icons from the list that scanListener replaces on each finished scan.
     */
    public class HeavyAppsAdapter extends RecyclerView.Adapter {

        public List<HSAppInfo> apps = new ArrayList<>();

        public void clearApps() {
            apps.clear();
        }

        public void replaceApps(List<HSAppInfo> sourceData) {
            apps.clear();
            apps.addAll(sourceData);
        }

        @Override
        public int getItemCount() {
            // Caps the row count at five, so 12 apps show 5 icons and 3 apps show 3.
            return apps.size() <= 5 ? apps.size() : 5;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each item with no parent, so the item layout's root layout parameters are
            // not applied.
            return new AppViewHolder(View.inflate(BigFilesHomeActivity.this, R.layout.big_files_home_heavy_apps_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Every icon opens the app manager whatever its position, and the icon image is loaded
            // by the app's package name.
            appViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BigFilesHomeActivity.this, AppManagerActivity.class));
                }
            });
            ImageLoader.with(BigFilesHomeActivity.this).load(apps.get(position).getPackageName()).into(appViewHolder.icon);
        }

        /**
         * Holds the item's icon view, looked up once when the holder is created.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            public AppCompatImageView icon;

            public AppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.big_files_heavy_item_app_icon);
            }
        }
    }
}
