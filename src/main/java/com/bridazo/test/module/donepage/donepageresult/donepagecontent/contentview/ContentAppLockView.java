/*
 * A promotional content card that fills itself from its own layout and fills its text through the
 * PromoteContentView setters. playContentAnimation waits 280 ms, then runs a 200 ms entrance in
 * which the top container slides up and fades in, the icon container grows and fades in, and the
 * bottom container fades in. When that ends, the action button starts flashing and the listener
 * gets onContentShown. The released flag is checked both before starting and at the end of the
 * animation, so calling release during the delay or the run stops the flash from starting and the
 * listener from being called. Set the listener before playing the animation, or the notification
 * is missed.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.drabevik.max.core.PromoteContentListener;
import com.drabevik.max.core.PromoteContentView;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

public class ContentAppLockView extends RelativeLayout implements PromoteContentView {
    public TextView titleView;
    public TextView contentBody;
    public AppCompatImageView primaryView;
    public AppCompatImageView iconView;
    /**
     * Gets the flash effect after the entrance, has it stopped by release, and is the only child
     * that gets the click listener.
     */
    public FlashButton actionButton;

    /**
     * These three containers are the targets of the entrance animators, which set their own start
     * values, so any layout alpha, scale or translation is overwritten once the animation runs.
     */
    public View topContainer;
    public View iconContainer;
    public View bottomContainer;
    public FrameLayout primaryContainer;

    /**
     * May stay null; it is only read inside the end-of-animation callback.
     */
    public PromoteContentListener contentListener;
    /**
     * A one-way flag: nothing sets it back to false, so a released view never plays its animation
     * again.
     */
    public boolean released;


    /**
     * The layout is inflated inside the constructor, so all child fields are ready as soon as the
     * view exists.
     */
    public ContentAppLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentAppLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * The layout is inflated with this view as its root, so the later findViewById calls look
     * through the new children; an id the layout lacks leaves its field null, and the first setter
     * or animation call that touches it throws.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.promote_content_applock_view, this);

        topContainer = findViewById(R.id.promote_charging_content_top_container);
        iconContainer = findViewById(R.id.promote_charging_icon_container);
        bottomContainer = findViewById(R.id.promote_charging_bottom_container);

        primaryView = findViewById(R.id.primary_view);
        iconView = findViewById(R.id.icon_view);

        titleView = findViewById(R.id.promote_charging_title);
        contentBody = findViewById(R.id.promote_charging_content);
        actionButton = findViewById(R.id.promote_charging_button);

        primaryContainer = findViewById(R.id.primary_view_container);

        findViewById(R.id.promote_charging_tip);

        // The "sans-serif-medium" family needs API 21, so older devices fall back to the regular
        // sans-serif typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
    }

    public void setContentListener(PromoteContentListener listener) {
        contentListener = listener;
    }

    /**
     * Returns the card itself, so the caller adds this view directly to its own hierarchy.
     */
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
     * The set is built anew on each call and is not kept, so two calls run two overlapping
     * animations and can notify the listener twice; it ends about 280 + 200 = 480 ms after the
     * call.
     */
    @Override
    public void playContentAnimation() {
        if (released) {
            return;
        }

        // translationY is in pixels, so the top container starts 90 px below its place and rises
        // to it.
        ObjectAnimator topContainerTranslationY = ObjectAnimator.ofFloat(topContainer, "translationY", 90.0f, 0.0f);
        ObjectAnimator topContainerAlpha = ObjectAnimator.ofFloat(topContainer, "alpha", 0.0f, 1.0f);
        // Together with the matching scaleY, the icon grows from 30% to full size about its pivot.
        ObjectAnimator iconContainerScaleX = ObjectAnimator.ofFloat(iconContainer, "scaleX", 0.3f, 1.0f);
        ObjectAnimator iconContainerScaleY = ObjectAnimator.ofFloat(iconContainer, "scaleY", 0.3f, 1.0f);
        ObjectAnimator iconContainerAlpha = ObjectAnimator.ofFloat(iconContainer, "alpha", 0.0f, 1.0f);
        ObjectAnimator bottonContainerAlpha = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator and duration are applied to each child, so all six properties
        // move in step over the same 200 ms.
        animatorSet.setInterpolator(new LinearOutSlowInInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(topContainerTranslationY, topContainerAlpha, iconContainerScaleX, iconContainerScaleY, iconContainerAlpha, bottonContainerAlpha);
        animatorSet.setStartDelay((long) 280);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // release does not cancel the set, so this callback still runs after a release and
                // must return without starting the flash.
                if (released) {
                    return;
                }

                // Force the final values of the animated properties
                topContainer.setTranslationY(0.0f);
                topContainer.setAlpha(1.0f);
                iconContainer.setScaleX(1.0f);
                iconContainer.setScaleY(1.0f);
                iconContainer.setAlpha(1.0f);
                bottomContainer.setAlpha(1.0f);

                // The repeat count has to be set before startFlash for that run to use it.
                actionButton.setRepeatCount(10);
                actionButton.startFlash();

                // Without a listener the card still animates and flashes; only the notification is
                // skipped.
                if (contentListener != null) {
                    contentListener.onContentShown();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Stops a flash already running and, through the flag, blocks one that is still pending; an
     * entrance still running plays on to its end.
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
     * Each call adds another full-size child to the container without removing earlier ones, so
     * repeated calls stack views.
     */
    @Override
    public void addPrimaryView(View view) {
        primaryContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
