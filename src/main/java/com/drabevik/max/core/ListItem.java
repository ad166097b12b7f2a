package com.drabevik.max.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** One row of a mixed RecyclerView list (CachePhotosAdapter): it binds itself to its holder. */
public interface ListItem {
    void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads);
}
