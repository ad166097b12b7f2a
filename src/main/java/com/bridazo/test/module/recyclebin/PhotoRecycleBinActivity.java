package com.bridazo.test.module.recyclebin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bumptech.glide.Glide;
import com.drabevik.max.core.RecycleBinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The photo recycle bin: the photos moved there, grouped by the day they were deleted (newest day
 * first), kept for 7 days. A photo opens the viewer of its day, where it can be recovered or
 * deleted for good; the list is reloaded when the viewer reports a change.
 */
public class PhotoRecycleBinActivity extends HSAppCompatActivity {

    private static final int REQUEST_VIEW = 1;

    /** A day header (String) or a photo (File). */
    private final List<Object> rows = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View emptyView;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_recycle_bin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.recycle_bin);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        emptyView = findViewById(R.id.recycle_bin_empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycle_bin_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rows.get(position) instanceof String ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return rows.get(position) instanceof String ? 0 : 1;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                int layout = viewType == 0 ? R.layout.item_recycle_bin_header : R.layout.item_recycle_bin_photo;
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Object row = rows.get(position);
                if (row instanceof String) {
                    ((TextView) holder.itemView).setText((String) row);
                    return;
                }
                final File file = (File) row;
                Glide.with(PhotoRecycleBinActivity.this).load(file).centerCrop().into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(v -> openViewer(file));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recyclerView.setAdapter(adapter);
        RecycleBinUtils.purgeExpiredRecycleBin();
        loadPhotos();
    }

    private void loadPhotos() {
        rows.clear();
        File[] days = RecycleBinUtils.getRecycleBinDir().listFiles(File::isDirectory);
        if (days != null) {
            Arrays.sort(days, Collections.reverseOrder());
            for (File day : days) {
                File[] photos = day.listFiles(File::isFile);
                if (photos == null || photos.length == 0) {
                    continue;
                }
                Arrays.sort(photos);
                rows.add(day.getName());
                rows.addAll(Arrays.asList(photos));
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openViewer(File file) {
        File dir = file.getParentFile();
        Intent intent = new Intent(this, RecycleBinBigImageActivity.class);
        intent.putExtra("INTENT_EXTRA_FILE_DIR_PATH", dir.getPath());
        // The viewer pages through dir.listFiles() in the order it returns them, unsorted.
        intent.putExtra("INTENT_EXTRA_POSITION", Arrays.asList(dir.listFiles()).indexOf(file));
        startActivityForResult(intent, REQUEST_VIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIEW && data != null && data.getBooleanExtra("INTENT_RESULT", false)) {
            loadPhotos();
        }
    }
}
