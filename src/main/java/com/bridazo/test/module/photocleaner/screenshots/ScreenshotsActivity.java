/*
 * Shows the shared screenshot set from the PhotoCleanerManager singleton in a three-column grid
 * and lets the user choose which screenshots to delete. The adapter and the manager both track the
 * selection, so two manager listeners keep the delete button, the select-all label and the grid in
 * step with changes made anywhere. Deleting first needs confirmation in a dialog. The delete then
 * runs behind a loading dialog that cannot be cancelled, and the manager shows the result once the
 * set calls back.
 */
package com.bridazo.test.module.photocleaner.screenshots;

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

import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.Dimens;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.LoadingDialog;
import com.drabevik.max.core.PhotoCategory;
import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.ScreenshotsAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class ScreenshotsActivity extends HSAppCompatActivity {

    public ScreenshotsAdapter adapter;
    public FlashButton deleteButton;
    public TextView selectAllButton;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    public PhotoCleanerManager.ScanListener removeListener;
    public TextView titleView;
    public PhotoCleanerManager.FileSelectionListener selectionListener;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_screenshots);
        getWindow().setBackgroundDrawable(null);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_screenshots);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        selectAllButton = findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);

        RecyclerView recyclerView = findViewById(R.id.screenshots_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScreenshotsAdapter(this, recyclerView, PhotoCategory.SCREENSHOTS);
        recyclerView.setAdapter(adapter);
        // Spreads the grid spacing over the three columns; the last offsets are kept in a view tag
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A negative position means the view no longer maps to an adapter item, so no
                // column index can be computed for it.
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    // The offsets stored on the view's last pass are reused, so it keeps its
                    // spacing, and the tag is cleared because it is not needed again.
                    Object o = view.getTag(R.id.tag_id_photo_cleaner_grid_item_margin);
                    if (o instanceof Rect) {
                        outRect.set((Rect) o);
                    }
                    view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, null);
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
                // The span count of 3 passed here must match the one given to the
                // GridLayoutManager, or column indexes will not line up.
                int index = spanSizeLookup.getSpanIndex(position, 3);

                outRect.top = 0;
                outRect.bottom = Dimens.gridSpacing;

                // With gridSpacing 12, the left column gets 12/4, the middle 8/8 and the right
                // 4/12, so every column loses 16 pixels and the widths stay equal.
                if (index % 3 == 0) {
                    outRect.left = Dimens.gridSpacing;
                    outRect.right = Dimens.gridSpacing / 3;
                } else if ((index + 1) % 3 == 0) {
                    outRect.left = Dimens.gridSpacing / 3;
                    outRect.right = Dimens.gridSpacing;
                } else {
                    outRect.left = Dimens.gridSpacing - Dimens.gridSpacing / 3;
                    outRect.right = Dimens.gridSpacing - Dimens.gridSpacing / 3;
                }
                // A copy is stored because outRect belongs to the caller and is rewritten on later
                // calls.
                view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
            }
        });

        deleteButton = findViewById(R.id.screenshots_delete_button);
        // The sans-serif-medium family is only requested on Lollipop and later, and older systems
        // get plain sans serif.
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        // Starts the button from whatever selection size the shared set holds at this moment.
        updateDeleteButton(PhotoCleanerManager.getInstance().getScreenshots().getSelectedSize());
        deleteButton.setOnClickListener(this::onDeleteClicked);

        titleView = (TextView) findViewById(R.id.title_content);
        // The title pairs the adapter's image count with the manager's formatted total size, and
        // onResume recomputes both.
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelectedImages().size(), new FileSizeFormatter(PhotoCleanerManager.getInstance().getTotalSize()).formatted));

        removeListener = new PhotoCleanerManager.ScanListener() {
            @Override
            public void onRemove(Set<ImageInfo> batch) {
                String message = "onRemove: size = " + batch.size();

                // The button is updated from the set's selected size, and only then are the
                // removed images dropped from the grid.
                updateDeleteButton(PhotoCleanerManager.getInstance().getScreenshots().getSelectedSize());
                adapter.removeSelectedImages(batch);
            }

            @Override
            public void onClearAll() {
                adapter.clearSelection();
            }

            @Override
            public void onImageAdded(ImageInfo imageInfo) {
                adapter.selectImage(imageInfo);
            }
        };
        selectionListener = new PhotoCleanerManager.FileSelectionListener() {
            @Override
            public void onSelectionChanged(ImageInfo photoInfo, boolean isSelected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getScreenshots().getSelectedSize());
                // This is true only when the set's selected count equals the adapter's image
                // count, which switches the label to cancel.
                boolean b = adapter.getSelectedImages().size() == PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount();
                updateSelectAllButton(b);
            }

            @Override
            public void onSelectAllChanged(boolean selected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getScreenshots().getSelectedSize());
                // Every cell is redrawn, because a select-all change can flip any of them.
                adapter.refreshAll();
            }
        };

        // Both listeners are in place before the shared selection is cleared, so this screen
        // always opens with nothing selected.
        PhotoCleanerManager.getInstance().addScanListener(removeListener);
        PhotoCleanerManager.getInstance().addFileSelectionListener(selectionListener);
        PhotoCleanerManager.getInstance().getScreenshots().clearSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton outlives this activity, so both listeners must be removed here or the
        // manager would keep calling into a finished screen.
        PhotoCleanerManager.getInstance().removeScanListener(removeListener);
        PhotoCleanerManager.getInstance().removeFileSelectionListener(selectionListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data may have changed while the screen was paused, so the grid and the title are
        // refreshed, and the screen closes when no images remain.
        adapter.notifyDataSetChanged();
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelectedImages().size(), new FileSizeFormatter(PhotoCleanerManager.getInstance().getTotalSize()).formatted));
        if (adapter.getSelectedImages().isEmpty()) {
            finish();
        }
        Analytics.logEventWithParams("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public void setTheme(int resid) {
        // The resid argument is ignored, so this screen always uses the photo cleaner theme.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }

    public final void updateSelectAllButton(boolean selectAll) {
        selectAllButton.setSelected(selectAll);
        // When every image is selected the button offers cancel, and otherwise it offers select
        // all.
        selectAllButton.setText(selectAll ? R.string.cancel : R.string.photo_cleaner_select_all);
    }

    public final void updateDeleteButton(long size) {
        // A size of zero or less both disables the button and stops it from taking clicks.
        deleteButton.setEnabled(size > 0);
        deleteButton.setClickable(size > 0);

        if (size > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos, new FileSizeFormatter(size).formatted));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            // setElevation exists only from Lollipop on, and the early return skips just that last
            // step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(DimensionUtils.dpToPx(4));
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos_empty));
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }

    private void onDeleteClicked(View v) {
        // The dialog does not delete anything itself, and performDelete runs only when the user
        // confirms.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        dialog.setConfirmListener(this::performDelete);
        showDialog(dialog);
        long totalSize = PhotoCleanerManager.getInstance().getScreenshots().getSelectedSize();
        int totalCount = PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount();
        // The SelectAll parameter is true when the selected count equals the adapter's image
        // count.
        Analytics.logEventWithParams("DuplicatePhotos_ScreenshotDetail_BtnDelete_Clicked", "PhotoSize", new FileSizeFormatter(totalSize).formatted, "PhotoNum", String.valueOf(totalCount), "SelectAll", String.valueOf(PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount() == adapter.getSelectedImages().size()));
    }

    private void performDelete() {
        final Dialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        showDialog(dialog);
        PhotoCleanerManager.ImageSet similarPhotoSet = PhotoCleanerManager.getInstance().getScreenshots();
        // The count is taken before deleteSelected starts, so the result reports how many were
        // chosen when the delete began.
        final int totalCount = similarPhotoSet.getSelectedCount();
        similarPhotoSet.deleteSelected(() -> startDeleteProcess(totalCount));
    }

    private void startDeleteProcess(int totalCount) {
        // Closes the loading dialog opened by performDelete before the result is shown.
        dismissCurrentDialog();
        PhotoCleanerManager.getInstance().showDeleteResult(this, totalCount);
    }

    private void onSelectAllClicked(View v) {
        // When the counts match, a press clears the selection. Otherwise it selects the adapter's
        // images, and the label flips to the new state.
        boolean selectAll = adapter.getSelectedImages().size() == PhotoCleanerManager.getInstance().getScreenshots().getSelectedCount();
        PhotoCleanerManager.ImageSet similarPhotoSet = PhotoCleanerManager.getInstance().getScreenshots();
        if (selectAll) {
            similarPhotoSet.clearSelection();
        } else {
            similarPhotoSet.selectAll(adapter.getSelectedImages());
        }
        updateSelectAllButton(!selectAll);
        Analytics.logEvent("DuplicatePhotos_ScreenshotDetail_BtnSelectAll_Clicked");
    }
}
