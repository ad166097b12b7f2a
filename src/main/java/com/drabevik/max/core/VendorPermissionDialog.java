/*
 * AlertDialog that shows a vendor icon, a title, a message and two buttons from a custom layout,
 * running the positive or negative Runnable when its button is clicked. Title and message are read
 * only in onCreate, so they must be set before the dialog is first shown. The callbacks are looked
 * up at click time, so they can be set or replaced at any point.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public final class VendorPermissionDialog
        extends AlertDialog {

    /**
     * Used to resolve the vendor icon drawable in onCreate.
     */
    public final Activity activity;
    public Runnable negativeCallback;
    public Runnable positiveCallback;
    public String title;
    public String message;

    public VendorPermissionDialog(Activity activity){
        super(activity);
        this.activity = activity;
        this.title = "";
        this.message = "";
    }

    /**
     * Builds the whole view once here; later calls to setTitle or setMessage do not reach the
     * views already on screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window styling is best effort: any exception while setting the background or width is
        // swallowed and the content is still built.
        try {
            Window window = this.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ContextCompat.getDrawable(this.getContext(), com.bridazo.test.R.drawable.common_dialog_bg_window_8dp));
            }

            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                if (attributes != null) {
                    // Uses 91% of the screen width from DensityUtils, e.g. a width of 1080 gives
                    // 982 because the cast truncates 982.8.
                    attributes.width = (int) (DensityUtils.getScreenWidth() * 0.91F);
                }
            }
        } catch (Exception ignored) {
        }

        // The layout must contain the five view ids looked up below, and setContentView replaces
        // the dialog's default content with it.
        View contentView = View.inflate(this.getContext(), com.bridazo.test.R.layout.view_dialog_vendor_permission, null);
        this.setContentView(contentView);
        ImageView iconView = (ImageView) contentView.findViewById(R.id.vendorIconView);
        TextView titleView = (TextView) contentView.findViewById(R.id.titleView);
        TextView messageView = (TextView) contentView.findViewById(R.id.messageView);
        Button positiveButton = (Button) contentView.findViewById(R.id.positive_button);
        Button negativeButton = (Button) contentView.findViewById(R.id.negative_button);
        iconView.setImageDrawable(AppCompatResources.getDrawable(this.activity, VendorIconProvider.getIconRes()));
        titleView.setText(this.title);
        messageView.setText(this.message);
        // Neither listener dismisses the dialog, so closing it is left to the callbacks.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Runnable callback = VendorPermissionDialog.this.getPositiveCallback();
                if (callback != null) {
                    callback.run();
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Runnable callback = VendorPermissionDialog.this.getNegativeCallback();
                if (callback != null) {
                    callback.run();
                }

            }
        });
    }

    /**
     * This overloads AlertDialog.setTitle(CharSequence) instead of overriding it: a String
     * argument selects this method, which only stores the text for onCreate.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final Runnable getPositiveCallback() {
        return this.positiveCallback;
    }

    public final void setPositiveCallback(Runnable positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public final Runnable getNegativeCallback() {
        return this.negativeCallback;
    }

    public final void setNegativeCallback(Runnable negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    /**
     * Like setTitle, this overloads AlertDialog.setMessage(CharSequence) and only stores the text
     * for onCreate.
     */
    public final void setMessage(String message) {
        this.message = message;
    }
}
