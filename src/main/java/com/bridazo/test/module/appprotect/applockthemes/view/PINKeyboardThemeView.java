/*
 * Builds a themed PIN keypad as a TableLayout of four equally weighted rows: digits 1 to 9 in
 * three rows, then an empty spacer, 0 and a delete key. Each KeyView's index in keyViews matches
 * KEY_VALUES, so a touch swaps between the theme's clicking and normal images, and a click reports
 * the key's value to the KeyClickListener, with -1 for delete. The theme field must be set before
 * the first touch, because the touch handler reads it without a null check.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class PINKeyboardThemeView extends TableLayout {
    /**
     * Index-aligned with keyViews: positions 0 to 8 are digits 1 to 9, position 9 is 0 and
     * position 10 is delete (-1).
     */
    public static final int[] KEY_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, -1};
    /**
     * When false, every key touch is swallowed, so neither the images nor the click listener
     * react.
     */
    public boolean touchable = true;
    public List<KeyView> keyViews = new ArrayList<>();

    public KeyClickListener listener;
    public ThemeResources theme;

    public PINKeyboardThemeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeys();
    }

    public PINKeyboardThemeView(final Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor, so defStyle has no effect.
        this(context, attrs);
    }

    public void setOnKeyboardClickListener(KeyClickListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public final void initKeys() {
        setStretchAllColumns(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < 3; i++) {
            TableRow row = new TableRow(getContext());
            row.setGravity(Gravity.CENTER);
            // Weight 1 on each row, and on each zero-width key, splits the table into equal rows
            // and equal columns.
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            int pad = DimensionUtils.dp(12);
            // The first row gets 4dp extra top padding; every digit row has 8dp below it.
            if (i == 0) {
                row.setPadding(pad, DimensionUtils.dp(4), DimensionUtils.dp(12), DimensionUtils.dp(8));
            } else {
                row.setPadding(pad, 0, DimensionUtils.dp(12), DimensionUtils.dp(8));
            }
            for (int j = 0; j < 3; j++) {
                KeyView key = new KeyView(getContext());
                key.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                key.setBackgroundResource(android.R.color.transparent);
                row.addView(key);
                keyViews.add(key);
            }
            addView(row);
        }
        TableRow row = new TableRow(getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

        // A TextView with no text fills the left cell so 0 sits in the middle column under 8.
        TextView spaceView = new TextView(getContext());
        spaceView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        KeyView key0 = new KeyView(getContext());
        key0.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        key0.setBackgroundResource(android.R.color.transparent);


        KeyView keyDelete = new KeyView(getContext());
        keyDelete.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        keyDelete.setBackgroundResource(android.R.color.transparent);

        row.addView(spaceView);
        row.addView(key0);
        row.addView(keyDelete);
        row.setPadding(DimensionUtils.dp(12), 0, DimensionUtils.dp(12), 0);
        addView(row);

        keyViews.add(key0);
        keyViews.add(keyDelete);

        for (int i = 0; i < keyViews.size(); i++) {
            // Each listener captures its own keyValue.
            final int keyValue = KEY_VALUES[i];

            keyViews.get(i).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!touchable) {
                        return true;
                    }
                    Drawable image;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Digit images are looked up at keyValue - 1, so key 5 uses index 4;
                            // if the theme list is too short, the touch falls through to default
                            // handling with no image change.
                            if (keyValue > 0 && keyValue <= theme.getClickingNumbers().size()) {
                                image = theme.getClickingNumbers().get(keyValue - 1);
                            } else if (keyValue == 0) {
                                image = theme.getZeroClicking();
                            } else if (keyValue == -1) {
                                image = theme.getDeleteClicking();
                            } else {
                                return false;
                            }
                            break;

                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ((KeyView) v).animatePress(false);
                            if (keyValue > 0 && keyValue <= theme.getNormalNumbers().size()) {
                                image = theme.getNormalNumbers().get(keyValue - 1);
                            } else if (keyValue == 0) {
                                image = theme.getZeroNormal();
                            } else if (keyValue == -1) {
                                image = theme.getDeleteNormal();
                            } else {
                                return false;
                            }
                            break;
                        default:
                            return false;
                    }
                    ((KeyView) v).setImageDrawable(image);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((KeyView) v).animatePress(true);
                    }
                    // Returning false lets the view's own touch handling run, which is what fires
                    // the click listener on release.
                    return false;
                }
            });
            // Clicks report the key's value even when no image was changed.
            keyViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeyClick(keyValue);
                    }
                }
            });
        }
    }

    public interface KeyClickListener {
        void onKeyClick(int value);
    }

    public static class KeyView extends AppCompatImageView {

        public AnimationDrawable animation;

        public KeyView(Context context) {
            super(context);
        }

        /**
         * On press, the frame animation restarts from its first frame; stop comes first because
         * start has no effect on an AnimationDrawable that is already running. Release does
         * nothing here.
         */
        public void animatePress(boolean isPress) {
            if (isPress && animation != null) {
                if (animation.isRunning()) {
                    animation.stop();
                }
                animation.start();
            }
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // A mutated copy is kept so playing it does not change the shared state of other
            // drawables loaded from the same resource.
            if (drawable instanceof AnimationDrawable) {
                animation = (AnimationDrawable) getDrawable().mutate();
            }
        }
    }
}
