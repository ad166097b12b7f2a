/*
 * Shows the shared similar-photo groups from the PhotoCleanerManager singleton in a three-column
 * grid, with a recommendation switch that selects all but the best image of each group. One
 * GroupListener adds and removes groups and images as the manager reports them. A
 * DuplicateSelectionListener keeps the delete button's size label current. Deleting follows the
 * same confirm, loading and result steps as the screenshot screen.
 */
package com.bridazo.test.module.photocleaner.similarphotos;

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

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.Dimens;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.ImageGroup;
import com.drabevik.max.core.LoadingDialog;
import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.SimilarPhotosAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.Set;

public class SimilarPhotosActivity extends HSAppCompatActivity {

    public FlashButton deleteButton;
    public PhotoCleanerManager.GroupListener selectionListener;
    public TextView openButton;
    public SimilarPhotosAdapter adapter;
    public PhotoCleanerManager.DuplicateSelectionListener photoListener;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_similar_photos);
        getWindow().setBackgroundDrawable(null);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photo_cleaner_title_similar_photos);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        openButton = (TextView) findViewById(R.id.openButton);
        // The recommendation switch starts on, so groups that arrive are preselected.
        openButton.setSelected(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.similar_photos_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimilarPhotosAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position reuses its last stored offsets, and here the tag
                // is left in place.
                if (position < 0) {
                    Object o = view.getTag(R.id.tag_id_photo_cleaner_grid_item_margin);
                    if (o instanceof Rect) {
                        outRect.set((Rect) o);
                    }
                    return;
                }

                outRect.bottom = Dimens.gridSpacing;

                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
                int index = spanSizeLookup.getSpanIndex(position, 3);

                // Items of view type 0 only get a top margin; the others share the spacing over three columns
                if (parent.getLayoutManager().getItemViewType(view) == 0) {
                    // Only the top is set for these items, so their left and right offsets keep
                    // whatever values outRect arrived with.
                    outRect.top = Dimens.gridTopSpacing;
                } else {
                    outRect.top = 0;
                    // With gridSpacing 12, column 0 gets 12/4, column 2 gets 4/12 and column 1
                    // gets 8/8, so each column loses 16 pixels.
                    if (index == 0) {
                        outRect.left = Dimens.gridSpacing;
                        outRect.right = Dimens.gridSpacing / 3;
                    } else if (index == 2) {
                        outRect.left = Dimens.gridSpacing / 3;
                        outRect.right = Dimens.gridSpacing;
                    } else {
                        outRect.left = Dimens.gridSpacing - Dimens.gridSpacing / 3;
                        outRect.right = Dimens.gridSpacing - Dimens.gridSpacing / 3;
                    }
                }
                view.setTag(R.id.tag_id_photo_cleaner_grid_item_margin, new Rect(outRect));
            }
        });

        deleteButton = (FlashButton) findViewById(R.id.similar_photos_delete_button);
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        // The button starts disabled, and the selection listeners update it as images are
        // selected.
        updateDeleteButton(0);
        deleteButton.setOnClickListener(this::onDeleteClicked);

        selectionListener = new PhotoCleanerManager.GroupListener() {

            @Override
            public void onGroupAdded(ImageGroup group) {
                adapter.addGroup(group);
                // With the switch on, every image except the group's best (compared with equals)
                // is selected, so a group of 4 leaves 3 selected.
                if (openButton.isSelected()) {
                    ImageInfo bestOne = group.getBestImage();
                    for (ImageInfo imageInfo : group.getImages()) {
                        if (!imageInfo.equals(bestOne)) {
                            adapter.selectImage(imageInfo);
                        }
                    }
                }
            }

            @Override
            public void onImageInserted(ImageInfo imageInfo, ImageGroup imageGroup) {
                // An image inserted into an existing group is selected whenever the switch is on,
                // without any best-image check.
                adapter.insertImage(imageGroup, imageInfo);
                if (openButton.isSelected()) {
                    adapter.selectImage(imageInfo);
                }
            }

            @Override
            public void onRemove(Set<ImageInfo> batch) {
                String message = "onRemove: size = " + batch.size();

                updateDeleteButton(PhotoCleanerManager.getInstance().getSimilarPhotos().getSelectedSize());
                adapter.removeSelectedImages(batch);
            }

            @Override
            public void onReset() {
                // A reset from the manager is passed to the adapter's onDetach.
                adapter.onDetach();
            }
        };

        photoListener = new PhotoCleanerManager.DuplicateSelectionListener() {
            @Override
            public void onSelectionChanged(ImageInfo file, boolean selected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getSimilarPhotos().getSelectedSize());
            }

            @Override
            public void onAllSelectionChanged(boolean selected) {
                updateDeleteButton(PhotoCleanerManager.getInstance().getSimilarPhotos().getSelectedSize());
                // A select-all change can touch any cell, so the whole grid is redrawn as well.
                adapter.refreshAll();
            }
        };

        PhotoCleanerManager.getInstance().addGroupListener(selectionListener);
        PhotoCleanerManager.getInstance().addDuplicateSelectionListener(photoListener);
        // The shared selection is cleared, and then the images the adapter reports as unselected
        // are selected, matching the switch's initial on state.
        PhotoCleanerManager.getInstance().getSimilarPhotos().clearSelection();
        PhotoCleanerManager.getInstance().getSimilarPhotos().selectAll(adapter.getUnselectedImages());

        // The click handler is attached only after the initial selection is applied.
        openButton.setOnClickListener(this::onSwitchClicked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are removed from the singleton so it stops calling into this finished
        // activity.
        PhotoCleanerManager.getInstance().removeGroupListener(selectionListener);
        PhotoCleanerManager.getInstance().removeDuplicateSelectionListener(photoListener);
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
        adapter.notifyDataSetChanged();
        // The screen closes itself once the adapter has no items left.
        if (adapter.getItemCount() <= 0) {
            finish();
        }
        Analytics.logEventWithParams("MoreSpace_FeatureDetailPage_Viewed", "WhichFunc", "duplicate photos");
    }

    @Override
    public void setTheme(int resid) {
        // The theme passed in is ignored in favor of the photo cleaner theme.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }

    public final void updateDeleteButton(long size) {
        // A size of zero or less disables the button, and it shows the empty label and the
        // disabled background.
        deleteButton.setEnabled(size > 0);
        deleteButton.setClickable(size > 0);

        if (size > 0) {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos, new FileSizeFormatter(size).formatted));
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            // Elevation is set only on Lollipop and later, where setElevation is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(DimensionUtils.dpToPx(4));
            }
        } else {
            deleteButton.setText(getResources().getString(R.string.photo_cleaner_delete_selected_photos_empty));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteButton.setElevation(0);
            }
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        }
    }

    private void onDeleteClicked(View v) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        dialog.setConfirmListener(this::performDelete);
        showDialog(dialog);
        long totalSize = PhotoCleanerManager.getInstance().getSimilarPhotos().getSelectedSize();
        int totalCount = PhotoCleanerManager.getInstance().getSimilarPhotos().getSelectedCount();
        // PhotoRecommend records whether the recommendation switch was on when delete was pressed.
        Analytics.logEventWithParams("BestPhoto_DeleteBtn_Clicked", "PhotoSize", new FileSizeFormatter(totalSize).formatted, "PhotoNum", String.valueOf(totalCount), "PhotoRecommend", String.valueOf(openButton.isSelected()));
    }

    private void performDelete() {
        final Dialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        showDialog(dialog);
        PhotoCleanerManager.ImageSet similarPhotoSet = PhotoCleanerManager.getInstance().getSimilarPhotos();
        // The count is read before the delete starts, so the result shows the number that was
        // selected.
        final int totalCount = similarPhotoSet.getSelectedCount();
        similarPhotoSet.deleteSelected(() -> startDeleteProcess(totalCount));
    }

    private void startDeleteProcess(int totalCount) {
        dismissCurrentDialog();
        PhotoCleanerManager.getInstance().showDeleteResult(this, totalCount);
    }

    private void onSwitchClicked(View v) {
        // Turning the switch on reapplies the recommended selection, and turning it off clears
        // both the adapter's selection and the shared set's.
        if (!openButton.isSelected()) {
            openButton.setSelected(true);
            openButton.setText(R.string.photo_cleaner_opened);
            // The adapter selection is cleared first, so the set's selectAll starts from an empty
            // grid state.
            adapter.clearSelection();
            PhotoCleanerManager.getInstance().getSimilarPhotos().selectAll(adapter.getUnselectedImages());

        } else {
            openButton.setSelected(false);
            openButton.setText(R.string.photo_cleaner_closed);
            adapter.clearSelection();
            PhotoCleanerManager.getInstance().getSimilarPhotos().clearSelection();
        }
        Analytics.logEvent("BestPhoto_Switch_Clicked");
    }
}
