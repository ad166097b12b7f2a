/*
 * Shows a list of photos as RecyclerView items, each loaded by Glide from its path. One position
 * is marked as selected with a visible rectangle, and a check icon appears on photos contained in
 * PhotoManagerController's secondary group. A tap reports the item's current adapter position to
 * the OnItemClickListener. setSelectedPosition moves the highlight by rebinding the old and new
 * rows.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class SimilarPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; getItemCount reads its size on each call, so changes to the list show
     * only after a notify call.
     */
    private final List<ImageInfo> photos;
    private Context context;
    /**
     * Starts at 0, so the first item is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnItemClickListener clickListener;

    public SimilarPhotoAdapter(Context context, List<ImageInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageInfo imageInfo = photos.get(position);
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        photoViewHolder.selectRectangle.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // Rebinding clears the icon for photos outside the group, so a recycled view never keeps a
        // stale check mark.
        if (PhotoManagerController.getInstance().getSecondaryGroup().containsItem(imageInfo)) {
            photoViewHolder.checkBox.setImageResource(ThemeUtils.getThemeAttribute(context, com.bridazo.test.R.attr.photoManagerIconSelectedDrawable));
        } else {
            photoViewHolder.checkBox.setImageDrawable(null);
        }

        // The position is read at click time with getAdapterPosition rather than taken from the
        // bound position, so it follows later moves; it can be RecyclerView.NO_POSITION if the
        // item was removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // Loads with the application context, so the request is not tied to an Activity's
        // lifecycle.
        Glide.with(HSApplication.getContext()).load(imageInfo.path).into(photoViewHolder.photoImageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.bridazo.test.R.layout.list_item_horizontal_similar_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the new and the previous row are rebound, so the rectangle disappears from the old
        // item and appears on the new one.
        int oldPos = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPos);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImageView;
        public ImageView checkBox;
        public View selectRectangle;

        public PhotoViewHolder(View view) {
            super(view);

            photoImageView = view.findViewById(R.id.photo_image_view);
            checkBox = view.findViewById(R.id.photo_checkbox);
            selectRectangle = view.findViewById(R.id.select_rectangle_stroke);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
