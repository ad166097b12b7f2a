/*
 * A checkbox view that draws one of three pre-rendered bitmaps chosen by checkedState.
 * initAttributes picks the drawables, padding and tint. onSizeChanged renders all three at the
 * measured size and tints the partial and checked ones. onDraw only copies the chosen bitmap, so
 * nothing can be drawn before the first size change. A tap toggles between unchecked and checked
 * and notifies the listener; setCheckedState changes the state without notifying.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

public class ThreeStatesCheckBox extends View {
    public Bitmap uncheckedBitmap;
    public Bitmap partialBitmap;
    public Bitmap checkedBitmap;
    public Paint paint;
    /**
     * -1 means no fixed inset, so loadStateBitmap falls back to a proportional inset.
     */
    public int padding = -1;
    // 0: unchecked, 1: partially checked, 2: checked
    public int checkedState = 0;
    /**
     * -1 means unset. initAttributes replaces it with the theme colour when tinting is on.
     */
    public int tintColor = -1;
    public int uncheckedResId = R.drawable.ic_all_unchecked;
    public int partialResId = R.drawable.ic_part_checked;
    public int checkedResId = R.drawable.ic_all_checked;
    /**
     * When false, only setColor tints; onSizeChanged leaves every bitmap untinted.
     */
    public boolean useTint = true;

    /**
     * Receives the new state only after a tap, never after a programmatic change.
     */
    public interface CheckStateListener {
        void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state);
    }

    @Nullable
    public CheckStateListener listener;

    public ThreeStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public ThreeStatesCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * Without attrs, the field initializers stay in force. Either way, the tint fallback, paint
     * and click listener are always set up.
     */
    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThreeStatesCheckBox);
            uncheckedResId = ta.getResourceId(2, R.drawable.ic_all_unchecked);
            partialResId = ta.getResourceId(3, R.drawable.ic_part_checked);
            checkedResId = ta.getResourceId(1, R.drawable.ic_all_checked);
            padding = ta.getDimensionPixelOffset(4, -1);
            tintColor = ta.getColor(5, -1);
            checkedState = ta.getInt(0, 0);
            useTint = ta.getBoolean(6, true);
            ta.recycle();
        }

        if (useTint && tintColor == -1) {
            tintColor = ThemeUtils.getThemeColor(context);
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both 0 and 1 become 2, and only 2 becomes 0, so a partial box always turns fully
                // checked on tap.
                checkedState = checkedState == 2 ? 0 : 2;
                invalidate();
                if (listener != null) {
                    listener.onCheckedStateChanged(ThreeStatesCheckBox.this, checkedState);
                }
            }
        });
    }

    /**
     * Renders the drawable into a new ARGB bitmap of the given size. With padding unset, it insets
     * 15% on each side; width 100 gives horizontal bounds 15 to 85.
     */
    public final Bitmap loadStateBitmap(int resId, int width, int height) {
        Drawable drawable =
                AppCompatResources.getDrawable(getContext(), resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A padding of 0 counts as set and fills the whole bitmap.
        if (padding > -1) {
            drawable.setBounds(padding, padding, width - padding, height - padding);
        } else {
            drawable.setBounds((int)(0.3f * width / 2), (int)(0.3f * height / 2), (int)(1.7f * width / 2), (int)(1.7f * height / 2));
        }
        drawable.draw(canvas);

        return bitmap;
    }

    public boolean isChecked() {
        return checkedState == 2;
    }

    public int getCheckedState() {
        return checkedState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bm = null;

        // Any state other than 1 or 2 falls to the unchecked bitmap.
        switch (checkedState) {
            default:
                bm = uncheckedBitmap;
                break;
            case 1:
                bm = partialBitmap;
                break;
            case 2:
                bm = checkedBitmap;
                break;
        }

        canvas.drawBitmap(bm, 0, 0, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Uses the measured size rather than w and h to size all three bitmaps.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        uncheckedBitmap = loadStateBitmap(uncheckedResId, width, height);
        partialBitmap = loadStateBitmap(partialResId, width, height);
        checkedBitmap = loadStateBitmap(checkedResId, width, height);

        // The unchecked bitmap is never tinted, so it always keeps its drawable's own colours.
        if (useTint) {
            if (tintColor != -1) {
                partialBitmap = DimensionUtils.tintBitmap(partialBitmap, tintColor);
                checkedBitmap = DimensionUtils.tintBitmap(checkedBitmap, tintColor);
            }
        }
    }

    public void setChecked(boolean checked) {
        setCheckedState(checked ? 2 : 0);
    }

    /**
     * Stores any int without checking it; values outside 1 and 2 draw as unchecked.
     */
    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
        invalidate();
    }

    public void setColor(final int color) {
        // Posted so it runs after layout, when getWidth and getHeight are set. Each bitmap is
        // re-rendered from its drawable rather than re-tinting the old bitmap, and the tint
        // applies even when useTint is false.
        post(new Runnable() {
            @Override
            public void run() {
                tintColor = color;
                checkedBitmap =
                        DimensionUtils.tintBitmap(loadStateBitmap(checkedResId, getWidth(), getHeight()), color);
                partialBitmap =
                        DimensionUtils.tintBitmap(loadStateBitmap(partialResId, getWidth(), getHeight()), color);
                invalidate();
            }
        });
    }

    public void setOnCheckBoxClickListener(CheckStateListener listener) {
        this.listener = listener;
    }
}
