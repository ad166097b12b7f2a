/*
 * Abstract base for a custom View used as a tab icon: it only forwards two View constructors and
 * requires subclasses to provide a complete Bitmap and to take a color through setColor.
 */
package com.bridazo.test.module.fullscan.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class TabIcon extends View {
    public TabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract Bitmap getCompleteBitmap();

    public abstract void setColor(int color);

}
