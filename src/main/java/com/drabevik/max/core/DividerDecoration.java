package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A one-pixel line under each row but the last, while enabled. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public boolean enabled;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context) {
        paint.setColor(0x1F000000);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft(), y - 1, child.getRight(), y, paint);
        }
    }
}
