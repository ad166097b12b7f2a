/*
 * Abstract custom view for a tab icon: subclasses choose how it is drawn, must accept a tint
 * colour through setColor, and must return a finished bitmap of the icon.
 */
package com.bridazo.test.main.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public abstract class TabIcon  extends View {
    public TabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setColor(int color);

    public abstract Bitmap getCompleteBitmap();




}
