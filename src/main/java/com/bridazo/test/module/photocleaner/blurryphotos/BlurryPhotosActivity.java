/*
 * Shows the PhotoCleanerManager photos of group type SIMILAR in a three-column grid and lets the
 * user select them and delete the selection after a confirm dialog. The selection is held by the
 * manager's selection manager, not by the activity. The activity reads it to label the select-all
 * and delete buttons, and changes it through selectAll and clearSelection. Two listeners are
 * registered in onCreate and removed in onDestroy; through them, deletions update the adapter and
 * selection changes refresh the buttons. A delete goes from the confirm dialog to a progress
 * dialog, then deleteSelected, then the manager's delete task.
 */
package com.bridazo.test.module.photocleaner.blurryphotos;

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
import com.drabevik.max.core.ConfirmDialog;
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

import java.util.Set;

public class BlurryPhotosActivity extends HSAppCompatActivity {

    public TextView selectAllButton;
    public PhotoGridAdapter adapter;
    public TextView titleView;

    /**
     * Kept in fields so onDestroy can unregister the same instances that onCreate registered with
     * the singleton manager.
     */
    public PhotoCleanerManager.DeleteListener removeListener;
    public PhotoCleanerManager.SimilarSelectionListener selectionListener;
    public FlashButton deleteButton;

    /**
     * Toggles between all and nothing: selc is true when the manager's selected count equals the
     * size of adapter.getSelected(). For example, 5 of 5 selected clears the selection, while 3 of
     * 5 selects all. The label is set from !selc rather than re-read from the manager.
     */
    private void onSelectAllClicked(View view) {
        boolean selc = adapter.getSelected().size() == PhotoCleanerManager.getInstance().getSelectionManager().getSelectedCount();
        if (selc) {
            PhotoCleanerManager.getInstance().getSelectionManager().clearSelection();
        } else {
            PhotoCleanerManager.getInstance().getSelectionManager().selectAll(adapter.getSelected());
        }

        updateSelectAllButton(!selc);

        AnalyticsLogger.logEvent("DuplicatePhotos_BlurryPhotoDetail_BtnSelectAll_Clicked");
    }

    /**
     * Only a positive byte total enables the button. For example, 2,500,000 bytes gives the
     * formatted size in the label and a 4 dp elevation, while 0 gives the disabled text and
     * background and no elevation. setElevation exists only from API 21, hence the version checks.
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
     * The delete runs only from the dialog's positive action. The analytics event below is logged
     * on every click, whether or not the user confirms.
     */
    private void onDeleteClicked(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        dialog.setPositiveAction(this::performDelete);
        showDialog(dialog);

        long photoSize = PhotoCleanerManager.getInstance().getSelectionManager().getTotalSize();
        int picNum = PhotoCleanerManager.getInstance().getSelectionManager().getSelectedCount();
        boolean selectAll = PhotoCleanerManager.getInstance().getSelectionManager().getSelectedCount() == adapter.getSelected().size();
        AnalyticsLogger.logEventWithParams("DuplicatePhotos_BlurryPhotoDetail_BtnDelete_Clicked", "PhotoSize", new ByteSizeFormatter(photoSize).formattedSize,
                "PhotoNum", String.valueOf(picNum), "SelectAll", String.valueOf(selectAll));
    }

    private void performDelete() {
        Dialog progress = new ProgressDialog(this);
        // Not cancelable, so the progress stays up while deleteSelected works; startDelete closes
        // it.
        progress.setCancelable(false);

        showDialog(progress);
        PhotoCleanerManager.ImageSet selectionManager = PhotoCleanerManager.getInstance().getSelectionManager();

        // Read before deleteSelected, so startDelete gets the count as it was when the user
        // confirmed.
        int count = selectionManager.getSelectedCount();
        selectionManager.deleteSelected(() ->
                startDelete(count)
        );
    }

