/*
 * Shows the PhotoCleanerManager images of group type CACHE in a three-column grid and cleans the
 * selected ones. The selection is held by the manager's cache image set. The activity reads it for
 * the button labels and changes it through selectAll and clearSelection. No confirmation is asked:
 * a click on the delete button at once shows a progress dialog and calls cleanSelected, whose
 * callback closes the dialog and starts the manager's delete task. Listeners registered in
 * onCreate and removed in onDestroy keep the grid and buttons in step with removals and selection
 * changes.
 */
package com.bridazo.test.module.photocleaner.cacheimage;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.ByteSizeFormatter;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.Dimens;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.PhotoGridAdapter;
import com.drabevik.max.core.PhotoGroupType;
import com.drabevik.max.core.ProgressDialog;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.List;
import java.util.Set;

public class CacheImageActivity extends HSAppCompatActivity {

    public TextView selectAllButton;
    public PhotoGridAdapter adapter;
    public TextView titleView;

    /**
     * Held in fields so onDestroy removes exactly the instances added in onCreate.
     */
    public PhotoCleanerManager.ImageListListener removeListener;
    public PhotoCleanerManager.ImageSelectionListener selectionListener;
    public FlashButton deleteButton;

    /**
     * selc compares the cache set's selected count with adapter.getSelected() size. With 4 of 4
     * selected it clears everything; with 1 of 4 it selects all. The label then shows the new
     * state from !selc.
     */
    private void onSelectAllClicked(View view) {
        boolean selc = adapter.getSelected().size() == PhotoCleanerManager.getInstance().getCacheImageSet().getSelectedCount();
        if (selc) {
            PhotoCleanerManager.getInstance().getCacheImageSet().clearSelection();
        } else {
            PhotoCleanerManager.getInstance().getCacheImageSet().selectAll(adapter.getSelected());
        }

        updateSelectAllButton(!selc);

        AnalyticsLogger.logEvent("DuplicatePhotos_ScreenshotDetail_BtnSelectAll_Clicked");
    }

