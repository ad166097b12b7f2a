package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat files with a check box each: a thumbnail grid for images and videos, name rows for voice
 * and received files. Ticking a file flips its selected flag, then tells the listener.
 */
public class WeChatFileAdapter extends RecyclerView.Adapter<WeChatFileAdapter.Holder> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(WeChatFile file);
    }

    private final Context context;
    private final boolean gallery;
    private final List<WeChatFile> files = new ArrayList<>();
    private OnSelectionChangeListener listener;

    /** The list of voice and received files. */
    public WeChatFileAdapter(Context context) {
        this.context = context;
        this.gallery = false;
    }

    /** The gallery of one data type (0 video, 1 image, 4 emoji). */
    public WeChatFileAdapter(Context context, int dataType) {
        this.context = context;
        this.gallery = true;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setOnItemCheckedListener(OnSelectionChangeListener listener) {
        setOnSelectionChangeListener(listener);
    }

    public void setFiles(List<WeChatFile> files) {
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    public void setItems(List<WeChatFile> items) {
        setFiles(items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.specific_clean_wx_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WeChatFile file = files.get(position);
        holder.nameView.setText(new File(file.getPath()).getName());
        holder.sizeView.setText(new FileSizeFormatter(file.getSize()).sizeText);
        holder.checkBox.setChecked(file.isSelected());
        if (gallery) {
            Glide.with(context).load(new File(file.getPath())).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(v -> {
            file.setSelected(!file.isSelected());
            holder.checkBox.setChecked(file.isSelected());
            if (listener != null) {
                listener.onSelectionChanged(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameView;
        final TextView sizeView;
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.we_chat_file_image);
            nameView = itemView.findViewById(R.id.we_chat_file_name);
            sizeView = itemView.findViewById(R.id.we_chat_file_size);
            checkBox = itemView.findViewById(R.id.we_chat_file_check);
        }
    }
}