    /**
     * Runs from deleteSelected's callback: it closes the progress dialog and then starts the
     * manager's delete task with the captured count.
     */
    private void startDelete(int deletedCount) {
        dismissCurrentDialog();
        PhotoCleanerManager.getInstance().startDeleteTask(this, deletedCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_blurry_photos);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_blurry_photos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        selectAllButton = findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);

        RecyclerView recyclerView = findViewById(R.id.blurry_photos_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoGridAdapter(this, recyclerView, PhotoGroupType.SIMILAR);
        recyclerView.setAdapter(adapter);
        titleView = findViewById(R.id.title_content);
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelected().size(), new ByteSizeFormatter(PhotoCleanerManager.getInstance().getSimilarPhotosSize()).formattedSize));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A negative position means the view is no longer bound to an adapter item, as
                // during a removal animation. In that case the offsets stored at its last layout
                // are reused once and the tag is cleared.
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

                // Splits GRID_MARGIN so every gap is equal. With GRID_MARGIN 10, the first column
                // gets left 10 and right 3, the middle gets 7 and 7, and the last gets 3 and 10,
                // so each inner gap is 3+7 = 10. Using GRID_MARGIN - GRID_MARGIN/3 for the middle
                // column keeps the sums exact when integer division rounds down.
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

                // A copy is stored because RecyclerView reuses outRect; the unbound branch above
                // restores this copy.
                view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
            }
        });

        deleteButton = findViewById(R.id.blurry_photos_delete_button);

        Typeface face;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            face = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else {
            face = Typeface.SANS_SERIF;
        }

        deleteButton.setTypeface(face);
        // Reads the selection total before the selection is cleared at the end of onCreate.
        updateDeleteButton(PhotoCleanerManager.getInstance().getSelectionManager().getTotalSize());
        deleteButton.setOnClickListener(this::onDeleteClicked);

        removeListener = new PhotoCleanerManager.DeleteListener() {

            @Override
            public void onDataChanged() {
                adapter.reload();
            }

            @Override
            public void onItemRemoved(ImageInfo item) {
                adapter.removeItem(item);
            }

            // The button is refreshed from the remaining selection total before the removed items
            // leave the grid.
            @Override
            public void onItemsRemoved(Set<ImageInfo> items) {
                String text = "onRemove: size = " + items.size();
                updateDeleteButton(PhotoCleanerManager.getInstance().getSelectionManager().getTotalSize());
                adapter.removeItems(items);
            }
        };
        selectionListener = new PhotoCleanerManager.SimilarSelectionListener() {
            @Override
            public void onSelectAllChanged(boolean selectedAll) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getSelectionManager().getTotalSize());
                adapter.clearSelectionState();
            }

            @Override
            public void onImageSelected(ImageInfo image, boolean selected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getSelectionManager().getTotalSize());
                boolean selectedAll = adapter.getSelected().size() == PhotoCleanerManager.getInstance().getSelectionManager().getSelectedCount();
                updateSelectAllButton(selectedAll);
            }
        };

        // Registered before the selection is cleared, so the screen starts with an empty selection
        // in the manager.
        PhotoCleanerManager.getInstance().addDeleteListener(removeListener);
        PhotoCleanerManager.getInstance().addSimilarSelectionListener(selectionListener);
        PhotoCleanerManager.getInstance().getSelectionManager().clearSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoCleanerManager.getInstance().removeDeleteListener(removeListener);
        PhotoCleanerManager.getInstance().removeSimilarSelectionListener(selectionListener);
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
        // Rebinds every item and refreshes the title, for example after returning from the delete
        // task. If adapter.getSelected() is then empty, the screen closes itself.
        adapter.notifyDataSetChanged();
        titleView.setText(getString(R.string.photo_clean_count, adapter.getSelected().size(), new ByteSizeFormatter(PhotoCleanerManager.getInstance().getSimilarPhotosSize()).formattedSize));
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
