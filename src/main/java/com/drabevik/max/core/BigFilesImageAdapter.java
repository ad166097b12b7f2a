package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.bigfiles.BigImageActivity;
import com.bridazo.test.provider.AppFileProvider;
import com.bumptech.glide.Glide;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The video (type 0) or image (type 5) grid of the big-files detail screen: thumbnail, size and a
 * selection mark per file. Tapping an image opens the full-screen viewer at it; tapping a video
 * plays it in another app.
 */
public class BigFilesImageAdapter extends RecyclerView.Adapter<BigFilesImageAdapter.ViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView selectView;
        public final TextView sizeView;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.big_files_image_item_image);
            selectView = itemView.findViewById(R.id.big_files_image_item_select);
            sizeView = itemView.findViewById(R.id.big_files_image_item_size);
        }
    }

    private final Activity activity;
    private final int fileType;
    private final List<HSCommonFileCache> items = new ArrayList<>();
    private final Set<HSCommonFileCache> selected = new HashSet<>();
    private SelectionListener selectionListener;

    public BigFilesImageAdapter(Activity activity, List<HSCommonFileCache> items, int fileType) {
        this.activity = activity;
        this.fileType = fileType;
        this.items.addAll(items);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    public List<HSCommonFileCache> getItems() {
        return items;
    }

    public void setItems(List<HSCommonFileCache> newItems) {
        items.clear();
        items.addAll(newItems);
        selected.retainAll(items);
        selectionChanged();
    }

    public List<HSCommonFileCache> getSelectedItems() {
        List<HSCommonFileCache> result = new ArrayList<>();
        for (HSCommonFileCache item : items) {
            if (selected.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public boolean isAllSelected() {
        return !items.isEmpty() && selected.containsAll(items);
    }

    public void selectAll() {
        selected.addAll(items);
        selectionChanged();
    }

    public void deselectAll() {
        selected.clear();
        selectionChanged();
    }

    public void updateSelected(List<HSCommonFileCache> selectedItems) {
        selected.clear();
        selected.addAll(selectedItems);
        selected.retainAll(items);
        selectionChanged();
    }

    /** Drops the selected files that are gone from storage. */
    public void refresh() {
        List<HSCommonFileCache> gone = new ArrayList<>();
        for (HSCommonFileCache item : items) {
            if (!new File(item.getPath()).exists()) {
                gone.add(item);
            }
        }
        items.removeAll(gone);
        selected.removeAll(gone);
        selectionChanged();
    }

    /** Moves the selected images to the recycle bin and drops them from the list. */
    public void removeSelected() {
        List<HSCommonFileCache> removed = getSelectedItems();
        RecycleBinUtils.moveAllToRecycleBin(removed);
        BigFilesDataManager.getInstance().removeImages(removed);
        items.removeAll(removed);
        selected.clear();
        selectionChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.big_files_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HSCommonFileCache item = items.get(position);
        Glide.with(activity).load(item.getPath()).centerCrop().into(holder.image);
        holder.sizeView.setText(new FileSizeFormatter(item.getSize()).sizeText);
        holder.selectView.setSelected(selected.contains(item));
        holder.selectView.setOnClickListener(v -> {
            if (!selected.remove(item)) {
                selected.add(item);
            }
            selectionChanged();
        });
        final int index = position;
        holder.image.setOnClickListener(v -> {
            if (fileType == 5) {
                BigFilesDataManager.getInstance().setSelectedImages(getSelectedItems());
                activity.startActivity(new Intent(activity, BigImageActivity.class).putExtra("INTENT_EXTRA_POSITION", index));
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(AppFileProvider.getUriForFile(new File(item.getPath())), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
