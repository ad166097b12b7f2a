/*
 * A button subclass whose three constructors only forward to AppCompatButton.
 */
package com.bridazo.test.module.smartmanager.view;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

public class AutoClosableButton extends AppCompatButton {
    private int scanState = 0;
    private Handler handler = new Handler();

    public AutoClosableButton(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one the layout inflater calls when the button is declared in
     * XML.
     */
    public AutoClosableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoClosableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
