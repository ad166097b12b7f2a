/*
 * Shows a horizontal strip of thumbnails from PhotoManagerController's blurry image list,
 * highlighting one selected item and ticking those in the controller's primary group. The list is
 * fetched once in the constructor, and every later count and bind reads that same list. Taps are
 * passed on as adapter positions to an optional OnItemClickListener, and the caller moves the
 * highlight with setSelectedPosition.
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

public class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Starts at 0, so the first item is highlighted before any call to setSelectedPosition.
     */
    public int selectedPosition;
    public final List<ImageInfo> images;

    public static class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImageView;
        public ImageView checkBox;
        public View selectRectangle;

        public ScreenshotViewHolder(View v) {
            super(v);
            photoImageView = (ImageView) v.findViewById(R.id.photo_image_view);
            checkBox = (ImageView) v.findViewById(R.id.photo_checkbox);
            selectRectangle = v.findViewById(R.id.select_rectangle_stroke);
        }
    }

    public ScreenshotAdapter(Context context) {
        this.context = context;
        images = PhotoManagerController.getInstance().getBlurryImagesCopy();
    }

    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Refreshes both the new and the previous position, so the old item rebinds and hides its
     * rectangle; equal positions just notify the same item twice.
     */
    public void setSelectedPosition(int position) {
        int tmp = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(tmp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenshotViewHolder(LayoutInflater.from(context)
                .inflate(com.bridazo.test.R.layout.list_item_horizontal_screenshot, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageInfo image = images.get(position);

        ScreenshotViewHolder screenshotHolder = (ScreenshotViewHolder) holder;
        screenshotHolder.selectRectangle.setVisibility(position == selectedPosition ?
                View.VISIBLE : View.INVISIBLE);

        // Selection is read from the controller on each bind, so a change in the primary group
        // shows only after that item is rebound.
        if (PhotoManagerController.getInstance().getPrimaryGroup().containsItem(image)) {
            screenshotHolder.checkBox.setImageResource(ThemeUtils.getResourceIdFromAttr(context, com.bridazo.test.R.attr.photoManagerIconSelectedDrawable));
        } else {
            screenshotHolder.checkBox.setImageDrawable(null);
        }

        screenshotHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time instead of captured at bind, so it stays
                    // correct after items move; RecyclerView reports NO_POSITION (-1) while the
                    // holder has no position.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // Glide gets the application context, tying the load to the application's lifecycle rather
        // than a screen's.
        Glide.with(HSApplication.getContext()).load(image.path).into(screenshotHolder.photoImageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
