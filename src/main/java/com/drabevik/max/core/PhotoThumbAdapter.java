package com.drabevik.max.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/** The strip of thumbnails under a group's pager; the current one is marked. */
public class PhotoThumbAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final Activity activity;
    public final List<ImageInfo> photos;
    public OnItemClickListener listener;
    public int selected;

    public PhotoThumbAdapter(Activity activity, List<ImageInfo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public PhotoGridAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoGridAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.list_item_similar_grid_group_cleaner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoGridAdapter.Holder holder, int position) {
        Glide.with(activity).load(photos.get(position).path).into(holder.image);
        holder.checkbox.setSelected(PhotoCleanerManager.getInstance().getPhotoSelection().isSelected(photos.get(position)));
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
