package com.drabevik.max.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A grid of photos, each with a check box tied to the manager's selection set. */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    public final Activity activity;
    public final PhotoGroupType type;
    public final PhotoCleanerManager.ImageSet selection;
    public final List<ImageInfo> images = new ArrayList<>();

    public PhotoGridAdapter(Activity activity, RecyclerView recyclerView, PhotoGroupType type) {
        this(activity, type, type == PhotoGroupType.CACHE ? PhotoCleanerManager.getInstance().getCacheImageSet()
                : PhotoCleanerManager.getInstance().getSelectionManager());
    }

    PhotoGridAdapter(Activity activity, PhotoGroupType type, PhotoCleanerManager.ImageSet selection) {
        this.activity = activity;
        this.type = type;
        this.selection = selection;
        images.addAll(load());
    }

    List<ImageInfo> load() {
        return type == PhotoGroupType.CACHE ? PhotoCleanerManager.getInstance().getCacheImages()
                : PhotoCleanerManager.getInstance().getBlurryImages();
    }

    public List<ImageInfo> getSelected() {
        return images;
    }

    public void reload() {
        images.clear();
        images.addAll(load());
        notifyDataSetChanged();
    }

    public void removeItem(ImageInfo image) {
        images.remove(image);
        notifyDataSetChanged();
    }

    public void removeItems(Set<ImageInfo> items) {
        images.removeAll(items);
        notifyDataSetChanged();
    }

    public void clearSelectionState() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.list_item_similar_grid_group_cleaner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageInfo image = images.get(position);
        Glide.with(activity).load(image.path).into(holder.image);
        holder.checkbox.setSelected(selection.isSelected(image));
        holder.checkbox.setOnClickListener(v -> {
            selection.toggleSelection(image);
            holder.checkbox.setSelected(selection.isSelected(image));
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView checkbox;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.group_item_imageview);
            checkbox = itemView.findViewById(R.id.group_item_checkbox);
        }
    }
}
