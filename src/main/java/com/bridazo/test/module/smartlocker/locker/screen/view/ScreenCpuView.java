package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The locker screen's CPU gauge: shows the CPU temperature as text. */
public class ScreenCpuView extends AppCompatTextView {

    public ScreenCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemperatureText(String text) {
        setText(text);
    }
}
