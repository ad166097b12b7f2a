package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * The PIN pad: keys 1-9, 0 and delete. A click reports the digit, or -1 for delete. Each key
 * carries its value as its tag.
 */
public class PINKeyboardView extends TableLayout {

    public static final int KEY_DELETE = -1;
    private static final int[][] ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, KEY_DELETE}};

    public interface KeyboardClickListener {
        void onKeyClick(int key);
    }

    private KeyboardClickListener listener;

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
        for (int[] values : ROWS) {
            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER);
            for (final int value : values) {
                Button key = new Button(context);
                if (value == Integer.MIN_VALUE) {
                    key.setVisibility(View.INVISIBLE);
                } else {
                    key.setText(value == KEY_DELETE ? "\u232B" : String.valueOf(value));
                    key.setTag(value);
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onKeyClick(value);
                            }
                        }
                    });
                }
                row.addView(key);
            }
            addView(row);
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }
}
