/*
 * Holds a small dialog drawn inside a layout. setDialogContent fills or hides four child text
 * views from its arguments and routes the two button clicks to one DialogActionListener. A
 * separate atomic flag records whether callers treat the dialog as shown. markShown, markHidden
 * and isDialogShown only read and write that flag; they do not change any view's visibility.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockPageAboveDialogView extends RelativeLayout {
    /**
     * Starts false and is changed only through markShown and markHidden; being atomic, it reads
     * consistently from any thread.
     */
    public AtomicBoolean shown = new AtomicBoolean();

    public LockPageAboveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void markHidden() {
        shown.set(false);
    }

    public boolean isDialogShown() {
        return shown.get();
    }

    public void markShown() {
        shown.set(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Call this only after the children exist, because every view is found by id under this view.
     * An empty or null title or content removes that text view from layout with GONE. An empty
     * button label makes that button INVISIBLE instead, so it keeps its space and the other button
     * does not shift. Only buttons with a label get a click listener, and a null listener makes
     * those clicks do nothing.
     */
    public void setDialogContent(String title, String content, String positive, String negative, final DialogActionListener listener) {
        TextView titleTextView = (TextView) findViewById(R.id.float_window_dialog_title_text_view);
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setText(title);
        }

        TextView contentTextView = (TextView) findViewById(R.id.float_window_dialog_content_text_view);
        if (TextUtils.isEmpty(content)) {
            contentTextView.setVisibility(GONE);
        } else {
            contentTextView.setText(content);
        }

        TextView positiveTextView = (TextView) findViewById(R.id.float_window_dialog_positive_text_view);
        if (TextUtils.isEmpty(positive)) {
            positiveTextView.setVisibility(INVISIBLE);
        } else {
            positiveTextView.setText(positive);
            positiveTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                }
            });
        }

        TextView negativeTextView = (TextView) findViewById(R.id.float_window_dialog_negative_text_view);
        if (TextUtils.isEmpty(negative)) {
            negativeTextView.setVisibility(INVISIBLE);
        } else {
            negativeTextView.setText(negative);
            negativeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                }
            });
        }
    }

    public interface DialogActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
