/*
 * A text view that applies a typeface named by its TypefaceStyle layout attribute during
 * construction. It fetches the typeface from FontCache as "fonts/" plus that name.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabevik.max.core.FontCache;
import com.bridazo.test.R;

public class TypefaceTextView extends AppCompatTextView {
    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        // In the layout editor this returns at once, leaving the default typeface.
        if (isInEditMode()) {
            return;
        }

        // Text views created without attributes skip the lookup and keep their default typeface.
        if (context == null || attrs == null) {
            return;
        }

        // Reads index 0 as the font name and recycles the array before any lookup.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
        String fontName = ta.getString(0);
        ta.recycle();

        if (fontName != null) {
            // "Regular.ttf" resolves to "fonts/Regular.ttf". A null result from the cache leaves
            // the typeface unchanged.
            Typeface typeface = FontCache.getTypeface("fonts/" + fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
