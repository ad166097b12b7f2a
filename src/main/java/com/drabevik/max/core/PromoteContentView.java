package com.drabevik.max.core;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A done page's content card (e.g. ContentStampView): icon, picture, title, body and one action
 * button, with its entrance animation. PromoteChargingActivity holds one.
 */
public interface PromoteContentView {

    View getContentView();

    AppCompatImageView getIconView();

    AppCompatImageView getPrimaryView();

    void setContentTitle(CharSequence title);

    void setContentBody(CharSequence message);

    void setContentAction(CharSequence action);

    void playContentAnimation();

    void release();

    void setActiveClickListener(View.OnClickListener listener);

    void addPrimaryView(View view);

    default void startAnimation() {
        playContentAnimation();
    }
}
