/*
 * A promotional content card with the same PromoteContentView contract as its siblings, but with
 * no entrance animation. It fills itself from the photo layout and fills its text through the
 * setters. playContentAnimation starts the action button flashing and notifies the listener at
 * once, in the same call. release sets a flag that makes any later play call do nothing.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabevik.max.core.PromoteContentListener;
import com.drabevik.max.core.PromoteContentView;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

/**
 * Unlike the animated cards, this one leaves the button typeface as the layout sets it.
 */
public class ContentPhotoView extends RelativeLayout implements PromoteContentView {
    
    public TextView titleView;
    public TextView contentBody;
    public AppCompatImageView primaryView;
    public AppCompatImageView iconView;
    public FlashButton actionButton;

    public FrameLayout primaryContainer;

    public PromoteContentListener contentListener;
    /**
     * One-way: once set, playContentAnimation returns at once for the rest of the view's life.
     */
    public boolean released;


    public ContentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this view as the root lets findViewById find the photo layout's children; the
     * ids here differ from those of the other card layouts.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.promote_content_photo_view, this);

        primaryView = findViewById(R.id.promote_primary_view);
        iconView = findViewById(R.id.promote_screen_icon);

        titleView = findViewById(R.id.promote_screen_title);
        contentBody = findViewById(R.id.promote_screen_body);
        actionButton = findViewById(R.id.promote_screen_button);

        primaryContainer = findViewById(R.id.primary_view_container);

        findViewById(R.id.promote_screen_tip);
    }

    public void setContentListener(PromoteContentListener listener) {
        contentListener = listener;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconView;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryView;
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setContentBody(CharSequence message) {
        contentBody.setText(message);
    }

    @Override
    public void setContentAction(CharSequence action) {
        actionButton.setText(action);
    }

    /**
     * Flashing starts and the listener is notified in the same call, so the listener must be set
     * beforehand; a second call flashes again and notifies again.
     */
    @Override
    public void playContentAnimation() {
        if (released) {
            return;
        }
        actionButton.setRepeatCount(10);
        actionButton.startFlash();

        if (contentListener != null) {
            contentListener.onContentShown();
        }
    }

    /**
     * Stops any flash in progress and blocks later play calls.
     */
    @Override
    public void release() {
        released = true;

        actionButton.stopFlash();
    }

    @Override
    public void setActiveClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * Earlier children are not removed, so repeated calls stack views in the container.
     */
    @Override
    public void addPrimaryView(View view) {
        primaryContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