    /**
     * Positive totals enable the button and show the formatted size with 4 dp elevation on API 21
     * and later. A total of 0 shows the empty text, the disabled background and no elevation.
     */
    public final void updateDeleteButton(long selectedSize) {
        deleteButton.setEnabled(selectedSize > 0);
        deleteButton.setClickable(selectedSize > 0);
        if (selectedSize > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos, new ByteSizeFormatter(selectedSize).formattedSize));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(DimensionUtils.dpToPx(4));
            }
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(0);
            }
        }
    }

    /**
     * Wired directly to the delete button, so a single tap starts cleaning. The label switches to
     * the cleaning text at once, and the progress dialog cannot be cancelled while cleanSelected
     * runs.
     */
    private void performDelete(View view) {
        deleteButton.setText(R.string.photo_clean_cache_cleaning);
        Dialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        showDialog(progress);
        PhotoCleanerManager.ImageSet selectionManager = PhotoCleanerManager.getInstance().getCacheImageSet();

        // Size, count and coverage are read before cleanSelected changes the set. picNum is then
        // reused in the callback, so startDelete gets the count from before the clean.
        long photoSize = selectionManager.getTotalSize();
        int picNum = selectionManager.getSelectedCount();
        boolean selectAll = selectionManager.getSelectedCount() == adapter.getSelected().size();
        AnalyticsLogger.logEventWithParams("DuplicatePhotos_ScreenshotDetail_BtnDelete_Clicked", "PhotoSize", new ByteSizeFormatter(photoSize).formattedSize,
                "PhotoNum", String.valueOf(picNum), "SelectAll", String.valueOf(selectAll));
        selectionManager.cleanSelected(() ->
                startDelete(picNum)
        );
    }

    /**
     * Called back by cleanSelected: it dismisses the progress dialog first, then hands the count
     * to the manager's delete task.
     */
    private void startDelete(int deletedCount) {
        dismissCurrentDialog();
        PhotoCleanerManager.getInstance().startDeleteTask(this, deletedCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_image);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_cache_photos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        selectAllButton = findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);

        RecyclerView recyclerView = findViewById(R.id.screenshots_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoGridAdapter(this, recyclerView, PhotoGroupType.CACHE);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Negative means the view is detached from its adapter item, as while it animates
                // out. Its stored offsets are reused once, then the tag is cleared.
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    // view is no longer bound: reuse the margins stored on it last time
                    Object value = view.getTag(R.id.tag_id_photo_cleaner_grid_item_margin);
                    if (value instanceof Rect) {
                        outRect.set((Rect) value);
                    }
                    view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, null);
                    return;
                }
                GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                final int spanCount = 3;
                final int index = lookup.getSpanIndex(position, spanCount);
                outRect.top = 0;
                outRect.bottom = Dimens.GRID_MARGIN;

                // With GRID_MARGIN 9, the left column gets 9 and 3, the middle gets 6 and 6, and
                // the right gets 3 and 9, so both inner gaps are 3+6 = 9 and match the outer
                // edges. The middle formula absorbs any rounding from dividing by 3.
                if (index % spanCount == 0) {
                    outRect.left = Dimens.GRID_MARGIN;
                    outRect.right = Dimens.GRID_MARGIN / 3;
                } else if ((index + 1) % spanCount == 0) {
                    outRect.left = Dimens.GRID_MARGIN / 3;
                    outRect.right = Dimens.GRID_MARGIN;
                } else {
                    outRect.left = Dimens.GRID_MARGIN - (Dimens.GRID_MARGIN / 3);
                    outRect.right = Dimens.GRID_MARGIN - (Dimens.GRID_MARGIN / 3);
                }

                // Copied because outRect is reused between calls; the detached-view branch reads
                // this copy.
                view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
            }
        });

        titleView = findViewById(R.id.title_content);
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelected().size(), new ByteSizeFormatter(PhotoCleanerManager.getInstance().getCacheImagesSize()).formattedSize));

        deleteButton = findViewById(R.id.screenshots_delete_button);

        Typeface face;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            face = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else {
            face = Typeface.SANS_SERIF;
        }
        deleteButton.setTypeface(face);
        // Initial state comes from the set's total before clearSelection runs at the end of
        // onCreate.
        updateDeleteButton(PhotoCleanerManager.getInstance().getCacheImageSet().getTotalSize());
        deleteButton.setOnClickListener(this::performDelete);

        removeListener = new PhotoCleanerManager.ImageListListener() {
            @Override
            public void onImageListChanged(List<ImageInfo> images) {
                adapter.reload();
            }

            @Override
            public void onItemsRemoved(Set<ImageInfo> images) {
                String text = "onRemove: size = " + images.size();
                updateDeleteButton(PhotoCleanerManager.getInstance().getCacheImageSet().getTotalSize());
                adapter.removeItems(images);
            }

            @Override
            public void onItemRemoved(ImageInfo image) {
                adapter.removeItem(image);
            }
        };
        selectionListener = new PhotoCleanerManager.ImageSelectionListener() {
            @Override
            public void onSelectAllChanged(boolean selectedAll) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getCacheImageSet().getTotalSize());
                adapter.clearSelectionState();
            }

            @Override
            public void onImageSelected(ImageInfo image, boolean selected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getCacheImageSet().getTotalSize());
                boolean selectedAll = adapter.getSelected().size() == PhotoCleanerManager.getInstance().getCacheImageSet().getSelectedCount();
                updateSelectAllButton(selectedAll);
            }
        };

        // Added before the selection is cleared, so the screen always opens with nothing selected
        // in the cache set.
        PhotoCleanerManager.getInstance().addImageListListener(removeListener);
        PhotoCleanerManager.getInstance().addImageSelectionListener(selectionListener);
        PhotoCleanerManager.getInstance().getCacheImageSet().clearSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoCleanerManager.getInstance().removeImageListListener(removeListener);
        PhotoCleanerManager.getInstance().removeImageSelectionListener(selectionListener);
    }

    public final void updateSelectAllButton(boolean selectAll) {
        selectAllButton.setSelected(selectAll);
        if (selectAll) {
            selectAllButton.setText(R.string.cancel);
        } else {
            selectAllButton.setText(R.string.photo_cleaner_select_all);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return the grid is rebound and the title recomputed. An empty
        // adapter.getSelected(), for example after everything was cleaned, closes the screen.
        adapter.notifyDataSetChanged();
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelected().size(), new ByteSizeFormatter(PhotoCleanerManager.getInstance().getCacheImagesSize()).formattedSize));
        if (adapter.getSelected().isEmpty()) {
            finish();
        }
        AnalyticsLogger.logEventWithParams("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }
}
