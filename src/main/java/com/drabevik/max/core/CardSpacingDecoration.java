package com.drabevik.max.core;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The space above each card: wide while the entrance plays, narrowing to the end space. */
public class CardSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int startSpace;
    private final int endSpace;
    private int firstSpace;
    private int space;

    public CardSpacingDecoration(int startSpace, int endSpace, boolean debug) {
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        this.firstSpace = startSpace;
        this.space = startSpace;
    }

    public int getStartSpace() {
        return startSpace;
    }

    public int getEndSpace() {
        return endSpace;
    }

    public void setFirstSpace(int firstSpace) {
        this.firstSpace = firstSpace;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? firstSpace : space;
    }
}
