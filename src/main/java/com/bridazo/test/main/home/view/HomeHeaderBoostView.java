/*
 * Shows the memory-boost header card, which launches the memory boost screen on click and switches
 * between a blue and a red HeaderStyle as the HomeViewModel's boost state changes. attach must
 * come first, since it stores the PageProvider and starts observing; release clears both. Each
 * style change restyles the card and runs a 400 ms color animation from fromColorData to
 * toColorData. While the header is selected, the animation pushes the blended currentColorData to
 * the provider.
 */
package com.bridazo.test.main.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.drabevik.max.core.ActivityLauncher;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.HeaderStyle;
import com.drabevik.max.core.HeaderViewHolder;
import com.drabevik.max.core.HeaderViewHost;
import com.drabevik.max.core.HomeViewModel;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.drabevik.max.core.PageItem;
import com.drabevik.max.core.PageProvider;
import com.drabevik.max.core.StatusBarUtils;
import kotlin.jvm.functions.Function0;
import com.bridazo.test.R;

import java.util.Objects;

public final class HomeHeaderBoostView extends ConstraintLayout implements HeaderViewHost {

    public final AppCompatActivity activity;
    /**
     * Resolved on first use, after the constructor has set activity; attach and release are the
     * only callers, through getViewModel.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new Function0<HomeViewModel>() {
        @Override
        public HomeViewModel invoke() {
            return ViewModelProviders.of(activity).get(HomeViewModel.class);
        }
    });
    /**
     * A true value selects the blue style and false the red one, and null values are ignored.
     */
    public final Observer<Boolean> boostStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean o) {
            if (o != null) {
                applyStyle(o);
            }
        }
    };

    /**
     * Each lazy keeps the first style it creates, so every later getBlueStyle or getRedStyle call
     * returns that same instance and the equality check in applyStyle can match.
     */
    public final Lazy blueStyleProvider = LazyKt.lazy(BlueStyleFactory.INSTANCE);
    public final Lazy redStyleProvider = LazyKt.lazy(RedStyleFactory.INSTANCE);
    public HeaderStyle currentStyle;

    public final HeaderViewHolder viewHolder;

    public boolean active;
    public PageProvider listener;
    public final PageItem fromColorData;
    public final PageItem toColorData;
    public final PageItem currentColorData;
    public ValueAnimator colorAnimator;

    public HomeHeaderBoostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderBoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starting at the blue style means a first boost state of true changes nothing, while
        // false triggers the switch to red.
        this.currentStyle = getBlueStyle();

        this.fromColorData = new PageItem();
        this.currentColorData = new PageItem();
        this.toColorData = new PageItem();


        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (AppCompatActivity) context;

        ViewGroup.inflate(context, R.layout.home_header_boost_content, this);
        // Top padding equal to the status bar height keeps the inflated content below it.
        setPadding(0, StatusBarUtils.getStatusBarHeight(this.activity), 0, 0);

        this.viewHolder = new HeaderViewHolder(this, "HomeHeaderBoostView");
        this.viewHolder.getRootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openMemoryBoost();
            }
        });

        // Seeding fromColorData with blue makes the first color animation start from blue.
        this.fromColorData.applyStyle(context, getBlueStyle());
        this.viewHolder.applyStyle(context, getBlueStyle());
    }

    private final HomeViewModel getViewModel() {
        return (HomeViewModel) viewModelLazy.getValue();
    }

    private final HeaderStyle.Blue getBlueStyle() {
        return (HeaderStyle.Blue) this.blueStyleProvider.getValue();
    }

    private final HeaderStyle.Red getRedStyle() {
        return (HeaderStyle.Red) this.redStyleProvider.getValue();
    }

    public final boolean isBoostEnabled() {
        // True only while this header is selected and an attached provider reports that it has a
        // page.
        return this.active && this.listener != null && this.listener.hasPage();
    }

    public final void openMemoryBoost() {
        // Clicks while the header is not selected do nothing: no event is logged and nothing is
        // launched.
        if (!this.active) {
            return;
        }

        Analytics.logEvent("topic-7roccc8kd", "topbtn_boost_clicked");

        ClickTracker.trackClick("MemoryBoost");
        ActivityLauncher.startMemoryBoost(this.activity);
    }

    public final void applyStyle(boolean applyBlueStyle) {
        HeaderStyle newStyle;
        if (applyBlueStyle) {
            newStyle = getBlueStyle();
        } else {
            newStyle = getRedStyle();
        }

        if (Objects.equals(newStyle, currentStyle)) {
            return;
        }
        currentStyle = newStyle;

        if (applyBlueStyle) {
            viewHolder.getDescView().setText(activity.getString(R.string.main_header_boost_button_desc_cleaned));
        } else {
            viewHolder.getDescView().setText(activity.getString(R.string.main_header_boost_button_desc_clean));
            viewHolder.setIconState(1);
        }

        viewHolder.applyStyle(activity, newStyle);

        toColorData.applyStyle(activity, newStyle);

        // When a previous animation is cancelled, Android still calls its onAnimationEnd. That
        // copies the partly blended currentColorData into fromColorData, so the new animation
        // starts from the colors last shown.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the linear interpolator the fraction tracks time, so 200 ms into the 400 ms
                // run it is 0.5.
                currentColorData.interpolate(animation.getAnimatedFraction(), fromColorData, toColorData);
                // Blended colors reach the provider only while this header is selected.
                if (active) {
                    PageProvider page = HomeHeaderBoostView.this.listener;
                    if (page != null) {
                        page.setPage(currentColorData);
                    }
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Makes the reached colors the start point for the next style change and the
                // colors that setHeaderSelected pushes.
                fromColorData.copyFrom(currentColorData);
            }
        });

        animator.start();
        colorAnimator = animator;
    }

    @Override
    public void attach(PageProvider provider) {
        listener = provider;
        getViewModel().getBoostState().observe(activity, boostStateObserver);
    }

    @Override
    public HeaderViewHolder getViewHolder() {
        return this.viewHolder;
    }

    @Override
    public void updateScroll(float progress, int scrollDistance) {
        this.viewHolder.updateScroll(isBoostEnabled(), progress, scrollDistance, 1f);
    }

    @Override
    public void setPageProgress(float progress) {
        this.viewHolder.updateProgress(1f, progress);
    }

    @Override
    public void setHeaderSelected(boolean active) {
        this.active = active;
        // On selection the provider's page is set to fromColorData only when its colors differ,
        // which skips a redundant update; with no provider or no page nothing happens.
        if (active) {
            PageItem page = listener != null ? listener.getPage() : null;
            if (page != null && listener != null && !page.isSameColors(this.fromColorData)) {
                listener.setPage(this.fromColorData);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the view holder is released here; the provider and observer stay until release is
        // called.
        viewHolder.release();
    }

    @Override
    public void release() {
        listener = null;
        getViewModel().getBoostState().removeObserver(boostStateObserver);
    }
}
