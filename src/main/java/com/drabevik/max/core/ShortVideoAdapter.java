package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.view.ThreeStatesCheckBox;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the short-video gallery: each video's picture, size and check box.
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ViewHolder> {

    public interface OnItemCheckedListener {
        void onItemChecked(ShortVideoItem item);
    }

    private final Context context;
    private final List<ShortVideoItem> items = new ArrayList<>();
    private OnItemCheckedListener listener;

    public ShortVideoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ShortVideoItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.specific_clean_short_video_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShortVideoItem item = items.get(position);
        holder.fileSizeText.setText(new FileSizeFormatter(item.getJunkItem().getSize()).sizeText);
        Glide.with(context).load(item.getJunkItem().getPath()).centerCrop()
                .placeholder(R.drawable.specific_clean_img_default_picture)
                .error(R.drawable.specific_clean_img_default_picture)
                .into(holder.backgroundImage);
        holder.checkBox.setCheckedState(item.isSelected() ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener((view, checkedState) -> {
            item.setSelected(checkedState == 2);
            if (listener != null) {
                listener.onItemChecked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileSizeText;
        public final ImageView backgroundImage;
        public final ThreeStatesCheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            fileSizeText = view.findViewById(R.id.file_size);
            backgroundImage = view.findViewById(R.id.background);
            checkBox = view.findViewById(R.id.check_box);
        }
    }
}
