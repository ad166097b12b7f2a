/*
 * A button that takes its typeface from a layout attribute while it is constructed. It passes
 * "fonts/" plus the attribute's value to FontCache.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.drabevik.max.core.FontCache;
import com.bridazo.test.R;

public class TypefaceButton extends AppCompatButton {
    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, which keeps the default typeface there.
        if (isInEditMode()) {
            return;
        }

        // A button built in code without attributes keeps the default typeface.
        if (context == null || attrs == null) {
            return;
        }

        // Only index 0 of TypefaceStyle is read, and the array is recycled at once.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
        String fontName = ta.getString(0);
        ta.recycle();

        if (fontName != null) {
            // A value of "Bold.ttf" becomes "fonts/Bold.ttf". A null typeface from the cache
            // leaves the current one in place.
            Typeface typeface = FontCache.getTypeface("fonts/" + fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
