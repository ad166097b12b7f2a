package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

import kotlin.jvm.functions.Function0;

/**
 * The in-app recommendation dialog: a picture, an optional title, a description with its key
 * figure highlighted, and an action button that runs the listener.
 */
public class ContentDialog extends Dialog {

    private int iconRes;
    private CharSequence title;
    private CharSequence description;
    private CharSequence actionText;
    private Function0<?> actionListener;

    public ContentDialog(Context context) {
        super(context);
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setActionText(CharSequence actionText) {
        this.actionText = actionText;
    }

    public void setActionListener(Function0<?> listener) {
        this.actionListener = listener;
    }

    /** The text with its first occurrence of the highlight shown in the accent colour. */
    public CharSequence formatDescription(String text, String highlight) {
        SpannableString spannable = new SpannableString(text);
        int start = highlight == null ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5252")), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recommend_dialog);
        ImageView icon = findViewById(R.id.content_dialog_icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        TextView titleView = findViewById(R.id.content_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.content_dialog_description)).setText(description);
        TextView action = findViewById(R.id.content_dialog_action);
        action.setText(actionText);
        action.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.invoke();
            }
        });
    }
}
