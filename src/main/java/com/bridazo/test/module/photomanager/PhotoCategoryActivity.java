package com.bridazo.test.module.photomanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bumptech.glide.Glide;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.PhotoManagerController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A photo manager category (similar photos, blurry photos, screenshots): a grid of its photos;
 * tapped photos are selected, and delete moves the selected ones to the recycle bin through the
 * controller, which drops them from every list, group and selection.
 */
public abstract class PhotoCategoryActivity extends HSAppCompatActivity {

    protected final List<ImageInfo> photos = new ArrayList<>();
    protected final Set<ImageInfo> selected = new HashSet<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView deleteButton;

    protected abstract int getTitleRes();

    protected abstract List<ImageInfo> loadPhotos();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        photos.addAll(loadPhotos());
        RecyclerView grid = findViewById(R.id.photo_category_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_category, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageInfo photo = photos.get(position);
                ImageView image = holder.itemView.findViewById(R.id.photo_category_image);
                Glide.with(PhotoCategoryActivity.this).load(photo.path).centerCrop().into(image);
                holder.itemView.findViewById(R.id.photo_category_select).setSelected(selected.contains(photo));
                holder.itemView.setOnClickListener(v -> {
                    if (!selected.remove(photo)) {
                        selected.add(photo);
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                    updateDeleteButton();
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        };
        grid.setAdapter(adapter);
        deleteButton = findViewById(R.id.photo_category_delete);
        deleteButton.setOnClickListener(v -> deleteSelected());
        findViewById(R.id.photo_category_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        updateDeleteButton();
    }

    private long selectedSize() {
        long size = 0;
        for (ImageInfo photo : selected) {
            size += photo.size;
        }
        return size;
    }

    private void updateDeleteButton() {
        deleteButton.setEnabled(!selected.isEmpty());
        deleteButton.setText(getString(R.string.select_image_size, new FileSizeFormatter(selectedSize()).sizeText));
    }

    private void deleteSelected() {
        long size = selectedSize();
        Set<ImageInfo> deleted = new HashSet<>(selected);
        selected.clear();
        updateDeleteButton();
        PhotoManagerController.getInstance().deleteImages(deleted, () -> {
            photos.removeAll(deleted);
            adapter.notifyDataSetChanged();
            findViewById(R.id.photo_category_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            Toast.makeText(this, getString(R.string.photo_moved_to_recycle_bin, new FileSizeFormatter(size).sizeText), Toast.LENGTH_LONG).show();
        });
    }
}
