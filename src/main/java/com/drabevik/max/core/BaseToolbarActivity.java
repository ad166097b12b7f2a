package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens with a toolbar. */
public class BaseToolbarActivity extends AppCompatActivity {

    /** The toolbar's view id in the screen's layout, 0 when it has none. */
    protected int getToolbarId() {
        return 0;
    }

    /** Looks up the screen's views once its layout is set. */
    protected void initViews() {
    }

    /** Colours the status bar once the layout is set. */
    protected void applyStatusBarColor() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        applyStatusBarColor();
    }
}
