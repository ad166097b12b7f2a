package com.drabevik.max.core;

import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/** One row of a photo grid that binds itself to its holder. */
public interface GridItem {
    void bindView(RecyclerView.ViewHolder holder, int position, List<Object> payload);
}
