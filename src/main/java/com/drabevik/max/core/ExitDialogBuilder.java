package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The app's confirm dialog (leave a scan, uninstall, delete, ...): an optional picture, a title,
 * a subtitle, a message, a close button and two action buttons. Parts left unset stay hidden; the
 * buttons do not dismiss the dialog by themselves.
 */
public class ExitDialogBuilder extends Dialog {

    private final LinearLayout root;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView messageView;
    private final Button closeButton;
    private final Button negativeButton;
    private final Button positiveButton;

    public ExitDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DimensionUtils.dpToPx(context, 16);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(closeButton, closeParams);

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = addText(context, 18, Color.BLACK);
        subtitleView = addText(context, 14, Color.DKGRAY);
        messageView = addText(context, 14, Color.DKGRAY);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private TextView addText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setVisibility(View.GONE);
        root.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    private static void showButton(Button button, int textRes, View.OnClickListener listener) {
        button.setText(textRes);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    // Picture

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setHeaderIcon(int drawableRes) {
        setImage(drawableRes);
    }

    // Texts

    @Override
    public void setTitle(int titleRes) {
        showText(titleView, getContext().getText(titleRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        showText(titleView, title);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setTitleText(int titleRes) {
        setTitle(titleRes);
    }

    public void setSubtitle(int subtitleRes) {
        showText(subtitleView, getContext().getText(subtitleRes));
    }

    public void setMessage(CharSequence message) {
        showText(messageView, message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(int messageRes) {
        setMessage(getContext().getText(messageRes));
    }

    /** Paints the dialog's background with a color resource. */
    public void setBackgroundColor(int colorRes) {
        root.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), colorRes)));
    }

    // Buttons

    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        showButton(negativeButton, textRes, listener);
    }

    public void setNextTimeButton(int textRes, View.OnClickListener listener) {
        setNegativeButton(textRes, listener);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        showButton(positiveButton, textRes, listener);
    }

    public void setKeepScanningButton(int textRes, View.OnClickListener listener) {
        setPositiveButton(textRes, listener);
    }

    public void setActionButton(int textRes, View.OnClickListener listener) {
        setPositiveButton(textRes, listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        setCloseListener(listener);
    }
}
