package com.bridazo.test.module.photomanager.cachephotos;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.PhotoManagerController;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.ArrayList;
import java.util.List;

/** The apps' picture caches with their sizes, cleaned all at once. */
public class CachePhotosActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_photos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.photo_manager_title_cache_photos);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        final List<HSAppSysCache> caches = PhotoManagerController.getInstance().getCacheItemsCopy();
        List<String> rows = new ArrayList<>();
        long total = 0;
        for (HSAppSysCache cache : caches) {
            rows.add(cache.getAppName() + "  " + new FileSizeFormatter(cache.getSize()).sizeText);
            total += cache.getSize();
        }
        ((ListView) findViewById(R.id.cache_photos_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        final long size = total;
        TextView clean = findViewById(R.id.cache_photos_clean);
        clean.setText(getString(R.string.photo_manager_clean_cache, new FileSizeFormatter(size).sizeText));
        clean.setEnabled(!caches.isEmpty());
        clean.setOnClickListener(v -> PhotoManagerController.getInstance().deleteCacheItems(caches, () -> {
            Toast.makeText(this, getString(R.string.we_chat_cleaned, new FileSizeFormatter(size).sizeText), Toast.LENGTH_LONG).show();
            finish();
        }));
        findViewById(R.id.cache_photos_empty).setVisibility(caches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
