/*
 * Backs a grid RecyclerView of similar-photo groups, turning each group into a full-width header
 * row followed by one cell per image. The constructor copies the groups from PhotoCleanerManager,
 * builds the rows and works out a square cell size. insertImage, addGroup and removeSelectedImages
 * edit the rows and send the matching notify calls. Selection is held in two places: selectImage
 * adds to a local set, which PhotoItem.bindView moves into the manager's selected set on the next
 * bind. Checkbox taps toggle the manager's set directly and refresh that group's header.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bridazo.test.R;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.photocleaner.similarphotos.SimilarPhotosGroupActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimilarPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * groups and rows move in step: rows holds each group's header directly followed by its
     * photos, in the same order as groups.
     */
    public final List<ImageInfoGroup> groups = new ArrayList<>();
    public final List<GridItem> rows = new ArrayList<>();
    /**
     * Selections added by selectImage that have not yet been moved into the manager's set by a
     * bind.
     */
    public final Set<ImageInfo> selectedImages = new HashSet<>();

    public Activity activity;
    public int itemWidth;

    public SimilarPhotosAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Headers span the whole row so each group starts on a new grid line; photos take
                // one span.
                return rowsOf(SimilarPhotosAdapter.this).get(position) instanceof GroupItem ? layoutManager.getSpanCount() : 1;
            }

        });

        groups.addAll(PhotoCleanerManager.getInstance().getSimilarGroups());

        for (ImageInfoGroup group : groups) {
            rows.add(new GroupItem(group));
            for (ImageInfo img : group.getImages()) {
                rows.add(new PhotoItem(img, group.getGroupId()));
            }
        }

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int spanCount = layoutManager.getSpanCount();
        // The screen width minus spanCount+1 gaps is split across the spans; for example, width
        // 1080, 3 spans and a spacing of 10 give (1080 - 40) / 3 = 346. PhotoViewHolder also uses
        // this as the cell height.
        itemWidth = (width - (spanCount + 1) * Dimens.GRID_SPACING) / spanCount;
    }

    public static Set selectedImagesOf(SimilarPhotosAdapter adapter) {
        return adapter.selectedImages;
    }

    public static int itemWidthOf(SimilarPhotosAdapter adapter) {
        return adapter.itemWidth;
    }

    public static List rowsOf(SimilarPhotosAdapter adapter) {
        return adapter.rows;
    }

    public static Activity activityOf(SimilarPhotosAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Collects every image except each group's best one, compared with equals, whatever the
     * current selection; a group whose best image is null contributes all of its images.
     */
    public List<ImageInfo> getUnselectedImages() {
        List<ImageInfo> unselected = new ArrayList<>();

        for (ImageInfoGroup group : groups) {
            ImageInfo best = group.getBestImage();
            for (final ImageInfo img : group.getImages()) {
                if (!img.equals(best) ) {
                    unselected.add(img);
                }
            }
        }

        return unselected;
    }

    public void insertImage(ImageInfoGroup group, ImageInfo image) {
        // Finds the header by group id and inserts the photo before the next header, or at the
        // end; does nothing when no header matches. Only rows changes here, not the group object's
        // own image list.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof GroupItem && GroupItem.groupOf((GroupItem) rows.get(i)).getGroupId() == group.getGroupId()) {
                // Insert into the end of group. OR the end of the list.
                int insertPos = rows.size();
                for (int j = i + 1; j < rows.size(); j++) {
                    if (rows.get(j) instanceof GroupItem) {
                        insertPos = j;
                        break;
                    }
                }

                rows.add(insertPos, new PhotoItem(image, group.getGroupId()));
                notifyItemInserted(insertPos);

                // Refresh the group header counts.
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void selectImage(ImageInfo image) {
        selectedImages.add(image);
    }

    /**
     * Clears only the local set; selections already moved into the manager's set remain.
     */
    public void clearSelection() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    public void addGroup(ImageInfoGroup group) {
        List<GridItem> toAdd = new ArrayList<>();
        toAdd.add(new GroupItem(group));
        for (ImageInfo image : group.getImages()) {
            toAdd.add(new PhotoItem(image, group.getGroupId()));
        }

        // Keeps groups sorted by ascending id. index counts the headers with a smaller id, and
        // insertPos is the first header whose id is equal or larger, so a duplicate id goes before
        // the existing group. For example, headers 1, 4 and 9 with a new id 5 give index 2 and
        // insertPos at header 9.
        int insertPos = rows.size();
        int index = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof GroupItem) {
                if (GroupItem.groupOf((GroupItem) rows.get(i)).getGroupId() < group.getGroupId()) {
                    ++index;
                } else {
                    insertPos = i;
                    break;
                }
            }
        }

        groups.add(index, group);
        rows.addAll(insertPos, toAdd);
        // The range length assumes getItemCount() equals the number of images copied into toAdd.
        notifyItemRangeInserted(insertPos, group.getItemCount() + 1); // +1 for group header.
    }

    public void onDetach() {

    }

    public void refreshAll() {
        // A non-null payload makes PhotoItem.bindView skip reloading the picture, so only
        // checkboxes, tags and header counts rebind.
        notifyItemRangeChanged(0, getItemCount(), new Object());
    }

    /**
     * The parameter hides the field of the same name, so membership is checked against the
     * argument. The photo rows under each header are scanned, and matching rows are removed in
     * place before the header is refreshed.
     */
    public void removeSelectedImages(Set<ImageInfo> selectedImages) {
        ImageInfoGroup currentGroup;
        for (int i = 0; i < rows.size();) {
            if (rows.get(i) instanceof GroupItem) {
                currentGroup = GroupItem.groupOf((GroupItem) rows.get(i));

                int j = i + 1; // Start from the images in current group
                for (; j < rows.size(); ) {
                    if (!(rows.get(j) instanceof PhotoItem)) {
                        break;
                    }
                    if (selectedImages.contains(((PhotoItem) rows.get(j)).image)) {
                        rows.remove(j);
                        notifyItemRemoved(j);
                        // Do NOT increase j.
                    } else {
                        ++j;
                    }
                }

                // Update checked/total information of the group header.
                notifyItemChanged(i); // Group header

                // Check if the group has at most one item.
                if (currentGroup.getItemCount() <= 1) {
                    groups.remove(currentGroup);

                    // Remove current group and the individual images.
                    for (int k = 0; k <= currentGroup.getItemCount(); k++) {
                        // Removes the header plus getItemCount() photo rows, all at index i, and
                        // pulls j back so it still points at the next header. For example, a
                        // header at 5 with one photo at 6 and j at 7 gives two removals at 5,
                        // leaving j at 5, where the next header now sits. This assumes
                        // getItemCount() matches the photo rows left.
                        rows.remove(i);
                        notifyItemRemoved(i);
                        --j;
                    }
                }

                // Resumes at the next header, or past the end when this was the last group.
                i = j;
            } else {
                ++i;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position) instanceof GroupItem) {
            // The values 0 and 1 must match the cases in onCreateViewHolder; any other row type
            // gets -1, for which onCreateViewHolder returns null.
            return 0;
        }
        if (rows.get(position) instanceof PhotoItem) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null payloads mean a full bind, including the Glide image load.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        rows.get(position).bindView(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new GroupHeaderViewHolder(LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.list_item_similar_grid_group_cleaner_header, parent, false));

            case 1:
                return new PhotoViewHolder(LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.list_item_similar_grid_group_cleaner_item, parent, false));

            default:
                break;
        }
        return null;
    }

    /**
     * The header row for one group; it keeps the group itself, so the counts are read fresh on
     * each bind.
     */
    public class GroupItem implements GridItem {

        public ImageInfoGroup group;

        public GroupItem(ImageInfoGroup group) {
            this.group = group;
        }

        public static ImageInfoGroup groupOf(GroupItem item) {
            return item.group;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
            GroupHeaderViewHolder vh = (GroupHeaderViewHolder) holder;
            if (group != null) {
                vh.itemView.setTag(this);
                // The selected count includes images in either the local set or the manager's set,
                // so selections made through selectImage show before their photo rows bind.
                vh.selectedCountLabel.setText(String.valueOf(countSelected()));
                vh.totalCountLabel.setText(String.valueOf(group.getImageCount()));
            }
        }

        public final int countSelected() {
            int count = 0;
            for (ImageInfo img : group.getImages()) {
                if (selectedImagesOf(SimilarPhotosAdapter.this).contains(img) || PhotoCleanerManager.getInstance().getSelectedImageSet().contains(img)) {
                    ++count;
                }
            }
            return count;
        }
    }

    /**
     * One grid cell; groupId ties it back to its header for refreshes and for opening the group
     * viewer.
     */
    public class PhotoItem implements GridItem {

        public ImageInfo image;
        public int groupId;

        public PhotoItem(ImageInfo image, int groupId) {
            this.image = image;
            this.groupId = groupId;
        }

        private void openPhotoViewer(View v) {
            // With SINGLE_TOP, a viewer already on top is reused rather than stacked; the extras
            // carry the group id and the tapped image.
            Intent intent = new Intent(activityOf(SimilarPhotosAdapter.this), SimilarPhotosGroupActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", groupId);
            intent.putExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES", image);
            activityOf(SimilarPhotosAdapter.this).startActivity(intent);
            AnalyticsLogger.logEvent("BestPhoto_SinglePhoto_Clicked");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            if (o instanceof PhotoItem) {
                // Items are equal only when both image and group id match, so the same image in
                // two groups gives two distinct items.
                return image.equals(((PhotoItem) o).image) && groupId == ((PhotoItem) o).groupId;
            }

            return false;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (image == null) {
                return;
            }

            // Moves a selection from the local set into the manager's set the first time this row
            // binds, so the checkbox below reads only the manager's set.
            if (SimilarPhotosAdapter.selectedImagesOf(SimilarPhotosAdapter.this).contains(image)) {
                PhotoCleanerManager.getInstance().getSelectedImageSet().add(image);
                SimilarPhotosAdapter.selectedImagesOf(SimilarPhotosAdapter.this).remove(image);
            }

            // The tag lets PhotoViewHolder.onCheckClick find which item this recycled view
            // currently shows.
            vh.itemView.setTag(this);
            vh.checkbox.setImageResource(PhotoCleanerManager.getInstance().getSelectedImageSet().contains(image) ? ThemeUtils.getAttrResourceId(SimilarPhotosAdapter.activityOf(SimilarPhotosAdapter.this), com.bridazo.test.R.attr.photoCleanerIconSelectedDrawable) : com.bridazo.test.R.drawable.photo_cleaner_select_icon_unselected_small);

            vh.itemView.setOnClickListener((v) -> {
                openPhotoViewer(v);
            });

            // Rebinds that carry a payload, such as refreshAll, keep the current picture and only
            // update the checkbox.
            if (payload == null || payload.isEmpty()) {

                Glide.with(SimilarPhotosAdapter.activityOf(SimilarPhotosAdapter.this)).load(image.path).into(vh.image);
            }
        }
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView selectedCountLabel;
        public TextView totalCountLabel;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            selectedCountLabel = itemView.findViewById(R.id.grid_image_group_label_select);
            totalCountLabel = itemView.findViewById(R.id.grid_image_group_label_total);
        }
    }

    /**
     * This class is inner, not static, because it reads the adapter's itemWidth and activity.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final ImageView checkbox;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            // Relies on the inflated view already having layout params, which inflating with the
            // parent supplies; setting the height to the cell width makes the cells square.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = SimilarPhotosAdapter.itemWidthOf(SimilarPhotosAdapter.this);
            itemView.setLayoutParams(params);

            image = itemView.findViewById(R.id.group_item_imageview);
            checkbox = itemView.findViewById(R.id.group_item_checkbox);
            checkbox.setOnClickListener((v) -> {
                onCheckClick(v);
            });
        }

        /**
         * Reads the item from the tag set in bindView, toggles it in the manager's set and shows
         * the icon for the state that toggle returns. It then finds the header with the same group
         * id and refreshes it so the selected count updates.
         */
        private void onCheckClick(View v) {
            Object tag = itemView.getTag();
            if (!(tag instanceof PhotoItem)) {
                return;
            }
            ImageView checkbox = (ImageView) v;
            PhotoCleanerManager.ImageSet imageSet = PhotoCleanerManager.getInstance().getSelectedImageSet();
            checkbox.setImageResource(imageSet.toggle(((PhotoItem) tag).image) ? ThemeUtils.getAttrResourceId(SimilarPhotosAdapter.activityOf(SimilarPhotosAdapter.this), com.bridazo.test.R.attr.photoCleanerIconSelectedDrawable) : com.bridazo.test.R.drawable.photo_cleaner_select_icon_unselected_small);
            for (int i = 0; i < rowsOf(SimilarPhotosAdapter.this).size(); i++) {
                if (rowsOf(SimilarPhotosAdapter.this).get(i) instanceof GroupItem && GroupItem.groupOf((GroupItem) rowsOf(SimilarPhotosAdapter.this).get(i)).getGroupId() == ((PhotoItem) tag).groupId) {
                    SimilarPhotosAdapter.this.notifyItemChanged(i);
                    break;
                }
            }
            AnalyticsLogger.logEvent("BestPhoto_SinglePhotoSwitch_Clicked");
        }
    }
}
